package bralanor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import AutoFill.AutoFillDBManager;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.UnityAndroidEnumBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import launcher.Host;
import standin.GameServer;

/** J17: the "Android" object of a lobby page, called as the page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class RCWebViewJavaScriptInterfaceTest {
    private GameServer server;
    private Host host;
    private final List<String> unity = new ArrayList<>();
    private Activity lobby;

    @Before
    public void toTheLobby() throws Exception {
        server = new GameServer().start();
        host = new Host();
        long userId = server.addUser("alice", "9876543210", null, "secret1");
        PreferenceManager preferences = PreferenceManager.getInstance(host.app);
        preferences.setSetup(server.url());
        preferences.setUserId(userId);
        preferences.setUserName("alice");
        preferences.setPassword("secret1");
        host.start(host.launchIntent(server, null));
        lobby = host.runUntil(UnityActivity.class, 20_000);
        UnityActivity.setUnityCallback((i, m, value) -> unity.add(i + "/" + m + ":" + value));
    }

    @After
    public void tearDown() {
        UnityActivity.setUnityCallback(null);
        server.stop();
    }

    /** A lobby page, opened with the intent NativeWebViewBridge.loadWebView builds. */
    private Activity openPage(String url) throws Exception {
        return host.start(new Intent(lobby, LoadWebViewUnity.class).putExtra("url", url)
                .putExtra("orientation", "").putExtra("isBackGroundTransparent", false));
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RCWebViewJavaScriptInterface android(WebView web) {
        return (RCWebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void tournamentDetailsGoToUnityAndCloseThePage() throws Exception {
        Activity page = openPage("rcspa/royalentry");
        android(findWebView(page.getWindow().getDecorView())).launchTournamentDetails("42", true);
        ShadowLooper.idleMainLooper();
        assertTrue(unity.toString(), unity.contains(UnityAndroidEnumBridge.INTERFACE_ID.TournamentInfoPanelCreator.getValue() + "/"
                + UnityAndroidEnumBridge.METHOD_ID.createTournamentInfoPanel.getValue() + ":42,true"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void kycCloseReloadsOrClosesAsThePageSays() throws Exception {
        Activity page = openPage("rcspa/kyc");
        WebView web = findWebView(page.getWindow().getDecorView());
        RCWebViewJavaScriptInterface js = android(web);
        assertFalse(js.isKYCFromNativeBanner());
        js.closeKYCJourneyOnNative("{\"reload\":true}");
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        js.closeKYCJourneyOnNative("{\"reload\":false}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void acrMessagesAnswerThePageAndSaveWhatItSends() throws Exception {
        Activity page = openPage("rcspa/addcash");
        WebView web = findWebView(page.getWindow().getDecorView());
        RCWebViewJavaScriptInterface js = android(web);
        js.NativeActionHandler(303, "{\"cachedData\":\"12 Park Street\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("12 Park Street", PreferenceManager.getInstance().getAddressFormCache());
        assertEquals("javascript:window.postMessage({\"type\":304,\"data\":{}}, '*');", shadowOf(web).getLastLoadedUrl());
        js.NativeActionHandler(5, "");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void contactsGoBackToThePageAndALoginNameIsSavedForAutofill() throws Exception {
        Activity page = openPage("rcspa/baf");
        WebView web = findWebView(page.getWindow().getDecorView());
        RCWebViewJavaScriptInterface js = android(web);
        js.fetchContacts(7);
        String answer = "javascript:WebviewNativeUtils.androidCallback(7, null, JSON.stringify([]));";
        long end = System.currentTimeMillis() + 5_000;
        while (!answer.equals(shadowOf(web).getLastLoadedUrl()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(answer, shadowOf(web).getLastLoadedUrl()); // the device has no contacts
        js.addUserNameToLocalDB("bob");
        AutoFillDBManager names = new AutoFillDBManager(page);
        names.open();
        assertTrue(names.fetch().contains("bob"));
        names.close();
        assertEquals("bob", PreferenceManager.getInstance().getUserName());
    }
}
