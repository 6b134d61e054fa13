package com.quareto.sociax.t4.android.data;

/** App-wide constants. */
public class Config {
    /** Joins a company's short name and a contact's name in a displayed name. */
    public static final String COMPANY_NAME_MARK = "·";
}
