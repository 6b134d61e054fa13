/*
 * Checks whether text matches a landline pattern, answering false for null.
 */
package com.quareto.sociax.unit;

import java.util.regex.Pattern;

/** Checks on typed-in numbers. */
public class MatcherUtils {

    /** A landline number (area code 0xx(x) then 7-8 digits, or a bare 7-8 digit number): no SMS. */
    private static final Pattern FIXED = Pattern.compile("^(\\+?86)?(0\\d{2,3}-?)?[2-9]\\d{6,7}(-\\d{1,4})?$");

    /**
     * For example, 010-62345678 matches, while 13812345678 fails because its first digit, 1, is
     * not in [2-9].
     */
    public static boolean isFixedPhone(String number) {
        return number != null && FIXED.matcher(number).matches();
    }
}
