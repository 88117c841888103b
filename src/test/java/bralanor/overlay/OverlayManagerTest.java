/*
 * Checks the browser overlay over the lobby as Unity drives it through static UnityOverlayBridge
 * calls: creating it from a type and a server path, then minimizing, maximizing and destroying it.
 * The callback installed in setUp records every message to Unity in the unity list as
 * "id/method:value". until() polls the main looper until an expected entry appears.
 * OverlayManager.destroy() runs before and after each test, and the fragment is looked up by its
 * browser_fragment tag.
 */
package bralanor.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import bralanor.bridge.UnityOverlayBridge;
import bralanor.overlay.states.OverlayState;
import launcher.Host;
import standin.GameServer;

/** The overlay over the lobby, driven by Unity through UnityOverlayBridge. */
@RunWith(RobolectricTestRunner.class)
public class OverlayManagerTest {
    // what Unity's WebViewCommunicationBridge (12) receives: isOverlayOpen is 12, onOverlayClosed 13
    private static final String OPEN = "12/12:true", MINIMIZED = "12/12:false", CLOSED = "12/13:";
    private GameServer server;
    private Host host;
    private Activity lobby;
    /**
     * A thread-safe list, since until() reads it while the Unity callback adds to it.
     */
    private final List<String> unity = new CopyOnWriteArrayList<>();

    @Before
    public void toTheLobby() throws Exception {
        // Destroyed before the lobby opens too, so no overlay from an earlier test in this process
        // is left over.
        OverlayManager.destroy();
        server = new GameServer().start();
        Lobby opened = Lobby.open(server);
        host = opened.host;
        lobby = opened.activity;
        // Messages are recorded in the same id/method:value form that the OPEN, MINIMIZED and
        // CLOSED constants use.
        UnityActivity.setUnityCallback((i, m, value) -> unity.add(i + "/" + m + ":" + value));
    }

    @After
    public void tearDown() {
        UnityActivity.setUnityCallback(null);
        OverlayManager.destroy();
        server.stop();
    }

    /**
     * Each round idles the main looper for 10 ms and sleeps 10 ms, for up to five seconds. A
     * condition still false then fails the test, with the recorded messages as the failure text.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(unity.toString(), condition.getAsBoolean());
    }

    private BrowserOverlayFragment fragment() {
        // Uses the framework FragmentManager, and returns null once the fragment has been removed.
        return (BrowserOverlayFragment) lobby.getFragmentManager().findFragmentByTag("browser_fragment");
    }

    @Test
    public void unityOpensTheOverlayOnTheServerAndIsToldWhenItOpens() throws Exception {
        UnityOverlayBridge.createOverlayWithURL("CLOSE_AND_MINIMIZE", "/overlay/promo.html");
        until(() -> unity.contains(OPEN));
        WebView web = fragment().getView().findViewById(R.id.webview);
        // The path is resolved against server.url() without doubling the slash:
        // "/overlay/promo.html" becomes server.url() + "overlay/promo.html".
        assertEquals(server.url() + "overlay/promo.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertEquals(OverlayState.MAXIMIZED, OverlayManager.getInstance().getCurrentOverlayState());
        assertTrue(UnityOverlayBridge.isOverlayOpenOrMinimized());
    }

    @Test
    public void minimizeMaximizeAndDestroyEachMoveTheStateAndTellUnity() throws Exception {
        UnityOverlayBridge.createOverlayWithURL("CLOSE_ONLY", "/overlay/promo.html");
        until(() -> unity.contains(OPEN));
        // Cleared so that the following waits match only messages sent after this point.
        unity.clear();
        UnityOverlayBridge.setData("height", "50"); // Unity sends every value as text
        UnityOverlayBridge.minimizeOverlay();
        until(() -> unity.contains(MINIMIZED));
        assertEquals(OverlayState.MINIMIZED, OverlayManager.getInstance().getCurrentOverlayState());
        // Minimizing hides the dialog but keeps the fragment.
        assertFalse(fragment().getDialog().isShowing());
        UnityOverlayBridge.maximizeOverlay();
        until(() -> unity.contains(OPEN));
        assertEquals(OverlayState.MAXIMIZED, OverlayManager.getInstance().getCurrentOverlayState());
        assertTrue(fragment().getDialog().isShowing());
        UnityOverlayBridge.destroyOverlayIfExists();
        // CLOSED is reported first, and the removal of the fragment is then awaited separately.
        until(() -> unity.contains(CLOSED));
        unity.clear();
        until(() -> fragment() == null);
        assertFalse(UnityOverlayBridge.isOverlayOpenOrMinimized());
        // A new overlay must be able to open after a destroy.
        UnityOverlayBridge.createOverlayWithURL("CLOSE_ONLY", "/overlay/next.html"); // the next one opens
        until(() -> unity.contains(OPEN) && fragment() != null);
    }

    @Test
    public void anOverlayTypeUnityDoesNotKnowOpensNothing() throws Exception {
        // FULL_SCREEN is not a known type. After 300 ms and an idle looper, no fragment exists and
        // the state is still INIT.
        UnityOverlayBridge.createOverlayWithURL("FULL_SCREEN", "/overlay/promo.html");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, fragment());
        assertEquals(OverlayState.INIT, OverlayManager.getInstance().getCurrentOverlayState());
    }

    /** What the WebView hands over for an <input type=file accept=image/*>. */
    private static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        // Gives an ACTION_GET_CONTENT intent for images, like the one the chooser starts.
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    };

    @Test
    public void aFileChosenForTheOverlayPageReachesItAndACancelledChooserAnswersNull() throws Exception {
        UnityOverlayBridge.createOverlayWithURL("CLOSE_ONLY", "/overlay/kyc.html");
        until(() -> unity.contains(OPEN));
        WebView web = fragment().getView().findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The page's file callback is answers::add, so each chooser answer lands in answers in
        // order.
        chrome.onShowFileChooser(web, answers::add, IMAGES);
        // The result is delivered for the same intent the chooser started, with the picked uri as
        // its data.
        shadowOf(lobby).receiveResult(shadowOf(lobby).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        chrome.onShowFileChooser(web, answers::add, IMAGES);
        // A cancelled chooser must still answer exactly once, with null.
        shadowOf(lobby).receiveResult(shadowOf(lobby).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Two answers are expected: first the picked uri wrapped in an array, then null.
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        assertNull(answers.get(1));
    }
}
