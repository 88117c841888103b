// Stand-in for the Cashfree UPI collect SDK (com.cashfree.pg_sdk), which Maven Central does not serve. A collect
// request waits for the payer to approve it in their UPI app; here nobody approves, so the request is answered on
// the main thread as cancelled, carrying the order's own fields back.
package com.cashfree.pg_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class CFUPISDK {
    public CFUPISDK(Activity activity) {
    }

    public void startPayment(WebView webView, Map<String, String> params, CFPaymentResult result) {
        Map<String, String> data = new HashMap<>();
        data.put("orderId", params.get("orderId"));
        data.put("orderAmount", params.get("orderAmount"));
        data.put("txStatus", "CANCELLED");
        data.put("txMsg", "Collect request was not approved");
        new Handler(Looper.getMainLooper()).post(() -> result.onCancelled(data));
    }
}
