// Stand-in for MoEngage's push receiver over Firebase messaging (com.moengage:moe-android-sdk, its Firebase module),
// which Maven Central does not serve. The app's manifest names the listeners in this service's meta-data:
// "moengage.message_listener" (a PushMessageListener) and "moengage.non_moengage_listener" (a NonMoEngagePushListener,
// built with this service as its context). A push handed to the service (there is no push channel here: a caller such
// as a test hands it over) goes to the first when its data says MoEngage sent it ("push_from" = "moengage"), as a
// Bundle of its data, and to the second otherwise. A listener that fails is logged and the message dropped.
package com.moengage.firebase;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.listener.NonMoEngagePushListener;
import com.moengage.pushbase.push.PushMessageListener;

import java.util.Map;

public class MoEFireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MoEFireBaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            Bundle listeners = getPackageManager().getServiceInfo(new ComponentName(this, getClass()),
                    PackageManager.GET_META_DATA).metaData;
            if ("moengage".equals(message.getData().get("push_from"))) {
                Bundle payload = new Bundle();
                for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                    payload.putString(entry.getKey(), entry.getValue());
                }
                ((PushMessageListener) Class.forName(listeners.getString("moengage.message_listener"))
                        .getDeclaredConstructor().newInstance()).onNotificationReceived(this, payload);
            } else {
                ((NonMoEngagePushListener) Class.forName(listeners.getString("moengage.non_moengage_listener"))
                        .getConstructor(Context.class).newInstance(this)).onNonMoEngageMessageReceived(message);
            }
        } catch (Exception e) {
            Log.e(TAG, "push listener failed: " + e.getMessage(), e);
        }
    }
}
