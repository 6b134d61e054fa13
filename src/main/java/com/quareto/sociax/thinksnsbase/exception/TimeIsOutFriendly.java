/*
 * An unchecked exception with an optional message and no extra state.
 */
package com.quareto.sociax.thinksnsbase.exception;

public class TimeIsOutFriendly extends RuntimeException {

    public TimeIsOutFriendly() {
    }

    public TimeIsOutFriendly(String message) {
        super(message);
    }
}
