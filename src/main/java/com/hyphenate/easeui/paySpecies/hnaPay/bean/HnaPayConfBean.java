package com.hyphenate.easeui.paySpecies.hnaPay.bean;

import com.hyphenate.easeui.bean.HbConfig;

/**
 * Reply of the Hnapay /getWeiBaoConf: red packets are on when status is 1. max_money is the
 * red-packet configuration the send screen takes as it is (HbConfig.DataBean: the limits, the
 * balance and the pay ways).
 */
public class HnaPayConfBean {
    private String code;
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

    public static class DataBean {
        private int status;
        private HbConfig.DataBean max_money;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public HbConfig.DataBean getMax_money() {
            return max_money;
        }

        public void setMax_money(HbConfig.DataBean max_money) {
            this.max_money = max_money;
        }
    }
}
