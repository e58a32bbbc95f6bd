/*
 * Restricts text typed into an Android text field to a money amount: only digits and one decimal
 * point, at most two decimal places, no leading point, nothing but a point after a lone zero, and
 * a value no higher than a maximum. Returning "" drops the typed text, while returning the span of
 * dest being replaced leaves the field unchanged.
 */
package com.hyphenate.easeui.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;
    /**
     * Inclusive upper bound, 10000 unless the int constructor sets it.
     */
    private int MAX_VALUE = 10000;

    Pattern mPattern;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    public CashierInputFilter(int maxValue) {
        this.MAX_VALUE = maxValue;
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        //验证非数字或小数点的情况
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString())) {  //已经存在一个小数点【不能再输入小数点】
                    return "";
                }
                //已经输入小数点的情况下，只能输入小数点后POINTER_LENGTH位
                int index = destText.indexOf(POINTER);
                // Digits after the point are counted up to dend; with dest "1.23" and the cursor
                // at the end, 4 - 1 = 3 exceeds 2, so a third decimal is refused.
                if (dend - index > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {  //第一个不能直接输入小数点
                    return "";
                }
                // A field holding just "0" accepts only a point next, so "05" cannot be formed.
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return "";
                }
            }
        }
        //如果已经超过最大输入数不能再输入
        double value;
        try {
            // The value is checked as if the new text were appended at the end; "9999" plus "9"
            // gives 99999, which is above 10000 and is refused.
            value = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (value > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
