/*
 * Bottom sheet dialog for a password reset request: it inflates dialog_lupa_password and, when
 * button_lupa_password is pressed, passes the text typed into et_nim_mahasiswa, a brand-model
 * device label and the Android release to a ResetPaswordHandler whose getLupa_password sends the
 * request. After the content view is set, the sheet is forced fully open and the fragment
 * dismisses itself once the sheet is swiped to hidden.
 */
package com.ixlano.sisterfortendik.fragment;

import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.Auth.ResetPaswordHandler;

public class ResetPassword extends BottomSheetDialogFragment implements View.OnClickListener{

    private BottomSheetBehavior bottomSheetBehavior;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {


        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_lupa_password, null);
        // Brand "acme" and model "X1" give "acme-X1"; both this label and the release are captured
        // once, when the dialog is built.
        final String perangkat = Build.BRAND+"-"+Build.MODEL;
        final String os = Build.VERSION.RELEASE;
        final ResetPaswordHandler resetPaswordHandler = new ResetPaswordHandler(getActivity());
        final EditText et_nim = contentView.findViewById(R.id.et_nim_mahasiswa);

        Button btnReset = contentView.findViewById(R.id.button_lupa_password);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time rather than at setup, so the latest input is
                // sent; an empty field is passed as an empty string.
                resetPaswordHandler.username = et_nim.getText().toString();
                resetPaswordHandler.type = perangkat;
                resetPaswordHandler.versi_os = os;
                resetPaswordHandler.getLupa_password();
            }
        });

        // The content view must be attached before its parent is looked up below, because the view
        // was inflated with no root and has no parent until this call.
        dialog.setContentView(contentView);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                ((View)contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();



        bottomSheetBehavior = BottomSheetBehavior.from(((View)contentView.getParent()));

        // Together with STATE_EXPANDED the sheet opens fully.
        bottomSheetBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The callback is only installed when the sheet container's layout params carry a
        // BottomSheetBehavior, the same object that BottomSheetBehavior.from returned above.
        if ( behavior != null && behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch(newState){
                        // Dragging the sheet fully down dismisses the fragment so that the dialog
                        // does not stay open with an invisible sheet; every other state is left as
                        // it is.
                        case BottomSheetBehavior.STATE_HIDDEN:
                            dismiss();
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            break;
                        case BottomSheetBehavior.STATE_HALF_EXPANDED:
                            break;
                    }

                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });



        }


    }


}
