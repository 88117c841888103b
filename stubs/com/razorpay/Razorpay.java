// Stand-in for Razorpay Custom UI's checkout (com.razorpay:customui), which Maven Central does not serve; the
// PaymentData and listener it reports with come from the served com.razorpay:checkout. It lists the phone's UPI
// apps; a submitted payment is never taken to a payment page, so it is answered on the main thread as cancelled
// by the user (Checkout.PAYMENT_CANCELED), carrying the order id back.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Razorpay {
    private final String key;
    private WebView webView;

    public Razorpay(Activity activity, String key) {
        this.key = key;
    }

    public static void getAppsWhichSupportUpi(Context context, RzpUpiSupportedAppsCallback callback) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationDetails> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            apps.add(new ApplicationDetails(String.valueOf(info.loadLabel(pm)), info.activityInfo.packageName));
        }
        callback.onReceiveUpiSupportedApps(apps);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void submit(JSONObject payment, PaymentResultWithDataListener listener) {
        PaymentData data = new PaymentData();
        data.setOrderId(payment.optString("order_id", null));
        try {
            data.setData(new JSONObject().put("key", key).put("order_id", payment.optString("order_id"))
                    .put("reason", "payment cancelled by user"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
