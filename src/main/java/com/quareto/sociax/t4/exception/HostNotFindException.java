/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.quareto.sociax.t4.exception;

public class HostNotFindException extends Exception {

    public HostNotFindException(String message) {
        super(message);
    }
}
