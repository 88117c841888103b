package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServer;

/**
 * README's start command: Robolectric has created the Application from the manifest; this starts
 * the stand-in game server and the manifest's LAUNCHER activity (or -Dstart.activity), follows each
 * activity the app starts, prints each screen's visible text and saves a PNG of it under
 * target/screens. -Dstart.steps takes, in order, taps and typed values on the screen showing:
 * "type:view_id=text", "tap:view_id", "back"; -Dstart.users adds accounts to the server
 * ("login:mobile:password", comma-separated). Then -Dstart.link hands a link to DeepLinkActivity (a VIEW intent) and
 * -Dstart.push hands a push message ("key=value;key=value": title, message, landing, ...) to the messaging service and taps
 * its notification; -Dstart.routes adds deep-link routes to the server's config ("/path=TYPE[=url]", comma-separated).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer().start();
        try {
            for (String route : System.getProperty("start.routes", "").split(",")) {
                String[] fields = route.split("=", 3);
                if (fields.length >= 2) server.addDeepLinkRoute(fields[0], fields[1], fields.length == 3 ? fields[2] : null);
            }
            for (String user : System.getProperty("start.users", "").split(",")) {
                String[] fields = user.split(":");
                if (fields.length == 3) server.addUser(fields[0], fields[1], null, fields[2]);
            }
            Host host = new Host().printing();
            System.out.println("== Application: " + host.app.getClass().getName());
            host.start(host.launchIntent(server, System.getProperty("start.activity")));
            for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
                if (step.isEmpty()) continue;
                System.out.println("== step " + step);
                host.step(step);
                host.runUntil(null, 5_000);
            }
            String link = System.getProperty("start.link", ""), push = System.getProperty("start.push", "");
            if ((!link.isEmpty() || !push.isEmpty()) && host.current() instanceof apps.rummycircle.com.mobilerummy.UnityActivity) {
                apps.rummycircle.com.mobilerummy.UnityActivity.onLobbyLoaded(); // as Unity reports its lobby scene
            }
            if (!link.isEmpty()) {
                System.out.println("== link " + link);
                host.app.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link))
                        .setClass(host.app, bralanor.PGDeeplink.DeepLinkActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
                host.runUntil(null, 5_000);
            }
            if (!push.isEmpty()) push(host, push);
            System.out.println("== Unity got: " + com.unity3d.player.UnityPlayer.messages());
            System.out.println("== requests to the stand-in server: " + server.requests());
        } finally {
            server.stop();
        }
    }

    /** Firebase hands the app's messaging service a message ("key=value;key=value"); the notification is shown, then tapped. */
    private static void push(Host host, String pairs) throws Exception {
        java.util.Map<String, String> data = new java.util.HashMap<>();
        for (String pair : pairs.split(";")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) data.put(kv[0], kv[1]);
        }
        System.out.println("== push " + data);
        org.robolectric.Robolectric.buildService(bralanor.FCMNotification.RummyCircleFCMListenerService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage("launcher", "launcher-" + System.currentTimeMillis(), data));
        android.app.NotificationManager manager = (android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> shown = org.robolectric.Shadows.shadowOf(manager).getAllNotifications();
        if (shown.isEmpty()) {
            System.out.println("== no notification shown");
            return;
        }
        android.app.Notification notification = shown.get(shown.size() - 1);
        System.out.println("== notification: " + notification.extras.getString(android.app.Notification.EXTRA_TITLE) + " / "
                + notification.extras.getString(android.app.Notification.EXTRA_TEXT) + " -> "
                + org.robolectric.Shadows.shadowOf(notification.contentIntent).getSavedIntent());
        notification.contentIntent.send();
        host.runUntil(null, 5_000);
    }
}
