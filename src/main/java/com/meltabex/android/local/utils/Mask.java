package com.meltabex.android.local.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks where '#' stands for one digit and any other character is written as it is, e.g.
 * "#####-###" turns the typed "01310100" into "01310-100".
 */
public abstract class Mask {

    /**
     * Keeps the field formatted while typing. A literal is only written when a digit follows it,
     * so deleting never stops at a separator. Digits beyond the mask are dropped.
     */
    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;

                String masked = apply(mask, s.toString().replaceAll("\\D", ""));
                if (!masked.equals(s.toString())) {
                    isUpdating = true;
                    editText.setText(masked);
                    editText.setSelection(masked.length());
                    isUpdating = false;
                }
            }
        };
    }

    /**
     * The digits written into the mask, as far as they go; digits beyond the mask are dropped.
     */
    static String apply(String mask, String digits) {
        StringBuilder masked = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (i == digits.length()) break;

            if (m == '#') {
                masked.append(digits.charAt(i));
                i++;
            } else {
                masked.append(m);
            }
        }
        return masked.toString();
    }
}
