/*
 * Covers the second-factor screen reached after a password login. A shared helper registers a user
 * on the GameServer, marks the account as needing either an OTP or the mobile number, and drives
 * the login screen from the username step through the password form to TwoFactorAuthActivity. The
 * tests then enter a wrong code, resend after the countdown and enter the right one; meet a code
 * refused by a replacement HTTP server on the same port; or enter the mobile number. waitFor polls
 * a condition while the host runs and fails with the current screen and the server's request list.
 */
package welrilor.src.bralanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import launcher.Host;
import standin.GameServer;

/** A password login that the server answers with code 120 goes through the second factor. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorAuthActivityTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void secondFactorWrongCodeResendThenTheLobby() throws Exception {
        loginUpToTheSecondFactor(false);
        // The subtitle names the number the OTP went to, which confirms the OTP variant of the
        // screen.
        assertEquals("Enter the OTP sent to 9876543210", text("id_sub_title"));

        String code = server.lastOtp("9876543210");
        // Types a code sure to differ from the sent one: 222222 if the server sent 111111,
        // otherwise 111111.
        host.step("type:id_otp_ph_text=" + (code.equals("111111") ? "222222" : "111111"));
        host.step("tap:id_confirm_btn");
        // The wrong-code message appears as the input field's hint, so the wait reads the hint.
        waitFor("the wrong-code hint", () -> "Incorrect OTP. Please try again.".equals(hint()));

        // 61 seconds of looper time; the resend tap that follows relies on the countdown having
        // ended.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the resend countdown runs out
        host.step("tap:id_resend");
        waitFor("the resent code", () -> "OTP sent again".equals(hint()));
        // The resend must reach the server's resend endpoint, not only change the hint.
        assertTrue(server.requests().contains("POST /signup/otpResend"));

        // lastOtp is read again after the resend, so the typed code is the newest one the server
        // holds for this number.
        host.step("type:id_otp_ph_text=" + server.lastOtp("9876543210"));
        host.step("tap:id_confirm_btn");
        Activity lobby = host.runUntil(UnityActivity.class, 15_000);
        assertTrue(server.requests().toString(), lobby instanceof UnityActivity);
        // The lobby's bundle carries the login data as JSON text; the check looks for the loginId
        // field with the user's name.
        assertTrue(lobby.getIntent().getBundleExtra("KEY_UNITY_BUNDLE").getString("value").contains("\"loginId\":\"alice\""));
    }

    /** The server refuses the code with an HTTP error: the screen says so and takes a code again. */
    @Test
    public void secondFactorRefusedWithAnHttpErrorShowsTheError() throws Exception {
        loginUpToTheSecondFactor(false);

        // The port is kept before stopping so the replacement listens where the app already sends
        // its requests.
        int port = server.port();
        server.stop(); // in its place, a server that refuses the code with HTTP 400
        // A backlog of 0 lets the JDK server pick its default.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        refusing.createContext("/", exchange -> {
            // The request body is read through before the answer is written.
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"error\":{\"ErrorCode\":84,\"ErrorMessage\":\"Incorrect OTP\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Status 400 with the exact body length, so the app gets a complete JSON error body.
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            host.step("type:id_otp_ph_text=123456");
            host.step("tap:id_confirm_btn");
            waitFor("the wrong-code hint", () -> "Incorrect OTP. Please try again.".equals(hint()));
            // After the error the loader must be hidden, so the screen takes a new code.
            assertFalse(Host.find(host.current(), "loaderLayout").isShown());
        } finally {
            // Stops at once, without waiting for open exchanges, and runs even when an assertion
            // above fails.
            refusing.stop(0);
        }
    }

    /** The login asks for the mobile number instead of an OTP: the screen takes it and the lobby opens. */
    @Test
    public void secondFactorByTheMobileNumberOpensTheLobby() throws Exception {
        loginUpToTheSecondFactor(true);
        // This subtitle shows the mobile-number variant, so the number itself is typed as the
        // code.
        assertEquals("Enter your registered mobile number to confirm it is you", text("id_sub_title"));
        host.step("type:id_otp_ph_text=9876543210");
        host.step("tap:id_confirm_btn");
        Activity lobby = host.runUntil(UnityActivity.class, 15_000);
        assertTrue(server.requests().toString(), lobby instanceof UnityActivity);
    }

    /** alice, who needs a second factor (her mobile number, or else an OTP), logs in with her password and reaches the 2FA screen. */
    private void loginUpToTheSecondFactor(boolean mobileNumber) throws Exception {
        server.addUser("alice", "9876543210", null, "secret1");
        // Chooses which second factor the server demands for this account.
        if (mobileNumber) server.requireMobileNumberAsSecondFactor("alice");
        else server.requireSecondFactor("alice");
        host.start(host.launchIntent(server, null));
        host.runUntil(UserActivityNew.class, 20_000);
        host.step("tap:show_login_tv");
        host.step("type:username_et=alice");
        host.step("tap:login_btn");
        // The username step first shows the OTP form; switching mode there brings up the password
        // field, and that password login is what leads to the second factor.
        waitFor("the OTP step", () -> Host.find(host.current(), "otp_form_layout").isShown());
        host.step("tap:switch_login_mode_tv");
        host.step("type:password_et=secret1");
        host.step("tap:login_btn");
        Activity twoFactor = host.runUntil(TwoFactorAuthActivity.class, 15_000);
        assertTrue(server.requests().toString(), twoFactor instanceof TwoFactorAuthActivity);
    }

    private String text(String id) {
        return ((TextView) Host.find(host.current(), id)).getText().toString();
    }

    private String hint() {
        // The hint may be unset; null is returned then, so the equals checks in the waits stay
        // false instead of throwing.
        CharSequence hint = ((TextView) Host.find(host.current(), "id_otp_ph_text")).getHint();
        return hint == null ? null : hint.toString();
    }

    private void waitFor(String what, BooleanSupplier done) throws Exception {
        // A 15-second wall-clock deadline; the condition is checked first, so one already true
        // returns at once.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " on " + host.current() + "; requests: " + server.requests());
            }
            // Lets the host run for up to 100 ms between checks, so server answers and queued UI
            // work can arrive.
            host.runUntil(null, 100);
        }
    }
}
