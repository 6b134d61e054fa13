/*
 * Holds input filters to attach to text fields; the one shown drops characters by their Unicode
 * category before the text is stored.
 */
package com.quareto.sociax.t4.unit;

import android.text.InputFilter;
import android.text.Spanned;

/** Input filters. */
public class CharactorHandler {

    /** Drops emoji (characters outside the basic plane and the pictograph symbols) from input. */
    public static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // This stays null while every character is kept, and returning null tells Android to
            // accept the source unchanged.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean emoji = Character.isSurrogate(c)
                        || Character.getType(c) == Character.OTHER_SYMBOL;
                // At the first dropped character the kept prefix is copied in. For a source of
                // "ab" followed by a surrogate pair, the builder starts as "ab" and neither half
                // of the pair is appended.
                if (emoji && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        }
    };
}
