package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.util.ArrayList;
import java.util.List;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewKYC;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.presentation.royalentry.RoyalEntryAddCashWebview;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.NativeUtil;
import bralanor.webview.RCWebViewJavaScriptInterface;
import launcher.Host;
import standin.GameServer;

/** J16: the lobby's web pages, opened the way Unity opens them. */
@RunWith(RobolectricTestRunner.class)
public class LoadWebViewTest {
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

    /** The intent NativeWebViewBridge.loadWebView builds (its lobby activity is fixed when the class loads). */
    private Activity open(String url, String orientation) throws Exception {
        return host.start(new Intent(lobby, LoadWebViewUnity.class).putExtra("url", url)
                .putExtra("orientation", orientation).putExtra("isBackGroundTransparent", false));
    }

    private static WebView webViewOf(Activity page) {
        return ((LoadWebView) page).webview;
    }

    @Test
    public void lobbyPageOpensOnTheServerWithTheAndroidObjectAndBackClosesIt() throws Exception {
        Activity page = open("/account/myaccount.html", "portrait");
        WebView web = webViewOf(page);
        assertEquals(server.url() + "account/myaccount.html?multipleWebViewEnable=true", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        host.step("back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void addCashBackGoesToThePageAndKycMessageOpensTheKycPage() throws Exception {
        Activity page = open("rcspa/addcash?acwTrackingSource=lobby", "");
        WebView web = webViewOf(page);
        host.step("back");
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertEquals("javascript:window.postMessage({\"type\":6}, '*');", shadowOf(web).getLastLoadedUrl());
        ((RCWebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android"))
                .NativeActionHandler(311, "{\"toggle\":\"true\",\"initiationPoint\":\"lobby\"}");
        Activity kyc = host.runUntil(LoadWebViewKYC.class, 5_000);
        assertEquals(server.url() + "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=lobby&multipleWebViewEnable=true",
                shadowOf(webViewOf(kyc)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, kyc.getRequestedOrientation());
        NativeWebViewBridge.closeKYCWebview();
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void royalEntryPurchaseResultGoesBackAndOnboardingCloseTellsUnity() throws Exception {
        Activity page = host.start(new Intent(lobby, RoyalEntryAddCashWebview.class).putExtra("url", NativeUtil.getAddCashUrl())
                .putExtra("addCashFromRoyalEntry", true).putExtra("purchase_info", new PurchaseInfoModel("T1", "77", false, 700, true, false)));
        ((RCWebViewJavaScriptInterface) shadowOf(webViewOf(page)).getJavascriptInterface("Android")).NativeActionHandler(7,
                "{\"data\":{\"widgetsource\":\"royal_entry\",\"ticketId\":\"T1\",\"success\":true}}");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isSuccess", false));
        host.runUntil(UnityActivity.class, 1_000);

        // the side-wins journey NativeWebViewBridge.loadSideWinsOnboardingWebView opens
        Activity journey = host.start(new Intent(lobby, LoadWebViewUnity.class).putExtra("url", "onboarding/sidewins.html")
                .putExtra("IS_SW_ONBOARDING_JOURNEY", true).putExtra("EXTRA_CALLBACK_OBJECT", "WebViewCommunicationBridge")
                .putExtra("EXTRA_CALLBACK_FUNCTION", "onWebviewAnimFinish").putExtra("EXTRA_DIRECTION", 0)
                .putExtra("isBackGroundTransparent", true));
        ((LoadWebView.WebAppInterface) shadowOf(webViewOf(journey)).getJavascriptInterface("Android"))
                .closeSWOverlayWithAnimation("RightCenter", "{\"done\":true}");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(journey.isFinishing());
        assertTrue(unity.toString(), unity.contains("12/1:{\"done\":true}"));
    }
}
