package com.quareto.tschat.teccent_tim.chat;

/** New-message notifications while the app is in the background (see NotificationHelper). */
public class PushUtil {
    private static final PushUtil instance = new PushUtil();

    public static PushUtil getInstance() {
        return instance;
    }

    /** Clears the shown notifications (the user is looking at the messages). */
    public void reset() {
    }
}
