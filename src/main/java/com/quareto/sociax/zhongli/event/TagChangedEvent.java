package com.quareto.sociax.zhongli.event;

/** Posted when the user's tags have changed. */
public class TagChangedEvent {
}
