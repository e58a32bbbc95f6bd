/*
 * Holds the parsed bound-card reply: a string code and message, and a DataBean with the holder's
 * name and identity, two int type flags and the card list. Only BanksBean is Serializable, so card
 * entries can go through Java serialization while the outer beans cannot. Besides the server's
 * card fields, each entry carries client-side pay-way values set through setLingQianAll and
 * setPayTypeName.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the Hnapay /user/getBank: the user's real name, ID number and bound cards.
 */
public class GetBankBean {
    private String code;
    private String msg;
    /**
     * Null if the reply carries no data object; check it before reading any card.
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
        private String realname;
        private String identity;
        /**
         * Both type flags stay 0 when the reply omits them, so a 0 cannot be told apart from a
         * missing value.
         */
        private int apiType;
        private int payType;
        /**
         * Null, not empty, when the reply has no banks array; guard against null before iterating.
         */
        private List<BanksBean> banks;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public int getApiType() {
            return apiType;
        }

        public void setApiType(int apiType) {
            this.apiType = apiType;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public List<BanksBean> getBanks() {
            return banks;
        }

        public void setBanks(List<BanksBean> banks) {
            this.banks = banks;
        }

        /**
         * One bound card. Besides the server's fields it carries the pay-way fields the client sets
         * when it lists balance, WeChat and Alipay next to the cards (payTypeName, the balance figures).
         */
        public static class BanksBean implements Serializable {
            private String hnapayOrderId;
            private String bankCode;
            private String shortCardNo;
            private int status = 1; // usable unless the server says otherwise: the client-made balance / WeChat / Alipay entries set none
            /**
             * Stays 0 unless the reply or setDefaultCard gives a value, so an entry built on the
             * client is not marked as the default.
             */
            private int defaultCard;
            private String payTypeName;

            /**
             * False by default; only setLingQianAll(true, ...) marks an entry as the balance.
             */
            private boolean isLingQian;
            /**
             * Both amounts are plain ints written only by setLingQianAll, so they stay 0 on
             * entries where it was not called.
             */
            private int payMoney;
            private int allMoney;

            /**
             * Marks this entry as the balance ("零钱") and records the amount to pay and the balance.
             */
            public void setLingQianAll(boolean isLingQian, int payMoney, int allMoney) {
                // Sets the flag and both amounts in one call. Nothing compares the amounts, so
                // payMoney 500 with allMoney 300 is stored as is, and any check that the balance
                // covers the payment is left to the caller.
                this.isLingQian = isLingQian;
                this.payMoney = payMoney;
                this.allMoney = allMoney;
            }

            public boolean getIsLingQian() {
                return isLingQian;
            }

            public int getPayMoney() {
                return payMoney;
            }

            public int getAllMoney() {
                return allMoney;
            }

            public String getHnapayOrderId() {
                return hnapayOrderId;
            }

            public void setHnapayOrderId(String hnapayOrderId) {
                this.hnapayOrderId = hnapayOrderId;
            }

            public String getBankCode() {
                return bankCode;
            }

            public void setBankCode(String bankCode) {
                this.bankCode = bankCode;
            }

            public String getShortCardNo() {
                return shortCardNo;
            }

            public void setShortCardNo(String shortCardNo) {
                this.shortCardNo = shortCardNo;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getDefaultCard() {
                return defaultCard;
            }

            public void setDefaultCard(int defaultCard) {
                this.defaultCard = defaultCard;
            }

            public String getPayTypeName() {
                return payTypeName;
            }

            public void setPayTypeName(String payTypeName) {
                this.payTypeName = payTypeName;
            }
        }
    }
}
