/*
 * Robolectric tests that open the lobby's web pages as activities, the same way the bridges do,
 * against a GameServer. Each test checks the URL the WebView loads: the server's URL plus the
 * path, with multipleWebViewEnable=true appended after '?' or '&'. The tests also check the
 * Android JavaScript interface, the requested orientation, what back does, and how pages hand over
 * to each other and to Unity. setUp opens the lobby and installs a Unity callback that records
 * every call; tearDown removes that callback. The open, webViewOf and android helpers build a page
 * and reach into its WebView.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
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

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewKYC;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebviewChatBot;
import bralanor.presentation.royalentry.RoyalEntryAddCashWebview;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.NativeUtil;
import bralanor.webview.RCWebViewJavaScriptInterface;
import launcher.Host;
import standin.GameServer;

/** The lobby's web pages, opened the way Unity opens them. */
@RunWith(RobolectricTestRunner.class)
public class LoadWebViewTest {
    private GameServer server;
    private Host host;
    /**
     * Each call Unity would receive, stored as "i/m:value", for example "12/1:{\"done\":true}".
     */
    private final List<String> unity = new ArrayList<>();
    private Activity lobby;

    @Before
    public void toTheLobby() throws Exception {
        server = new GameServer().start();
        Lobby opened = Lobby.open(server);
        host = opened.host;
        lobby = opened.activity;
        UnityActivity.setUnityCallback((i, m, value) -> unity.add(i + "/" + m + ":" + value));
    }

    @After
    public void tearDown() {
        // The callback is static, so it is removed here; otherwise a later test would keep writing
        // into this test's list.
        UnityActivity.setUnityCallback(null);
        server.stop();
    }

    /** The intent NativeWebViewBridge.loadWebView builds (its lobby activity is fixed when the class loads). */
    private Activity open(String url, String orientation) throws Exception {
        return host.start(new Intent(lobby, LoadWebViewUnity.class).putExtra("url", url)
                .putExtra("orientation", orientation).putExtra("isBackGroundTransparent", false));
    }

    private static WebView webViewOf(Activity page) {
        // Only valid for page activities that extend LoadWebView, which expose their WebView in
        // the webview field.
        return ((LoadWebView) page).webview;
    }

    private static RCWebViewJavaScriptInterface android(Activity page) {
        // The shadow returns the object the page registered under the name "Android", the one the
        // page's scripts call.
        return (RCWebViewJavaScriptInterface) shadowOf(webViewOf(page)).getJavascriptInterface("Android");
    }

    @Test
    public void lobbyPageOpensOnTheServerWithTheAndroidObjectAndBackClosesIt() throws Exception {
        Activity page = open("/account/myaccount.html", "portrait");
        WebView web = webViewOf(page);
        // A path with a leading slash joins server.url() without a doubled slash. Because the path
        // has no query, the flag is added with '?'.
        assertEquals(server.url() + "account/myaccount.html?multipleWebViewEnable=true", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The "portrait" orientation extra becomes the activity's requested orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        host.step("back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void addCashBackGoesToThePageAndKycMessageOpensTheKycPage() throws Exception {
        // An empty orientation extra; the test does not check this page's orientation.
        Activity page = open("rcspa/addcash?acwTrackingSource=lobby", "");
        WebView web = webViewOf(page);
        host.step("back");
        // Runs the posted work that back triggers on the main looper, so the page state can be
        // checked.
        ShadowLooper.idleMainLooper();
        // On the add cash page back does not finish the page. It posts a message of type 6 into
        // the page instead.
        assertFalse(page.isFinishing());
        assertEquals("javascript:window.postMessage({\"type\":6}, '*');", shadowOf(web).getLastLoadedUrl());
        ((RCWebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android"))
                .NativeActionHandler(311, "{\"toggle\":\"true\",\"initiationPoint\":\"lobby\"}");
        // Action 311 opens the KYC page. Its URL takes initiationPoint from the payload and adds
        // the flag after '&', because that URL already has a query.
        Activity kyc = host.runUntil(LoadWebViewKYC.class, 5_000);
        assertEquals(server.url() + "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=lobby&multipleWebViewEnable=true",
                shadowOf(webViewOf(kyc)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, kyc.getRequestedOrientation());
        // The static bridge call finishes the KYC page that is open, with no reference to the page
        // passed in.
        NativeWebViewBridge.closeKYCWebview();
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void royalEntryPurchaseResultGoesBackAndOnboardingCloseTellsUnity() throws Exception {
        Activity page = host.start(new Intent(lobby, RoyalEntryAddCashWebview.class).putExtra("url", NativeUtil.getAddCashUrl())
                .putExtra("addCashFromRoyalEntry", true).putExtra("purchase_info", new PurchaseInfoModel("T1", "77", false, 700, true, false)));
        ((RCWebViewJavaScriptInterface) shadowOf(webViewOf(page)).getJavascriptInterface("Android")).NativeActionHandler(7,
                "{\"data\":{\"widgetsource\":\"royal_entry\",\"ticketId\":\"T1\",\"success\":true}}");
        // A successful royal_entry result from action 7 closes the page and returns RESULT_OK with
        // isSuccess set.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isSuccess", false));
        // Waits up to 1 s for UnityActivity to be the current activity again.
        host.runUntil(UnityActivity.class, 1_000);

        // the side-wins journey NativeWebViewBridge.loadSideWinsOnboardingWebView opens
        Activity journey = host.start(new Intent(lobby, LoadWebViewUnity.class).putExtra("url", "onboarding/sidewins.html")
                .putExtra("IS_SW_ONBOARDING_JOURNEY", true).putExtra("EXTRA_CALLBACK_OBJECT", "WebViewCommunicationBridge")
                .putExtra("EXTRA_CALLBACK_FUNCTION", "onWebviewAnimFinish").putExtra("EXTRA_DIRECTION", 0)
                .putExtra("isBackGroundTransparent", true));
        ((LoadWebView.WebAppInterface) shadowOf(webViewOf(journey)).getJavascriptInterface("Android"))
                .closeSWOverlayWithAnimation("RightCenter", "{\"done\":true}");
        // Advances the main looper by 2 s, so the close animation and the finish after it run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(journey.isFinishing());
        // The payload given to closeSWOverlayWithAnimation reaches Unity unchanged as the callback
        // value.
        assertTrue(unity.toString(), unity.contains("12/1:{\"done\":true}"));
    }

    @Test
    public void resetPasswordLinkOpensAsItIsInLandscapeAndTheNextLinkLoadsInThatPage() throws Exception {
        // A reset-password deep link on the app's domain that already has a token query.
        String link = "https://www." + bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE + "/player/account/forgot-password/reset-password?token=t1";
        Bundle fromRouter = new Bundle(); // what ResetPasswordRouter hands on
        fromRouter.putString("url", link);
        NavigationBridge.launchResetPasswordWebViewFromRouter(fromRouter);
        Activity page = host.runUntil(LoadWebView.class, 5_000);
        // The first link loads with the flag added after '&', and the page is forced to landscape.
        assertEquals(link + "&multipleWebViewEnable=true", shadowOf(webViewOf(page)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        String next = link.replace("t1", "t2"); // a second mail's link, as DeepLinkActivity hands it on
        ((AppSettings) host.app).handleUrl(Uri.parse(next));
        // handleUrl does not open a new page. It starts an intent aimed at the component of the
        // page already open.
        Intent toFront = shadowOf(host.app).getNextStartedActivity();
        assertEquals(page.getComponentName(), toFront.getComponent());
        ((LoadWebView) page).onNewIntent(toFront); // REORDER_TO_FRONT: the system hands it to the page
        // The link handed over through onNewIntent loads exactly as given, with no flag appended.
        assertEquals(next, shadowOf(webViewOf(page)).getLastLoadedUrl());
    }

    @Test
    public void chatBotClosesBackToTheKycPageItCameFromOrToTheLobby() throws Exception {
        // The "banner" source marks the KYC page as started from the native banner. It also comes
        // back later as initiationPoint=banner.
        NativeWebViewBridge.showKYCPopUp("banner");
        Activity kyc = host.runUntil(LoadWebViewKYC.class, 5_000);
        assertTrue(android(kyc).isKYCFromNativeBanner());
        // Action 315 opens the chat page, with invokeMsg and topic passed on as the message and
        // topic query parameters.
        android(kyc).NativeActionHandler(315, "{\"invokeMsg\":\"help\",\"topic\":\"bonus\"}");
        Activity chat = host.runUntil(LoadWebviewChatBot.class, 5_000);
        assertEquals(server.url() + "chat-with-us.html?message=help&topic=bonus&multipleWebViewEnable=true",
                shadowOf(webViewOf(chat)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, chat.getRequestedOrientation());
        // Closing the chat from the page brings back a KYC page with the banner initiation point
        // it came from.
        android(chat).closeChatbotWebview();
        Activity again = host.runUntil(LoadWebViewKYC.class, 5_000);
        assertTrue(shadowOf(webViewOf(again)).getLastLoadedUrl().contains("initiationPoint=banner"));
        NativeWebViewBridge.closeChatBotWebview();
        assertTrue(chat.isFinishing());

        // With an empty message, the chat URL falls back to message=KYC and has no topic
        // parameter.
        NativeWebViewBridge.launchChatbotWebview("", "{}"); // Unity's help button: no KYC to go back to
        Activity help = host.runUntil(LoadWebviewChatBot.class, 5_000);
        assertEquals(server.url() + "chat-with-us.html?message=KYC&multipleWebViewEnable=true", shadowOf(webViewOf(help)).getLastLoadedUrl());
        android(help).closeChatbotWebview();
        // With no KYC page to return to, closing the chat only finishes the chat page.
        assertTrue(help.isFinishing());
    }

    @Test
    public void chosenFileOrCameraPhotoGoesToThePageAndACancelledChooserAnswersNull() throws Exception {
        Activity page = open("account/documents.html", "portrait");
        WebView web = webViewOf(page);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // answers::add acts as the page's file callback; each answer the page would get is
        // appended, null included.
        chrome.onShowFileChooser(web, answers::add, null); // the page's <input type=file>
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        chrome.onShowFileChooser(web, answers::add, null);
        // A cancelled chooser answers the callback with null, not with an empty array.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Registers an activity that resolves ACTION_IMAGE_CAPTURE in the default category, so the
        // chooser offers a take-picture intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture"); // a device with a camera app
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        java.io.File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // as on a device, Pictures lies in the external storage; and FileProvider caches its roots
        // statically, while each test here has its own storage folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Clears FileProvider's static root cache by reflection, so the roots are read again from
        // this test's storage folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        chrome.onShowFileChooser(web, answers::add, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The take-picture intent is the first initial intent in the chooser; EXTRA_OUTPUT holds
        // the URI the photo is written to.
        Intent takePicture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = takePicture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app, another process, gets a content URI (a file URI would throw on Android 7+)
        assertEquals("content", photo.getScheme());
        // The camera returns OK with no data intent, so the page has to answer with the file it
        // gave the camera.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);

        // Three answers in order: the picked URI, null for the cancel, and the photo file.
        assertEquals(3, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        assertNull(answers.get(1));
        // Mapping the third answer's path back through the package's ".provider" authority gives
        // the same content URI the camera received.
        assertEquals(photo, androidx.core.content.FileProvider.getUriForFile(host.app, host.app.getPackageName() + ".provider",
                new java.io.File(answers.get(2)[0].getPath())));
    }
}
