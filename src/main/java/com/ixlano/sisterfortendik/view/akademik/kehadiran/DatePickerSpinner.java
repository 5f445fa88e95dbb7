/*
 * newInstance stores the title and callback in fields, and onCreateDialog inflates the picker
 * layout into an AlertDialog. The positive button formats the picker's current day and passes it
 * to the callback; the negative button only dismisses.
 */
package com.ixlano.sisterfortendik.view.akademik.kehadiran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.ixlano.sisterfortendik.R;

import java.util.Locale;

/**
 * Date dialog with a spinner-style DatePicker that starts on today and hands the chosen day back
 * as yyyy-MM-dd.
 */
public class DatePickerSpinner extends DialogFragment {

    public interface ReturnData {
        void getData(String value);
    }

    private String title;
    private ReturnData returnData;

    public static DatePickerSpinner newInstance(String title, ReturnData returnData) {
        DatePickerSpinner fragment = new DatePickerSpinner();
        fragment.title = title;
        fragment.returnData = returnData;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog, not a container, hosts the view.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_date_picker_spinner, null);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.pilih_tanggal, (dialog, which) -> {
                    // With no callback, choosing a day just closes the dialog.
                    if (returnData != null) {
                        // DatePicker months count from 0, hence the +1. Zero padding gives fixed
                        // widths, so month index 2 and day 7 become "-03-07"; Locale.US keeps the
                        // digits ASCII.
                        returnData.getData(String.format(Locale.US, "%04d-%02d-%02d",
                                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    }
                })
                .setNegativeButton(R.string.batal, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
