package com.bralanor.onboarding.splash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralanor.onboarding.OnboardingTests;
import com.bralanor.onboarding.placeholder.ui.PlaceholderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import launcher.Host;
import standin.GameServer;

/** The splash's check-login branch: saved credentials whose session has ended log in again. */
@RunWith(RobolectricTestRunner.class)
public class SplashViewModelTest {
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
    public void savedCredentialsWithoutASessionLogInAgainToTheLobby() throws Exception {
        long userId = server.addUser("alice", "9876543210", null, "secret1");
        PreferenceManager preferences = PreferenceManager.getInstance(host.app);
        preferences.setSetup(server.url()); // saved by the earlier run against this server
        preferences.setUserId(userId);
        preferences.setUserName("alice");
        preferences.setPassword("secret1");
        host.start(host.launchIntent(server, PlaceholderActivity.class.getName()));
        assertEquals(server.requests().toString(), UnityActivity.class, host.runUntil(UnityActivity.class, 20_000).getClass());
        assertTrue(server.requests().toString(), server.requests().contains("POST /api/fl/auth/v2/autoLogin")
                || server.requests().contains("POST /j_spring_security_check"));
    }
}
