/*
 * Stand-in for the JD open SDK's AbstractResponse: the common supertype of every answer a JD client
 * (and the app's DingDanXia client) parses a body into. It keeps the raw body it was parsed from.
 */
package com.jd.open.api.sdk.response;

import java.io.Serializable;

public abstract class AbstractResponse implements Serializable {

    private transient String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
