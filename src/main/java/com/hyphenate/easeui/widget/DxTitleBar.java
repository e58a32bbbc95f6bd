/*
 * Inflates a title bar layout into this RelativeLayout, keeps references to its left and right
 * click areas, icons, title and right-hand text, and exposes setters that forward to those child
 * views. Construction runs init, which inflates and looks up the children before parseStyle
 * applies XML attributes, so every setter relies on those children already existing. Background
 * calls are redirected to the inflated root layout rather than to this container.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class DxTitleBar extends RelativeLayout {
    protected RelativeLayout titleLayout;
    protected RelativeLayout leftLayout;
    protected ImageView leftImage;
    protected RelativeLayout rightLayout;
    protected ImageView rightImage;
    protected TextView titleView;
    protected TextView rightView;

    /**
     * Forwards to the two-argument constructor, so defStyle is not passed to the superclass or
     * used in styling.
     */
    public DxTitleBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public DxTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DxTitleBar(Context context) {
        super(context);
        // A null attribute set makes parseStyle skip styling, leaving the title and icons as the
        // inflated layout defines them.
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views as children of this bar, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.dx_widget_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        rightImage = (ImageView) findViewById(R.id.right_image);
        titleView = (TextView) findViewById(R.id.title);
        rightView = (TextView) findViewById(R.id.right_text);
        titleLayout = (RelativeLayout) findViewById(R.id.root);
        // Must run after the lookups above, since it writes into titleView and both image views.
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EaseTitleBar);
            String titleString = typedArray.getString(R.styleable.EaseTitleBar_titleBarTitle);
            // Applied even when the attribute is absent, in which case getString returns null and
            // the title shows as empty.
            titleView.setText(titleString);
            Drawable leftImageResource = typedArray.getDrawable(R.styleable.EaseTitleBar_titleBarLeftImage);
            // Icons are replaced only when a drawable is given, so the layout's own images stay in
            // place otherwise.
            if (leftImageResource != null) {
                leftImage.setImageDrawable(leftImageResource);
            }
            Drawable rightImageResource = typedArray.getDrawable(R.styleable.EaseTitleBar_titleBarRightImage);
            if (rightImageResource != null) {
                rightImage.setImageDrawable(rightImageResource);
            }
            // Recycling returns the TypedArray to the system pool; it must not be read after this.
            typedArray.recycle();
        }
    }

    /**
     * 设置左边的图片
     * @param resId
     */
    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }
    /**
     * 设置右边的图片
     * @param resId
     */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightImagePadding(int left, int top, int right, int bottom) {
        rightImage.setPadding(left, top, right, bottom);
    }

    public void setLeftLayoutClickListener(View.OnClickListener l) {
        leftLayout.setOnClickListener(l);
    }

    /**
     * 右边点击事件
     * @param l
     */
    public void setRightLayoutClickListener(View.OnClickListener l) {
        rightLayout.setOnClickListener(l);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also removes the area from layout.
     */
    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }


    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleCocle(int color) {
        titleView.setTextColor(color);
    }

    public void setRightView(String rightView) {
        // The parameter shadows the field, hence the this qualifier to reach the TextView.
        this.rightView.setText(rightView);
    }

    /**
     * TextView.setTextSize(float) interprets the value as scaled pixels (sp).
     */
    public void setRightTextSize (float textSize) {
        rightView.setTextSize(textSize);
    }

    public void setRightViewColor(int color) {
        rightView.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the inflated root layout instead of this container, so the colour covers the
        // visible bar.
        titleLayout.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // The View superclass constructor can call setBackground while applying an
        // android:background attribute, before init has assigned titleLayout; in that case the
        // drawable goes to this container itself.
        if (titleLayout == null) {
            super.setBackground(drawable);
            return;
        }
        titleLayout.setBackground(drawable);
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }
}
