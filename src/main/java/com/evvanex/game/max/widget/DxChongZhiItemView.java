/*
 * Compound row view with an avatar and a name. It inflates dx_widget_chongzhi_item into itself and
 * fills both views from XML attributes. Callers can later load the avatar from a URL and replace
 * the name text.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;

/**
 * 充值界面的 item
 */

public class DxChongZhiItemView extends LinearLayout {

    private TextView nameView;
    private ImageView avatar;

    public DxChongZhiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DxChongZhiItemView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        String nickText;
        Drawable avatarSrc;
        // Reuses the DxContactItemView styleable, where index 0 is the avatar drawable and index 1
        // is the name. With null attrs, as from the one-argument constructor, both values come
        // back null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DxContactItemView);
        nickText = ta.getString(1);
        avatarSrc = ta.getDrawable(0);
        // The TypedArray is recycled before inflating because both values have already been copied
        // out.
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.dx_widget_chongzhi_item, this);
        avatar = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);

        // Without an avatar attribute, the image set in the layout is kept. A null name leaves the
        // text empty.
        if (avatarSrc != null) {
            avatar.setImageDrawable(avatarSrc);
        }
        nameView.setText(nickText);

    }

    public void setAvatar(String imgUrl) {
        // Glide loads the image asynchronously, so the old avatar stays visible until the URL
        // resolves.
        Glide.with(getContext()).load(imgUrl).into(avatar);
    }

    public void setNameView(String text) {
        nameView.setText(text);
    }
}
