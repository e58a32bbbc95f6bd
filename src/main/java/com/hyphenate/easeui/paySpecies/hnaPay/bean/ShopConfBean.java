/*
 * Holds the parsed shop-config reply: only a DataBean, with no code or message, holding the
 * status, the balance, the ordered pay-way keys and per-way int flags. Its pay-way fields repeat
 * those of HnaTransferConf, but the classes are separate and these are not Serializable.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

import java.util.List;

/**
 * Reply of /shop/conf: shop payments are on when status is 1; money is the balance (fen).
 */
public class ShopConfBean {
    /**
     * Null if the reply has no data object, and there is no code to check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int status;
        private int money;
        /**
         * Pay-way keys in display order. It is null when absent and is not checked against
         * pay_status.
         */
        private List<String> order;
        private PayStatusBean pay_status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public List<String> getOrder() {
            return order;
        }

        public void setOrder(List<String> order) {
            this.order = order;
        }

        public PayStatusBean getPay_status() {
            return pay_status;
        }

        public void setPay_status(PayStatusBean pay_status) {
            this.pay_status = pay_status;
        }

        /**
         * Each of the four flags is an int that stays 0 when the reply omits it.
         */
        public static class PayStatusBean {
            private int changepay;
            private int wxpay;
            private int alipay;
            private int hnpay;

            public int getChangepay() {
                return changepay;
            }

            public void setChangepay(int changepay) {
                this.changepay = changepay;
            }

            public int getWxpay() {
                return wxpay;
            }

            public void setWxpay(int wxpay) {
                this.wxpay = wxpay;
            }

            public int getAlipay() {
                return alipay;
            }

            public void setAlipay(int alipay) {
                this.alipay = alipay;
            }

            public int getHnpay() {
                return hnpay;
            }

            public void setHnpay(int hnpay) {
                this.hnpay = hnpay;
            }
        }
    }
}
