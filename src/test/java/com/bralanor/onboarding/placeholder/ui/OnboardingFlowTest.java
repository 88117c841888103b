package com.bralanor.onboarding.placeholder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.bralanor.onboarding.OnboardingTests.ID;
import static com.bralanor.onboarding.OnboardingTests.text;

import android.app.Activity;
import android.widget.TextView;

import com.bralanor.onboarding.OnboardingTests;
import com.bralanor.onboarding.login.ui.LoginActivity;
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorAuthenticationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import launcher.Host;
import standin.GameServer;

/**
 * The second onboarding module from PlaceholderActivity (started the way the launcher starts a
 * named activity) through splash and login to the two-factor check (a wrong OTP shown) and the lobby.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {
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
    public void passwordLoginConfirmedWithTheSecondFactorOpensTheLobbyAfterAWrongOtp() throws Exception {
        server.addUser("alice", "9876543210", null, "secret1");
        server.requireSecondFactor("alice");
        Activity twoFactor = passwordLoginUpToTheSecondFactor();
        assertEquals("Enter the OTP sent to 9876543210", text(twoFactor, "id_sub_title"));
        String otp = server.lastOtp("9876543210");
        host.step("type:" + ID + "id_otp_ph_text=" + String.format("%06d", (Integer.parseInt(otp) + 1) % 1_000_000));
        host.step("tap:" + ID + "id_confirm_btn");
        host.runUntil(null, 3_000); // the two-factor screen's error branch: a wrong OTP is shown
        assertEquals("Incorrect OTP. Please try again.", String.valueOf(((TextView) Host.find(twoFactor, ID + "id_otp_ph_text")).getHint()));
        host.step("type:" + ID + "id_otp_ph_text=" + otp);
        host.step("tap:" + ID + "id_confirm_btn");

        Activity lobby = host.runUntil(UnityActivity.class, 20_000);
        assertEquals(server.requests().toString(), UnityActivity.class, lobby.getClass());
        assertTrue(server.requests().containsAll(java.util.List.of("POST /api/fl/auth/v2/getLogin",
                "POST /api/fl/auth/v2/login", "POST /signup/verify", "POST /signup/checkLogin")));
    }

    /** The login asks for the mobile number instead of an OTP: the screen takes it and the lobby opens. */
    @Test
    public void theSecondFactorAskedAsTheMobileNumberOpensTheLobby() throws Exception {
        server.addUser("alice", "9876543210", null, "secret1");
        server.requireMobileNumberAsSecondFactor("alice");
        Activity twoFactor = passwordLoginUpToTheSecondFactor();
        assertEquals("Enter your registered mobile number to confirm it is you", text(twoFactor, "id_sub_title"));
        host.step("type:" + ID + "id_otp_ph_text=9876543210");
        host.step("tap:" + ID + "id_confirm_btn");
        Activity lobby = host.runUntil(UnityActivity.class, 20_000);
        assertEquals(server.requests().toString(), UnityActivity.class, lobby.getClass());
    }

    /** From the placeholder, alice logs in with her password and reaches the two-factor screen. */
    private Activity passwordLoginUpToTheSecondFactor() throws Exception {
        host.start(host.launchIntent(server, PlaceholderActivity.class.getName()));
        assertTrue(host.runUntil(LoginActivity.class, 20_000) instanceof LoginActivity);
        OnboardingTests.logInWithPassword(host, "secret1");
        return host.runUntil(TwoFactorAuthenticationActivity.class, 8_000);
    }
}
