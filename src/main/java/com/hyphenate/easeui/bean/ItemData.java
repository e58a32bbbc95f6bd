package com.hyphenate.easeui.bean;

/**
 * One red packet collected for a group owner: money in fen, time already formatted, mode 0 for a
 * packet the owner grabbed and any other mode for one collected on the owner's behalf.
 */
public class ItemData {
    private int id;
    private int creater;
    private String creatername;
    private int money;
    private int type;
    private String k;
    private String time;
    private int mode;
    private int num;

    public ItemData(int id, int creater, String creatername, int money, int type, String k, String time, int mode, int num) {
        this.id = id;
        this.creater = creater;
        this.creatername = creatername;
        this.money = money;
        this.type = type;
        this.k = k;
        this.time = time;
        this.mode = mode;
        this.num = num;
    }

    public String getCreatername() {
        return creatername;
    }

    public int getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public int getMode() {
        return mode;
    }
}
