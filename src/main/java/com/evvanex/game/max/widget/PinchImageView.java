/*
 * Shows an image through three matrices: baseMatrix fits the drawable centred in the view,
 * userMatrix holds the gesture zoom and pan in view pixels, and drawMatrix is base followed by
 * user and is passed to setImageMatrix. Pinch, drag and double tap edit userMatrix and then call
 * applyMatrix, which folds an edge correction back into userMatrix before drawing. A new drawable
 * clears userMatrix and refits, while a size change only refits and keeps the current zoom.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可手势缩放的大图：图片先按 fitCenter 显示，双指缩放（1 到 4 倍）、放大后单指拖动、双击在 1 倍与 2 倍间切换，
 * 单击触发点击监听。reset() 回到初始显示。
 */
public class PinchImageView extends AppCompatImageView {

    /**
     * Upper bound of the gesture zoom on top of the fitted size; the lower bound of 1 is written
     * into onScale.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // setImageMatrix only takes effect in MATRIX scale type; under any other type the
        // ImageView would apply its own scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getUserScale();
                // Clamps the new zoom to [1, MAX_SCALE] and posts only the ratio needed to reach
                // it: at zoom 3.5 with a detector factor of 1.5, 5.25 is clamped to 4 and factor
                // becomes 4 / 3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                float factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 a drag moves nothing, and onTouchEvent then lets the parent intercept,
                // so an outer pager can take the swipe.
                if (getUserScale() > 1f) {
                    // GestureDetector reports the distance as previous minus current position, so
                    // negating it moves the image with the finger.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes straight back to the fitted view; at 1 the image doubles
                // around the tapped point, and applyMatrix then pulls any gap at the edges closed.
                if (getUserScale() > 1f) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The confirmed callback fires only once a double tap is ruled out, so the click
                // listener does not run on the first tap of a double tap.
                return performClick();
            }
        });
    }

    /**
     * 清除缩放与拖动，回到 fitCenter 显示。
     */
    public void reset() {
        userMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造期间调用时字段尚未初始化
        if (userMatrix != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is rebuilt here; userMatrix is kept and
        // re-clamped by applyMatrix.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event and their results are ignored; the method always returns
        // true so this view keeps receiving the rest of each gesture, including the second
        // pointer.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大或双指时自己处理拖动，不让外层（如 ViewPager）拦截去翻页
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getUserScale() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    private float getUserScale() {
        // Reading MSCALE_X alone is enough because userMatrix only ever gets uniform scales and
        // translations, never rotation or skew.
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        // Without a drawable, a laid-out size or a positive intrinsic size (a ColorDrawable
        // reports -1) the base stays identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 合成显示矩阵；放大后不让图片边缘离开视图（图片比视图小的方向居中）。
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            // First pass: measure where the drawable's bounds land under the current userMatrix.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            // Per axis, an image no wider than the view is centred, and a wider one moves only if
            // a gap opens at one edge. Example: view 1000 wide, image 800 wide with left at 50
            // gives dx = (1000 - 800) / 2 - 50 = 50, so left becomes 100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into userMatrix so later gestures start from the clamped
            // position; the product is then rebuilt with it.
            userMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
        } else {
            // With no drawable, identity is drawn and userMatrix is left as it was.
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }
}
