// Stand-in for the WeChat SDK (not served): only what this app calls.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
}
