/*
 * Records one red packet's outcome: the packet's status, type, count and total, and a receivers
 * list with each grabber's id, amount and completion time. Every class in this tree implements
 * Serializable. The whole reply, receivers included, can therefore go through Java serialization,
 * as long as the list's own runtime type is serializable too.
 */
package com.hyphenate.easeui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the cloud wallet's /hbHistory: who grabbed how much (fen) of a red packet.
 */
public class WeiBaoHbHistoryBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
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

    public static class DataBean implements Serializable {
        private String status;
        private String packetType;
        /**
         * Count held as text; a caller that wants a number must parse it, and Integer.parseInt
         * throws NumberFormatException on null or non-digit text.
         */
        private String packetCount;
        /**
         * Total as a String in fen; "1050" becomes 10.50 yuan after dividing by 100.
         */
        private String amount;
        /**
         * Null until set; getReceivers returns the stored list as is, not a copy.
         */
        private List<ReceiversBean> receivers;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPacketType() {
            return packetType;
        }

        public void setPacketType(String packetType) {
            this.packetType = packetType;
        }

        public String getPacketCount() {
            return packetCount;
        }

        public void setPacketCount(String packetCount) {
            this.packetCount = packetCount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<ReceiversBean> getReceivers() {
            return receivers;
        }

        public void setReceivers(List<ReceiversBean> receivers) {
            this.receivers = receivers;
        }

        public static class ReceiversBean implements Serializable {
            /**
             * An int id, unlike the String targetUserid in trade records; reads 0 when unset.
             */
            private int userid;
            private String amount;
            /**
             * Time kept as unparsed text, in whatever format the reply uses.
             */
            private String completeDateTime;

            public int getUserid() {
                return userid;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getCompleteDateTime() {
                return completeDateTime;
            }

            public void setCompleteDateTime(String completeDateTime) {
                this.completeDateTime = completeDateTime;
            }
        }
    }
}
