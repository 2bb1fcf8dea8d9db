/*
 * Stand-in for the outside Alipay SDK (com.alipay.sdk.app.PayTask, a payment service no registry
 * serves), written from the app's callers: new PayTask(activity).payV2(orderInfo, true) on a
 * worker thread, result map read by its "resultStatus".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes no payment: every order answers unpaid (resultStatus "6001", the SDK's "user cancelled").
 * Only test code may set testPaid to make it answer paid ("9000").
 */
public class PayTask {

    /** Set only by tests: when true, payV2 answers "9000" (paid). */
    public static volatile boolean testPaid = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "paid (stand-in, test)");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "unpaid (stand-in)");
        }
        return result;
    }
}
