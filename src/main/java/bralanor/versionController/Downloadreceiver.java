/*
 * Handles a finished download only when its id matches ConfigurationReceiver.downloadReference. It
 * then clears the download-in-progress flag, unregisters itself and starts the installer on the
 * activity it holds.
 */
package bralanor.versionController;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bralanor.utils.ApkInstaller;
import bralanor.utils.NativeUtil;

/**
 * Waits for the app-update APK download started by ConfigurationReceiver.downloadUpdate and then
 * hands the file to the package installer.
 */
public class Downloadreceiver extends BroadcastReceiver {

    private final Activity activity;

    public Downloadreceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId != ConfigurationReceiver.downloadReference) {
            return;
        }
        NativeUtil.getInstance().setDownloadInProgress(false);
        // Because the receiver unregisters here, it handles at most one matching download, and the
        // next update needs a newly registered instance.
        context.unregisterReceiver(this);
        ApkInstaller.launchInstallerIntent(activity);
    }
}
