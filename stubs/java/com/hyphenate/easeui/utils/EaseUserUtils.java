/* Stand-in for the IM UI kit's EaseUserUtils: looks users up through the user profile provider the app
 * registered on EaseUI and puts their names and avatars into views. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    /** The user from the app's profile provider; a bare user with only the id when it knows none. */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        return user != null ? user : new EaseUser(username);
    }

    /** The name to show for a user: the remark set by the current user, else the nickname, else the id. */
    public static String getCanUserName(String username) {
        EaseUser user = getUserInfo(username);
        String remark = user.getRemarkName();
        if (!TextUtils.isEmpty(remark) && !"null".equals(remark)) {
            return remark;
        }
        return user.getNickname();
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        EaseUser user = getUserInfo(username);
        if (user.avatarIsNull()) {
            imageView.setImageResource(R.drawable.ease_default_avatar);
            return;
        }
        Context glideContext = context != null ? context.getApplicationContext() : imageView.getContext().getApplicationContext();
        Glide.with(glideContext).load(user.getAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.ease_default_avatar).error(R.drawable.ease_default_avatar))
                .into(imageView);
    }

    /** Shows the display name (remark first, see getCanUserName). */
    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            textView.setText(getCanUserName(username));
        }
    }

    /** Shows the user's own nickname, ignoring any remark. */
    public static void setUserOriginalNike(String username, TextView textView) {
        if (textView != null) {
            textView.setText(getUserInfo(username).getNickname());
        }
    }
}
