// Stand-in for Alipay's PayTask (not served): only what this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

/** Pays an order: always answers unpaid (resultStatus 6001), unless a test sets another answer. */
public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";

    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** The payment's result string, "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored here; Alipay's PayTask opens its payment flow
        // instead.
        return answer;
    }

    /** For tests: the answer the next payments give (null: unpaid again). */
    public static void setAnswer(String result) {
        answer = result == null ? UNPAID : result;
    }
}
