/*
 * A checked exception with an optional message and no further state of its own.
 */
package com.quareto.sociax.thinksnsbase.exception;

public class ListAreEmptyException extends Exception {

    public ListAreEmptyException() {
    }

    public ListAreEmptyException(String message) {
        super(message);
    }
}
