/*
 * Each test starts a GameServer with the user alice and writes saved login data into the app's
 * PreferenceManager. It then launches the app through Host and waits for the activity the app
 * lands on. The first test gets a real challenge by a two-step password login over HTTP before
 * launching, then expects the autoLogin request and UnityActivity. The second saves no challenge
 * and a stale password, then expects the login screen. setUp must run before save, because save
 * reads userId and server.url().
 */
package welrilor.src.bralanor.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.UserActivityNew;

/** LoginPresenter.autoLoginUser with the credentials an earlier run saved, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    /**
     * A new server is started in setUp and stopped in tearDown for each test, and its requests()
     * log is what the assertions inspect.
     */
    private GameServer server;
    private Host host;
    /**
     * The id the server gave alice, which save writes as the saved user id.
     */
    private long userId;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        host = new Host();
        // "secret1" is the same password loginWithPassword sends and save stores when the
        // challenge is empty.
        userId = server.addUser("alice", "9876543210", null, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The login challenge saved by the last login is sent as the token, and the lobby opens. */
    @Test
    public void savedLoginChallengeLogsInStraightToTheLobby() throws Exception {
        // The challenge comes from a login the app itself never made, so the app can only have it
        // from the saved preferences.
        String challenge = loginOnce();
        save("alice", challenge);
        host.start(host.launchIntent(server, null));
        Activity lobby = host.runUntil(UnityActivity.class, 20_000);
        // The request log is the failure message, so a failing run shows which calls the app made.
        assertEquals(server.requests().toString(), UnityActivity.class, lobby.getClass());
        assertTrue(server.requests().contains("POST /api/fl/auth/v2/autoLogin"));
        // The bundle's "value" is JSON text, so the login id is matched as a quoted key and value.
        assertTrue(lobby.getIntent().getBundleExtra("KEY_UNITY_BUNDLE").getString("value").contains("\"loginId\":\"alice\""));
    }

    /** A password changed elsewhere: the server refuses the auto-login and the login screen opens. */
    @Test
    public void refusedAutoLoginLandsOnTheLoginScreen() throws Exception {
        save("alice", "");
        // This overrides the "secret1" that save stored for an empty challenge, so the saved
        // password no longer matches the server's.
        PreferenceManager.getInstance(host.app).setPassword("old-password");
        host.start(host.launchIntent(server, null));
        Activity screen = host.runUntil(UserActivityNew.class, 20_000);
        assertTrue(server.requests().toString(), screen instanceof UserActivityNew);
        assertTrue(server.requests().contains("POST /api/fl/auth/v2/autoLogin"));
        // The refused auto-login must not be followed by the withdrawal-minimum request.
        assertFalse(server.requests().contains("POST /api/fl/withdraw/v1/getMinWithdrawalAmount"));
    }

    /** The challenge the stand-in server hands out on a password login (a login on another run). */
    private String loginOnce() throws Exception {
        java.net.CookieHandler appCookies = java.net.CookieHandler.getDefault();
        // Requests made while the handler is null carry none of the app's cookies; the finally
        // block restores the handler even if the login throws.
        java.net.CookieHandler.setDefault(null); // that run's session cookie is not in this process
        try {
            return loginWithPassword();
        } finally {
            java.net.CookieHandler.setDefault(appCookies);
        }
    }

    private String loginWithPassword() throws Exception {
        java.net.HttpURLConnection step1 = post("api/fl/auth/v2/getLogin", "{\"loginid\":\"alice\"}");
        String first = new String(step1.getInputStream().readAllBytes());
        // For a one-line body such as {"challenge":"ab12"} this yields "ab12"; if nothing matches,
        // replaceAll returns the whole body unchanged.
        String pending = first.replaceAll(".*\"challenge\":\"([0-9a-f]+)\".*", "$1");
        java.net.HttpURLConnection step2 = post("api/fl/auth/v2/login", "{\"challenge\":\"" + pending + "\",\"passwd\":\"secret1\"}");
        return new String(step2.getInputStream().readAllBytes()).replaceAll(".*\"challenge\":\"([0-9a-f]+)\".*", "$1");
    }

    /**
     * setDoOutput(true) makes HttpURLConnection send a POST, and the request goes out when the
     * caller reads the response.
     */
    private java.net.HttpURLConnection post(String path, String body) throws Exception {
        // The path is appended as is, so the paths passed here carry no leading slash.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes());
        return c;
    }

    /** What setLoginChallengeAndUserNameData and setUserData keep after a login with remember-me on. */
    private void save(String login, String challenge) {
        PreferenceManager preferences = PreferenceManager.getInstance(host.app);
        preferences.setSetup(server.url());
        preferences.setUserId(userId);
        preferences.setUserName(login);
        preferences.setLoginChallenge(challenge);
        // With a challenge "ab12", the password saved is "ab12"; with an empty one, it is
        // "secret1".
        preferences.setPassword(challenge.isEmpty() ? "secret1" : challenge);
    }
}
