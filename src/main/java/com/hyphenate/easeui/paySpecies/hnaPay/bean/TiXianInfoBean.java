/*
 * Holds the parsed withdraw-info reply: a string code and message, then a DataBean with the money
 * and a CfgBean whose list holds one ListBean per channel. Each channel keeps its numbers (fee,
 * max) as strings, so a caller must parse them before any arithmetic; nothing here converts or
 * validates them.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

import java.util.List;

/**
 * Reply of /user/tixianInfo: the withdrawable money (fen) and the withdraw channels.
 */
public class TiXianInfoBean {
    private String code;
    private String msg;
    /**
     * Null if the reply has no data object.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public static class DataBean {
        /**
         * An int in fen; for example 1050 is 10.50 yuan.
         */
        private int money;
        private CfgBean cfg;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public CfgBean getCfg() {
            return cfg;
        }

        public void setCfg(CfgBean cfg) {
            this.cfg = cfg;
        }

        public static class CfgBean {
            /**
             * Null, not empty, when the reply omits list; the list keeps the reply's order.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One withdraw channel: key "zfb"/"wx"/"bank", type 1/2/4, fee in percent.
             */
            public static class ListBean {
                private String key;
                /**
                 * Int flag that stays 0 when the reply omits it.
                 */
                private int status;
                private int type;
                /**
                 * Percent kept as text that a caller must parse; for example "0.6" on 10000 fen
                 * gives a fee of 60 fen.
                 */
                private String fee;
                /**
                 * Kept as the raw string from the reply; this class gives it no meaning.
                 */
                private String extadd;
                /**
                 * Also a string; nothing here states its unit or compares it with money.
                 */
                private String max;
                /**
                 * Lines of notice text; null when the reply omits the array.
                 */
                private List<String> notice;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getFee() {
                    return fee;
                }

                public void setFee(String fee) {
                    this.fee = fee;
                }

                public String getExtadd() {
                    return extadd;
                }

                public void setExtadd(String extadd) {
                    this.extadd = extadd;
                }

                public String getMax() {
                    return max;
                }

                public void setMax(String max) {
                    this.max = max;
                }

                public List<String> getNotice() {
                    return notice;
                }

                public void setNotice(List<String> notice) {
                    this.notice = notice;
                }
            }
        }
    }
}
