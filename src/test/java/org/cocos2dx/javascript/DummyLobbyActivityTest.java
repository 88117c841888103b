package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apps.rummycircle.com.mobilerummy.R;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.UserActivityNew;

/**
 * J10: the Facebook account-link screen with the login result it is given. Nothing in the tree
 * starts it; it is started as a Facebook login's answer would start it, after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class DummyLobbyActivityTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        host = new Host();
        host.start(host.launchIntent(server, null));
        assertTrue(host.runUntil(UserActivityNew.class, 20_000) instanceof UserActivityNew);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void closedAccountIsReportedAfterTheVisitorIsRecorded() throws Exception {
        Activity screen = open("{\"sCode\":2}");
        Dialog dialog = waitForDialog();
        assertEquals("Account Closed", text(dialog, R.id.title));
        assertTrue(text(dialog, R.id.desc).startsWith("Account has been closed."));
        assertTrue(server.requests().contains("POST /signup/processVisitor"));
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The codes the screen branches on: an unknown code shows the server's message; with no
     *  Facebook sign-in (the stand-in has none) the new-user form stays hidden. */
    @Test
    public void otherAnswersOfTheLogin() throws Exception {
        open("{\"sCode\":42,\"ErrorMessage\":\"Facebook login is not available\"}");
        assertEquals("Facebook login is not available", text(waitForDialog(), R.id.desc));

        ShadowDialog.reset();
        Activity screen = open("{\"sCode\":10}");
        host.runUntil(null, 1_000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Host.find(screen, "register_form").isShown());
    }

    private Activity open(String response) throws Exception {
        return host.start(new Intent(host.app, DummyLobbyActivity.class).putExtra("response", response)
                .putExtra("facebook_email_id", "neha@example.com"));
    }

    private Dialog waitForDialog() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return dialog;
            host.runUntil(null, 100);
        }
        throw new AssertionError("no dialog; requests: " + server.requests());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
