/* Stand-in for the IM chat SDK's HyphenateException: a failed SDK call, with an EMError code. */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    protected int errorCode = -1;
    protected String desc = "";

    public HyphenateException() {
    }

    public HyphenateException(String desc) {
        super(desc);
        this.desc = desc;
    }

    public HyphenateException(String desc, Throwable cause) {
        super(desc, cause);
        this.desc = desc;
    }

    public HyphenateException(int errorCode, String desc) {
        super(desc);
        this.errorCode = errorCode;
        this.desc = desc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return desc;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
