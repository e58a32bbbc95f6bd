/* Stand-in for the IM chat SDK's EMValueCallBack: the result of an asynchronous SDK call that returns a value. */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
