// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served here). No payment service
// is reachable, so it never answers paid ("9000"): "4000" for an empty order, else "6001" (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", orderInfo == null || orderInfo.isEmpty() ? "4000" : "6001");
        return result;
    }
}
