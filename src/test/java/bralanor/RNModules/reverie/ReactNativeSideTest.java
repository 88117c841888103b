/*
 * Checks the React Native host reached from the lobby. Each test starts a local GameServer, opens
 * the lobby on it and switches to MainActivity as Unity's C# would. It then builds a JsSide over
 * that activity, so the NativeCommunication module can be called the way the JS calls it. Answers
 * come back through JsSide.Answer callbacks, and the assertions read the last argument list each
 * one recorded. Asynchronous work is driven by the lobby host's runUntil loop.
 */
package bralanor.RNModules.reverie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyArray;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.ReactExceptionActivity;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.pokerWebView.PokerWebViewActvity;
import bralanor.utils.NativeUtil;
import standin.GameServer;

/** The React Native host reached from the lobby, and the calls its JS makes on NativeCommunication. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeSideTest {
    private GameServer server;
    private Lobby lobby;
    private MainActivity main;
    private JsSide js;
    private NativeCommunicationModule module;

    /**
     * Order matters here. The server must run before Lobby.open uses it, and the switch must have
     * produced MainActivity before JsSide reads its React instance manager. The module lookup only
     * works once JsSide's registry is filled.
     */
    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        lobby = Lobby.open(server);
        main = JsSide.switchFromLobby(lobby.host);
        js = new JsSide(main);
        module = js.module("NativeCommunication");
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; nothing else is torn down in this class.
        server.stop();
    }

    /**
     * Passes a fresh success callback and a fresh failure callback, and returns only the success
     * one. A caller reading last() therefore gets null if the module answered through the failure
     * callback or has not answered yet.
     */
    private JsSide.Answer communicate(String key, String data) {
        JsSide.Answer ok = new JsSide.Answer();
        module.communicate(key, data, ok, new JsSide.Answer());
        return ok;
    }

    @Test
    public void theLobbySwitchesToTheReactHostWhoseJsGetsTheSession() throws Exception {
        // The TreeSet sorts the names, so the check does not depend on the order in which
        // NativeCommunicationPackage creates its modules. Exactly these three names must be
        // present.
        assertEquals(Arrays.asList("CarromReactNativeBridge", "NativeCommunication", "PCReactNativeBridge"),
                new java.util.TreeSet<>(js.modules.keySet()).stream().collect(java.util.stream.Collectors.toList()));
        // the first thing the JS asks: was this a switch from the lobby, and the session to go on with
        java.util.List<Object> decide = communicate("DECIDE_SWITCH", "").last();
        // Index 0 of the DECIDE_SWITCH answer is the switch flag. Index 4 holds a JSON string,
        // whose userId and ssid are compared with the lobby's user and the stored SSID.
        assertEquals(true, decide.get(0));
        JSONObject mecData = new JSONObject((String) decide.get(4));
        assertEquals(String.valueOf(lobby.userId), mecData.getString("userId"));
        assertEquals(PreferenceManager.getInstance().getSSID(), mecData.getString("ssid"));
        // BASE_URL answers at index 0 with the url of the local server the lobby was opened on.
        assertEquals(server.url(), communicate("BASE_URL", "").last().get(0));
        assertEquals(Arrays.asList("alice", "secret1", false), communicate("GET_NATIVE_AUTH", "").last());
    }

    /** Methods whose value JS reads must be synchronous: an asynchronous one's return value never reaches JS. */
    @Test
    public void theJsReadsTheSessionCookiesTaxonomyAndFlavorsAsReturnValues() throws Exception {
        // The five methods whose values the JS reads directly as return values.
        java.util.List<String> read = Arrays.asList("getReplicatedSessionData", "getTaxonomyFields", "getActiveAppFlavor", "getRcFlavorName", "getReverieFlavorName");
        java.util.Map<String, Object> answers = new java.util.HashMap<>();
        // JavaModuleWrapper builds the descriptor list from a ModuleHolder around the module. Each
        // descriptor's name, type and method fields are then read reflectively through field().
        for (Object descriptor : new com.facebook.react.bridge.JavaModuleWrapper(null, new com.facebook.react.bridge.ModuleHolder(module)).getMethodDescriptors()) {
            String name = (String) field(descriptor, "name");
            if (read.contains(name)) {
                // A descriptor type of "sync" marks a blocking synchronous method, whose return
                // value goes back to JS. The method name serves as the failure message.
                assertEquals(name, "sync", field(descriptor, "type"));
                // The method is invoked with no arguments, so each listed method must take none.
                answers.put(name, ((java.lang.reflect.Method) field(descriptor, "method")).invoke(module));
            }
        }
        // Equal sizes show that every listed name was found among the descriptors. A renamed or
        // removed method leaves answers short.
        assertEquals(read.size(), answers.size());
        // The session data must parse as a JSON array whose text includes an SSID= entry for the
        // current SSID. The raw string is the failure message.
        assertTrue((String) answers.get("getReplicatedSessionData"),
                new org.json.JSONArray((String) answers.get("getReplicatedSessionData")).toString().contains("SSID=" + NativeUtil.getSSID()));
        // A delta of 0 means the geo latitude must equal the stored latitude exactly.
        assertEquals(bralanor.utils.LocationFetchUtils.getLatitude(),
                new JSONObject((String) answers.get("getTaxonomyFields")).getJSONObject("geo").getDouble("latitude"), 0);
        assertEquals(bralanor.utils.ReverieUtils.getActiveAppFlavor(), answers.get("getActiveAppFlavor"));
    }

    /**
     * getDeclaredField looks only at the owner's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theJsSwitchesBackToTheUnityLobby() throws Exception {
        // The header initiation point is passed as a JSON string, just as the lobby switch passes
        // its own.
        module.switchToRCApp("{\"initiation_point\":\"header\"}", new JsSide.Answer(), new JsSide.Answer());
        // Drives the app for up to ten seconds until a UnityActivity is current.
        Activity back = lobby.host.runUntil(UnityActivity.class, 10_000);
        assertEquals(UnityActivity.class, back.getClass());
        // The switch back leaves the game identifier at 1; the carrom launch expects 2.
        assertEquals(1, GameIdentifierBridge.getGameIdentifier());
    }

    @Test
    public void communicateKeysAnswerFromTheAppsState() throws Exception {
        // MEC_ZK_VALUE answers at index 1, not 0, with a JSON string holding the userId.
        JSONObject zk = new JSONObject((String) communicate("MEC_ZK_VALUE", "").last().get(1));
        assertEquals(String.valueOf(lobby.userId), zk.getString("userId"));

        // The login data must end up both in preferences and on MainActivity's intent under the
        // "value" extra.
        communicate("CHECK_LOGIN_DATA", "{\"loggedIn\":true}");
        assertEquals("{\"loggedIn\":true}", PreferenceManager.getInstance().getCheckLoginData());
        assertEquals("{\"loggedIn\":true}", main.getIntent().getStringExtra("value"));

        // The table ids are read back as longs, hence 12L and 34L. The success callback also
        // receives the server url.
        JsSide.Answer tables = communicate("UPDATE_ACTIVE_TABLES", "[12,34]");
        assertEquals(Arrays.asList(12L, 34L), PokerWebViewActvity.Companion.getActiveTables());
        assertEquals(server.url(), tables.last().get(0));

        // DECIDE_GAME_AND_LAUNCH_LOBBY answers at index 0 with a game JSON whose gameId must be
        // 10.
        JSONObject game = new JSONObject((String) communicate("DECIDE_GAME_AND_LAUNCH_LOBBY", "").last().get(0));
        assertEquals(10, game.getInt("gameId"));

        // Only checks that ADD_CASH_SUCCESS answered through the success callback at all.
        assertNotNull(communicate("ADD_CASH_SUCCESS", "{\"ftd\":true,\"currency\":\"INR\",\"value\":50}").last());

        // the lobby located the device
        JSONObject location = new JSONObject((String) communicate("GET_LAT_LONG", "").last().get(0));
        // The latitude is compared exactly, as in the taxonomy check.
        assertEquals(bralanor.utils.LocationFetchUtils.getLatitude(), location.getDouble("latitude"), 0);

        // the RC withdraw page opens over the React side
        communicate("LAUNCH_RC_JOURNEY", "{\"url\":\"https://www.gameapp.example/withdraw\"}");
        // The page must open within five seconds. Its url extra is compared with
        // NativeUtil.withdrawCashPageUrl, not with the url the JS sent.
        Activity page = lobby.host.runUntil(LoadWebViewUnity.class, 5000);
        assertEquals(NativeUtil.withdrawCashPageUrl, page.getIntent().getStringExtra("url"));
        // The static isPokerDLJourney flag stays set for the rest of the process.
        assertTrue(NativeCommunicationModule.isPokerDLJourney);
    }

    @Test
    public void contactsConsentDeepLinksAndLogout() throws Exception {
        // Consent is written and read back as the string "true", not as a boolean.
        JsSide.Answer ok = new JsSide.Answer();
        module.setAddressBookConsentStatus("true", ok, new JsSide.Answer());
        JsSide.Answer consent = new JsSide.Answer();
        module.getAddressBookConsentStatus(consent, new JsSide.Answer());
        assertEquals("true", consent.last().get(0));

        module.handleDeeplink("{\"url\":\"https://www.gameapp.example/promotions\",\"source\":\"banner\"}");
        // The deep link's intent is taken from the application's shadow as the next started
        // activity, not run through the host.
        Intent link = shadowOf(lobby.host.app).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), link.getComponent().getClassName());
        // The source field of the JSON must arrive as the dl_source_of_invocation extra.
        assertEquals("banner", link.getStringExtra("dl_source_of_invocation"));

        JsSide.Answer cookies = new JsSide.Answer();
        // The promise resolves into the cookies Answer and has no reject callback. The resolved
        // value must be true, and preferences must show remember-me set afterwards.
        module.parseCookies(JavaOnlyArray.of("SSID=abc; Path=/"), true, new com.facebook.react.bridge.PromiseImpl(cookies, null));
        assertEquals(true, cookies.last().get(0));
        assertTrue(PreferenceManager.getInstance().getRememberMe());

        // not a MEC build: the session ends on the server and the login screen opens
        communicate("REMOVE_LOGGED_IN_DATA", "");
        // The login screen class comes from the onboarding factory, so the check follows whatever
        // class it returns for this build.
        Class<? extends Activity> loginScreen = apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory.getInstance().getUserActivityNew();
        assertEquals(loginScreen, lobby.host.runUntil(loginScreen, 10_000).getClass());
        // The server's request log must include a logout path. The whole log is the failure
        // message.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.endsWith("/j_spring_security_logout")));
        // Logging out resets the stored user id to 0.
        assertEquals(0, PreferenceManager.getInstance().getUserId());
    }

    @Test
    public void attributionAndLoginEventsGoThroughMECController() throws Exception {
        JsSide.Answer ok = new JsSide.Answer();
        JsSide.Answer failed = new JsSide.Answer();
        // The config enables attribution with IS_ATTRIBUTION_ENABLED 1 and points its url at the
        // local server's nae/hook/ path. That makes the hook request visible in the server's log.
        module.communicate("INIT_ATTRIBUTION", "{\"IS_ATTRIBUTION_ENABLED\":1,\"REVERIE_ATTRIBUTION_URL\":\"" + server.url()
                + "nae/hook/\",\"ATTRIBUTION_FILE_SUFFIX\":\"f\",\"ATTRIBUTION_DIRECTORY_SUFFIX\":\"d\","
                + "\"ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING\":\"x\",\"ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING\":\"y\"}", ok, failed);
        // Waits up to five seconds for either callback. A failure answer ends the wait early and
        // shows up in the next assertion's message.
        long end = System.currentTimeMillis() + 5000;
        while (ok.calls.isEmpty() && failed.calls.isEmpty() && System.currentTimeMillis() < end) lobby.host.runUntil(null, 50);
        assertEquals(failed.calls.toString(), 1, ok.calls.size());
        // Request log entries read as method and path, here "POST /nae/hook/".
        assertTrue(server.requests().toString(), server.requests().contains("POST /nae/hook/"));

        // A login success carrying ssid s-42 must replace the SSID both in NativeUtil and in
        // preferences.
        module.communicate("NAE_LOGIN_REG_SUCCESS", "{\"loginRegType\":0,\"userId\":\"" + lobby.userId + "\",\"ssid\":\"s-42\"}",
                new JsSide.Answer(), new JsSide.Answer());
        assertEquals("s-42", NativeUtil.getSSID());
        assertEquals("s-42", PreferenceManager.getInstance().getSSID());
    }

    @Test
    public void refreshHMSDataHandsJsTheHelpDataWithTheCounterThatWentUp() throws Exception {
        // One counted addCashTooltip display must show up as 1 in the next HMS data.
        module.updateToolTipFlags("addCashTooltip"); // the JS counts a tooltip shown: 1, sent to the server
        module.refreshHMSData();
        // The HMS data arrives as an emitted event rather than a callback answer, so the test
        // waits for it in JsSide's event log.
        String hms = js.awaitEvent(lobby.host, "HMSDATA", 10_000);
        // The attributes JSON sits as an escaped string inside the event payload, hence the
        // escaped quotes.
        assertTrue(hms, hms.contains("{\\\"attributes\\\":{\\\"addCashTooltip\\\":1}}"));
    }

    @Test
    public void theJsErrorScreenRelaunchesTheApp() throws Exception {
        // The error screen is built directly with Robolectric, carrying a stack trace extra,
        // rather than being reached through a real JS error.
        ReactExceptionActivity error = Robolectric.buildActivity(ReactExceptionActivity.class,
                new Intent().putExtra("stack_trace_string", "TypeError: x is undefined")).setup().get();
        // Clicking relaunch starts an activity, whose intent is read from the error activity's
        // shadow.
        error.findViewById(apps.rummycircle.com.mobilerummy.R.id.relaunchBtn).performClick();
        Intent relaunch = shadowOf(error).getNextStartedActivity();
        // not a MEC build: the app starts again from its launcher
        assertEquals(apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory.getInstance().getPlaceHolderActivity().getName(),
                relaunch.getComponent().getClassName());
    }
}
