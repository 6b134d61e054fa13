package com.quareto.sociax.zhongli.event;

/** Posted on EventBus when the current user's tags changed. */
public class TagChangedEvent {
}
