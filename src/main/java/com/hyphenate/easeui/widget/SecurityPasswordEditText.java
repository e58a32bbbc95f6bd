/*
 * Makes an EditText into a six-cell numeric password box. The constructor sets the input type,
 * length cap and look, and adds a watcher that reports a full password to the listener. onDraw
 * draws the cells and dots from the current text length.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The 6-digit pay-password box: a numeric field drawn as six cells with a dot per digit typed (its
 * own text is not drawn). When the sixth digit is in, the listener gets the password once; a later
 * change (delete and retype) reports again.
 */
public class SecurityPasswordEditText extends EditText {
    public static final int LENGTH = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SecurityEditCompileListener listener;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Math.max(1, density));
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setColor(Color.BLACK);
        // Digits only, with password variation, so the keyboard shows numbers.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at six characters, so the watcher never sees more.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The text is transparent and the cursor hidden, so only the drawn dots show the input.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.WHITE);
        setCursorVisible(false);
        setLongClickable(false);
        setMinHeight((int) (48 * density));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that leaves exactly six characters reports, including replacing the
                // text with six digits in one edit.
                if (s.length() == LENGTH && listener != null) {
                    listener.onNumCompleted(s.toString());
                }
            }
        });
    }

    public void setSecurityEditCompileListener(SecurityEditCompileListener listener) {
        this.listener = listener;
    }

    /**
     * super.onDraw is not called, so the EditText's own text is never drawn; the background is
     * still painted by draw().
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole border line inside the view.
        float w = getWidth(), h = getHeight(), half = linePaint.getStrokeWidth() / 2;
        float cell = w / LENGTH;
        canvas.drawRect(half, half, w - half, h - half, linePaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, linePaint);
        }
        int typed = getText() == null ? 0 : getText().length();
        // With a width of 600 and a height of 100, each cell is 100 and the dot radius is 100 / 8
        // = 12.5.
        float radius = Math.min(cell, h) / 8;
        for (int i = 0; i < typed; i++) {
            canvas.drawCircle(cell * i + cell / 2, h / 2, radius, dotPaint);
        }
    }
}
