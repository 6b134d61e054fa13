/*
 * Converts between site uids and IM identifiers, which are the same number written as text.
 */
package com.quareto.tschat.teccent_tim.chat;

/** IM identifiers are the site's uids written as text. */
public class Util {

    public static String getUserName(int uid) {
        return String.valueOf(uid);
    }

    /** The uid of an IM identifier, or 0 when it is not one. */
    public static int getUidByTimName(String identifier) {
        try {
            // Example: " 42 " trims to 42. "abc" throws NumberFormatException and null throws
            // NullPointerException; both give 0.
            return Integer.parseInt(identifier.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
