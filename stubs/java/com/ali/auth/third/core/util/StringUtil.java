/* Stand-in for the Alibaba auth SDK's StringUtil: only the emptiness check the app calls. */
package com.ali.auth.third.core.util;

public class StringUtil {

    /** True for null and "" (whitespace counts as text). */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
