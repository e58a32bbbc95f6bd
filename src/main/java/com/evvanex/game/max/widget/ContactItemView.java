/*
 * Both constructors run init, which inflates the contact item layout straight into this
 * LinearLayout. The layout's views become this view's children, and callers find the name view on
 * this object.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evvanex.game.max.R;

/**
 * 列表条目：头像、名称（R.id.name）和右侧箭头，名称由使用者设置。
 */
public class ContactItemView extends LinearLayout {

    public ContactItemView(Context context) {
        super(context);
        init(context);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * No view is cached here, so each caller looks up R.id.name itself.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dx_widget_contact_item, this);
    }
}
