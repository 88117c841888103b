package com.bralanor.onboarding.login.ui;

import static com.bralanor.onboarding.OnboardingTests.ID;
import static com.bralanor.onboarding.OnboardingTests.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.bralanor.onboarding.OnboardingTests;
import com.bralanor.onboarding.placeholder.ui.PlaceholderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import launcher.Host;
import standin.GameServer;

/** The login screen's registration branches (the invite code check and a wrong OTP) and a refused password. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {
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
    public void registrationChecksTheInviteCodeAndRejectsAWrongOtp() throws Exception {
        // bob is added so his referral code can serve as a valid invite code.
        server.addUser("bob", "9123456780", null, "secret2");
        host.start(host.launchIntent(server, PlaceholderActivity.class.getName()));
        Activity login = host.runUntil(LoginActivity.class, 20_000);

        host.step("tap:" + ID + "haveInviteCodeTv");
        host.step("type:" + ID + "inviteCodeEt=ZZZZ2222");
        // The invite code is checked after typing, without a tap; the 2 s wait lets that check
        // finish.
        host.runUntil(null, 2_000);
        assertEquals("This invite code is not valid", text(login, "inviteCodeErrorTv"));
        host.step("type:" + ID + "inviteCodeEt=" + server.referralCode("bob"));
        host.runUntil(null, 2_000);
        assertEquals(View.VISIBLE, Host.find(login, ID + "validInviteCodeTickIv").getVisibility());

        host.step("type:" + ID + "mobileEt=9876543210");
        host.step("tap:" + ID + "registerBtn");
        host.runUntil(null, 3_000);
        // The OTP the server issued to this number is read, so the test can first enter a wrong
        // one and then the right one.
        String otp = server.lastOtp("9876543210");
        // six digits send the OTP without a tap
        host.step("type:" + ID + "mobileEt=" + String.format("%06d", (Integer.parseInt(otp) + 1) % 1_000_000));
        host.runUntil(null, 3_000);
        assertEquals("Incorrect OTP, please try again", text(login, "edit_text_errorTV"));

        host.step("type:" + ID + "mobileEt=" + otp);
        // The server's request log is printed if UnityActivity is not reached.
        assertEquals(server.requests().toString(), UnityActivity.class, host.runUntil(UnityActivity.class, 20_000).getClass());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneGoesOn() throws Exception {
        server.addUser("alice", "9876543210", null, "secret1");
        host.start(host.launchIntent(server, PlaceholderActivity.class.getName()));
        Activity login = host.runUntil(LoginActivity.class, 20_000);
        // The helper switches to password login and types the password into mobileEt, the same
        // field used for the retry below.
        OnboardingTests.logInWithPassword(host, "wrong1");
        host.runUntil(null, 3_000);
        assertEquals("Invalid credentials", text(login, "edit_text_errorTV"));

        host.step("type:" + ID + "mobileEt=secret1");
        host.step("tap:" + ID + "registerBtn");
        assertEquals(server.requests().toString(), UnityActivity.class, host.runUntil(UnityActivity.class, 20_000).getClass());
    }
}
