/*
 * Each test first runs the app from its LAUNCHER activity up to UserActivityNew, then starts
 * DummyLobbyActivity directly with a "response" JSON extra and a Facebook email extra. The screen
 * branches on the response's sCode. The FacebookGraph shadow answers the screen's Graph requests
 * from a fixed profile by posting the callback to the main looper, so the answer arrives on a
 * later Host.runUntil. Tests check dialogs through ShadowDialog, the register form's visibility,
 * the server's recorded requests, and whether the screen is finishing with a result intent.
 * tearDown clears the static current AccessToken that signedIn sets, so one test's sign-in does
 * not carry into the next.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import apps.rummycircle.com.mobilerummy.R;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.UserActivityNew;

/**
 * The Facebook account-link screen with the login result it is given. Nothing in the tree
 * starts it; it is started as a Facebook login's answer would start it, after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DummyLobbyActivityTest.FacebookGraph.class)
public class DummyLobbyActivityTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        host = new Host();
        // A null activity name makes launchIntent use the manifest's LAUNCHER activity.
        host.start(host.launchIntent(server, null));
        assertTrue(host.runUntil(UserActivityNew.class, 20_000) instanceof UserActivityNew);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void closedAccountIsReportedAfterTheVisitorIsRecorded() throws Exception {
        // sCode 2 leads to the account-closed dialog.
        Activity screen = open("{\"sCode\":2}");
        Dialog dialog = waitForDialog();
        assertEquals("Account Closed", text(dialog, R.id.title));
        assertTrue(text(dialog, R.id.desc).startsWith("Account has been closed."));
        // The processVisitor request has reached the server by the time the dialog is showing.
        assertTrue(server.requests().contains("POST /signup/processVisitor"));
        dialog.findViewById(R.id.ok).performClick();
        // Tapping OK on that dialog finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** The codes the screen branches on: an unknown code shows the server's message; with no
     *  Facebook sign-in (the stand-in has none) the new-user form stays hidden. */
    @Test
    public void otherAnswersOfTheLogin() throws Exception {
        open("{\"sCode\":42,\"ErrorMessage\":\"Facebook login is not available\"}");
        assertEquals("Facebook login is not available", text(waitForDialog(), R.id.desc));

        // The sCode 42 dialog is cleared here, so that getLatestDialog returning null below shows
        // that no new dialog came.
        ShadowDialog.reset();
        Activity screen = open("{\"sCode\":10}");
        // This gives the screen a second to show any dialog or form before the checks.
        host.runUntil(null, 1_000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Host.find(screen, "register_form").isShown());
    }

    @Test
    public void newUserFormRegistersTheEmail() throws Exception {
        Activity screen = signedIn("{\"sCode\":10,\"challenge\":\"fb-visitor\"}");
        host.step("type:email=neha@example.com");
        host.step("tap:submit");
        host.runUntil(null, 2_000);
        assertTrue(server.requests().toString(), screen.isFinishing());
        // The screen hands its caller a result with doLogin set to true.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("doLogin", false));
    }

    @Test
    public void existingUserFormLinksWithTheRightPassword() throws Exception {
        // The user is added with an email and no mobile number, so only the email and password can
        // identify the account.
        server.addUser("neha", null, "neha@example.com", "secret1");
        Activity screen = signedIn("{\"sCode\":11,\"challenge\":\"fb-visitor\"}");
        // The email field is filled in with the address that both the extra and the Graph answer
        // carry.
        assertEquals("neha@example.com", ((TextView) Host.find(screen, "email")).getText().toString());
        host.step("type:password=secret2");
        host.step("tap:submit");
        host.runUntil(null, 2_000);
        // A wrong password shows the server's error text and leaves the screen open for another
        // try.
        assertEquals(server.requests().toString(), "Incorrect user name, e-mail or password",
                ((TextView) Host.find(screen, "error_text")).getText().toString());
        assertFalse(screen.isFinishing());
        host.step("type:password=secret1");
        host.step("tap:submit");
        host.runUntil(null, 2_000);
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("doLogin", false));
    }

    /** The screen after a Facebook sign-in (its token current), showing its form once Graph has answered. */
    private Activity signedIn(String response) throws Exception {
        // The token's user id is FacebookGraph.ID, so the signed-in user matches the id in the
        // Graph answer; the other constructor arguments are left null.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), FacebookGraph.ID,
                null, null, null, null, null, null, null));
        Activity screen = open(response);
        host.runUntil(null, 1_000);
        // The form shows only once Graph has answered, which is why the runUntil above idles the
        // looper first.
        assertTrue(Host.find(screen, "register_form").isShown());
        return screen;
    }

    /** Facebook's Graph API: the signed-in visitor's node answers the fields asked for. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        static final String ID = "1000123";
        @RealObject private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            JSONObject me = new JSONObject().put("id", ID).put("name", "Neha Sharma").put("email", "neha@example.com");
            JSONObject answer = new JSONObject();
            // The "fields" parameter is split on commas, and each name must be one of id, name or
            // email, otherwise JSONObject.get throws JSONException.
            for (String field : request.getParameters().getString("fields").split(",")) answer.put(field, me.get(field));
            // Posting the callback, not calling it, defers the answer to the next idle of the main
            // looper, the way an asynchronous reply would come.
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(
                    new GraphResponse(request, null, answer.toString(), answer)));
            return null;
        }
    }

    private Activity open(String response) throws Exception {
        // Host.start pauses and stops UserActivityNew, builds this activity with the intent and
        // follows the app for up to 10 seconds.
        return host.start(new Intent(host.app, DummyLobbyActivity.class).putExtra("response", response)
                .putExtra("facebook_email_id", "neha@example.com"));
    }

    private Dialog waitForDialog() throws Exception {
        // It polls for up to 10 seconds, idling the app 100 ms at a time until the latest dialog
        // is showing.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return dialog;
            host.runUntil(null, 100);
        }
        throw new AssertionError("no dialog; requests: " + server.requests());
    }

    /**
     * A missing id gives null from findViewById, and the call below then throws
     * NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
