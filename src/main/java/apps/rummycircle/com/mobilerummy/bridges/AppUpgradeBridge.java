/*
 * Static upgrade entry points called from Unity. Most of them forward to the AppUpgradeBridgeMain
 * singleton. The rest act directly on UnityActivity: they close the post-login overlay, open a
 * browser at the upgrade help URL, or start the Google Play update check. UnityActivity.app is
 * read at call time by every method.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AppUpgradeBridge extends BaseBridge {

    /**
     * Read once at class initialization. A later change to UnityActivity.app is not seen by this
     * field, so the methods below read UnityActivity.app at call time.
     */
    private static final UnityActivity activity = UnityActivity.app;

    public static void checkForUpdate(final boolean isUserInit) {
        AppUpgradeBridgeMain.getInstance().checkForUpdate(isUserInit);
    }

    public static void downloadUpdate(boolean onLaunch,boolean isUserInit) {
        AppUpgradeBridgeMain.getInstance().downloadUpdate(onLaunch, isUserInit);
    }

    public static void fireUpgradeRemindMeLaterClickedEvent() {
        AppUpgradeBridgeMain.getInstance().fireUpgradeRemindMeLaterClickedEvent();
    }

    /**
     * The state integer is passed through unchanged; Main stores it on the NativeUtil singleton.
     */
    public static void updateUpgradeDialogState(int state) {
        Log.d("UNITY_BRIDGE", "updateUpgradeDialogState called from Unity with : " + state);
        AppUpgradeBridgeMain.getInstance().setUpgradeDialogState(state);
    }

    public static void closeOverlays() {

        Log.d("UNITY_BRIDGE", "closeOverlays called from Unity");

        // Views may only be touched on the UI thread, hence runOnUiThread. Any exception is logged
        // to Crashlytics rather than crashing the app.
        UnityActivity.app.runOnUiThread(() -> {
            try {
                if (UnityActivity.postLoginOverlay != null) {
                    // The view with id logo serves as the overlay's close control. performClick
                    // runs its listener. If the overlay or the view is absent, nothing happens.
                    View close = UnityActivity.postLoginOverlay.findViewById(R.id.logo);
                    if (close != null) {
                        close.performClick();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }


        });
    }


    public static void fireUpgradeDialogShownEvent() {
        AppUpgradeBridgeMain.getInstance().fireUpgradeDialogShownEvent();
    }

    public static void initAppDownload() {
        AppUpgradeBridgeMain.getInstance().initAppdownload();
    }

    public static void openWebBrowser() {
        Log.d("UNITY_BRIDGE", "openWebBrowser called from Unity");
        // The two parts are joined with no separator added, so one of them must carry any slash
        // the full URL needs.
        String mrcUrl = UnityActivity.getUnityDataModel().getAppUpgradeBridgeDataModel().getMrcUrl();
        String upgradeCrashInstructionUrl = UnityActivity.getUnityDataModel().getAppUpgradeBridgeDataModel().getUpgradeCrashInstructionUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mrcUrl + upgradeCrashInstructionUrl));
        // startActivity throws ActivityNotFoundException if no app can handle the view intent.
        // Nothing here catches it.
        UnityActivity.app.startActivity(intent);
    }

    // FOR PLAY-STORE BUILD
    public static void checkGooglePlayAppUpdate(boolean showDialog) {
        UnityActivity.app.checkGooglePlayAppUpdate(showDialog);
    }

    /**
     * Unlike the other methods this is an instance method, and it only ever sets the in-progress
     * flag to true.
     */
    public void updateDownloadProgressStateThroughIPC() {
        AppUpgradeBridgeMain.getInstance().setDownloadInProgress(true);
    }

    /**
     * The response text reaches Unity as the argument of the noUpdateAvailable message.
     */
    public static void sendPlayStoreUpdateError(String response) {
        AppUpgradeBridgeMain.getInstance().sendPlayStoreUpdateError(response);
    }
}
