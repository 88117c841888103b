/*
 * Checks carrom as it passes from the React Native side to Unity and back. setUp switches from the
 * lobby to MainActivity, builds a started JsSide and stores a carrom config in preferences.
 * CarromReactNativeBridge answers JS calls through Answer callbacks and emits events that JsSide
 * records. CarromUnityBridge is called here the way Unity's C# calls it.
 */
package bralanor.carrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.bridges.UnityWebViewHelper;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.RNModules.reverie.JsSide;
import bralanor.RNModules.reverie.view.MainActivity;
import standin.GameServer;

/** Carrom, started from the React side's JS, played in Unity, its result back to the JS. */
@RunWith(RobolectricTestRunner.class)
public class CarromTest {
    private GameServer server;
    private Lobby lobby;
    private MainActivity main;
    private JsSide js;
    private CarromReactNativeBridge carrom;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        lobby = Lobby.open(server);
        main = JsSide.switchFromLobby(lobby.host);
        // started() sends DECIDE_SWITCH first, ending the lobby switch as the JS app's first call
        // would, before any carrom call.
        js = new JsSide(main).started();
        carrom = js.module("CarromReactNativeBridge");
        // as the remote config (ConfigurationReceiver) stores it
        PreferenceManager.getInstance().setCarromConfig("{\"minEntry\":5}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void carromStartsInUnityWithTheJsPayloadAndItsResultReachesTheJs() throws Exception {
        JsSide.Answer config = new JsSide.Answer();
        carrom.getConfigData(config, new JsSide.Answer());
        // The stored config comes back wrapped under carromZkData.
        assertEquals("{\"carromZkData\":{\"minEntry\":5}}", config.last().get(0));

        carrom.setLaunchData("{\"tableId\":5}");
        // setLaunchData signals through an event that Unity is loaded, while the React host stays
        // the current activity.
        assertEquals("unity_so_loaded_launch_carrom {\"unityLoaded\":true}",
                js.awaitEvent(lobby.host, "unity_so_loaded_launch_carrom", 5000));
        assertEquals(MainActivity.class, lobby.host.current().getClass());

        carrom.launchCarrom();
        Activity game = lobby.host.runUntil(UnityActivity.class, 10_000);
        assertEquals(UnityActivity.class, game.getClass());
        // Launching carrom sets the game identifier to 2.
        assertEquals(2, GameIdentifierBridge.getGameIdentifier());
        // Unity's C# asks for the launch data once; a second launch carries no payload
        JSONObject launch = new JSONObject(CarromUnityBridge.getLaunchData());
        // The launch data combines the JS payload, the lobby user's id and the stored config.
        assertEquals(5, launch.getJSONObject("carromPayload").getInt("tableId"));
        assertEquals(lobby.userId, launch.getJSONObject("userParams").getLong("userId"));
        assertEquals(5, launch.getJSONObject("zkData").getInt("minEntry"));
        // The second read has a null carromPayload, which shows the payload is handed out only
        // once.
        assertTrue(new JSONObject(CarromUnityBridge.getLaunchData()).isNull("carromPayload"));

        CarromUnityBridge.goBackToLobby("{\"result\":\"won\"}");
        // The result reaches JS as a DATA_FROM_CARROM event, and the same MainActivity instance is
        // current again.
        assertEquals("DATA_FROM_CARROM {\"result\":\"won\"}", js.awaitEvent(lobby.host, "DATA_FROM_CARROM", 5000));
        assertEquals(main, lobby.host.current());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLocationPermissionIsAnsweredAndCarromWebViewsTalkToUnity() throws Exception {
        // location granted, but this device's GPS is off: the JS is told to ask for location (408)
        JsSide.Answer no = new JsSide.Answer();
        carrom.communicate("PERMISSION", "{\"permissionType\":0,\"originId\":10}", new JsSide.Answer(), no);
        // The failure callback is awaited for up to eight seconds. Its first argument is JSON
        // whose errorCode must be 408.
        assertEquals(408, new JSONObject((String) no.await(lobby.host, 8000).get(0)).getInt("errorCode"));

        carrom.launchCarrom();
        lobby.host.runUntil(UnityActivity.class, 10_000);
        // Webview id 31 is later looked up by reflection in UnityWebViewHelper's static webViews
        // SparseArray.
        UnityWebViewHelper.createWebview(31, "carrom-widget");
        lobby.host.runUntil(null, 200);
        java.lang.reflect.Field views = UnityWebViewHelper.class.getDeclaredField("webViews");
        views.setAccessible(true);
        WebView widget = ((android.util.SparseArray<? extends WebView>) views.get(null)).get(31);
        // The interface registered as "Android" on the widget is the carrom bridge. Calling it
        // here acts as the page's script would.
        CarromJSToNativeInterface page = (CarromJSToNativeInterface) shadowOf(widget).getJavascriptInterface("Android");
        page.WidgetActionHandler("leaderboard", 3, "{\"tab\":1}");
        String message = lobby.awaitUnity("WebViewCommunicationBridge.WidgetActionHandler(", 2000);
        // The message to Unity must carry the widget name and the action type passed in the call.
        assertTrue(message, message.contains("\"widget\":\"leaderboard\"") && message.contains("\"actionType\":3"));
    }
}
