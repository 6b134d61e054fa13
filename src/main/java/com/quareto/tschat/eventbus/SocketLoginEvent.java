/*
 * Carries a login outcome, success or error, as an event object whose status is set once through
 * the constructor.
 */
package com.quareto.tschat.eventbus;

public class SocketLoginEvent {
    public enum LOGIN_STATUS{
        LOGIN_SUCCESS,
        LOGIN_ERROR
    }

    private LOGIN_STATUS status;

    public void setStatus(LOGIN_STATUS status) {
        this.status = status;
    }

    public SocketLoginEvent(LOGIN_STATUS status) {
        this.setStatus(status);
    }
}
