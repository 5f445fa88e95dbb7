package com.ixlano.sisterfortendik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixlano.sisterfortendik.R;

/**
 * Bottom sheet with the important information on paying zakat maal and infaq/sedekah, opened from
 * "info penting" on both tabs. The close button dismisses it.
 */
public class InfoSheetDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_info_upz, container, false);
        contentView.findViewById(R.id.button_tutup_info).setOnClickListener(v -> dismiss());
        return contentView;
    }
}
