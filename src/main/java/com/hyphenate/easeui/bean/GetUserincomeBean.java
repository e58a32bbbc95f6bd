/*
 * Envelope with msg and data and no code field. Both amounts are int fen, so 12345 shows as 123.45
 * yuan, and an int holds at most 2147483647 fen.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the shop server's /getUserincome: withdrawable and total commission (fen).
 */
public class GetUserincomeBean {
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
     * Both fields are primitive ints, so an amount missing from the reply reads as 0.
     */
    public static class DataBean {
        private int commission;
        private int sum_commission;

        public int getCommission() {
            return commission;
        }

        public void setCommission(int commission) {
            this.commission = commission;
        }

        public int getSum_commission() {
            return sum_commission;
        }

        public void setSum_commission(int sum_commission) {
            this.sum_commission = sum_commission;
        }
    }
}
