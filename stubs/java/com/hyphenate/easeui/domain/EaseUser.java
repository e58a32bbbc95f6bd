/* Stand-in for the IM UI kit's EaseUser: a chat user's id, nickname, remark, avatar, the initial letter
 * the contact lists group by, and whether the user is a friend. Two users are equal when their ids are. */
package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EaseUser implements Parcelable {

    protected String username;
    protected String nickname;
    protected String remarkName;
    protected String avatar;
    protected String initialLetter;
    protected boolean isfriend;

    public EaseUser(String username) {
        this.username = username;
    }

    protected EaseUser(Parcel in) {
        username = in.readString();
        nickname = in.readString();
        remarkName = in.readString();
        avatar = in.readString();
        initialLetter = in.readString();
        isfriend = in.readInt() != 0;
    }

    public String getUsername() {
        return username;
    }

    /** The nickname, or the user id while no nickname is known (never null for a user with an id). */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** True while no nickname of the user's own is known. */
    public boolean nickIsNull() {
        return TextUtils.isEmpty(nickname) || "null".equals(nickname);
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean avatarIsNull() {
        return TextUtils.isEmpty(avatar) || "null".equals(avatar);
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public boolean getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(boolean isfriend) {
        this.isfriend = isfriend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EaseUser)) {
            return false;
        }
        String other = ((EaseUser) o).username;
        return username == null ? other == null : username.equals(other);
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(remarkName);
        dest.writeString(avatar);
        dest.writeString(initialLetter);
        dest.writeInt(isfriend ? 1 : 0);
    }

    public static final Creator<EaseUser> CREATOR = new Creator<EaseUser>() {
        @Override
        public EaseUser createFromParcel(Parcel in) {
            return new EaseUser(in);
        }

        @Override
        public EaseUser[] newArray(int size) {
            return new EaseUser[size];
        }
    };
}
