/*
 * Holds the parsed recharge-info reply: a string code and a DataBean with an overall int status
 * and a list of channels, each with an int type and an int status. The overall status and each
 * channel's status are separate fields, so a caller needs both to decide whether a channel can be
 * used.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

import java.util.List;

/**
 * Reply of the Hnapay /user/rechargeInfo: status 0 means recharge is under maintenance; pay_list
 * holds the channels (type 1 WeChat, 2 Alipay, 4 bank card; status 1 on).
 */
public class HnaRechargeInfoBean {
    private String code;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int status;
        /**
         * Null, not empty, when the reply omits pay_list; the list keeps the reply's order.
         */
        private List<PayListBean> pay_list;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<PayListBean> getPay_list() {
            return pay_list;
        }

        public void setPay_list(List<PayListBean> pay_list) {
            this.pay_list = pay_list;
        }

        /**
         * type and status are ints that stay 0 when absent, and 0 matches none of the listed
         * types.
         */
        public static class PayListBean {
            private int type;
            private int status;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
