/*
 * Contact list row showing an avatar, a name, an unread-count badge and a right-side image,
 * inflated from dx_widget_contact_item. The avatar and name are set once from XML attributes in
 * init. Only the badge and the right image keep field references, so they are the only parts the
 * public setters can change afterwards.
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

import com.evvanex.game.max.R;

/**
 * 联系人列表项
 *
 * 显示头像 名称 未读数量,以及右侧的图片
 */

public class DxContactItemView extends LinearLayout {

    private TextView unreadMsgView;

    private ImageView rightImage;

    public DxContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DxContactItemView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        String nickText;
        Drawable avatarSrc;
        // Index 0 of this styleable is the avatar drawable and index 1 is the name. With null
        // attrs, from the one-argument constructor, both are null, and the name text ends up
        // empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DxContactItemView);
        nickText = ta.getString(1);
        avatarSrc = ta.getDrawable(0);
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.dx_widget_contact_item, this);
        // Avatar and name are locals because nothing touches them after init.
        ImageView avatar = (ImageView) findViewById(R.id.avatar);
        unreadMsgView = findViewById(R.id.dxunread_msg_number);
        rightImage = findViewById(R.id.right_avatar);
        TextView nameView = (TextView) findViewById(R.id.name);
        if (avatarSrc != null) {
            avatar.setImageDrawable(avatarSrc);
        }
        nameView.setText(nickText);

    }

    public void setRightImage(int id) {
        rightImage.setImageResource(id);
    }


    public void setUnreadCountColor(int color) {
        unreadMsgView.setTextColor(color);
    }
    /**
     * Shows the given text as-is, so callers can pass text that is not a plain number.
     */
    public void setUnreadCount(String number) {
        unreadMsgView.setText(number);
    }

    /**
     * Converts the count to decimal text, e.g. 12 becomes "12".
     */
    public void setUnreadCount(int number) {
        unreadMsgView.setText(String.valueOf(number));
    }

    public void showUnreadMsgView() {
        unreadMsgView.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space, so the rest of the row does not shift
     * when the count is hidden.
     */
    public void hideUnreadMsgView() {
        unreadMsgView.setVisibility(INVISIBLE);
    }


}
