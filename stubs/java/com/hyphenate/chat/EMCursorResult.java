/* Stand-in for the IM chat SDK's EMCursorResult: one page of a list and the cursor of the next page
   (empty when there is none). */
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> extends EMResult<List<T>> {
    private String cursor;

    public String getCursor() {
        return cursor;
    }

    void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
