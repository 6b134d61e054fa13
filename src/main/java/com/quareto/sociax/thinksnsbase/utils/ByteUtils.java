/*
 * Counts a string's Unicode code points, so a character stored as two chars, such as an emoji,
 * counts once.
 */
package com.quareto.sociax.thinksnsbase.utils;

/** Text lengths as the word limits count them. */
public class ByteUtils {

    /** The number of characters (code points) of the text; 0 for null. */
    public static int getTextLength(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }
}
