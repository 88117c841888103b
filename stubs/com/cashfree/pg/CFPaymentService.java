// Stand-in for the Cashfree PG SDK's payment service (com.cashfree.pg:android-sdk), which Maven Central does not
// serve. It lists the phone's UPI apps and hands an intent payment to the chosen app with request code 9919; the
// app's answer comes back through onActivityResult, so without a UPI app no payment is made.
package com.cashfree.pg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class CFPaymentService {
    private static final int REQUEST_CODE = 9919;
    private static CFPaymentService instance;
    private String upiClient;

    public static synchronized CFPaymentService getCFPaymentServiceInstance() {
        if (instance == null) {
            instance = new CFPaymentService();
        }
        return instance;
    }

    public String[] getUpiClients(Context context) {
        List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0);
        String[] packages = new String[infos.size()];
        for (int i = 0; i < packages.length; i++) {
            packages[i] = infos.get(i).activityInfo.packageName;
        }
        return packages;
    }

    public void selectUpiClient(String packageName) {
        upiClient = packageName;
    }

    public void upiPayment(Activity activity, Map<String, String> params, String token, String stage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        intent.putExtra("tokenData", token).putExtra("stage", stage);
        if (!TextUtils.isEmpty(upiClient)) {
            intent.setPackage(upiClient);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
