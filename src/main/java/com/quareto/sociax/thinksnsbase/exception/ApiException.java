/*
 * A checked exception with an optional message and no extra state.
 */
package com.quareto.sociax.thinksnsbase.exception;

public class ApiException extends Exception {

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }
}
