/*
 * Holds one page of wallet bills: code, msg and data, where data.records lists RecordsBean
 * entries. Each record keeps every value as a String, covering type, amounts, time, bank details,
 * red-packet counts, the other party's id and the request ids. Only RecordsBean implements
 * Serializable, so a single record can be serialized on its own while the reply and DataBean
 * cannot. A reader goes through getData and then getRecords, checking each for null before
 * iterating.
 */
package com.hyphenate.easeui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the cloud wallet's /tradeRecord. records null means there are no more pages.
 */
public class WeiBaoTradeRecordBean {
    private int code;
    private String msg;
    /**
     * Null until set; check it before calling getRecords.
     */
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

    public static class DataBean {
        /**
         * getRecords returns this stored list, not a copy.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One bill; amounts in fen as text, tradeType such as WEBOX_RECHARGE or WEBOX_REDPACKET.
         */
        public static class RecordsBean implements Serializable {
            /**
             * A String, so a switch over it needs a non-null value, because switching on a null
             * String throws NullPointerException.
             */
            private String tradeType;
            /**
             * Narrower kind under tradeType, also free text.
             */
            private String tradeSubType;
            /**
             * amount and arrivalAmount are separate fields; for a record with amount "10000" and
             * arrivalAmount "9940", the two differ by 60 fen, or 0.60 yuan.
             */
            private String amount;
            private String arrivalAmount;
            private String completeDateTime;
            private String bankName;
            /**
             * Stored exactly as given; the bean neither masks nor formats it.
             */
            private String bankCardNumber;
            /**
             * Count as text; Integer.parseInt on null throws NumberFormatException.
             */
            private String redPacketCount;
            /**
             * A second count alongside redPacketCount, with the same parsing caveat.
             */
            private String redPacketReceiveCount;
            /**
             * A String id here, whereas receivers in the red-packet history use an int userid.
             */
            private String targetUserid;
            private String requestId;
            /**
             * A serialNumber field also appears in the red-packet send reply's data.
             */
            private String serialNumber;

            public String getTradeType() {
                return tradeType;
            }

            public void setTradeType(String tradeType) {
                this.tradeType = tradeType;
            }

            public String getTradeSubType() {
                return tradeSubType;
            }

            public void setTradeSubType(String tradeSubType) {
                this.tradeSubType = tradeSubType;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getArrivalAmount() {
                return arrivalAmount;
            }

            public void setArrivalAmount(String arrivalAmount) {
                this.arrivalAmount = arrivalAmount;
            }

            public String getCompleteDateTime() {
                return completeDateTime;
            }

            public void setCompleteDateTime(String completeDateTime) {
                this.completeDateTime = completeDateTime;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankCardNumber() {
                return bankCardNumber;
            }

            public void setBankCardNumber(String bankCardNumber) {
                this.bankCardNumber = bankCardNumber;
            }

            public String getRedPacketCount() {
                return redPacketCount;
            }

            public void setRedPacketCount(String redPacketCount) {
                this.redPacketCount = redPacketCount;
            }

            public String getRedPacketReceiveCount() {
                return redPacketReceiveCount;
            }

            public void setRedPacketReceiveCount(String redPacketReceiveCount) {
                this.redPacketReceiveCount = redPacketReceiveCount;
            }

            public String getTargetUserid() {
                return targetUserid;
            }

            public void setTargetUserid(String targetUserid) {
                this.targetUserid = targetUserid;
            }

            public String getRequestId() {
                return requestId;
            }

            public void setRequestId(String requestId) {
                this.requestId = requestId;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }
        }
    }
}
