/*
 * Draws a two-state switch from a single flag: openSwitch and closeSwitch set it and request a
 * redraw, and onDraw picks the track colour and knob side from it. A click changes nothing by
 * itself; the view is only made clickable so click listeners fire.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 海报页的开关按钮：圆角轨道加圆形滑块，打开时轨道为红色、滑块在右。
 * 只显示状态，切换由使用者在点击监听里调用 openSwitch / closeSwitch。
 */
public class PosterSwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#F23030");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isOpen;

    public PosterSwitchButton(Context context) {
        super(context);
        setClickable(true);
    }

    public PosterSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void openSwitch() {
        isOpen = true;
        invalidate();
    }

    public void closeSwitch() {
        isOpen = false;
        invalidate();
    }

    public boolean isSwitchOpen() {
        return isOpen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 44 x 24 dp, for example 132 x 72 px at density 3; resolveSize yields to an
        // exact size, or to a smaller at-most size, from the parent.
        int w = resolveSize(Math.round(44 * density), widthMeasureSpec);
        int h = resolveSize(Math.round(24 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // A corner radius of half the height makes both track ends full semicircles, and the knob
        // centre sits one radius in from the chosen end.
        float r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, r, r, paint);
        // The knob is inset by a tenth of the height: at 72 px high, radius 36 minus 7.2 gives a
        // knob radius of 28.8 px.
        float inset = h * 0.1f;
        float cx = isOpen ? w - r : r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
