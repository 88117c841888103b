package bralanor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Surface;
import android.webkit.WebView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import AutoFill.AutoFillDBManager;
import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.UnityAndroidEnumBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadOverlayUnity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.JsUtilsInterface;
import launcher.Host;
import org.cocos2dx.javascript.LoadWebView;
import standin.GameServer;

/** The "Android" object of a lobby page, called as the page's script calls it, and JsUtilsInterface, as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class RCWebViewJavaScriptInterfaceTest {
    private GameServer server;
    private Host host;
    /**
     * Each entry reads "interface/method:value". JUnit makes a new test instance per test, so the
     * list starts empty each time.
     */
    private final List<String> unity = new ArrayList<>();
    private Activity lobby;

    @Before
    public void toTheLobby() throws Exception {
        server = new GameServer().start();
        Lobby opened = Lobby.open(server);
        host = opened.host;
        lobby = opened.activity;
        // The callback is set after the lobby has opened, so messages sent during start-up are not
        // recorded.
        UnityActivity.setUnityCallback((i, m, value) -> unity.add(i + "/" + m + ":" + value));
    }

    @After
    public void tearDown() {
        // The callback is static, so it is reset here to keep this test's list out of later tests.
        UnityActivity.setUnityCallback(null);
        server.stop();
    }

    /** A lobby page, opened with the intent NativeWebViewBridge.loadWebView builds. */
    private Activity openPage(String url) throws Exception {
        // An empty orientation and an opaque background are given, as the bridge's intent carries
        // them.
        return host.start(new Intent(lobby, LoadWebViewUnity.class).putExtra("url", url)
                .putExtra("orientation", "").putExtra("isBackGroundTransparent", false));
    }

    /**
     * Depth-first search in child order. It returns the first WebView under the view, or null if
     * there is none.
     */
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
        // Reads the object registered under "Android" from the Robolectric shadow; the cast fails
        // if another type was registered.
        return (RCWebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void tournamentDetailsGoToUnityAndCloseThePage() throws Exception {
        Activity page = openPage("rcspa/royalentry");
        android(findWebView(page.getWindow().getDecorView())).launchTournamentDetails("42", true);
        ShadowLooper.idleMainLooper();
        // Expected entry for tournament "42" with flag true: the panel creator's interface id,
        // "/", the method id, then ":42,true". The list is printed on failure.
        assertTrue(unity.toString(), unity.contains(UnityAndroidEnumBridge.INTERFACE_ID.TournamentInfoPanelCreator.getValue() + "/"
                + UnityAndroidEnumBridge.METHOD_ID.createTournamentInfoPanel.getValue() + ":42,true"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void rewardStoreOpensAddCashOnceItsPageHasClosed() throws Exception {
        Activity page = openPage("rcspa/rewardstore");
        android(findWebView(page.getWindow().getDecorView())).launchAddCashFromRewardStore("RW-5512", "FEST250");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        // Waits up to 5 s for a LoadWebViewUnity; the next check rules out the page that is
        // closing.
        Activity addCash = host.runUntil(LoadWebViewUnity.class, 5_000);
        assertTrue(String.valueOf(addCash), addCash != page && addCash instanceof LoadWebViewUnity);
        String url = shadowOf(findWebView(addCash.getWindow().getDecorView())).getLastLoadedUrl();
        // The item id and promo code reach the add-cash page as query parameters.
        assertTrue(url, url.contains("rcspa/addcash") && url.contains("rewardStoreItemId=RW-5512") && url.contains("promoCode=FEST250"));
    }

    @Test
    public void kycCloseReloadsOrClosesAsThePageSays() throws Exception {
        Activity page = openPage("rcspa/kyc");
        WebView web = findWebView(page.getWindow().getDecorView());
        RCWebViewJavaScriptInterface js = android(web);
        // A page opened this way did not come from a native banner.
        assertFalse(js.isKYCFromNativeBanner());
        js.closeKYCJourneyOnNative("{\"reload\":true}");
        ShadowLooper.idleMainLooper();
        // With reload true the page stays open; with reload false it finishes.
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
        // Type 303 carries cachedData, which is saved as the address form cache. The page is
        // answered with a type 304 message posted through loadUrl. Type 5, sent next, closes the
        // page.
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
        // 7 is the callback id echoed back as the first argument. The loop both idles the main
        // looper and sleeps, so an answer made on another thread and posted back has time to
        // arrive.
        js.fetchContacts(7);
        String answer = "javascript:WebviewNativeUtils.androidCallback(7, null, JSON.stringify([]));";
        long end = System.currentTimeMillis() + 5_000;
        while (!answer.equals(shadowOf(web).getLastLoadedUrl()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(answer, shadowOf(web).getLastLoadedUrl()); // the device has no contacts
        // One call both adds the name to the autofill database and stores it as the user name.
        js.addUserNameToLocalDB("bob");
        AutoFillDBManager names = new AutoFillDBManager(page);
        names.open();
        assertTrue(names.fetch().contains("bob"));
        names.close();
        assertEquals("bob", PreferenceManager.getInstance().getUserName());
    }

    /**
     * Builds the broadcast as a successful SMS Retriever result and sends it with SEND_PERMISSION.
     * It then idles the main looper so a receiver has run before this returns.
     */
    private void sms(String text) {
        Bundle retrieved = new Bundle(); // what the SMS Retriever broadcasts
        retrieved.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        retrieved.putString(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        host.app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(retrieved), SmsRetriever.SEND_PERMISSION);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anOtpSmsFillsThePageOnlyWhileItListens() throws Exception {
        Activity page = openPage("rcspa/addcash/verifymobile");
        WebView web = findWebView(page.getWindow().getDecorView());
        RCWebViewJavaScriptInterface js = android(web);
        js.startListeningToOTP();
        sms("<#> 048291 is your verification code");
        // Only the six-digit code is taken from the message text and pushed to the page's OTP
        // input.
        assertEquals("javascript:MobileVerification.pushToOTPVerificationInput(\"048291\");", shadowOf(web).getLastLoadedUrl());
        js.stopListeningToOTP();
        sms("<#> 111222 is your verification code");
        // After stopListeningToOTP a second SMS leaves the last loaded URL unchanged, so nothing
        // was pushed.
        assertEquals("javascript:MobileVerification.pushToOTPVerificationInput(\"048291\");", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void facebookGroupOpensInTheAppWhenInstalledElseInTheBrowserAndShareGoesToTheNamedApp() throws Exception {
        Activity page = openPage("rcspa/community");
        RCWebViewJavaScriptInterface js = android(findWebView(page.getWindow().getDecorView()));
        String group = "https://www.facebook.com/groups/42";
        js.openFacebookGroup(group);
        assertEquals(group, shadowOf(host.app).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(host.app.getPackageManager()).installPackage(facebook);
        js.openFacebookGroup(group);
        assertEquals("fb://facewebmodal/f?href=" + group, shadowOf(host.app).getNextStartedActivity().getDataString());

        // The share intent is addressed to the named package and activity with ACTION_SEND.
        js.shareToApp("com.whatsapp", "com.whatsapp.ContactPicker", "ALICE42");
        Intent share = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.whatsapp/.ContactPicker", share.getComponent().flattenToShortString());
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void curatedJourneyPageReadsWhatUnityGaveAndTheCongratulationsFollowOnceBackInTheLobby() throws Exception {
        // Unity's JSON is kept and handed back unchanged by getCuratedJourneyInfo on the page this
        // opens.
        JsUtilsInterface.launchCuratedJourney("{\"step\":2}");
        Activity page = host.runUntil(LoadWebViewUnity.class, 5_000);
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(server.url() + "player/curatedJourney.html?multipleWebViewEnable=true", shadowOf(web).getLastLoadedUrl());
        assertEquals("{\"step\":2}", android(web).getCuratedJourneyInfo());
        // Resuming finishes the page; the app then returns to UnityActivity.
        android(web).resumeCuratedJourney();
        assertTrue(page.isFinishing());
        host.runUntil(UnityActivity.class, 1_000);
        JsUtilsInterface.showCuratedCongratsOverlay(); // Unity, once the journey's game is over
        Activity congrats = host.runUntil(LoadWebViewUnity.class, 5_000);
        // The later congratulations page reads the same JSON with showCongratsOverlay set to true
        // added.
        assertEquals("{\"step\":2,\"showCongratsOverlay\":true}",
                android(findWebView(congrats.getWindow().getDecorView())).getCuratedJourneyInfo());
    }

    @Test
    public void unityOpensTheGameDemoAsAFullOverlayAndItsEventsGoToTheServer() throws Exception {
        // "lobby_banner" reaches the demo URL as soi, and the overlay is sized 100 by 100.
        JsUtilsInterface.startInteractiveGameDemo("android", "lobby_banner");
        Activity demo = host.runUntil(LoadOverlayUnity.class, 5_000);
        assertEquals(server.url() + "interactive_demo/index.html?&soi=lobby_banner&multipleWebViewEnable=true",
                shadowOf(findWebView(demo.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("{\"OverlayHeight\":\"100\",\"OverlayWidth\":\"100\"}", demo.getIntent().getStringExtra("overlaySizeData"));

        JsUtilsInterface.fireEDSEvent("demo_end", ""); // no steps: nothing to send
        JsUtilsInterface.fireEDSEvent("demo_end", "3");
        long end = System.currentTimeMillis() + 5_000;
        while (!server.requests().contains("POST /misc/EDSPost") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The wait ends at the first post; a count of one shows only the call with steps sent an
        // event.
        assertEquals(1, server.requests().stream().filter("POST /misc/EDSPost"::equals).count());
    }

    @Test
    public void thePostLoginOverlayGivesWayToAPageAndAPageGivesWayToAnOverlay() throws Exception {
        // The lobby is turned to landscape; the page opened from the overlay is expected to ask
        // for landscape too.
        shadowOf(lobby.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90); // the lobby's landscape
        // The overlay is held in the static UnityActivity.postLoginOverlay. Closing it with a
        // redirect clears that field and opens a LoadWebView, not a LoadWebViewUnity, while the
        // lobby stays.
        UnityActivity.showPostLoginOverlay("<p>Welcome back</p>", "80", "80", "true");
        ShadowLooper.idleMainLooper();
        android(findWebView(UnityActivity.postLoginOverlay)).closeOverlayAndRedirectUser("account/myaccount.html");
        Activity page = host.runUntil(LoadWebView.class, 5_000);
        assertFalse(lobby.isFinishing());
        assertNull(UnityActivity.postLoginOverlay);
        WebView web = findWebView(page.getWindow().getDecorView());
        // The relative path is joined to the server URL, with multipleWebViewEnable=true added.
        assertEquals(server.url() + "account/myaccount.html?multipleWebViewEnable=true", shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // The page finishes at once, and a LoadOverlayUnity then loads the overlay path.
        android(web).loadOverlayPage("overlay/promo.html");
        assertTrue(page.isFinishing());
        Activity overlay = host.runUntil(LoadOverlayUnity.class, 5_000);
        assertEquals(server.url() + "overlay/promo.html?multipleWebViewEnable=true",
                shadowOf(findWebView(overlay.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
