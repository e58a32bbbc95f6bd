/*
 * Only the nested types are declared; the outer class has no fields. DataBean and its two nested
 * types all implement Serializable so the whole configuration can be written with Java
 * serialization, for example into a Bundle; a field of a non-serializable type added anywhere
 * below would make that throw. Units differ: money is fen while max_money holds yuan.
 */
package com.hyphenate.easeui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Red-packet configuration of the balance/bank-card payments.
 */
public class HbConfig {
    /**
     * Limits (yuan), the balance (fen), the pay ways in display order and which of them are on.
     */
    public static class DataBean implements Serializable {
        private MaxMoneyBean max_money;
        /**
         * Balance in fen, e.g. 5000 is 50 yuan; convert one side before comparing it with a
         * max_money limit.
         */
        private int money;
        /**
         * Stays null when the reply omits the list, so guard before walking it.
         */
        private List<String> order;
        private PayStatusBean pay_status;

        public MaxMoneyBean getMax_money() {
            return max_money;
        }

        public void setMax_money(MaxMoneyBean max_money) {
            this.max_money = max_money;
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
         * Separate caps for a group and a personal packet, both int yuan, e.g. group 200 allows up
         * to 20000 fen.
         */
        public static class MaxMoneyBean implements Serializable {
            private int group;
            private int personal;

            public int getGroup() {
                return group;
            }

            public void setGroup(int group) {
                this.group = group;
            }

            public int getPersonal() {
                return personal;
            }

            public void setPersonal(int personal) {
                this.personal = personal;
            }
        }

        /**
         * 1 means the pay way is on.
         */
        public static class PayStatusBean implements Serializable {
            /**
             * Each flag is a primitive int, so a pay way missing from the reply reads as 0 and
             * counts as off.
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
