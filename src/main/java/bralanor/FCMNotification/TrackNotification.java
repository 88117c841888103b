/*
 * Receives the broadcast fired when a posted notification is swiped away and reports a "swiped"
 * analytics event, mirroring the "shown" reporting in RummyCircleFCMListenerService. Only extras
 * containing NOTIFICATION_ID are tracked, and the listener service adds them only when it has an
 * id. Any failure is printed and dropped.
 */
package bralanor.FCMNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;

public class TrackNotification extends BroadcastReceiver {

    public static final String TAG = TrackNotification.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                Bundle bd = intent.getExtras();
                Log.d(TAG, "onReceive(): " + bd);

                // The landing URL chooses the path: old-style links use the legacy page-view
                // event, while anything else, including no URL, uses the event-style one.
                if (bd != null && bd.containsKey("NOTIFICATION_ID")) {
                    if(bd.getString("pn_landing_url") != null && NativeUtil.isOldDeepLink(bd.getString("pn_landing_url"))){
                        sendOldPushNotificationTrackingData(bd);
                    }else {
                        sendPushNotificationTrackingData(bd);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendPushNotificationTrackingData(Bundle bd) {

        // The metadata arrives prebuilt in the delete intent, built there before
        // appendCampaignInfo rewrote the landing URL.
        String trackingString = bd.getString("NOTIFICATION_ANALYTICS_METADATA");

        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(),"push_notification_swiped",
                "pushNotification/swiped", "",trackingString);
    }

    private void sendOldPushNotificationTrackingData(Bundle bd) {
        String notificationId = bd.getString("NOTIFICATION_ID");

        String trackingString = bd.getString("NOTIFICATION_ANALYTICS_METADATA");

        // As with "shown", a live UnityActivity.app routes the event through GameAnalytics;
        // otherwise the listener service's offline sender is used.
        if(UnityActivity.app!=null)
            GameAnalytics.getInstance(UnityActivity.app).fireParallelAnalytics("/mob/player/nv2/notification/"+ notificationId +"/swiped.html", String.valueOf(notificationId), "/player/pushNotification.html", "pushnotification.swiped", null, null, null, null, trackingString, null);
        else
            RummyCircleFCMListenerService.sendOfflineAnalytics("/mob/player/nv2/notification/"+ notificationId + "/swiped.html",
                    AppSettings.getApplication().getApplicationContext(), String.valueOf(notificationId), "/player/pushNotification.html",
                    "pushnotification.swiped", null, null, null, null, trackingString, null);
    }

}
