/*
 * Calls the bridge classes through their static methods, the way Unity's C# reaches them, against
 * a lobby opened on a local GameServer. Answers come back either as return values, which are JSON
 * strings parsed here, or as messages sent to Unity, which lobby.awaitUnity waits for by prefix.
 * setUp points NetworkBridge at the data model's URL and switches queued sending off, so each
 * answer is delivered directly. The last test turns queuing on to check ordering and then off
 * again. The tests cover login and session data, preferences, async and sync network calls, web
 * views, pages started for a result, and the answers given to unknown names and missing routes.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.NativeUtil;
import standin.GameServer;

/** The bridges, called the way Unity's C# calls them (static methods), with the answers Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgesTest {
    /**
     * Both are recreated for every test; lobby supplies the host app, the activity and awaitUnity.
     */
    private GameServer server;
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        lobby = Lobby.open(server);
        // a new process reads the data model afresh; statics of an earlier test in this JVM do not
        NetworkBridge.Companion.setMrcUrl(UnityActivity.getUnityDataModel().getNetworkBridgeDataModel().getMrcUrl());
        // Off means answers go to Unity directly rather than through the queued worker; the field
        // is static and outlives a test, so it is reset here.
        NativeUtil.sendDataInQueue = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unityReadsTheLoginAndCallsTheServerThroughTheBridges() throws Exception {
        // The login details are a JSON string; userId must match the user the lobby logged in as.
        JSONObject login = new JSONObject(NativeConfigurationBridge.GetLoginDetailsFrmNative());
        assertEquals(lobby.userId, login.getLong("userId"));
        assertEquals("alice", login.getString("userName"));
        assertFalse(login.getString("ssid").isEmpty());
        assertTrue(new JSONObject(NativeConfigurationBridge.getCheckinData()).getBoolean("loggedIn"));
        assertEquals("8.33", new JSONObject(DeviceInfoBridge.getDeviceInfo()).getString("AppVersion"));

        // A stored value is read back in place of the default "practice".
        PreferencesBridge.setStringInPrefs("lobbyTab", "cash");
        assertEquals("cash", PreferencesBridge.getStringFromPrefs("lobbyTab", "practice"));
        // The bridge writes through to PreferenceManager, so the value is visible there as well.
        PreferencesBridge.setLoggedInOnce("no");
        assertEquals("no", PreferenceManager.getInstance(lobby.host.app).getLoggedInOnce());
        UserSessionBridge.setUserSessionVar("seenBanner", "1");
        // Asks for the session variables to be sent to the named object and method. The answer is
        // asynchronous, so the test waits for the message prefix before checking that it contains
        // the variable set above.
        UserSessionBridge.getUserSessionVarsJson("UserSessionBridge", "setUserSessionVar");
        lobby.awaitUnity("UserSessionBridge.setUserSessionVar(", 1000);
        assertTrue(UnityPlayer.messages().toString(), lobby.awaitUnity("setUserSessionVar(", 10).contains("\"seenBanner\":\"1\""));

        // Arguments are path, body, content type, callback name, callback id 7 and -1; the answer
        // carries the server's JSON body as an escaped string under DataStr, keyed by CallbackID
        // 7.
        NetworkBridge.postDataAsync("api/fl/withdraw/v1/getMinWithdrawalAmount", "{}", "application/json", "onMinWithdrawal", 7, -1);
        String post = lobby.awaitUnity("AsyncSyncBridge.PostDataAsyncResponse(", 5000);
        // The substring runs from just after the first '(' to just before the final ')', leaving
        // only the argument JSON.
        assertEquals("{\"CallbackID\":7,\"DataStr\":\"{\\\"minWithdrawalAmount\\\":100.0}\"}", post.substring(post.indexOf('(') + 1, post.length() - 1));
        // Of the sync call's answer only callbackID 3 is checked; 8 is passed as given.
        NetworkBridge.getDataSync("player/getOnlineUsers", 8, 3);
        String get = lobby.awaitUnity("AsyncSyncBridge.onGotAsyncSyncDataGT(", 5000);
        assertTrue(get, get.contains("\"callbackID\":3"));
        assertTrue(server.requests().contains("POST /api/fl/withdraw/v1/getMinWithdrawalAmount"));

        // AndroidJavaClass.CallStatic reaches only static methods
        for (String name : new String[]{"getGameConfigValues", "isMultiGameAvailable", "getRecommendedGamesPageUrl", "broadcastEvent"}) {
            // A name counts only if a method with that name is public, since getMethods lists
            // public methods including inherited ones, and also static.
            boolean found = false;
            for (Method m : NetworkBridge.class.getMethods()) found |= m.getName().equals(name) && Modifier.isStatic(m.getModifiers());
            assertTrue(name, found);
        }
        // Invoked reflectively with a null receiver, as any static call is; the answer must equal
        // the current overlayMaxHeight as text.
        assertEquals(String.valueOf(NativeUtil.overlayMaxHeight), NetworkBridge.class.getMethod("getGameConfigValues", String.class).invoke(null, "overlayMaxHeight"));
    }

    @Test
    public void unityWebViewsAndPagesOpenWhereUnityAsks() throws Exception {
        // Web view 3 is created and then loaded; the idle lets the posted view work attach it as
        // the last child of the activity's content frame.
        UnityWebViewHelper.createWebview(3, "notification-dialog");
        UnityWebViewHelper.loadUrlWebview(3, server.url() + "notifications");
        ShadowLooper.idleMainLooper();
        FrameLayout content = lobby.activity.findViewById(android.R.id.content);
        WebView view = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(server.url() + "notifications", Shadows.shadowOf(view).getLastLoadedUrl());
        assertTrue(Shadows.shadowOf(view).getJavascriptInterface("Android") != null);
        assertNotNull("the notification dialog is draggable", Shadows.shadowOf(view).getOnTouchListener());
        // onPageFinished is called by hand because no real page loads here, and it makes the
        // helper tell Unity that web view 3 has loaded.
        Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, server.url() + "notifications"); // the page has loaded
        lobby.awaitUnity("WebViewCommunicationBridge.onWebviewLoaded(3)", 1000);
        // A false return from shouldOverrideUrlLoading keeps the link inside this web view.
        assertFalse("a link on the page loads in the web view", Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "notifications/page2"));
        // Destroying web view 3 must detach it from the content frame.
        UnityWebViewHelper.destroyWebView(3);
        ShadowLooper.idleMainLooper();
        assertNull(view.getParent());

        ShadowActivity shadow = Shadows.shadowOf(lobby.activity);
        // Must start the page screen for a result with request code 99, carrying the URL in the
        // url extra.
        NativeWebViewBridge.showWebView(server.url() + "promotions", "landscape", true);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(99, page.requestCode);
        assertEquals(server.url() + "promotions", page.intent.getStringExtra("url"));
        assertEquals("apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity", page.intent.getComponent().getClassName());

        // The end index goes into the tutorial_end extra, and the request code is
        // NavigationBridge's own.
        NavigationBridge.launchTutorialBasedOnIndex("START", "ADDCASH", "lobby");
        ShadowActivity.IntentForResult tutorial = shadow.getNextStartedActivityForResult();
        assertEquals(NavigationBridge.TUTORIAL_REQUEST_CODE, tutorial.requestCode);
        assertEquals("ADDCASH", tutorial.intent.getStringExtra("tutorial_end"));

        // Started without a result: initiation_point from the JSON becomes the initiation extra,
        // and the switch flag is set to true.
        NavigationBridge.switchToReverieApp("{\"initiation_point\":\"lobby_banner\"}");
        ShadowLooper.idleMainLooper();
        Intent reactNative = shadow.getNextStartedActivity();
        assertNotNull(reactNative);
        assertEquals("lobby_banner", reactNative.getStringExtra("initiation"));
        assertTrue(reactNative.getBooleanExtra("isRCtoMECSwitch", false));
    }

    @Test
    public void badArgumentsGetTheBridgesPlainAnswers() throws Exception {
        // An unknown setting returns an empty string, not null.
        assertEquals("", NetworkBridge.getGameConfigValues("noSuchSetting"));
        // Unity must get no message addressed to names it does not know.
        UserSessionBridge.getMinWithdrawalAmount("NoSuchObject", "noSuchMethod"); // names Unity does not know
        // A path the server does not serve still answers, with an empty DataStr under the same
        // callback id 9.
        NetworkBridge.postDataAsync("no/such/api", "", "application/json", "onMissing", 9, -1);
        String post = lobby.awaitUnity("AsyncSyncBridge.PostDataAsyncResponse(", 5000);
        assertEquals("AsyncSyncBridge.PostDataAsyncResponse({\"CallbackID\":9,\"DataStr\":\"\"})", post);
        assertTrue(UnityPlayer.messages().toString(), UnityPlayer.messages().stream().noneMatch(m -> m.contains("NoSuchObject")));

        // With queuing on, both answers pass through the worker and must reach Unity in the order
        // they were sent; the static flag is cleared again at the end.
        NativeUtil.sendDataInQueue = true; // answers go through the SendDataToUnity worker, in order
        UserSessionBridge.sendIsGreenDotEnabled("UserSessionBridge", "setIsProfileGreenDotEnabled", true);
        UserSessionBridge.sendMinimumWithdrawableAmount("UserSessionBridge", "setMinWithdrawalAmount", 250);
        // 250 is passed as an int but reaches Unity written as 250.0.
        lobby.awaitUnity("UserSessionBridge.setMinWithdrawalAmount(250.0)", 2000);
        // An index of at least 0 proves the first answer arrived, and a smaller index than the
        // second answer's proves the order.
        int green = UnityPlayer.messages().indexOf("UserSessionBridge.setIsProfileGreenDotEnabled(true)");
        assertTrue(green >= 0 && green < UnityPlayer.messages().indexOf("UserSessionBridge.setMinWithdrawalAmount(250.0)"));
        NativeUtil.sendDataInQueue = false;
    }
}
