package com.bralanor.pgnotification.services;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgnotification.PGNotificationManager;

import hk.d0_2;

import java.util.Map;

import ou.j_2;

import ow.e_2;

import vn.a_2;

public final class NonMoEngageListenerService extends a_2 {
    public static transient boolean[] $jacocoData;
    public Context _mContext;
    public final String TAG = "NonMoEngageListenerSer";

    /**
     * Keeps the given context, and the handler below is built from this context rather than from
     * anything in the message.
     */
    public NonMoEngageListenerService(Context context) {
        boolean[] probes = $jacocoInit();
        j_2.f(context, "context");
        probes[0] = true;
        this._mContext = context;
        probes[1] = true;
    }

    @Override
    public void onNonMoEngageMessageReceived(d0_2 remoteMessage) {
        try {
            boolean[] probes = $jacocoInit();
            j_2.f(remoteMessage, "remoteMessage");
            probes[2] = true;
            // Base handling runs before the configuration checks, so it still happens when they
            // throw.
            super.onNonMoEngageMessageReceived(remoteMessage);
            probes[3] = true;
            Log.i(this.TAG, "onMessageReceived :: Notification Received by the FCMService...");
            probes[4] = true;
            // Same preconditions in the same order as the MoEngage path. Failures surface as the
            // original checked Exception.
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
            com.bralanor.pgnotification.handler.a_2 remoteMessageHandler = new com.bralanor.pgnotification.handler.a_2(this._mContext, PGNotificationManager.Companion.a());
            probes[9] = true;
            Map<String, String> data = remoteMessage.p();
            j_2.e(data, "remoteMessage.data");
            // Prefers google.message_id and falls back to message_id. The id passed on is null
            // when neither key is present.
            String messageId = remoteMessage.a.getString("google.message_id");
            remoteMessageHandler.a(data, messageId == null ? remoteMessage.a.getString("message_id") : messageId);
            probes[10] = true;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Creates the 11-slot probe array (indices 0 to 10) once and caches it.
     */
    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = e_2.a(11, "com/games24x7/pgnotification/services/NonMoEngageListenerService", -1076101819883042687L);
            $jacocoData = probes;
        }
        return probes;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
