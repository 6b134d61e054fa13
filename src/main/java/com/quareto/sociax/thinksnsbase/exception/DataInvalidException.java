/*
 * A checked exception with an optional message and no extra state.
 */
package com.quareto.sociax.thinksnsbase.exception;

public class DataInvalidException extends Exception {

    public DataInvalidException() {
    }

    public DataInvalidException(String message) {
        super(message);
    }
}
