/*
 * A checked exception with an optional message and no further state of its own.
 */
package com.quareto.sociax.thinksnsbase.exception;

public class UserDataInvalidException extends Exception {

    public UserDataInvalidException() {
    }

    public UserDataInvalidException(String message) {
        super(message);
    }
}
