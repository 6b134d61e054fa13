package com.quareto.sociax.thinksnsbase.exception;

public class TimeIsOutFriendly extends Exception {

    public TimeIsOutFriendly() {
    }

    public TimeIsOutFriendly(String message) {
        super(message);
    }
}
