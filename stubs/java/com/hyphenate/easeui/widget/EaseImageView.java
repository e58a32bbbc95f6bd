/* Stand-in for the IM UI kit's EaseImageView: an ImageView (used for avatars) that can clip its picture to
 * a circle (shape type 1) or a rounded rectangle (shape type 2); type 0 draws it unclipped. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EaseImageView extends ImageView {

    public static final int SHAPE_NONE = 0;
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_RECTANGLE = 2;

    private int shapeType = SHAPE_NONE;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public EaseImageView(Context context) {
        super(context);
    }

    /**
     * Layout attributes are ignored here, so the shape can only be set through setShapeType and
     * the rounded-rectangle radius is fixed at 4dp; the kit's class reads its shape, radius and
     * border from XML attributes.
     */
    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        clipPath.reset();
        bounds.set(0, 0, w, h);
        if (shapeType == SHAPE_CIRCLE) {
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else if (shapeType == SHAPE_RECTANGLE) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == SHAPE_NONE || clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
