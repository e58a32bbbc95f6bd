/* Stand-in for the JD open SDK's JdException: what the JD client throws when a call cannot be made or answered. */
package com.jd.open.api.sdk;

public class JdException extends Exception {

    public JdException(String message) {
        super(message);
    }

    public JdException(String message, Throwable cause) {
        super(message, cause);
    }
}
