/* Stand-in for the JD Kepler SDK's KeplerBufferOverflowException: thrown when the attached parameters are too long to send. */
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {

    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
