/*
 * Holds the parsed transfer-config reply as nested beans: a string code, then a DataBean with the
 * pay-password flag, the balance and a ConfBean. ConfBean in turn holds the status, the limit, the
 * ordered pay-way keys and a PayStatusBean of per-way ints. DataBean and everything under it are
 * Serializable, so the whole configuration can be handed on as one object; the outer class is not.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /transfer/cfg: whether a pay password is set, the balance (fen) and the transfer
 * configuration (max_money in yuan, the pay ways in order and which are on).
 */
public class HnaTransferConf {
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

    public static class DataBean implements Serializable {
        /**
         * False when the reply omits it, the same as an explicit false.
         */
        private boolean paypass;
        /**
         * Balance in fen, while max_money below is in yuan, so convert before comparing them; for
         * example max_money 200 is 20000 fen.
         */
        private int money;
        private ConfBean conf;

        public boolean isPaypass() {
            return paypass;
        }

        public void setPaypass(boolean paypass) {
            this.paypass = paypass;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public ConfBean getConf() {
            return conf;
        }

        public void setConf(ConfBean conf) {
            this.conf = conf;
        }

        public static class ConfBean implements Serializable {
            private int status;
            /**
             * An int, so the limit can only be a whole number of yuan; it is 0 when absent.
             */
            private int max_money;
            /**
             * Pay-way keys as strings in display order. It is null when absent, and nothing checks
             * the keys against the PayStatusBean fields.
             */
            private List<String> order;
            private PayStatusBean pay_status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getMax_money() {
                return max_money;
            }

            public void setMax_money(int max_money) {
                this.max_money = max_money;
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
             * Holds one int per pay way, and each is 0 when the reply omits it.
             */
            public static class PayStatusBean implements Serializable {
                /**
                 * changepay, wxpay, alipay and hnpay are read through separate getters. There is
                 * no lookup by the key strings in order, so mapping a key to its flag is the
                 * caller's job.
                 */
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
}
