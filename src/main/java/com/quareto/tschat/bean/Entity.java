package com.quareto.tschat.bean;

/** What the chat lists hold: conversations, messages, users. */
public interface Entity {
}
