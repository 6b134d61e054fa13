package com.quareto.sociax.zhongli.event;

/** Asks the home's information tab to reload its data. */
public class RefreshHomeEvent {
}
