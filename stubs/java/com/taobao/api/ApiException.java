/* Stand-in for the Taobao TOP SDK's ApiException: a TOP call could not be made or its answer not read. */
package com.taobao.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
