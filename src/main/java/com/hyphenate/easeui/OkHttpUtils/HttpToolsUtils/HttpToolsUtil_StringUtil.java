package com.hyphenate.easeui.OkHttpUtils.HttpToolsUtils;

/**
 * String checks for the signing helpers.
 */
public class HttpToolsUtil_StringUtil {
    /**
     * True when every value is non-null and not blank; such pairs take part in a signature.
     */
    public static boolean areNotEmpty(String... values) {
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (value == null || value.trim().length() == 0) {
                return false;
            }
        }
        return true;
    }
}
