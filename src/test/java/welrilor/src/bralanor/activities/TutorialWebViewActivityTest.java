/*
 * Drives the tutorial screen and the login screen's online-players count through a real start
 * against a GameServer. The first test logs in silently from saved preferences to reach the lobby,
 * opens the tutorial for a result, calls the page's JavaScript interface directly and checks what
 * the tutorial hands back. The second reaches the tutorial through the learn-rummy chooser and
 * checks the extras it was opened with. The third sets the server's player count and reads the
 * counter after one second of main-looper time.
 */
package welrilor.src.bralanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.webview.RCWebViewJavaScriptInterface;
import launcher.Host;
import standin.GameServer;

/** The tutorial screens and the online-players count on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialWebViewActivityTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps users and counts from one test out of the next.
        server = new GameServer().start();
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The tutorial as NavigationBridge.launchTutorialBasedOnIndex opens it from the lobby; its page starts the demo. */
    @Test
    public void tutorialFromTheLobbyHandsTheDemoBack() throws Exception {
        long userId = server.addUser("alice", "9876543210", null, "secret1");
        PreferenceManager preferences = PreferenceManager.getInstance(host.app);
        // Saving the server's URL together with this user's id, name and password lets the start
        // chain skip the login screen and log straight into the lobby.
        preferences.setSetup(server.url());
        preferences.setUserId(userId);
        preferences.setUserName("alice");
        preferences.setPassword("secret1");
        host.start(host.launchIntent(server, null));
        Activity lobby = host.runUntil(UnityActivity.class, 20_000);
        assertTrue(server.requests().toString(), lobby instanceof UnityActivity);

        // The activity class comes from the onboarding factory, so the test opens whichever class
        // the factory returns.
        Intent intent = new Intent(lobby, OnBoardingActivitiesFactory.getInstance().getTutorialWebViewActivity());
        // These extras set where the tutorial starts and ends and where it was opened from; here
        // it runs from START to ADDCASH.
        intent.putExtra("tutorial_start", "START");
        intent.putExtra("tutorial_end", "ADDCASH");
        intent.putExtra("tutorial_source", "lobby");
        // Opening it for a result under the tutorial request code is what gives the tutorial a
        // caller to return its result code and intent to.
        lobby.startActivityForResult(intent, NavigationBridge.TUTORIAL_REQUEST_CODE);
        Activity tutorial = host.runUntil(TutorialWebViewActivity.class, 5_000);
        WebView page = tutorial.findViewById(R.id.tutorialWebView);

        // the page's "Play demo": the Android object hands the demo back to the lobby
        ((RCWebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).launchGameDemo("tutorial");
        // A null target with 200 ms gives the app time to act on the interface call before the
        // tutorial's state is read.
        host.runUntil(null, 200);
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        // Beyond RESULT_OK, the returned intent must carry the demo flag set to true; a missing
        // extra reads as false and fails here.
        assertTrue(shadowOf(tutorial).getResultIntent().getBooleanExtra("DEMO_LAUNCH_FROM_TUTORIAL", false));
    }

    /** LearnRummyActivity's "basics of rummy" opens the tutorial from its start to the demo. */
    @Test
    public void learnRummyChooserOpensTheTutorial() throws Exception {
        host.start(host.launchIntent(server, null));
        // The chooser is started only once the login screen is up, so the start chain has finished
        // first.
        host.runUntil(UserActivityNew.class, 20_000);
        host.start(new Intent(host.app, OnBoardingActivitiesFactory.getInstance().getLearnRummyActivity())
                .putExtra("tutorial_source", "lobby"));
        // Per the asserts below, this tap opens the tutorial from START to DEMO, where the lobby's
        // own request above ended at ADDCASH.
        host.step("tap:basic_of_rummy_imageView");
        Activity tutorial = host.runUntil(TutorialWebViewActivity.class, 5_000);
        assertTrue(String.valueOf(tutorial), tutorial instanceof TutorialWebViewActivity);
        assertEquals("START", tutorial.getIntent().getStringExtra("tutorial_start"));
        assertEquals("DEMO", tutorial.getIntent().getStringExtra("tutorial_end"));
    }

    /** The count the server gives at start shows, every second, as that count less 50 plus 0 to 8. */
    @Test
    public void onlinePlayersCountOnTheLoginScreen() throws Exception {
        // With 1000 others online, a shown value of 1000 - 50 + 0..8 lies between 950 and 958.
        server.setOtherPlayersOnline(1000);
        host.start(host.launchIntent(server, null));
        Activity login = host.runUntil(UserActivityNew.class, 20_000);
        TextView count = (TextView) Host.find(login, "online_players_count_tv");
        // Advances the main looper one second so the per-second update has run before the text is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Commas are stripped because the count may be shown with a thousands separator, which
        // parseInt would reject.
        int shown = Integer.parseInt(count.getText().toString().replace(",", ""));
        // The shown text is the failure message, so an out-of-range value is visible.
        assertTrue(count.getText().toString(), shown >= 950 && shown <= 958);
    }
}
