/*
 * Drives the lobby activity that hosts Unity after a login, against a local GameServer started and
 * stopped around every test. Each test opens the lobby through Lobby.open and keeps its Host in a
 * field so later steps can be driven. It then plays Unity's side by calling the static entry
 * points of UnityActivity and NavigationBridge. Results are checked in UnityPlayer's recorded
 * messages, the dialogs shown, the activities started and the server's request log. The main
 * looper is idled after each call because the results arrive as posted main-thread work.
 */
package apps.rummycircle.com.mobilerummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.NativeUtil;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.UserActivityNew;

/** UnityActivity as the lobby host after a login. */
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    /**
     * Recreated for every test: setUp starts it and tearDown stops it, so its request log never
     * carries over from one test to the next.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Host host;

    /**
     * Opens the lobby against the running server and stores its host, so call this before any use
     * of the host field.
     */
    private UnityActivity lobby() throws Exception {
        Lobby lobby = Lobby.open(server);
        host = lobby.host;
        return lobby.activity;
    }

    @Test
    public void lobbyTalksToUnityAndLogsOutToTheLoginScreen() throws Exception {
        UnityActivity lobby = lobby();
        assertTrue(texts(lobby.getWindow().getDecorView()).contains("Unity player (stand-in): the game draws here"));
        assertNotNull(UnityActivity.unityCallback);

        // A back press in the lobby is forwarded to Unity as a message rather than closing the
        // activity; idling the looper lets the posted message land.
        host.step("back");
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages().toString(), UnityPlayer.messages().contains("NavigationBridge.goToPreviousScene()"));

        UnityActivity.exitApplication(); // Unity, at its first scene, asks before leaving
        ShadowLooper.idleMainLooper();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowMessage(exit));
        // Declining the exit prompt must dismiss the dialog and leave the lobby running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!exit.isShowing() && !lobby.isFinishing());

        // Logout posts to the named server path and ends on the login screen; runUntil waits up to
        // 10 seconds for that screen.
        NavigationBridge.doLogout("j_spring_security_logout");
        Activity next = host.runUntil(UserActivityNew.class, 10_000);
        assertTrue(String.valueOf(next), next instanceof UserActivityNew);
        assertTrue(server.requests().toString(), server.requests().contains("POST /j_spring_security_logout"));
    }

    @Test
    public void unknownNamesAreDroppedAndTheOverlayAndWebPageReportBack() throws Exception {
        UnityActivity lobby = lobby();
        // Both calls name targets Unity lacks, so no recorded message may contain the argument
        // "(1)" after the looper runs.
        UnityActivity.SendMessageToUnity("CommonUtility", "goToFromNotification", "1"); // names Unity does not have
        UnityActivity.SendMessageToUnity("NavigationBridge", "noSuchMethod", "1");
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages().toString(), UnityPlayer.messages().stream().noneMatch(m -> m.contains("(1)")));

        // the post-login overlay, in the landscape the lobby asked for
        Shadows.shadowOf(lobby.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        UnityActivity.showPostLoginOverlay("<p>Welcome back</p>", "80", "80", "true");
        ShadowLooper.idleMainLooper();
        View close = Host.find(lobby, "logo");
        assertNotNull(UnityActivity.postLoginOverlay);
        // The view found under "logo" closes the overlay; the looper is advanced 1.5 seconds
        // before Unity must have been told and the static overlay reference cleared.
        close.performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(UnityPlayer.messages().contains("WebViewCommunicationBridge.Native_OverlayClosed()"));
        assertNull(UnityActivity.postLoginOverlay);

        // Unity opens a web page; the page's result (request 99) ends the add-cash state
        NavigationBridge.decidePathBasedOnAddCashAB(lobby, server.url() + "addcash", "rc_lobby");
        // The page is started for a result, so its intent can be handed back through receiveResult
        // below.
        Intent page = Shadows.shadowOf(lobby).getNextStartedActivityForResult().intent;
        assertEquals("apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity", page.getComponent().getClassName());
        assertTrue(NativeUtil.getInstance().isAddCashInProgress());
        // Returning RESULT_OK with no data is enough to end the add-cash state.
        Shadows.shadowOf(lobby).receiveResult(page, Activity.RESULT_OK, null);
        assertFalse(NativeUtil.getInstance().isAddCashInProgress());
    }

    /**
     * Collects the text of every TextView under view, depth first, one per line; the lobby test
     * uses it to find the Unity player's label anywhere in the window.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * String.valueOf turns a dialog with no message into the text "null" instead of throwing.
     */
    private static String shadowMessage(AlertDialog dialog) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
}
