/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.quareto.sociax.t4.exception;

public class UpdateException extends Exception {

    public UpdateException(String message) {
        super(message);
    }
}
