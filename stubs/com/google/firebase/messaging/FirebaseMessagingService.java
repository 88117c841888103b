// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging), which Maven
// Central does not serve. No push channel exists here: a message or a new token reaches a subclass only when a
// caller (a test) hands it to onMessageReceived or onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
