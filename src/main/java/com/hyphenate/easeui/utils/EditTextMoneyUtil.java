package com.hyphenate.easeui.utils;

import android.widget.EditText;

/**
 * Keeps a money field in the form "digits[.dd]".
 */
public class EditTextMoneyUtil {
    /**
     * Corrects the field's text in place: a leading "." becomes "0.", leading zeros before another
     * digit go, the whole part keeps at most maxIntegerDigits digits and the fraction at most two.
     * Returns true when the corrected text is an amount above zero.
     */
    public static boolean keepTwoDecimals(EditText editText, int maxIntegerDigits) {
        String text = editText.getText().toString();
        String fixed = text;
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        while (fixed.length() > 1 && fixed.charAt(0) == '0' && Character.isDigit(fixed.charAt(1))) {
            fixed = fixed.substring(1);
        }
        int dot = fixed.indexOf('.');
        String whole = dot < 0 ? fixed : fixed.substring(0, dot);
        String fraction = dot < 0 ? null : fixed.substring(dot + 1).replace(".", "");
        if (maxIntegerDigits > 0 && whole.length() > maxIntegerDigits) {
            whole = whole.substring(0, maxIntegerDigits);
        }
        if (fraction != null && fraction.length() > 2) {
            fraction = fraction.substring(0, 2);
        }
        fixed = fraction == null ? whole : whole + "." + fraction;
        if (!fixed.equals(text)) {
            // setText calls the field's watchers again; the text is then already in form.
            editText.setText(fixed);
            editText.setSelection(fixed.length());
        }
        try {
            return fixed.length() > 0 && Double.parseDouble(fixed) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
