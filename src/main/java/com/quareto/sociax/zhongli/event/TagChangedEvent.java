package com.quareto.sociax.zhongli.event;

/**
 * Posted on EventBus when the current user's tags changed. The tags pick the home's sections, so
 * it is also a RefreshHomeEvent: the information tab reloads.
 */
public class TagChangedEvent extends RefreshHomeEvent {
}
