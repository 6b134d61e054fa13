/*
 * Pairs a TIMConversation with a list of IndexMessage entries, each holding an int index, a
 * TIMMessage and a second TIMMessage kept as firstMessage. The accessors only store and return
 * references; nothing is validated.
 */
package com.quareto.tschat.bean;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class SearchBean extends SociaxItem {
    private TIMConversation mConversation;
    private List<IndexMessage> mTIMMessages;

    public TIMConversation getConversation() {
        return mConversation;
    }

    public void setConversation(TIMConversation conversation) {
        mConversation = conversation;
    }

    public List<IndexMessage> getTIMMessages() {
        return mTIMMessages;
    }

    public void setTIMMessages(List<IndexMessage> TIMMessages) {
        mTIMMessages = TIMMessages;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        // No avatar value is provided, so callers of the SociaxItem contract get null.
        return null;
    }

    /**
     * Plain holder; the no-argument constructor leaves index at 0 and both messages null until the
     * setters fill them.
     */
    public static class IndexMessage{

        private int index;
        private TIMMessage mTIMMessage;
        private TIMMessage firstMessage;

        public IndexMessage(int index, TIMMessage TIMMessage,TIMMessage firstMessage) {
            this.index = index;
            mTIMMessage = TIMMessage;
            this.firstMessage = firstMessage;
        }

        public IndexMessage() {
        }


        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public TIMMessage getTIMMessage() {
            return mTIMMessage;
        }

        public void setTIMMessage(TIMMessage TIMMessage) {
            mTIMMessage = TIMMessage;
        }

        public TIMMessage getFirstMessage() {
            return firstMessage;
        }

        public void setFirstMessage(TIMMessage firstMessage) {
            this.firstMessage = firstMessage;
        }
    }
}
