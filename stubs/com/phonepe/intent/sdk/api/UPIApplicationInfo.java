// Stand-in for the PhonePe Intent SDK's UPI app entry (phonepe.intentsdk.android.release:IntentSDK), which Maven
// Central does not serve.
package com.phonepe.intent.sdk.api;

public class UPIApplicationInfo {
    private final String applicationName;
    private final String packageName;

    UPIApplicationInfo(String applicationName, String packageName) {
        this.applicationName = applicationName;
        this.packageName = packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getPackageName() {
        return packageName;
    }
}
