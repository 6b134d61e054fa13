// Stand-in for the yixia camera library (not served): only what this app calls (its string helper).
package com.yixia.camera.util;

public class StringUtils {
    /** True for a null or empty text. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a text that isn't empty. */
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
