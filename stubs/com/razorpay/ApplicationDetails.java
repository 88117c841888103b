// Stand-in for Razorpay Custom UI's UPI app entry (com.razorpay:customui), which Maven Central does not serve.
package com.razorpay;

public class ApplicationDetails {
    private final String appName;
    private final String packageName;

    ApplicationDetails(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
