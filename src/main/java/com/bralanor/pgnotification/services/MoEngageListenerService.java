/*
 * Receives push notifications through the MoEngage PushMessageListener callbacks. Redirection and
 * clear events go straight to the base class. A received notification is handled by the base
 * listener first, then its payload is forwarded to an a_2 built from the context and
 * PGNotificationManager.Companion.a(). Before forwarding, PGNotificationManager.Companion.d() and
 * then e() must both return true, or the callback throws an Exception that escapes unwrapped. The
 * constructor and each callback mark the points they reach in a static probe array shared by all
 * instances.
 */
package com.bralanor.pgnotification.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralanor.pgnotification.PGNotificationManager;
import com.bralanor.pgnotification.handler.a_2;
import com.moengage.pushbase.push.PushMessageListener;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MoEngageListenerService extends PushMessageListener {
    /**
     * Created on first use by $jacocoInit with 18 slots; slots 0 to 17 are set true as the
     * matching code points run.
     */
    public static transient boolean[] $jacocoData;
    public final String TAG = "MoEngageListenerService";

    public MoEngageListenerService() {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
    }

    @Override
    public void onHandleRedirection(Activity activity, Bundle payload) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(payload, "payload");
        probes[16] = true;
        super.onHandleRedirection(activity, payload);
        probes[17] = true;
    }

    @Override
    public void onNotificationCleared(Context context, Bundle payload) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(payload, "payload");
        probes[14] = true;
        super.onNotificationCleared(context, payload);
        probes[15] = true;
    }

    @Override
    public void onNotificationReceived(Context context, Bundle payload) {
        try {
            boolean[] probes = $jacocoInit();
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(payload, "payload");
            probes[1] = true;
            super.onNotificationReceived(context, payload);
            probes[2] = true;
            Log.i(this.TAG, "onNotificationReceived :: Notification Received by the MoEngageService...");
            probes[3] = true;
            // The configuration check runs first, so when d() and e() are both false only the
            // first message is ever thrown.
            if (!PGNotificationManager.Companion.d()) {
                probes[4] = true;
                Exception exc = new Exception("Notification Configurations not defined yet....");
                probes[5] = true;
                throw exc;
            }
            if (!PGNotificationManager.Companion.e()) {
                probes[6] = true;
                Exception exc2 = new Exception("Deeplink Class not provided yet....");
                probes[7] = true;
                throw exc2;
            }
            // Copies every Bundle entry in keySet iteration order, which LinkedHashMap keeps.
            // Bundle.getString returns null for a value that is not a String, so such keys map to
            // null rather than failing.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            probes[8] = true;
            probes[9] = true;
            for (String key : payload.keySet()) {
                probes[10] = true;
                linkedHashMap.put(key, payload.getString(key));
                probes[11] = true;
            }
            a_2 remoteMessageHandler = new a_2(context, PGNotificationManager.Companion.a());
            probes[12] = true;
            // Passes an empty string as the second argument, where the FCM listener passes the
            // RemoteMessage id.
            remoteMessageHandler.a(linkedHashMap, "");
            probes[13] = true;
        } catch (Throwable thrown) {
            // Both checked Exceptions thrown above leave through rethrow$ unchanged, since the
            // overridden method declares no throws clause.
            throw rethrow$(thrown);
        }
    }

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // Size 18 covers every probe index, 0 to 17, that this class sets.
            probes = new boolean[18];
            $jacocoData = probes;
        }
        return probes;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
