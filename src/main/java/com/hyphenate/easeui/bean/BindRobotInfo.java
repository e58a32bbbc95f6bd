package com.hyphenate.easeui.bean;

/**
 * A robot bound to a group: its licence key, name, end time (seconds) and state (1 on, 2 off,
 * -1 suspended).
 */
public class BindRobotInfo {
    private String cdk;
    private String name;
    private String endtime;
    private int state;

    public BindRobotInfo(String cdk, String name, String endtime, int state) {
        this.cdk = cdk;
        this.name = name;
        this.endtime = endtime;
        this.state = state;
    }

    public String getCdk() {
        return cdk;
    }

    public String getName() {
        return name;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getState() {
        return state;
    }
}
