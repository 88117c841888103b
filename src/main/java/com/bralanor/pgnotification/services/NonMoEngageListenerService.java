/*
 * Handles Firebase messages that MoEngage routes as non-MoEngage pushes. After the base listener
 * runs, it checks PGNotificationManager.Companion.d() and then e(), throwing an Exception if
 * either returns false. Otherwise it hands the message's data map and id to an a_2 built from the
 * stored context and PGNotificationManager.Companion.a(). The context is given once to the
 * constructor and reused for every later message. Exceptions leave the callback unwrapped through
 * rethrow$, and a static probe array records which points ran.
 */
package com.bralanor.pgnotification.services;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgnotification.PGNotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.listener.NonMoEngagePushListener;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class NonMoEngageListenerService extends NonMoEngagePushListener {
    public static transient boolean[] $jacocoData;
    /**
     * Set only by the constructor, after a null check, and used to build the handler for each
     * message.
     */
    public Context _mContext;
    public final String TAG = "NonMoEngageListenerSer";

    public NonMoEngageListenerService(Context context) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(context, "context");
        probes[0] = true;
        this._mContext = context;
        probes[1] = true;
    }

    @Override
    public void onNonMoEngageMessageReceived(RemoteMessage remoteMessage) {
        try {
            boolean[] probes = $jacocoInit();
            Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
            probes[2] = true;
            super.onNonMoEngageMessageReceived(remoteMessage);
            probes[3] = true;
            Log.i(this.TAG, "onMessageReceived :: Notification Received by the FCMService...");
            probes[4] = true;
            if (!PGNotificationManager.Companion.d()) {
                probes[5] = true;
                Exception exc = new Exception("Notification Configurations not defined yet....");
                probes[6] = true;
                throw exc;
            }
            if (!PGNotificationManager.Companion.e()) {
                probes[7] = true;
                Exception exc2 = new Exception("Deeplink Class not provided yet....");
                probes[8] = true;
                throw exc2;
            }
            // A new handler is built for each message; none is kept between calls.
            com.bralanor.pgnotification.handler.a_2 remoteMessageHandler = new com.bralanor.pgnotification.handler.a_2(this._mContext, PGNotificationManager.Companion.a());
            probes[9] = true;
            // If getData returns null, the check below throws before the handler is reached.
            Map<String, String> data = remoteMessage.getData();
            Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
            // The message's id (null when it has none) goes with its data.
            String messageId = remoteMessage.getMessageId();
            remoteMessageHandler.a(data, messageId);
            probes[10] = true;
        } catch (Throwable thrown) {
            // Lets the two checked configuration Exceptions escape even though the override
            // declares no throws clause.
            throw rethrow$(thrown);
        }
    }

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // 11 slots match probe indexes 0 to 10 used in this class.
            probes = new boolean[11];
            $jacocoData = probes;
        }
        return probes;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
