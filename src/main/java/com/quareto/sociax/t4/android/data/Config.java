/*
 * Holds constants shared across the app. Because these are static final primitives and string
 * constants, the compiler copies their values into the code that uses them, so changing one means
 * recompiling every caller.
 */
package com.quareto.sociax.t4.android.data;

/** Fixed settings of the app. */
public class Config {

    /**
     * Groups the numeric limits used for comment length and word counts.
     */
    public static class AppConfig {
        /** The most characters of a comment when the server sets no limit. */
        public static final int DEFAULT_MAX_CONTENT_COUNT = 140;
        /** A word limit at or above this means no limit. */
        public static final long DEFAULT_UNLIMITED = 100000;
    }
    /** Joins a company's short name and a contact's name in a displayed name. */
    public static final String COMPANY_NAME_MARK = "·";
    /** The same mark where a chat or contact row shows a company and a contact's name. */
    public static final String COMPANY_NAME_MARK_CHAT = COMPANY_NAME_MARK;
}
