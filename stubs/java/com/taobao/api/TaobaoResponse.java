/*
 * Stand-in for the Taobao TOP SDK's TaobaoResponse: the common supertype of TOP answers. It keeps
 * the raw body and the error of an "error_response" answer; isSuccess() is true when there is none.
 */
package com.taobao.api;

import java.io.Serializable;

public abstract class TaobaoResponse implements Serializable {

    private String errorCode;
    private String msg;
    private String subCode;
    private String subMsg;
    private String body;

    public boolean isSuccess() {
        return errorCode == null && subCode == null;
    }

    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getSubCode() { return subCode; }
    public void setSubCode(String subCode) { this.subCode = subCode; }
    public String getSubMsg() { return subMsg; }
    public void setSubMsg(String subMsg) { this.subMsg = subMsg; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
}
