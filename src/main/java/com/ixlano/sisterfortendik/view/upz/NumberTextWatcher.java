package com.ixlano.sisterfortendik.view.upz;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Groups the digits of the amount field as they are typed, with the given pattern and the rupiah
 * separators used elsewhere in the app ("1500000" shows as "1.500.000"). Anything but digits is
 * dropped; an empty field stays empty.
 */
public class NumberTextWatcher implements TextWatcher {
    private final EditText editText;
    private final DecimalFormat decimalFormat;

    public NumberTextWatcher(EditText editText, String pattern, String gaji) {
        this.editText = editText;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        this.decimalFormat = new DecimalFormat(pattern, symbols);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String digits = text.replaceAll("[^0-9]", "");
        String formatted = digits.isEmpty() ? "" : decimalFormat.format(new BigInteger(digits));
        if (formatted.equals(text)) {
            return;
        }
        // Keeps the cursor at the same distance from the end, and stops this watcher from
        // reacting to its own change.
        int fromEnd = text.length() - Math.max(editText.getSelectionEnd(), 0);
        editText.removeTextChangedListener(this);
        editText.setText(formatted);
        editText.setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
        editText.addTextChangedListener(this);
    }
}
