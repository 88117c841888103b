// Stand-in for MoEngage's push listener base class (com.moengage:moe-android-sdk, pushbase), which Maven Central does
// not serve. A subclass is told of received and cleared notifications; a tapped notification opens the app's
// launcher activity with the notification's payload as extras.
package com.moengage.pushbase.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushMessageListener {
    private static final String TAG = "PushMessageListener";

    public void onNotificationReceived(Context context, Bundle payload) {
        Log.d(TAG, "notification received: " + payload);
    }

    public void onNotificationCleared(Context context, Bundle payload) {
        Log.d(TAG, "notification cleared: " + payload);
    }

    public void onHandleRedirection(Activity activity, Bundle payload) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            activity.startActivity(launch.putExtras(payload));
        }
    }
}
