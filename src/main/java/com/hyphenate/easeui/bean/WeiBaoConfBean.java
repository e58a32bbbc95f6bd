/*
 * Serves only as a namespace for MaxMoneyBean: neither WeiBaoConfBean nor its DataBean declares a
 * field, so the three limits travel on their own.
 */
package com.hyphenate.easeui.bean;

import java.io.Serializable;

/**
 * Cloud-wallet configuration; the screens take only its limits (yuan) for red packets and transfers.
 */
public class WeiBaoConfBean {
    public static class DataBean {
        /**
         * Serializable and holding only int fields, so it can be written out whole; each limit
         * reads 0 when unset.
         */
        public static class MaxMoneyBean implements Serializable {
            private int group;
            private int personal;
            /**
             * Limit for a transfer, separate from the group and personal limits above.
             */
            private int transfer;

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

            public int getTransfer() {
                return transfer;
            }

            public void setTransfer(int transfer) {
                this.transfer = transfer;
            }
        }
    }
}
