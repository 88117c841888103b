/*
 * Launches the app from its start intent against a local GameServer and checks where the start
 * chain ends in three setups: a fresh install, a server in downtime, and saved credentials. Each
 * test gets its own server, started in setUp and stopped in tearDown, and a new Host that starts
 * intents and runs the app until an expected activity is current. The server's recorded request
 * list serves both as an assertion and as the failure message.
 */
package welrilor.src.bralanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.cocos2dx.javascript.LoadWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import launcher.Host;
import standin.GameServer;

/** The app's start chain against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps users, flags and recorded requests from carrying into the
        // next test.
        server = new GameServer().start();
        host = new Host();
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so each test's server is stopped.
        server.stop();
    }

    @Test
    public void freshInstallGoesThroughSplashToTheLoginScreen() throws Exception {
        host.start(host.launchIntent(server, null));
        Activity screen = host.runUntil(UserActivityNew.class, 20_000);
        assertTrue(String.valueOf(screen), screen instanceof UserActivityNew);
        // A fresh install must fetch the remote config on its way to the login screen.
        assertTrue(server.requests().contains("GET /mobileapp/config.json"));
    }

    @Test
    public void downtimeOpensTheDowntimePage() throws Exception {
        server.setDowntime(true);
        host.start(host.launchIntent(server, null));
        Activity page = host.runUntil(LoadWebView.class, 10_000);
        assertTrue(page.getIntent().getBooleanExtra("down_time", false));
        // The WebView is two levels below the content frame: the content view's first child is a
        // layout, and that layout's first child is the WebView, so a different layout there makes
        // this cast fail.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(server.url(), shadowOf(web).getLastLoadedUrl()); // the server's downtime page
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        host.step("back");
        // After back, the page must still be open; a finished page would report isFinishing as
        // true.
        assertFalse(page.isFinishing()); // no way round it
    }

    @Test
    public void savedCredentialsLogInStraightToTheLobby() throws Exception {
        // The id the server assigns here is the one saved below, so the saved login matches an
        // account the server knows.
        long userId = server.addUser("alice", "9876543210", null, "secret1");
        PreferenceManager preferences = PreferenceManager.getInstance(host.app);
        preferences.setSetup(server.url()); // saved by the earlier run against this server
        preferences.setUserId(userId);
        preferences.setUserName("alice");
        preferences.setPassword("secret1");
        host.start(host.launchIntent(server, null));
        Activity lobby = host.runUntil(UnityActivity.class, 20_000);
        // The request list is the failure message, so a chain that stops elsewhere shows which
        // calls it made.
        assertEquals(server.requests().toString(), UnityActivity.class, lobby.getClass());
    }
}
