/*
 * Chooses the message wrapper for a received IM message by the type of its first element only, so
 * a message whose later elements differ is still wrapped by its first. Text and Face share
 * TextMessage. A null message, one with no elements or an unlisted type gives null, so callers
 * must check the result.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import com.tencent.imsdk.TIMMessage;

/** The Message subclass for an IM message's first element; null for an empty or unknown one. */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        // Checked before getElement(0), which would otherwise be asked for an element that is not
        // there.
        if (message == null || message.getElementCount() == 0) return null;
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            case Video:
                return new VideoMessage(message);
            case UGC:
                return new UGCMessage(message);
            case Location:
                return new LocationMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
