/*
 * Only data is kept, with no code or msg field. Units are mixed: commission is an int in fen while
 * the limits are doubles in yuan, so divide commission by 100 before comparing, e.g. 1250 fen is
 * 12.5 yuan, which is under a max of 100.0.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of /user/exchangeConf: the commission (fen) and the withdraw limits (yuan).
 */
public class GetExchangeConfBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int commission;
        private ConfBean conf;

        public int getCommission() {
            return commission;
        }

        public void setCommission(int commission) {
            this.commission = commission;
        }

        public ConfBean getConf() {
            return conf;
        }

        public void setConf(ConfBean conf) {
            this.conf = conf;
        }

        /**
         * status is a plain int with no meaning fixed here; max and min bound the withdraw amount,
         * both 0.0 when the reply leaves them out.
         */
        public static class ConfBean {
            private int status;
            private double max;
            private double min;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public double getMax() {
                return max;
            }

            public void setMax(double max) {
                this.max = max;
            }

            public double getMin() {
                return min;
            }

            public void setMin(double min) {
                this.min = min;
            }
        }
    }
}
