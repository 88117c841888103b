/*
 * Both tests start a fresh GameServer and a Host, launch PlaceholderActivity through Host and
 * follow the activities the app starts, stopping the server afterwards. The first test saves a
 * user id, name and password in PreferenceManager, with this server's URL as the setup, and
 * expects the launch to reach UnityActivity by logging in again. The second test offers a newer
 * version and chooses remind-later on the upgrade dialog to reach LoginActivity. It then forces
 * the upgrade, launches again on the same Host and taps upgrade-now to reach
 * UpgradeDownloadActivity.
 */
package com.bralanor.onboarding.splash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bralanor.onboarding.OnboardingTests;
import com.bralanor.onboarding.login.ui.LoginActivity;
import com.bralanor.onboarding.placeholder.ui.PlaceholderActivity;
import com.bralanor.onboarding.splash.ui.update.UpgradeDownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import launcher.Host;
import standin.GameServer;

/** The splash's check-login branch (saved credentials whose session has ended log in again) and its upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashViewModelTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server with its own users and requests; the @After method stops
        // it even when the test fails.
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
        // Either re-login request passes, and the assertion message carries the full request list
        // to show which calls were made.
        assertTrue(server.requests().toString(), server.requests().contains("POST /api/fl/auth/v2/autoLogin")
                || server.requests().contains("POST /j_spring_security_check"));
    }

    @Test
    public void newerVersionOpensTheUpgradeDialogRemindLaterGoesOnAndAForcedUpgradeDownloads() throws Exception {
        server.setLatestVersion("8.40"); // the app is 8.33
        host.start(host.launchIntent(server, PlaceholderActivity.class.getName()));
        upgradeDialog().findViewById(com.bralanor.onboarding.R.id.btn_remind_later).performClick();
        assertEquals(LoginActivity.class, host.runUntil(LoginActivity.class, 15_000).getClass());

        // The first launch's activities stay on the Host's stack, so this second launch pauses and
        // stops the screen on top before starting PlaceholderActivity anew.
        server.forceUpgradeFrom("8.33"); // opened again later
        host.start(host.launchIntent(server, PlaceholderActivity.class.getName()));
        View dialog = upgradeDialog();
        // A forced upgrade hides remind-later, which leaves upgrade-now as the only way on.
        assertEquals(View.GONE, dialog.findViewById(com.bralanor.onboarding.R.id.btn_remind_later).getVisibility());
        // a device with shared storage and the system download manager, where the user allows storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        org.robolectric.Shadows.shadowOf(host.app.getPackageManager()).installPackage(downloads);
        org.robolectric.Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(com.bralanor.onboarding.R.id.btn_upgrade_now).performClick();
        assertEquals(UpgradeDownloadActivity.class, host.runUntil(UpgradeDownloadActivity.class, 10_000).getClass());
    }

    private View upgradeDialog() throws Exception {
        // The check runs before each idle, and the loop's update step idles the app for up to 100
        // ms and follows any activity it starts, for at most 15 seconds.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; host.runUntil(null, 100)) {
            // Before the first activity is up, host.current() is null or not a FragmentActivity,
            // and then the check gives null instead of throwing.
            DialogFragment shown = host.current() instanceof FragmentActivity ? (DialogFragment) ((FragmentActivity) host.current())
                    .getSupportFragmentManager().findFragmentByTag("UPGRADE_DIALOG") : null;
            // The fragment must have created its Dialog and be showing it; its decor view is
            // returned so the button ids resolve inside the dialog's own layout.
            if (shown != null && shown.getDialog() != null && shown.getDialog().isShowing()) return shown.getDialog().getWindow().getDecorView();
        }
        throw new AssertionError("no upgrade dialog on " + host.current() + "; requests: " + server.requests());
    }
}
