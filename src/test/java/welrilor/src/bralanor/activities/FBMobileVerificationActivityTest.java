/*
 * Robolectric test of the mobile OTP screen in a social sign-up, run against a GameServer. It
 * launches the app to the login screen, creates the sign-up on the server with a direct HTTP POST,
 * and starts the screen with the mobile number, transaction id and unique id from that response.
 * It types a wrong OTP, lets the resend countdown run out, resends, then types the server's latest
 * OTP, and checks the result and the register request. waitFor pumps the host in 100 ms slices for
 * up to 15 s, failing with the current screen and the server's requests.
 */
package welrilor.src.bralanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import launcher.Host;
import standin.GameServer;

/**
 * The mobile verification of a social sign-up. Nothing in the built flavour starts a social
 * sign-up, so the screen is started with the intent UserActivityNew.showMobileOtpStep builds, after
 * the sign-up's first step (social/getOtp) on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FBMobileVerificationActivityTest {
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
    public void wrongOtpResendThenVerifiedReturnsTheChallenge() throws Exception {
        host.start(host.launchIntent(server, null));
        Activity login = host.runUntil(UserActivityNew.class, 20_000);
        assertTrue(String.valueOf(login), login instanceof UserActivityNew);
        // The response's data object supplies otpTransactionId and uniqueIdentifier, which the
        // screen needs as extras.
        JSONObject signup = post("api/fl/auth/v3/social/getOtp", "{\"mobile\":\"9123456780\",\"email\":\"neha@example.com\"}")
                .getJSONObject("data");
        Intent intent = new Intent(login, OnBoardingActivitiesFactory.getInstance().getFBMobileVerificationActivity());
        intent.putExtra(FBMobileVerificationActivity.KEY_MOBILE_NUMBER, "9123456780");
        intent.putExtra(FBMobileVerificationActivity.KEY_TRANSACTION_ID, String.valueOf(signup.getLong("otpTransactionId")));
        intent.putExtra(FBMobileVerificationActivity.KEY_UNIQUE_ID, signup.getString("uniqueIdentifier"));
        Activity screen = host.start(intent);

        String first = server.lastOtp("9123456780");
        // Always types a six-digit code that differs from the one the server sent. If the server
        // sent 111111 it types 222222; otherwise it types 111111.
        host.step("type:mv_otp_edit_text=" + (first.equals("111111") ? "222222" : "111111")); // a sixth digit submits
        waitFor("the wrong-OTP error", () -> "Error: Incorrect OTP. Please try again.".equals(text("mv_error_tv")));

        // Moves the looper's clock 31 s ahead, past the resend countdown, so the resend control
        // can be tapped.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS); // the resend countdown runs out
        host.step("tap:mv_resend_otp");
        // Done once the server has seen the sendOtp request and the loader is no longer shown.
        waitFor("the resent OTP", () -> server.requests().contains("POST /api/fl/account/v1/sendOtp")
                && !Host.find(host.current(), "loaderLayout").isShown());

        // Types the newest OTP the server holds for the number, which is the resent one.
        host.step("type:mv_otp_edit_text=" + server.lastOtp("9123456780"));
        waitFor("the verified number", screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(FBMobileVerificationActivity.MOB_VERIFICATION_SUCCESS,
                result.getIntExtra(FBMobileVerificationActivity.KEY_MOB_VERIFICATION_RESULT, 0));
        // A successful verification returns a non-empty challenge together with
        // MOB_VERIFICATION_SUCCESS.
        assertFalse(result.getStringExtra(FBMobileVerificationActivity.KEY_CHALLENGE).isEmpty());
        assertTrue(server.requests().contains("POST /api/fl/auth/v3/social/register"));

        host.runUntil(null, 100); // the finished screen is taken down
        // An OTP read now waits for the next screen instead of reaching the destroyed one.
        OTPRepository.getInstance().saveOtp("123456");
        // The saved OTP stays in the repository rather than being taken by the finished screen.
        assertEquals("123456", OTPRepository.getInstance().getOtp());
    }

    /**
     * Sends the body as a POST and parses the whole response as JSON. HttpURLConnection's
     * getInputStream throws on an error status, which fails the test.
     */
    private JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    private String text(String id) {
        // Reads the text of the view with that id on the current screen; the view must be a
        // TextView.
        return ((TextView) Host.find(host.current(), id)).getText().toString();
    }

    private void waitFor(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " on " + host.current() + "; requests: " + server.requests());
            }
            host.runUntil(null, 100);
        }
    }
}
