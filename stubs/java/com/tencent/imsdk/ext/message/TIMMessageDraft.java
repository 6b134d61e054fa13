// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

/** Unsent text kept with a conversation (on this device only). */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    long timestamp = java.time.Instant.now().getEpochSecond();

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    /** Seconds since 1970: when it was saved. */
    public long getTimestamp() {
        return timestamp;
    }
}
