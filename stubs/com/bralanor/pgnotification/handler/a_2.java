// Stand-in for the push-message handler of the maker's separate notification SDK module
// (pgnotification), named a_2 with method a() as the tree's pgnotification/services call it.
// It shows one notification for a push message: "title" and "message" from its data (the keys the
// app's own FCM service reads), opening the app with the data as extras.
package com.bralanor.pgnotification.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;

public class a_2 {
    private static final String CHANNEL_ID = "pg_notifications";

    private final Context context;
    private final Bundle settings;

    /** settings may hold "smallIcon" (a drawable id). */
    public a_2(Context context, Bundle settings) {
        this.context = context;
        this.settings = settings == null ? new Bundle() : settings;
    }

    public void a(Map<String, String> data, String messageId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent();
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            open.putExtra(entry.getKey(), entry.getValue());
        }
        int id = messageId == null || messageId.isEmpty() ? (int) System.currentTimeMillis() : messageId.hashCode();
        PendingIntent onTap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(settings.getInt("smallIcon", android.R.drawable.ic_dialog_info))
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setContentIntent(onTap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
