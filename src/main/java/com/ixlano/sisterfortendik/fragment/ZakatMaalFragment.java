/*
 * Fragment that inflates the fragment_zakat_maal layout, gives the hosting activity to a
 * ZakatHandler and calls its getForm, and wires the tv_info text view so that a tap shows an
 * InfoSheetDialog bottom sheet.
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
import com.ixlano.sisterfortendik.handler.Upz.ZakatHandler;

public class ZakatMaalFragment extends Fragment implements View.OnClickListener {


    public ZakatMaalFragment() {
        // Required empty public constructor
    }

    private TextView info_penting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_zakat_maal, container, false);

        info_penting = rootView.findViewById(R.id.tv_info);

        // This is called during view creation, before rootView is returned, so the handler only
        // has the activity to work with and not this fragment's views.
        ZakatHandler zakatHandler = new ZakatHandler(getActivity());
        zakatHandler.getForm();

        info_penting.setOnClickListener(this);

        return rootView;

    }

    @Override
    public void onClick(View view) {
        setup_dialog();
    }

    private void setup_dialog() {
        InfoSheetDialog bottomSheetDialogFragment = new InfoSheetDialog();
        // A host that is not an AppCompatActivity makes this cast throw ClassCastException at
        // click time.
        FragmentManager fragmentManager=((AppCompatActivity) getActivity()).getSupportFragmentManager();
        bottomSheetDialogFragment.show(fragmentManager,"Constraints");
    }

}
