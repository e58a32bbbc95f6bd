/*
 * Holds totals split two ways: increaseTradeStatisVO for money in and decreaseTradeStatisVO for
 * money out, each with a text sum and an int count. The two nested types have identical fields but
 * are distinct classes, so one cannot be assigned to the other.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /tradeRecordStat: sums (fen) and counts of money in and out; either
 * side may be null.
 */
public class WeiBaoTradeRecordStatBean {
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

    public static class DataBean {
        /**
         * Null when absent, so check it for null before calling getSumAmount.
         */
        private IncreaseTradeStatisVOBean increaseTradeStatisVO;
        private DecreaseTradeStatisVOBean decreaseTradeStatisVO;

        public IncreaseTradeStatisVOBean getIncreaseTradeStatisVO() {
            return increaseTradeStatisVO;
        }

        public void setIncreaseTradeStatisVO(IncreaseTradeStatisVOBean increaseTradeStatisVO) {
            this.increaseTradeStatisVO = increaseTradeStatisVO;
        }

        public DecreaseTradeStatisVOBean getDecreaseTradeStatisVO() {
            return decreaseTradeStatisVO;
        }

        public void setDecreaseTradeStatisVO(DecreaseTradeStatisVOBean decreaseTradeStatisVO) {
            this.decreaseTradeStatisVO = decreaseTradeStatisVO;
        }

        public static class IncreaseTradeStatisVOBean {
            /**
             * Sum as text in fen; "12345" becomes 123.45 yuan after dividing by 100.
             */
            private String sumAmount;
            /**
             * An int count that reads 0 when unset, unlike sumAmount, which reads null.
             */
            private int count;

            public String getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(String sumAmount) {
                this.sumAmount = sumAmount;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        /**
         * Same shape as the increase side, but declared as its own type.
         */
        public static class DecreaseTradeStatisVOBean {
            private String sumAmount;
            private int count;

            public String getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(String sumAmount) {
                this.sumAmount = sumAmount;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
