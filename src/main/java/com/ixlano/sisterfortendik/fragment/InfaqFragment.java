/*
 * Fragment that inflates the fragment_infaq layout, hands the hosting activity to an InfaqHandler
 * and calls its setForm, then makes the tv_info text view open an InfoSheetDialog bottom sheet
 * when tapped.
 */
package com.ixlano.sisterfortendik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.Upz.InfaqHandler;

public class InfaqFragment extends Fragment implements View.OnClickListener {

    private TextView info_penting;

    public InfaqFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_infaq, container, false);

        info_penting = rootView.findViewById(R.id.tv_info);

        // This runs inside onCreateView, before rootView is returned, so the handler receives only
        // the activity and not this fragment's inflated views.
        InfaqHandler infaqHandler = new InfaqHandler(getActivity());
        infaqHandler.setForm();

        info_penting.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        setup_dialog();
    }

    private void setup_dialog() {
        InfoSheetDialog bottomSheetDialogFragment = new InfoSheetDialog();
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException when tv_info is tapped.
        FragmentManager fragmentManager=((AppCompatActivity) getActivity()).getSupportFragmentManager();
        bottomSheetDialogFragment.show(fragmentManager,"Constraints");
    }
}
