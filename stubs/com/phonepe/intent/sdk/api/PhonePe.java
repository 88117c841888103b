// Stand-in for the PhonePe Intent SDK's entry point (phonepe.intentsdk.android.release:IntentSDK), which Maven Central
// does not serve. Listing the phone's UPI apps needs the SDK to have been initialised with a context, which the app
// never does, so getUpiApps fails as the SDK does then. getImplicitIntent builds the upi:// intent for the chosen
// app; what that app returns is the payment result, so without a UPI app no payment is made.
package com.phonepe.intent.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class PhonePe {

    public static List<UPIApplicationInfo> getUpiApps() throws PhonePeInitException {
        throw new PhonePeInitException("PhonePe SDK is not initialised");
    }

    public static Intent getImplicitIntent(Context context, TransactionRequest request, String packageName)
            throws PhonePeInitException {
        if (context == null || request == null) {
            throw new PhonePeInitException("context and transaction request are required");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
                .putExtra("data", request.data)
                .putExtra("checksum", request.checksum)
                .putExtra("url", request.url);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return intent;
    }
}
