/*
 * Feeds push messages straight to the app's messaging services, built with Robolectric. It checks
 * the notifications they post through NotificationManager's shadow, the intents behind a tap or a
 * swipe, and the events logged under the "Sending Events" tag. Some tests open the lobby on a
 * local GameServer, whose /lobby deep-link route is added in setUp; others only start the app
 * through a Host. A tap is played by sending the notification's content intent, and a swipe by
 * sending its delete intent. The remaining tests cover token saving in preferences and how
 * MoEngage's messaging service passes on pushes it did not send.
 */
package bralanor.FCMNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.MoEFireBaseMessagingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import apps.rummycircle.com.mobilerummy.FCMIntentService;
import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.PGDeeplink.DeepLinkConstants;
import bralanor.PGDeeplink.OpenedScreens;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.PlaceHolderActivity;
import welrilor.src.bralanor.activities.UserActivityNew;

/** Push messages handed to the app's messaging services, the notifications they show, taps and swipes, tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        server.addDeepLinkRoute("/lobby", "LOBBY", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pairs alternating key and value arguments into the message data, so it needs an even count;
     * the sender is fixed and id becomes the message id.
     */
    private static RemoteMessage message(String id, String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage("push-sender", id, data);
    }

    /** Firebase hands the message to the app's messaging service. */
    private static void push(RemoteMessage message) {
        // Each call builds and creates a new service instance.
        Robolectric.buildService(RummyCircleFCMListenerService.class).create().get().onMessageReceived(message);
    }

    private static List<Notification> notifications(Context context) {
        // Returns the notifications the app has posted and not cancelled, as kept by the manager's
        // shadow.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the logged event lines that mention type as a quoted JSON string; unescaping the
     * slash lets types such as pushNotification/shown match.
     */
    private static List<String> events(String type) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Sending Events")) {
            String event = item.msg.replace("\\/", "/"); // org.json writes "/" as "\/"
            if (event.contains("\"" + type + "\"")) found.add(event);
        }
        return found;
    }

    @Test
    public void pushWithALinkShowsANotificationWhoseTapRoutesTheLinkInTheLobby() throws Exception {
        Lobby lobby = Lobby.open(server);
        // Tells UnityActivity the lobby has loaded before the push arrives.
        UnityActivity.onLobbyLoaded();
        String link = DeepLinkConstants.DEEPLINK_PREFIX_RUMMYCIRCLE + "/lobby?dl=mm";
        push(message("pn-1", "title", "Table ready", "message", "Your seat is waiting", "landing", link,
                "campaignInfo", "autumn", "priority", "2", "category", "3"));

        // The title and message keys become the notification's title and text, and this push lands
        // on a high-importance channel.
        Notification shown = notifications(lobby.host.app).get(0);
        assertEquals("Table ready", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your seat is waiting", shown.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager manager = (NotificationManager) lobby.host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(shown.getChannelId()).getImportance());
        // getSavedIntent shows the intent inside the PendingIntent without sending it;
        // campaignInfo reappears as the link's campaign_info query parameter, and the source is
        // marked PN.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("autumn", tap.getData().getQueryParameter("campaign_info"));
        assertEquals("PN", tap.getStringExtra("dl_source_of_invocation"));
        assertEquals(1, events("pushNotification/shown").size());

        // Sending the content intent plays the tap: Unity must get a HandleDeeplink message naming
        // mm, taken from the link's dl parameter, and the click event must name pn-1.
        shown.contentIntent.send();
        String message = lobby.awaitUnity("HandleDeeplink", 5000);
        assertTrue(message, message.contains("\"DEEPLINK_NAME\":\"mm\"") && message.contains("PN"));
        assertTrue(events("pushNotification/clicked").get(0).contains("pn-1"));

        // a link of the old kind opens the launcher screen instead
        push(message("pn-2", "title", "Old offer", "landing", "http://www.example.org/offers.html"));
        Intent old = shadowOf(notifications(lobby.host.app).get(1).contentIntent).getSavedIntent();
        assertEquals(PlaceHolderActivity.class.getName(), old.getComponent().getClassName());
    }

    @Test
    public void pushWithoutALinkOpensTheAppAndItsDismissalIsRecorded() throws Exception {
        // The app is started without opening the lobby: a sticky connectivity broadcast is sent
        // and the server URL saved first, then the launch intent runs.
        Host host = new Host();
        host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PreferenceManager.getInstance(host.app).setSetup(server.url());
        host.launchIntent(server, null);
        push(message("pn-3", "title", "Daily bonus", "message", "Come back"));

        Notification shown = notifications(host.app).get(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        // Without a landing link the tap still goes to DeepLinkActivity, but the intent carries no
        // data.
        assertNull(tap.getData());

        shown.deleteIntent.send(); // swiped away
        ShadowLooper.idleMainLooper();
        assertTrue(events("pushNotification/swiped").get(0).contains("pn-3"));

        // OpenedScreens is created before the tap so it can record what the tap opens; the first
        // PlaceHolderActivity must carry the push id as notification_id.
        OpenedScreens opened = OpenedScreens.of(host.app);
        shown.contentIntent.send();
        host.runUntil(UserActivityNew.class, 20_000);
        assertEquals("pn-3", opened.first(PlaceHolderActivity.class).getStringExtra("notification_id")); // the app started
    }

    /** One running service gets one push after another: each push's own values, and each swipe its own notification's. */
    @Test
    public void eachPushCarriesItsOwnValues() throws Exception {
        Host host = new Host();
        PreferenceManager.getInstance(host.app).setSetup(server.url());
        host.launchIntent(server, null);
        // Unlike push(), which builds a new service per call, one instance receives all four
        // pushes here.
        RummyCircleFCMListenerService service = Robolectric.buildService(RummyCircleFCMListenerService.class).create().get();
        service.onMessageReceived(message("pn-6", "title", "Autumn cup", "campaignInfo", "autumn", "priority", "9"));
        // With psType set the push is dropped, so only pn-6 and pn-8 are shown.
        service.onMessageReceived(message("pn-7", "title", "Not for this app", "psType", "1")); // dropped
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a while later
        service.onMessageReceived(message("pn-8", "title", "Daily bonus"));

        List<Notification> shown = notifications(host.app);
        assertEquals(2, shown.size());
        // pn-8 must not inherit pn-6's values: it has no campaign extra and priority 0 rather than
        // 9.
        Intent tap = shadowOf(shown.get(1).contentIntent).getSavedIntent();
        assertNull(tap.getStringExtra("pn_campaign_info"));
        assertEquals(0, tap.getIntExtra("pn_priority", -1));
        // The override push removes a notification while posting its own, so the count stays at
        // two.
        service.onMessageReceived(message("pn-9", "title", "Flash sale", "priority", "4", "override", "1"));
        List<Notification> left = notifications(host.app); // pn-8 cancelled, pn-6 (priority 9) stays
        assertEquals(2, left.size());
        assertEquals(9, shadowOf(left.get(0).contentIntent).getSavedIntent().getIntExtra("pn_priority", -1));
        // The delete intent kept from before the cancel still reports its own notification's id,
        // pn-8.
        shown.get(1).deleteIntent.send(); // the second one swiped away
        ShadowLooper.idleMainLooper();
        assertTrue(events("pushNotification/swiped").get(0).contains("pn-8"));
    }

    @Test
    public void tokensAreSaved() throws Exception {
        Lobby lobby = Lobby.open(server); // the splash asks for the token on its way to the lobby
        // Tokens are kept in the preferences file named after UnityActivity.TAG.
        SharedPreferences saved = lobby.host.app.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE);
        Intent started;
        // Skips started services until the token service turns up; started is null if it never was
        // started.
        while ((started = shadowOf(lobby.host.app).getNextStartedService()) != null
                && !FCMIntentService.class.getName().equals(started.getComponent().getClassName())) { }
        assertNotNull(started);
        // Runs the token service with the intent the splash used; the token is saved
        // asynchronously, hence the polling for up to five seconds.
        Robolectric.buildService(FCMIntentService.class, started).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 5000; saved.getString("registration_id_2", null) == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertNotNull(saved.getString("registration_id_2", null));

        // A new token from the messaging service replaces the saved one straight away.
        Robolectric.buildService(RummyCircleFCMListenerService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", saved.getString("registration_id_2", null));
    }

    @Test
    public void pushesMoEngageDidNotSendGoToTheAppsListener() throws Exception {
        Host host = new Host();
        // MoEngage's service is built directly: pn-4 has no push_from and goes on to the app's
        // listener, while pn-5 is marked as coming from MoEngage.
        MoEFireBaseMessagingService service = Robolectric.buildService(MoEFireBaseMessagingService.class).create().get();
        service.onMessageReceived(message("pn-4", "title", "Hello"));
        service.onMessageReceived(message("pn-5", "title", "Hi", "push_from", "moengage"));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged.add(item.tag + ": " + item.msg);
        String log = logged.toString();
        assertTrue(log, log.contains("NonMoEngageListenerSer: onMessageReceived :: Notification Received by the FCMService..."));
        assertTrue(log, log.contains("MoEngageListenerService: onNotificationReceived :: Notification Received by the MoEngageService..."));
        // nothing in the tree gives the notification module its settings, so both stop there
        assertTrue(log, log.contains("push listener failed: Notification Configurations not defined yet...."));
        // Neither push posts a notification.
        assertEquals(0, notifications(host.app).size());
    }
}
