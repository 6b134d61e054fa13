/*
 * Empty base interface that both ChatView and ConversationView extend.
 */
package com.quareto.tschat.teccent_tim.chat.view;

public interface MvpView {
}
