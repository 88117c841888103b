/*
 * Starts the app against a GameServer that advertises version 8.40 and checks the upgrade path out
 * of the splash screen. upgradeDialogAtStart polls the current activity's fragment manager for the
 * dialog tagged UPGRADE_DIALOG until it is showing, then returns its window's view tree, from
 * which the tests read texts and click buttons. One test takes the optional path, one the forced
 * path, and one sets the store-build flag, which tearDown clears because it is static and would
 * otherwise carry into the next test.
 */
package welrilor.src.bralanor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.cocos2dx.javascript.AppSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.SplashActivityNew;
import welrilor.src.bralanor.activities.UpgradeDownloadActivity;
import welrilor.src.bralanor.activities.UserActivityNew;

/** The server's upgrade data at start, the upgrade dialog and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogFragmentTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        host = new Host();
        // Set before each test so every start sees a newer version than the app's own.
        server.setLatestVersion("8.40"); // the app is 8.33
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppSettings.isPlaystoreBuild = false;
    }

    @Test
    public void optionalUpgradeRemindLaterIsRememberedAndLoginFollows() throws Exception {
        View dialog = upgradeDialogAtStart();
        assertEquals("Version 8.40 is here", text(dialog, R.id.heading_android_upgrade_tv));
        assertEquals("Faster table joining", text(dialog, R.id.update_pt_1));
        // An optional upgrade shows the remind-later button.
        assertTrue(dialog.findViewById(R.id.btn_remind_later).isShown());

        dialog.findViewById(R.id.btn_remind_later).performClick();
        // Remind later lets the start chain go on to the login screen.
        assertTrue(host.runUntil(UserActivityNew.class, 15_000) instanceof UserActivityNew);
        // The stored reminder data is the failure message; it must record 8.40 as the version put
        // off.
        assertTrue(PreferenceManager.getInstance(host.app).getUpgradeReminderData(),
                PreferenceManager.getInstance(host.app).getUpgradeReminderData().contains("\"targetVersion\":\"8.40\""));
    }

    @Test
    public void forcedUpgradeOffersOnlyUpgradeNowWhichOpensTheDownloadScreen() throws Exception {
        // Makes the upgrade forced for the app's own version, so remind later is hidden.
        server.forceUpgradeFrom("8.33");
        View dialog = upgradeDialogAtStart();
        assertFalse(dialog.findViewById(R.id.btn_remind_later).isShown());

        // a device with shared storage and the system download manager, where the user allows storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers the system downloads package and grants the storage permission, so the upgrade
        // can go on to the download screen.
        android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        org.robolectric.Shadows.shadowOf(host.app.getPackageManager()).installPackage(downloads);
        org.robolectric.Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.btn_upgrade_now).performClick();
        // Upgrade now must open the download screen within 10 seconds.
        Activity download = host.runUntil(UpgradeDownloadActivity.class, 10_000);
        assertTrue(String.valueOf(download), download instanceof UpgradeDownloadActivity);
    }

    /** A Play Store install asks the Play app-update service, which is not there, and goes on to login. */
    @Test
    public void playStoreBuildChecksInAppUpdateAndGoesOnToLogin() throws Exception {
        // The flag is static and read during start, so it is set before the launch.
        AppSettings.isPlaystoreBuild = true;
        host.start(host.launchIntent(server, null));
        Activity screen = host.runUntil(UserActivityNew.class, 20_000);
        assertTrue(String.valueOf(screen), screen instanceof UserActivityNew);
    }

    private View upgradeDialogAtStart() throws Exception {
        host.start(host.launchIntent(server, null));
        // Waits for the splash screen first, where the upgrade check and its dialog come up.
        host.runUntil(SplashActivityNew.class, 10_000);
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            Activity current = host.current();
            // Only a FragmentActivity has a support fragment manager; any other current activity
            // counts as no dialog yet.
            DialogFragment shown = current instanceof FragmentActivity ? (DialogFragment)
                    ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("UPGRADE_DIALOG") : null;
            // The fragment must exist, have built its dialog and have that dialog on screen before
            // its views are read.
            if (shown != null && shown.getDialog() != null && shown.getDialog().isShowing()) {
                // The decor view is the dialog window's root, so findViewById reaches every view
                // of the dialog.
                return shown.getDialog().getWindow().getDecorView();
            }
            host.runUntil(null, 100);
        }
        // Names the current screen and the server's requests, to show where the start stopped.
        throw new AssertionError("no upgrade dialog on " + host.current() + "; requests: " + server.requests());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
