/*
 * Holds the parsed reply of a password-creation call as plain getter and setter beans. Success
 * leads from tbk_tpwd_create_response through data to model, and failure fills error_response. A
 * reader checks error_response, or a null at any level, before reading model.
 */
package com.evvanex.game.max.TBLM.response;

import com.taobao.api.TaobaoResponse;

/**
 * 淘口令生成响应：tbk_tpwd_create_response.data.model 为淘口令，出错时为 error_response。
 */
public class TbkTpwdCreateResponse extends TaobaoResponse {

    /**
     * Null unless the success body was bound; data and model below it may also be null.
     */
    private TbkTpwdCreateResponseBean tbk_tpwd_create_response;
    private ErrorResponseBean error_response;

    public TbkTpwdCreateResponseBean getTbk_tpwd_create_response() {
        return tbk_tpwd_create_response;
    }

    public void setTbk_tpwd_create_response(TbkTpwdCreateResponseBean tbk_tpwd_create_response) {
        this.tbk_tpwd_create_response = tbk_tpwd_create_response;
    }

    public ErrorResponseBean getError_response() {
        return error_response;
    }

    public void setError_response(ErrorResponseBean error_response) {
        this.error_response = error_response;
    }

    public static class TbkTpwdCreateResponseBean {

        private DataBean data;
        private String request_id;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        /**
         * Wraps the single model string. Unlike MapDataBean it is not Serializable, so pass the
         * model string itself between screens rather than this bean.
         */
        public static class DataBean {

            private String model;

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }
        }
    }
}
