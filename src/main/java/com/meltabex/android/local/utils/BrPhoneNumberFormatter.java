package com.meltabex.android.local.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Formats the digits typed into a field as a Brazilian phone number with area code: ten digits
 * give "(11) 2345-6789" and eleven give "(11) 98765-4321". Digits beyond eleven are dropped.
 */
public class BrPhoneNumberFormatter implements TextWatcher {

    private static final int MAX_DIGITS = 11;

    private WeakReference<EditText> editTextReference;
    private boolean isUpdating;

    public BrPhoneNumberFormatter(WeakReference<EditText> editTextReference) {
        this.editTextReference = editTextReference;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText editText = editTextReference.get();
        if (editText == null || isUpdating) return;

        String formatted = format(s.toString().replaceAll("\\D", ""));
        if (!formatted.equals(s.toString())) {
            isUpdating = true;
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            isUpdating = false;
        }
    }

    /**
     * Partial input is formatted as far as it goes, e.g. "(11", "(11) 234" and "(11) 2345-6", as
     * Mask writes it: eight digits after the area code split 4-4, nine split 5-4.
     */
    private String format(String digits) {
        return Mask.apply(digits.length() < MAX_DIGITS ? "(##) ####-####" : "(##) #####-####", digits);
    }
}
