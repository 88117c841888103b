// Stand-in for Razorpay Custom UI's UPI app list callback (com.razorpay:customui), which Maven Central does not serve.
package com.razorpay;

import java.util.List;

public interface RzpUpiSupportedAppsCallback {
    void onReceiveUpiSupportedApps(List<ApplicationDetails> applicationDetailsList);
}
