// Stand-in for the WeChat SDK (not served): only what this app calls.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: its error code (ErrCode). */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
