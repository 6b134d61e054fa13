package com.quareto.sociax.constant;

/** Limits of a verification request. */
public class Verify {

    /** The most pictures a request may carry. */
    public static final int MAX_ATTACH_COUNT = 9;
}
