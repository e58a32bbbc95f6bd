/*
 * Holds the recharge-options reply as a small getter/setter tree, read top-down through getData,
 * then getPay_list, then each entry's getType and getList.
 */
package com.hyphenate.easeui.bean;

import java.util.List;

/**
 * Reply of the main server's /user/rechargeInfo: status 1 on; per pay type the preset amounts (yuan).
 */
public class RechargeInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, so a reply without this value reads as 0, never null.
         */
        private int status;
        /**
         * Null until set, and getPay_list returns this same list rather than a copy, so a caller
         * that changes the list changes the bean.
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

        public static class PayListBean {
            private int type;
            /**
             * Boxed Doubles, so any element may be null, and unboxing a null element to double
             * throws NullPointerException.
             */
            private List<Double> list;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<Double> getList() {
                return list;
            }

            public void setList(List<Double> list) {
                this.list = list;
            }
        }
    }
}
