// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import java.util.List;

/** Told of messages others send to the logged-in user; returning true stops later listeners. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
