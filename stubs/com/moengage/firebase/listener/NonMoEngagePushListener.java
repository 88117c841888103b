// Stand-in for MoEngage's listener for pushes that MoEngage did not send (com.moengage:moe-android-sdk, its Firebase
// module), which Maven Central does not serve. MoEFireBaseMessagingService hands such a message to a subclass.
package com.moengage.firebase.listener;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class NonMoEngagePushListener {
    private static final String TAG = "NonMoEngagePushListener";

    public void onNonMoEngageMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "message from " + remoteMessage.getFrom() + ": " + remoteMessage.getData());
    }
}
