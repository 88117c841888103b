/*
 * Drives poker from the React side's JS against a local GameServer. setUp opens the lobby, gives
 * the player 120 cash, points the stored poker config's balance URL at that server, then switches
 * to MainActivity and starts the JS side so tests can call its NativeCommunication module. Two
 * tests launch a table through PCReactNativeBridge and act as the page by calling the WebView's
 * "Android" interface; what the app posts back is read from the WebView's last loaded URL. The
 * third goes through PokerInstance and waits for its authenticate request and its journey event to
 * the JS.
 */
package bralanor.pokerWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import com.g24x7.pokerlibrary.PokerInstance;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.RNModules.reverie.JsSide;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.pc.PCReactNativeBridge;
import standin.GameServer;

/** Poker in its web view, opened from the React side's JS, and the poker library's launch. */
@RunWith(RobolectricTestRunner.class)
public class PokerTest {
    private GameServer server;
    private Lobby lobby;
    private MainActivity main;
    private JsSide js;
    private NativeCommunicationModule module;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        lobby = Lobby.open(server);
        // The last argument is the KYC status the Royal Entry tests treat as approved; the 120 is
        // the balance both GET_BALANCE checks compare against.
        server.setCash(lobby.userId, 120, 0, 4);
        // as the remote config stores it: poker's balance API is on the game server
        PreferenceManager.getInstance().setPCConfig("{\"poker\":{\"getBalanceUrl\":\"" + server.url() + "\"}}");
        // MainActivity must be current before the JS side starts; the module is the one the JS
        // would call to talk to native code.
        main = JsSide.switchFromLobby(lobby.host);
        js = new JsSide(main).started();
        module = js.module("NativeCommunication");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The messages the app has posted to the poker page (window.postMessage), the latest last. */
    private String lastToPage(WebView page, String type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Only the most recent load is examined, so a message followed by another post before a
        // poll is missed. The do-while checks at least once even when millis is zero.
        do {
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && url.contains("\"type\":\"" + type + "\"")) return url;
            lobby.host.runUntil(null, 50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the page got no " + type + ": " + shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pokerOpensATableAndAnswersThePagesCalls() throws Exception {
        PCReactNativeBridge pc = js.module("PCReactNativeBridge");
        // The JSON's tableId is what the page later gets in LOAD_TABLE.
        pc.launchGame(7, "{\"tableId\":77}");
        Activity poker = lobby.host.runUntil(PokerWebViewActvity.class, 5000);
        // Found by position: the content view's first child holds the WebView first and the loader
        // second, so reordering that layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) poker.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) root.getChildAt(0);
        View loader = root.getChildAt(1);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/poker/index.html"));
        // the page has loaded: it is asked for the table, and the loader shows until it acknowledges
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Sending LOAD_TABLE only after onPageFinished matters, because the page cannot receive it
        // earlier; the loader stays up until the page's acknowledgement.
        assertTrue(lastToPage(page, "LOAD_TABLE", 1000).contains("\"tableId\":77"));
        assertEquals(View.VISIBLE, loader.getVisibility());
        // Calling the registered interface directly stands in for the page's JS calling
        // window.Android.
        PokerWebInterface android = (PokerWebInterface) shadowOf(page).getJavascriptInterface("Android");
        android.communicate("LOAD_TABLE_ACK", "{}");
        // The interface's work is posted to the main looper, so it has to run before the loader is
        // checked.
        lobby.host.runUntil(null, 100);
        assertEquals(View.GONE, loader.getVisibility());

        // the balance comes from the server's GraphQL API, for the player's session
        android.communicate("GET_BALANCE", "{\"joinFee\":50,\"templateId\":3}");
        // The payload is the GraphQL response, hence data.data.getBalance. With joinFee 50 against
        // a balance of 120 the applicable amount is the full fee, 50, and no message is sent.
        JSONObject balance = new JSONObject(between(lastToPage(page, "GET_BALANCE", 5000))).getJSONObject("data")
                .getJSONObject("data").getJSONObject("getBalance");
        assertEquals(120, balance.getDouble("totalBalance"), 0);
        assertEquals(50, balance.getDouble("balanceApplicable"), 0);
        assertTrue(balance.isNull("message"));

        android.communicate("BI_EVENT", "{\"eventName\":\"table_join\"}");
        // BI_EVENT goes to the "tpg" analytics channel, stamped with the player's userId.
        JSONObject event = awaitTpgEvent("table_join");
        assertEquals(lobby.userId, event.getLong("userId"));
        assertEquals("table_join", event.getJSONObject("fteventdata").getString("eventName"));

        // the page asks the lobby for a journey (add cash); the lobby's answer brings poker back
        android.communicate("LAUNCH_VENDOR_JOURNEYS", "{\"journey\":\"ADD_CASH\"}");
        // The journey reaches the JS side with the 2004003 code and ADD_CASH, and poker gives way
        // to MainActivity.
        String journey = js.awaitEvent(lobby.host, "LAUNCH_VENDOR_JOURNEYS", 5000);
        assertTrue(journey, journey.contains("2004003") && journey.contains("ADD_CASH"));
        assertEquals(main, lobby.host.current());
        // The JS first reports the add-cash result, then acknowledges the journey; only after the
        // acknowledgement does the same poker activity come back and the page get status 0.
        module.communicate("ADD_CASH_SUCCESS", "{\"ftd\":false,\"currency\":\"INR\",\"value\":100}", new JsSide.Answer(), new JsSide.Answer());
        module.communicate("VENDOR_JOURNEY_ACK", "{\"eventName\":\"add_cash_done\",\"eventValue\":\"100\"}", new JsSide.Answer(), new JsSide.Answer());
        assertEquals(poker, lobby.host.runUntil(PokerWebViewActvity.class, 5000));
        assertTrue(lastToPage(page, "VENDOR_JOURNEY_ACK", 1000).contains("\"status\":0"));

        android.communicate("POKER_EXIT_CODE", "{\"code\":\"LOBBY\"}");
        // The exit code goes to the JS and the app returns to MainActivity.
        String exit = js.awaitEvent(lobby.host, "POKER_EXIT_CODE", 5000);
        assertTrue(exit, exit.contains("LOBBY"));
        assertEquals(main, lobby.host.runUntil(MainActivity.class, 5000));
    }

    @Test
    public void aShortBalanceTellsThePageToAddCash() throws Exception {
        ((PCReactNativeBridge) js.module("PCReactNativeBridge")).launchGame(7, "{\"tableId\":78}");
        Activity poker = lobby.host.runUntil(PokerWebViewActvity.class, 5000);
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) poker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((PokerWebInterface) shadowOf(page).getJavascriptInterface("Android")).communicate("GET_BALANCE", "{\"joinFee\":500,\"tournamentId\":9}");
        // Short case: joinFee 500 against 120, so balanceApplicable is capped at the 120 held and
        // the message carries an ADD_CASH exit code for the page.
        JSONObject balance = new JSONObject(between(lastToPage(page, "GET_BALANCE", 5000))).getJSONObject("data")
                .getJSONObject("data").getJSONObject("getBalance");
        assertEquals(120, balance.getDouble("balanceApplicable"), 0);
        assertEquals("ADD_CASH", balance.getJSONObject("message").getJSONObject("infoAction").getString("exitCode"));
    }

    @Test
    public void thePokerLibraryAuthenticatesAndItsRequestsReachTheJs() throws Exception {
        JsSide.Answer answer = new JsSide.Answer();
        // LAUNCH_VENDOR_APP starts the poker library. Its landing page comes out as the URL's last
        // path segment, "cash".
        module.communicate("LAUNCH_VENDOR_APP", "{\"balance\":120,\"landingPageURL\":\"https://www.gameapp.example/poker/cash\"}", answer, new JsSide.Answer());
        long end = System.currentTimeMillis() + 5000;
        while (!server.requests().contains("POST /authenticate") && System.currentTimeMillis() < end) lobby.host.runUntil(null, 50);
        assertTrue(server.requests().toString(), server.requests().contains("POST /authenticate"));
        assertEquals("cash", PokerInstance.INSTANCE.getLandingPage());
        // the poker app asks for a page (KYC): the lobby's JS gets the journey
        android.os.Bundle request = new android.os.Bundle();
        request.putString("journeyParam", "KYC");
        request.putString("initiationPoint", "LOBBY");
        // A library web-view request for KYC is forwarded to the lobby's JS as a POKER_LOBBY event
        // on the NativeToJSHandler channel.
        PokerInstance.INSTANCE.onWebViewRequest(request, null);
        String journey = js.awaitEvent(lobby.host, "POKER_LOBBY", 5000);
        assertTrue(journey, journey.startsWith("NativeToJSHandler ") && journey.contains("KYC"));
        // The LAUNCH_VENDOR_APP success callback has not been invoked at this point.
        assertEquals(0, answer.calls.size());
    }

    private static String between(String postMessage) {
        // Takes the text from just after the first "data": key (7 characters) through the brace
        // before the trailing ", '*')" and wraps it under a data key, so the posted payload can be
        // parsed as JSON.
        return "{\"data\":" + postMessage.substring(postMessage.indexOf("\"data\":") + 7, postMessage.lastIndexOf("}, '*')") + 1) + "}";
    }

    /**
     * The analytics event for the poker ("tpg") channel that mentions the text: still queued in the store, or already
     * sent to the stand-in's tpg sink.
     */
    private JSONObject awaitTpgEvent(String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        List<String> events;
        do {
            events = lobby.recordedEvents("tpg", "/tracktpgdata");
            // The first event containing the text wins, so the text must single out one event.
            for (String event : events) if (event.contains(text)) return new JSONObject(event);
            lobby.host.runUntil(null, 50);
        } while (System.currentTimeMillis() < end);
        // Only the count of events is reported, because the full events can be long.
        throw new AssertionError("no tpg event with " + text + " in " + events.size());
    }
}
