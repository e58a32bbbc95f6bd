/*
 * Envelope with msg and data only, with no code field; the two ids are strings and level an int.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the shop server's /getTgw: the user's affiliate ids and promoter level.
 */
public class GetTgwData {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * tgw_tb and tgw_jd stay null when the reply omits them; level is a primitive int, so a
     * missing level reads as 0 and cannot be told apart from a real 0.
     */
    public static class DataBean {
        private String tgw_tb;
        private String tgw_jd;
        private int level;

        public String getTgw_tb() {
            return tgw_tb;
        }

        public void setTgw_tb(String tgw_tb) {
            this.tgw_tb = tgw_tb;
        }

        public String getTgw_jd() {
            return tgw_jd;
        }

        public void setTgw_jd(String tgw_jd) {
            this.tgw_jd = tgw_jd;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
