/*
 * Turns Chinese text into lower-case, toneless pinyin with Android's ICU Transliterator, and
 * derives a sort letter from that. getPingYingString walks the text by code point and
 * transliterates only Han characters, keeping everything else. sortFirstLetters looks at the first
 * char of that result. The transliterator is built once and kept in a static field, which only the
 * synchronized getPingYingString reaches through toLatin.
 */
package com.quareto.sociax.t4.android.function;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Pinyin of Chinese names, for sorting and searching contacts by letter.
 */
public class FunctionPingYing {
    /**
     * Built on the first Han character and reused after that; null until then.
     */
    private static Transliterator hanToLatin;

    /**
     * The text with every Chinese character replaced by its pinyin (lower case, no tones, no
     * spaces); other characters stay as they are. Never empty: an empty or null text gives "#".
     */
    public static synchronized String getPingYingString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        StringBuilder pinyin = new StringBuilder();
        // Steps by code point, so a character outside the basic plane is read as one unit rather
        // than two halves.
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            String one = new String(Character.toChars(c));
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                one = toLatin(one);
            }
            pinyin.append(one);
            i += Character.charCount(c);
        }
        // Falls back to "#" when every character transliterated to an empty string.
        return pinyin.length() == 0 ? "#" : pinyin.toString();
    }

    /**
     * The letter a name sorts under: the first letter of its pinyin, upper case; a name whose
     * pinyin starts with anything else sorts under "*".
     */
    public static String sortFirstLetters(String text) {
        char first = getPingYingString(text).charAt(0);
        // For example, a name giving "zhangsan" returns "Z", "123" returns "*", and an empty name
        // ("#") also returns "*".
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(first).toUpperCase();
        }
        return "*";
    }

    private static String toLatin(String han) {
        try {
            if (hanToLatin == null) {
                // Chains Han to Latin, then strips the tone marks down to ASCII, then lower-cases.
                hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            // Drops the spaces the transliterator puts between syllables.
            return hanToLatin.transliterate(han).replace(" ", "");
        } catch (RuntimeException | LinkageError e) {
            // No transliteration data on this system: the character stays and sorts under "*".
            return han;
        }
    }
}
