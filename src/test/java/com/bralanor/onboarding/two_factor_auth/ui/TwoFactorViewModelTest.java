package com.bralanor.onboarding.two_factor_auth.ui;

import static com.bralanor.onboarding.OnboardingTests.ID;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.bralanor.onboarding.OnboardingTests;
import com.bralanor.onboarding.login.ui.LoginActivity;
import com.bralanor.onboarding.placeholder.ui.PlaceholderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import launcher.Host;
import standin.GameServer;

/** The two-factor screen's error branch: a wrong OTP is shown and the right one still logs in. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorViewModelTest {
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
    public void aWrongOtpIsShownAndTheRightOneLogsIn() throws Exception {
        server.addUser("alice", "9876543210", null, "secret1");
        server.requireSecondFactor("alice");
        host.start(host.launchIntent(server, PlaceholderActivity.class.getName()));
        host.runUntil(LoginActivity.class, 20_000);
        host.step("tap:" + ID + "login_methodTV");
        host.step("type:" + ID + "emailEt=alice");
        host.step("tap:" + ID + "login_button");
        host.runUntil(null, 3_000);
        host.step("tap:" + ID + "btn_switch_to_passwordOrOtp");
        host.step("type:" + ID + "mobileEt=secret1");
        host.step("tap:" + ID + "registerBtn");
        Activity twoFactor = host.runUntil(TwoFactorAuthenticationActivity.class, 8_000);

        String first = server.lastOtp("9876543210");
        host.step("type:" + ID + "id_otp_ph_text=" + String.format("%06d", (Integer.parseInt(first) + 1) % 1_000_000));
        host.step("tap:" + ID + "id_confirm_btn");
        host.runUntil(null, 3_000);
        TextView otp = (TextView) Host.find(twoFactor, ID + "id_otp_ph_text");
        assertEquals("Incorrect OTP. Please try again.", String.valueOf(otp.getHint()));

        host.step("type:" + ID + "id_otp_ph_text=" + first);
        host.step("tap:" + ID + "id_confirm_btn");
        assertEquals(server.requests().toString(), UnityActivity.class, host.runUntil(UnityActivity.class, 20_000).getClass());
    }
}
