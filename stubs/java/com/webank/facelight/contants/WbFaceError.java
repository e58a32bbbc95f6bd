/* Stand-in for the face-verification SDK's WbFaceError: where an error came from (domain), its
 * code, a description for the user and the reason behind it. */
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceError implements Serializable {

    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
