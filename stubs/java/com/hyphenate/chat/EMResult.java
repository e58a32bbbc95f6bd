/* Stand-in for the IM chat SDK's EMResult: a value returned by a paged call. */
package com.hyphenate.chat;

class EMResult<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
