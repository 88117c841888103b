/*
 * Tests the login and registration screen from a real launch against a GameServer: mobile
 * registration with an OTP, username login by OTP or password, e-mail OTP login, the error text
 * for each local check and each server refusal, the username sign-up presenter, and one-tap
 * sign-in by the caller-ID app with and without that app installed. Helpers drive the screen by
 * view id through the Host, read the error line, and poll with waitFor until a condition holds or
 * 15 seconds pass. tearDown stops the server and clears the static one-tap flag that some tests
 * set, so it does not carry over.
 */
package welrilor.src.bralanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.NativeUtil;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.presenters.RegistrationPresenter;

/** The login and registration screen, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityNewTest {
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
        NativeUtil.enableTruecaller = false;
    }

    @Test
    public void newPlayerRegistersWithMobileAndOtpAndReachesTheLobby() throws Exception {
        startAtLoginScreen();
        // The OTP is sent only with a valid 10-digit number and the age box ticked; the error test
        // below shows what each missing one gives.
        host.step("type:mobile_et=9123456789");
        host.step("tap:age_checkbox");
        host.step("tap:register_btn");
        waitFor("the OTP form", () -> shown("otp_form_layout"));
        assertEquals("OTP sent to 9123456789", text("otp_sent_tv"));
        // The OTP is read back from the server for this number, as the player would read it from
        // the message.
        host.step("type:otp_et=" + server.lastOtp("9123456789"));
        host.step("tap:verify_otp_btn");

        Activity lobby = host.runUntil(UnityActivity.class, 15_000);
        assertTrue(server.requests().toString(), lobby instanceof UnityActivity);
        Bundle bundle = lobby.getIntent().getBundleExtra("KEY_UNITY_BUNDLE");
        // The lobby is handed a logged-in flag and the login data as JSON text that must name the
        // registered mobile.
        assertTrue(bundle.getBoolean("loggedIn"));
        assertTrue(bundle.getString("value"), bundle.getString("value").contains("\"mobile\":\"9123456789\""));
        // containsAll checks only that each call was made, not their order or how often.
        assertTrue(server.requests().containsAll(java.util.Arrays.asList("POST /api/fl/auth/v3/getOtp",
                "POST /api/fl/auth/v3/authenticate", "POST /signup/checkLogin")));

        // The login screen is gone: an OTP read now waits for the next screen instead of reaching it.
        OTPRepository.getInstance().saveOtp("123456");
        // The saved OTP stays in the repository, since no login screen is left to take it.
        assertEquals("123456", OTPRepository.getInstance().getOtp());
    }

    /** Step 2 of the username form: OTP first (reason 603), a wrong OTP, a resend, the password. */
    @Test
    public void usernameLoginTakesAnOtpOrThePassword() throws Exception {
        // An account with a mobile number and no e-mail, so its OTP goes to the mobile.
        server.addUser("alice", "9876543210", null, "secret1");
        startAtLoginScreen();
        host.step("tap:show_login_tv");
        host.step("type:username_et=alice");
        host.step("tap:login_btn");
        waitFor("the OTP form", () -> shown("otp_form_layout"));
        // At first the mode switch is offered but the resend link is hidden, until its countdown
        // ends.
        assertTrue(shown("switch_login_mode_tv"));
        assertFalse(shown("resend_otp_tv"));

        host.step("type:otp_et=" + wrong(server.lastOtp("9876543210")));
        host.step("tap:verify_otp_btn");
        waitFor("the wrong-OTP error", () -> shown("error_tv"));
        assertEquals("Incorrect OTP, please try again", text("error_tv"));

        // 31 seconds of looper time passes this form's countdown; the next assert shows the resend
        // link is then visible.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS); // the resend countdown runs out
        assertTrue(shown("resend_otp_tv"));
        host.step("tap:resend_otp_tv");
        // The resend's acknowledgement appears as the OTP field's hint, not in the error line.
        waitFor("the resent OTP", () -> "OTP sent again".contentEquals(((TextView) Host.find(host.current(), "otp_et")).getHint()));
        // From this form the resend goes to the account sendOtp endpoint.
        assertTrue(server.requests().contains("POST /api/fl/account/v1/sendOtp"));

        host.step("tap:switch_login_mode_tv");
        assertTrue(shown("password_et"));
        host.step("type:password_et=wrong12");
        host.step("tap:login_btn");
        waitFor("the wrong-password error", () -> shown("error_tv"));
        // A wrong password gets the same generic message as an unknown user.
        assertEquals("Please enter a valid username, email or mobile number", text("error_tv"));

        host.step("type:password_et=secret1");
        host.runUntil(null, 300); // the double-submit guard is let go 200 ms after an answer
        host.step("tap:login_btn");
        // The request list is the failure message, so a login that stops short shows its calls.
        assertTrue(server.requests().toString(), host.runUntil(UnityActivity.class, 15_000) instanceof UnityActivity);
    }

    /** An account with an e-mail and no mobile number logs in with the OTP sent to the e-mail (reason 606). */
    @Test
    public void accountWithoutMobileLogsInWithTheEmailOtp() throws Exception {
        // No mobile, only an e-mail, so the code goes to the e-mail and is read from the server by
        // that address.
        server.addUser("carol", null, "carol@example.com", "secret3");
        startAtLoginScreen();
        host.step("tap:show_login_tv");
        host.step("type:username_et=carol");
        host.step("tap:login_btn");
        waitFor("the OTP form", () -> shown("otp_form_layout"));
        host.step("type:otp_et=" + server.lastOtp("carol@example.com"));
        host.step("tap:verify_otp_btn");
        Activity lobby = host.runUntil(UnityActivity.class, 15_000);
        assertTrue(server.requests().toString(), lobby instanceof UnityActivity);
        // The lobby's login data must name this account's loginId.
        assertTrue(lobby.getIntent().getBundleExtra("KEY_UNITY_BUNDLE").getString("value").contains("\"loginId\":\"carol\""));
    }

    /** What each check and each refusal of the server shows under the form. */
    @Test
    public void formErrorsAreShownOnTheScreen() throws Exception {
        // A known account with a mobile, used in the username part further down.
        server.addUser("bobby", "9988776655", null, "secret2");
        startAtLoginScreen();
        // An empty form gives the mobile error first; with a 9-digit number the same; only with 10
        // digits does the age check come next, so the mobile is checked before the age box.
        assertError("", "tap:register_btn", "Please enter a valid 10 digit mobile number");
        assertError("type:mobile_et=912345678", "tap:register_btn", "Please enter a valid 10 digit mobile number");
        assertError("type:mobile_et=9123456789", "tap:register_btn", "Please confirm that you are 18 years of age or older");
        host.step("tap:age_checkbox");
        // A 3-character code fails the local check at once, while an 8-character one passes it and
        // is refused by the server.
        assertError("type:invite_code_et=ABC", "tap:register_btn", "Invalid invite code");
        assertServerError("type:invite_code_et=ABCDEFGH", "tap:register_btn", "This invite code is not valid");
        // Clears the invite code so later registrations are not refused for it.
        host.step("type:invite_code_et=");
        // A number starting with 5 passes the local 10-digit check and is refused by the server.
        assertServerError("type:mobile_et=5123456789", "tap:register_btn", "Please enter a valid mobile number");
        host.step("type:mobile_et=9123456789");
        host.step("tap:register_btn");
        waitFor("the OTP form", () -> shown("otp_form_layout"));
        assertServerError("type:otp_et=" + wrong(server.lastOtp("9123456789")), "tap:verify_otp_btn", "Incorrect OTP, please try again");
        // Back leaves the OTP form for the mobile form.
        host.step("back");

        host.step("tap:show_login_tv");
        // An empty username gives the "enter" message, and "bo" (2 characters) breaks the rule of
        // at least 4.
        assertError("type:username_et=", "tap:login_btn", "Please enter your email or mobile number");
        assertError("type:username_et=bo", "tap:login_btn", "Username must be at least 4 characters long");
        host.step("type:username_et=nobody"); // an unknown player is asked for a password, which fails
        host.step("tap:login_btn");
        waitFor("the password form", () -> shown("password_et"));
        assertServerError("type:password_et=secret2", "tap:login_btn", "Please enter a valid username, email or mobile number");
        // Switching to register and back brings the username step again, so a new username is
        // asked first.
        host.step("tap:show_register_tv");
        host.step("tap:show_login_tv");
        host.step("type:username_et=bobby");
        host.step("tap:login_btn");
        waitFor("the OTP form", () -> shown("otp_form_layout"));
        // An empty OTP is refused locally, before any request.
        assertError("type:otp_et=", "tap:verify_otp_btn", "Please enter the OTP");
        host.step("tap:switch_login_mode_tv");
        assertError("type:password_et=", "tap:login_btn", "Please enter a password");
        // "abc" has 3 characters, under the minimum of 6.
        assertError("type:password_et=abc", "tap:login_btn", "Password must be at least 6 characters long");
        server.stop(); // the server goes away
        host.runUntil(null, 300); // the double-submit guard of the failed login above is let go after 200 ms
        // With no server, login shows the retry text; register below shows a different text for
        // the same failure.
        assertServerError("type:password_et=secret2", "tap:login_btn", "Please try again...");
        host.step("tap:show_register_tv");
        assertServerError("type:invite_code_et=ABCDEFGH", "tap:register_btn", "Please try again later...");
    }

    /** The username sign-up (RegistrationPresenter) with the mobile made mandatory by the A/B config goes on to its OTP. */
    @Test
    public void usernameSignUpWithMandatoryMobileGoesOnToTheOtp() throws Exception {
        startAtLoginScreen();
        UserActivityNew screen = (UserActivityNew) host.current();
        // The A/B config held in preferences after start must already have the mobile as
        // mandatory, or this test checks a different path.
        assertTrue(PreferenceManager.getInstance(screen).getConfigABValue().isMobileMandatory());
        // The screen serves as both arguments; the fourth value is the mobile that the OTP is then
        // sent to, and the invite code is empty.
        new RegistrationPresenter(screen, screen).registerUser("dave1", "secret4", "dave@example.com", "9123456780", "");
        waitFor("the OTP form", () -> shown("otp_form_layout"));
        assertEquals("OTP sent to 9123456780", text("otp_sent_tv"));
        // The sign-up must move on without any error under the form.
        assertFalse(shown("error_tv"));
    }

    /** With Truecaller one-tap switched on and no Truecaller app, the number form stays. */
    @Test
    public void truecallerWithoutItsAppFallsBackToTheNumberForm() throws Exception {
        // One-tap sign-in needs both the server's A/B payload and the static flag switched on.
        server.setAbPayload("{\"show_truecaller\":true}");
        NativeUtil.enableTruecaller = true;
        startAtLoginScreen();
        // With no app to hand off to, the mobile form stays visible and no error is shown.
        assertTrue(shown("mobile_form_layout"));
        assertFalse(shown("error_tv"));
        host.step("type:mobile_et=9123456789");
        host.step("tap:age_checkbox");
        host.step("tap:register_btn");
        waitFor("the OTP form", () -> shown("otp_form_layout"));
    }

    /** With the Truecaller app, its shared profile registers a new mobile; after a logout the same, now known, mobile logs in. */
    @Test
    public void truecallerProfileRegistersANewMobileThenLogsItIn() throws Exception {
        server.setAbPayload("{\"show_truecaller\":true}");
        NativeUtil.enableTruecaller = true;
        // Registers the caller-ID app's package so the app finds it installed and hands off to it.
        PackageInfo truecaller = new PackageInfo();
        truecaller.packageName = "com.truecaller";
        shadowOf(host.app.getPackageManager()).installPackage(truecaller);
        host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // online, for the logout
        startAtLoginScreen();
        host.step("tap:age_checkbox");
        // The first share of a new number registers it; the lobby's data must carry the mobile
        // without the +91 prefix.
        String registered = shareTruecallerProfile("+919123456789");
        assertTrue(registered, registered.contains("\"mobile\":\"9123456789\""));
        assertEquals(893, PreferenceManager.getInstance(host.app).getLoggedInMedium()); // a registration

        // Logs out through the bridge, which must bring back the login screen for the second
        // share.
        NavigationBridge.doLogout("j_spring_security_logout");
        assertTrue(host.runUntil(UserActivityNew.class, 10_000) instanceof UserActivityNew);
        String again = shareTruecallerProfile("+919123456789");
        // The second share of the same number logs in, so the login count in the data is now 2.
        assertTrue(again, again.contains("\"login_count\":\"2\""));
        assertEquals(890, PreferenceManager.getInstance(host.app).getLoggedInMedium()); // a login
    }

    /** Plays the Truecaller app sharing the profile of this number; returns the lobby's login data. */
    private String shareTruecallerProfile(String phone) throws Exception {
        // The last intent the Host recorded as leaving the app is the request to the caller-ID
        // app.
        Intent asked = host.outside.get(host.outside.size() - 1);
        assertEquals("com.truecaller", asked.getPackage());
        // The payload is the Base64 of a JSON object holding the phone number.
        String payload = Base64.getEncoder().encodeToString(("{\"phoneNumber\":\"" + phone + "\"}").getBytes(StandardCharsets.UTF_8));
        // Delivers an OK result to that request, as the other app would, with the number, payload,
        // signature and algorithm as extras.
        shadowOf(host.current()).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("phoneNumber", phone)
                .putExtra("payload", payload).putExtra("signature", "c2lnbmVk").putExtra("signatureAlgorithm", "SHA512withRSA"));
        Activity lobby = host.runUntil(UnityActivity.class, 15_000);
        assertTrue(server.requests().toString(), lobby instanceof UnityActivity);
        // Returns the login data saved in preferences, which the caller checks for mobile or login
        // count.
        return PreferenceManager.getInstance(lobby).getCheckLoginData(); // what the lobby was handed
    }

    private void startAtLoginScreen() throws Exception {
        host.start(host.launchIntent(server, null));
        // Every test starts from a real launch and waits for the login screen, failing here if
        // another screen comes up.
        assertTrue(host.runUntil(UserActivityNew.class, 20_000) instanceof UserActivityNew);
    }

    private void assertError(String type, String tap, String expected) {
        // An empty type string skips typing, so the fields are submitted as they stand.
        if (!type.isEmpty()) host.step(type);
        host.step(tap);
        // Local checks answer at once, so text and visibility are read right after the tap with no
        // wait.
        assertEquals(expected, text("error_tv"));
        assertTrue(shown("error_tv"));
    }

    private void assertServerError(String type, String tap, String expected) throws Exception {
        if (!type.isEmpty()) host.step(type);
        host.step(tap);
        // Waits for both visibility and the exact text, since an earlier error may still be shown
        // with another message.
        waitFor(expected, () -> shown("error_tv") && expected.equals(text("error_tv")));
        // After a server answer the loader must be gone, so the form takes input again.
        assertFalse(shown("loaderLayout"));
    }

    private static String wrong(String otp) {
        assertNotNull(otp);
        // Gives a code sure to differ from the sent one: 222222 if the server sent 111111,
        // otherwise 111111.
        return otp.equals("111111") ? "222222" : "111111";
    }

    private String text(String id) {
        return ((TextView) Host.find(host.current(), id)).getText().toString();
    }

    private boolean shown(String id) {
        View view = Host.find(host.current(), id);
        // isShown is false if the view or any parent is hidden, so a view inside a hidden form
        // counts as not shown.
        return view.isShown();
    }

    private void waitFor(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure message includes the current error text and the request list to show
                // where the flow stopped.
                throw new AssertionError("no " + what + "; error shown: " + text("error_tv") + "; requests: " + server.requests());
            }
            host.runUntil(null, 100);
        }
    }
}
