// Stand-in for the WeChat SDK (not served): only what this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;

/**
 * Makes the WeChat API. Its payments always answer unpaid (ERR_USER_CANCEL), unless a test sets
 * another code; the answer arrives on the main thread on EventBus, as the app's pay-entry screen
 * would post it.
 */
public class WXAPIFactory {

    private static int answer = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true in this stub, with nothing registered.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                final PayResp resp = new PayResp();
                resp.errCode = answer;
                resp.prepayId = ((PayReq) req).prepayId;
                // WeChat is never opened; in the SDK, WeChat itself answers, through the app's
                // pay-entry activity.
                new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(resp));
                return true;
            }
        };
    }

    /** For tests: the error code the next payments answer (ERR_USER_CANCEL is unpaid). */
    public static void setAnswer(int errCode) {
        answer = errCode;
    }
}
