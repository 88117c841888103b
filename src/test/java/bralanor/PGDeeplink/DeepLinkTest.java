/*
 * Sends deep links to DeepLinkActivity with a VIEW intent, as the system would, and checks where
 * each one ends up: a Unity message to the lobby, a new screen, or a discard logged as an
 * analytics event. In some tests the lobby is open through Lobby.open plus
 * UnityActivity.onLobbyLoaded. In others installedApp builds a Host with only saved setup, and the
 * link has to start the app itself. Route types come from the GameServer's deep-link table, which
 * each test fills with addDeepLinkRoute. Outcomes are read from UnityPlayer's recorded messages,
 * the host's current activity, DeepLinkRepository's pending link and the log lines tagged "Sending
 * Events".
 */
package bralanor.PGDeeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.LoadWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadOverlayUnity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.utils.NativeUtil;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.PlaceHolderActivity;
import welrilor.src.bralanor.activities.TutorialWebViewActivity;
import welrilor.src.bralanor.activities.UserActivityNew;

/** Links sent to DeepLinkActivity, with no screen open and with the lobby open, and the routers they reach. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Links built on this base carry the app's domain, unlike the example.org link that gets
     * discarded for its host.
     */
    private static final String SITE = "https://www." + DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE;
    private GameServer server;
    /**
     * Set only by openLobby, and used by open and backToTheLobby; tests that use installedApp
     * leave it null.
     */
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        // Every test can route /lobby; any other path gets a route only when a test adds one.
        server.addDeepLinkRoute("/lobby", "LOBBY", null);
    }

    @After
    public void tearDown() {
        // NativeUtil is reached through getInstance, so the game-table state and royal-entry
        // status a test changes are set back before the next test.
        NativeUtil.getInstance().setGameTableState(0);
        NativeUtil.getInstance().setRoyalEntryStatus(bralanor.data.royalentry.RoyalEntryEligibilityStatus.STATUS_AWAITING);
        server.stop();
    }

    /** The lobby, up as Unity reports it (Unity calls onLobbyLoaded once its lobby scene is showing). */
    private Lobby openLobby() throws Exception {
        lobby = Lobby.open(server);
        // A link that arrived before this call stays pending in DeepLinkRepository; the cold-start
        // test shows it delivered only once this runs.
        UnityActivity.onLobbyLoaded();
        return lobby;
    }

    /** The system hands a VIEW intent for the link to DeepLinkActivity. */
    private static void send(Host host, String link) {
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        host.app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(host.app, DeepLinkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The analytics events the app has sent of this type (NewAnalytics logs each one it queues). */
    private static List<String> events(String type) {
        List<String> found = new ArrayList<>();
        // Returns every line logged under the tag so far in the test, in order, which is why tests
        // index into the list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Sending Events")) {
            String event = item.msg.replace("\\/", "/"); // org.json writes "/" as "\/"
            // Matches the type inside quotes, for example "deepLinking/deepLinkDiscarded", so the
            // type has to appear as a quoted JSON string.
            if (event.contains("\"" + type + "\"")) found.add(event);
        }
        return found;
    }

    /** No screen open; the app was last pointed at the stand-in server (a saved setup, as Lobby.open makes). */
    private Host installedApp() {
        Host host = new Host();
        // Sticky, so receivers that register later still get the connectivity broadcast.
        host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PreferenceManager.getInstance(host.app).setSetup(server.url());
        host.launchIntent(server, null); // points the network client at the server
        return host;
    }

    @Test
    public void linkWithTheLobbyOpenIsRoutedToTheLobbyDestination() throws Exception {
        openLobby();
        // The HandleDeeplink message must carry both the dl destination and EXTERNAL.
        send(lobby.host, SITE + "/lobby?dl=cashLobby&campaign_info=spring");
        String message = lobby.awaitUnity("HandleDeeplink", 5000);
        assertTrue(message, message.contains("cashLobby") && message.contains("EXTERNAL"));
        // The link opened no other screen; Unity stays in front.
        assertEquals(UnityActivity.class, lobby.host.current().getClass());
        assertFalse(DeepLinkRepository.getInstance().isDeepLinkDataAvailable()); // handled once
        // Exactly one received event: the link was counted once.
        assertEquals(1, events("deepLinking/pgDeepLinkReceived").size());
    }

    @Test
    public void linkWithNoScreenOpenStartsTheAppAndIsHandledInTheLobby() throws Exception {
        Host host = installedApp();
        // Server account whose credentials are saved on the device next, so the cold start can
        // reach the lobby.
        long userId = server.addUser("alice", "9876543210", null, "secret1");
        PreferenceManager preferences = PreferenceManager.getInstance(host.app);
        preferences.setUserId(userId);
        preferences.setUserName("alice");
        preferences.setPassword("secret1");
        // Clears Unity's recorded messages so only those sent after the link are checked.
        UnityPlayer.clearMessages();

        // Registered before the link is sent so the first activity created is recorded.
        OpenedScreens opened = OpenedScreens.of(host.app);
        send(host, SITE + "/lobby?dl=practiceLobby");
        // A 20-second limit covers the whole start, from the launcher screen to Unity.
        assertTrue(host.runUntil(UnityActivity.class, 20_000) instanceof UnityActivity);
        assertNotNull(opened.first(PlaceHolderActivity.class)); // the app was started from its launcher screen
        assertTrue(DeepLinkRepository.getInstance().isDeepLinkDataAvailable()); // kept until the lobby is up
        // Unity is up but its lobby scene is not until this call, which is when the pending link
        // is finally delivered.
        UnityActivity.onLobbyLoaded();
        assertTrue(UnityPlayer.messages().toString(), UnityPlayer.messages().toString().contains("practiceLobby"));
        assertFalse(DeepLinkRepository.getInstance().isDeepLinkDataAvailable());
    }

    /** Sends the link with the lobby open and runs the app until an activity of the class shows. */
    private Activity open(String link, Class<? extends Activity> screen) throws Exception {
        send(lobby.host, link);
        Activity shown = lobby.host.runUntil(screen, 5000);
        // The class of the returned activity is asserted, so a screen that never appears fails
        // here.
        assertEquals(screen, shown.getClass());
        return shown;
    }

    private void backToTheLobby() throws Exception {
        // Closes whatever screen the link opened, so the next link starts again from Unity.
        lobby.host.current().finish();
        assertEquals(UnityActivity.class, lobby.host.runUntil(UnityActivity.class, 3000).getClass());
    }

    @Test
    public void eachRouteTypeReachesItsRouter() throws Exception {
        // Each path maps to a route type; only the two web-view routes carry a page on the server.
        server.addDeepLinkRoute("/addCash", "ADD_CASH", null);
        server.addDeepLinkRoute("/upgrade", "UPGRADE", null);
        server.addDeepLinkRoute("/demo", "NEW_GEO_DEMO", null);
        server.addDeepLinkRoute("/newGeoTutorial", "NEW_GEO_TUTORIAL", null);
        server.addDeepLinkRoute("/promotions", "WEB_VIEW_FULL_SCREEN", server.url() + "promotions.html");
        server.addDeepLinkRoute("/offer", "WEB_VIEW_OVERLAY", server.url() + "offer.html");
        server.addDeepLinkRoute("/royalEntry", "ROYAL_ENTRY", null);
        server.addDeepLinkRoute("/fantasy", "MYC", null);
        openLobby();

        send(lobby.host, SITE + "/addCash?amount=100");
        // Add cash reaches Unity as a LaunchAddCash message that mentions deepLink.
        assertTrue(lobby.awaitUnity("LaunchAddCash", 5000).contains("deepLink"));

        send(lobby.host, SITE + "/upgrade?campaign_info=v2");
        // The upgrade overlay is checked only through its landedOnIntendedScreen event naming
        // APP_UPGRADE_OVERLAY.
        lobby.host.runUntil(null, 1000);
        assertEquals(1, events("deepLinking/landedOnIntendedScreen").size());
        assertTrue(events("deepLinking/landedOnIntendedScreen").get(0).contains("APP_UPGRADE_OVERLAY"));

        // Unity's message count before the demo link shows that the link adds no message.
        int unityMessages = UnityPlayer.messages().size();
        send(lobby.host, SITE + "/demo");
        lobby.host.runUntil(null, 1000);
        assertEquals(UnityActivity.class, lobby.host.current().getClass()); // the demo router does nothing
        assertEquals(unityMessages, UnityPlayer.messages().size());
        // Even though it did nothing, the demo link is no longer pending.
        assertFalse(DeepLinkRepository.getInstance().isDeepLinkDataAvailable());

        Activity tutorial = open(SITE + "/newGeoTutorial?tutorial_start=GAME", TutorialWebViewActivity.class);
        // tutorial_start is copied from the link's query, and tutorial_source is EXTERNAL for a
        // link.
        assertEquals("GAME", tutorial.getIntent().getStringExtra("tutorial_start"));
        assertEquals("EXTERNAL", tutorial.getIntent().getStringExtra("tutorial_source"));
        backToTheLobby();

        Activity page = open(SITE + "/promotions?campaign_info=diwali", LoadWebViewUnity.class);
        // The link's query is appended to the route's page: promotions.html plus
        // ?campaign_info=diwali.
        assertEquals(server.url() + "promotions.html?campaign_info=diwali", page.getIntent().getStringExtra("url"));
        assertEquals("FS_WEB_VIEW", page.getIntent().getStringExtra("screen_type"));
        backToTheLobby();

        Activity overlay = open(SITE + "/offer", LoadOverlayUnity.class);
        // With no query, the overlay gets the route's page URL unchanged.
        assertEquals(server.url() + "offer.html", overlay.getIntent().getStringExtra("url"));
        backToTheLobby();

        // The player is made ELIGIBLE before the link; tearDown restores STATUS_AWAITING.
        NativeUtil.getInstance().setRoyalEntryStatus(bralanor.data.royalentry.RoyalEntryEligibilityStatus.ELIGIBLE);
        Activity tickets = open(SITE + "/royalEntry?ticketId=77", RoyalEntryActivity.class);
        // ticketId from the query arrives as the ticket_id extra.
        assertEquals("77", tickets.getIntent().getStringExtra("ticket_id"));
        backToTheLobby();

        // The MYC route opens the React Native MainActivity.
        open(SITE + "/fantasy", bralanor.RNModules.reverie.view.MainActivity.class);
    }

    @Test
    public void unknownUnsupportedAndUntimelyLinksAreDiscardedWithTheirFailureEvent() throws Exception {
        openLobby();
        // Baseline for showing that none of the four links sends Unity a message.
        int unityMessages = UnityPlayer.messages().size();

        // Right path and dl, but a host that is not the app's.
        send(lobby.host, "https://www.example.org/lobby?dl=cashLobby"); // no host of the app
        lobby.host.runUntil(null, 500);
        assertTrue(events("deepLinking/deepLinkDiscarded").get(0).contains("INCORRECT_DEEPLINK_HOST"));

        // The app's host, but a path with no route.
        send(lobby.host, SITE + "/no-such-page");
        lobby.host.runUntil(null, 500);
        assertTrue(events("deepLinking/deepLinkDiscarded").get(1).contains("UNSUPPORTED_DEEP_LINK_PATH"));

        // A known path whose dl value is not a lobby destination.
        send(lobby.host, SITE + "/lobby?dl=nowhere");
        lobby.host.runUntil(null, 500);
        assertTrue(events("deepLinking/deepLinkDiscarded").get(2).contains("UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION"));

        NavigationBridge.updateGameTableState(1); // Unity: a game table is open
        send(lobby.host, SITE + "/lobby?dl=cashLobby");
        lobby.host.runUntil(null, 500);
        assertTrue(events("deepLinking/deepLinkDiscarded").get(3).contains("GAME_TABLE_OPEN"));
        // A discarded link leaves nothing pending.
        assertFalse(DeepLinkRepository.getInstance().isDeepLinkDataAvailable());

        // Four links and four discards, at indexes 0 to 3 in the order they were sent.
        assertEquals(4, events("deepLinking/deepLinkDiscarded").size());
        assertEquals(unityMessages, UnityPlayer.messages().size()); // nothing reached the lobby
        assertEquals(UnityActivity.class, lobby.host.current().getClass());
    }

    @Test
    public void aFantasyLinkWhileOfflineIsDiscardedWithItsFailureEvent() throws Exception {
        server.addDeepLinkRoute("/fantasy", "MYC", null);
        openLobby();
        shadowOf(lobby.host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // the device goes offline
        send(lobby.host, SITE + "/fantasy?campaign_info=promo");
        lobby.host.runUntil(null, 1000);
        List<String> discarded = events("deepLinking/deepLinkDiscarded");
        assertEquals(discarded.toString(), 1, discarded.size());
        // The discard event keeps the link's campaign_info value, promo.
        assertTrue(discarded.get(0), discarded.get(0).contains("INTERNET_CONNECTION_ERROR") && discarded.get(0).contains("promo"));
        assertEquals(UnityActivity.class, lobby.host.current().getClass());
    }

    @Test
    public void resetPasswordLinkOpensItsPageFromAColdStartAndOnTheLoginScreen() throws Exception {
        Host host = installedApp();
        // The token is added per send: t1 on the cold start, t2 with the login screen showing.
        String link = SITE + "/player/account/forgot-password/reset-password?token=";
        OpenedScreens opened = OpenedScreens.of(host.app);
        send(host, link + "t1");
        Activity page = host.runUntil(LoadWebView.class, 20_000); // the app starts, on to the login screen and the page
        // The launcher screen was given the link itself as its intent data.
        assertEquals(Uri.parse(link + "t1"), opened.first(PlaceHolderActivity.class).getData());
        assertEquals(link + "t1", page.getIntent().getStringExtra("url"));
        assertEquals("landscape", page.getIntent().getStringExtra("orientation"));
        page.finish();
        // Closing the page leaves the login screen, where the second link is sent.
        host.runUntil(UserActivityNew.class, 3000);
        send(host, link + "t2"); // the login screen showing
        assertEquals(link + "t2", host.runUntil(LoadWebView.class, 5000).getIntent().getStringExtra("url"));
    }

    @Test
    public void royalEntryButtonsReachTheConfirmEmailAndResetPasswordRouters() throws Exception {
        // Each royal-entry action maps the name Unity passes to a router and a page on the server.
        server.addRoyalEntryAction("verifyEmail", "CONFIRM_EMAIL", server.url() + "verify.html");
        server.addRoyalEntryAction("forgotPassword", "RESET_PASSWORD", server.url() + "player/reset.html");
        openLobby();

        NavigationBridge.handleDeepLinkFromRoyalEntry("verifyEmail", "royalEntryTicket"); // Unity's call
        // The confirm-email router starts a chooser; the intent it wraps is a SENDTO with a mailto
        // address.
        Intent chooser = shadowOf(lobby.host.app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        NavigationBridge.handleDeepLinkFromRoyalEntry("forgotPassword", "royalEntryTicket");
        // The reset-password router opens the action's page in LoadWebView, in landscape like the
        // link route.
        Activity page = lobby.host.runUntil(LoadWebView.class, 5000);
        assertEquals(server.url() + "player/reset.html", page.getIntent().getStringExtra("url"));
        assertEquals("landscape", page.getIntent().getStringExtra("orientation"));
    }
}
