// Stand-in for Fabric's legacy Crashlytics SDK (com.crashlytics.sdk.android:crashlytics), which Maven Central does not
// serve. Nothing is uploaded: a logged exception goes to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal exception", throwable);
    }
}
