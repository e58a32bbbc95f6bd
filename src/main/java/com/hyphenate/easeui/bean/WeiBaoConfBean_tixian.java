/*
 * Carries the withdrawal settings: a code, then data.tixian with whole-number bounds, fee terms, a
 * clear-all flag and notice lines.
 */
package com.hyphenate.easeui.bean;

import java.util.List;

/**
 * Reply of the cloud wallet's /getWeiBaoConf as the withdraw screen reads it: limits in yuan, fee in
 * percent, extadd a fixed extra fee.
 */
public class WeiBaoConfBean_tixian {
    /**
     * An int, so a reply without a code reads as 0; data must also be checked for null before it
     * is read.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private TixianBean tixian;

        public TixianBean getTixian() {
            return tixian;
        }

        public void setTixian(TixianBean tixian) {
            this.tixian = tixian;
        }

        public static class TixianBean {
            /**
             * Both bounds are ints, so a fractional bound such as 0.5 cannot be stored here.
             */
            private int max;
            private int min;
            /**
             * Reads false when unset.
             */
            private boolean clearAll;
            private int extadd;
            /**
             * A double percent, so a value of 0.6 on a withdrawal of 500 works out to 500 × 0.6 /
             * 100 = 3.
             */
            private double fee;
            /**
             * Each String is one notice line; the list is null when unset.
             */
            private List<String> notice;

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public boolean isClearAll() {
                return clearAll;
            }

            public void setClearAll(boolean clearAll) {
                this.clearAll = clearAll;
            }

            public int getExtadd() {
                return extadd;
            }

            public void setExtadd(int extadd) {
                this.extadd = extadd;
            }

            public double getFee() {
                return fee;
            }

            public void setFee(double fee) {
                this.fee = fee;
            }

            public List<String> getNotice() {
                return notice;
            }

            public void setNotice(List<String> notice) {
                this.notice = notice;
            }
        }
    }
}
