// Stand-in for the WeChat SDK (not served): only what this app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The answer to a payment request. */
public class PayResp extends BaseResp {
    public String prepayId;
}
