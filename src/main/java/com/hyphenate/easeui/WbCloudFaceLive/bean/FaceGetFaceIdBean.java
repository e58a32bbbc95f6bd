/*
 * Holds the parsed reply as code and msg text with the order fields nested in data; the getter and
 * setter pairs follow the bean pattern, so a JSON mapper can fill every field by name.
 */
package com.hyphenate.easeui.WbCloudFaceLive.bean;

/**
 * Reply of /face/getFaceId: the face-verification order for the WeBank SDK.
 */
public class FaceGetFaceIdBean {
    private String code;
    private String msg;
    /**
     * Stays null unless the reply carries a data object, so check code and data before reading any
     * order field.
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

    /**
     * The four values are kept exactly as received and are neither checked nor changed here.
     */
    public static class DataBean {
        private String faceId;
        private String nonceStr;
        private String orderNo;
        private String sign;

        public String getFaceId() {
            return faceId;
        }

        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
