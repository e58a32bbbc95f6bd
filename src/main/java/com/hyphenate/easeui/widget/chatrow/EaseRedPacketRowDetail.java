/*
 * Holds one entry of a red packet detail list: who received it (head ID and user name), when, how
 * much, whether it was the best-luck share, and an integer mode. Money and time are kept as
 * strings exactly as given, with no parsing or validation.
 */
package com.hyphenate.easeui.widget.chatrow;

public class EaseRedPacketRowDetail {

    private boolean isbestluck;
    private String red_money,red_time,userheadID, userid_username;
    /**
     * Starts at 0 but is always overwritten by the only constructor.
     */
    private int mode = 0;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public EaseRedPacketRowDetail(String userheadID, String userid_username, String red_time, String red_money, boolean isbestluck, int mode) {
        this.userheadID = userheadID;
        this.userid_username = userid_username;
        this.red_time = red_time;
        this.red_money = red_money;
        this.isbestluck = isbestluck;
        this.mode = mode;
    }

    public String getUserheadID() {
        return userheadID;
    }

    /**
     * Reports the flag set by the constructor or setIsbestluck.
     */
    public boolean isIsbestluck() {
        return isbestluck;
    }

    public String getRed_money() {
        return red_money;
    }

    public String getRed_time() {
        return red_time;
    }

    public String getUserid_username() {
        return userid_username;
    }

    public void setIsbestluck(boolean isbestluck) {
        this.isbestluck = isbestluck;
    }

    public void setRed_money(String red_money) {
        this.red_money = red_money;
    }

    public void setRed_time(String red_time) {
        this.red_time = red_time;
    }

    public void setUserheadID(String userheadID) {
        this.userheadID = userheadID;
    }

    public void setUserid_username(String userid_username) {
        this.userid_username = userid_username;
    }
}
