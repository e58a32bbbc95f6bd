/*
 * Mutable holder for one user's avatar and name data, with a plain getter and setter per field and
 * no checks or defaults. The integer fields start at 0 and the reference fields start at null
 * until a setter runs. remark and group_nickname are declared as Object, so any value type can be
 * stored there, and callers must cast or test what they read back.
 */
package com.hyphenate.easeui.bean;

public class HeadImgsBean {

    private int userid;
    private int headimg;
    private String nickname;
    private int imgtime;
    private String headimgurl;
    /**
     * Typed as Object rather than String, so the getter gives no guarantee of the runtime type.
     */
    private Object remark;
    private Object group_nickname;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getHeadimg() {
        return headimg;
    }

    public void setHeadimg(int headimg) {
        this.headimg = headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getImgtime() {
        return imgtime;
    }

    public void setImgtime(int imgtime) {
        this.imgtime = imgtime;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public Object getGroup_nickname() {
        return group_nickname;
    }

    public void setGroup_nickname(Object group_nickname) {
        this.group_nickname = group_nickname;
    }
}
