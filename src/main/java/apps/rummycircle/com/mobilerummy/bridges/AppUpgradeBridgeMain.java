/*
 * Upgrade logic behind AppUpgradeBridge, with separate paths for Play Store and other builds. Play
 * Store builds either send the user to the store listing or run the Google Play update check.
 * Other builds read the cached UpdateConfigModel from PreferenceManager and may first open an OEM
 * store. They then request storage permission through PermissionPresenter. Once permission is
 * granted, the update downloads through ConfigurationReceiver when storage and the download
 * manager are usable; otherwise a browser opens at the upgrade help URL. Each step rereads the
 * cached config and stops with a Crashlytics log when it is null, and analytics events record
 * which path was taken.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.versionController.ConfigurationReceiver;

import org.cocos2dx.javascript.AppSettings;

public class AppUpgradeBridgeMain {

    private static AppUpgradeBridgeMain appUpgradeBridge;

    public static AppUpgradeBridgeMain getInstance() {
        if (appUpgradeBridge == null) {
            appUpgradeBridge = new AppUpgradeBridgeMain();
        }
        return appUpgradeBridge;
    }

    /**
     * On Play Store builds, true sends the user to the store listing and false runs the in-app
     * update check. Other builds skip the check entirely while deep link data is available.
     */
    public void checkForUpdate(final boolean isUserInit) {
        Log.i("Unity_Bridge", "fetching update.json file");
        if (AppSettings.isPlayStoreBuild()) {
            if(isUserInit) {
                // redirecting user to playstore for self upgrade.
                NativeUtil.redirectUserToPlaystore("com.bralanor.rummycircle.rummy");
            }else {
                // isUserInit is always false on this branch, so the check runs with showDialog
                // false.
                UnityActivity.app.checkGooglePlayAppUpdate(isUserInit);
            }
        } else {
            if(!DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
                NativeUtil.showUpgradeAfterLoginIfValid(AppSettings.getApplication(), isUserInit);
            }
        }
    }

    /**
     * Does nothing on Play Store builds. A missing cached config stops here, before any permission
     * request.
     */
    public void downloadUpdate(boolean onLaunch, boolean isUserInit) {

        if (!AppSettings.isPlayStoreBuild()) {

            Context context = AppSettings.getApplication().getApplicationContext();
            UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();

            if (updateConfigModel == null) {
                FirebaseCrashlytics.getInstance().log("updateConfigModel is NULL");
                return;
            }

            // OEM store builds open the store and then still continue into the permission request
            // below.
            if (OemUtils.isOemStore()) {
                redirectToOemStore(context);
            }
            handlePermission(onLaunch, isUserInit);
        }

    }

    /**
     * The upgrade-shown event fires whenever a config is cached. A second event fires when a file
     * download is not possible. Both events pass onLaunch as false.
     */
    public void fireUpgradeDialogShownEvent(){
        Log.d("UNITY_BRIDGE", "fireUpgradeDialogShownEvent called from Unity");
        Context context = AppSettings.getApplication().getApplicationContext();
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel != null) {
            NativeUtil.trackEvents(context, "view_displayed", EventIdConstants.EVENT_NAME_UPGRADE_SHOWN, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), false, NativeUtil.isForcedUpgrade(updateConfigModel)));
            if (!NativeUtil.isFileDownloadPossible(context)) {
                NativeUtil.trackEvents(context, "view_displayed", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), false, NativeUtil.isForcedUpgrade(updateConfigModel)));
            }
        }
    }

    /**
     * Play Store builds ignore this call.
     */
    public void initAppdownload() {
        Log.d("UNITY_BRIDGE", "initAppDownload called from Unity");
        if (!AppSettings.isPlayStoreBuild()) {
            ConfigurationReceiver.downloadUpdate(UnityActivity.app);
        }
    }

    public void handlePermission(final boolean onLaunch, final boolean isUserInit) {
        final PermissionEnums.RATIONALE_VISIBILITY rationaleVisibility = PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM;
        final PermissionEnums.PERMISSION_TYPE permissionType = PermissionEnums.PERMISSION_TYPE.STORAGE;
        // Origin id is the enum ordinal offset by 100; for example, ordinal 2 gives 102. The same
        // id goes to both rationale dialogs.
        final int originId = PermissionEnums.RC_ORIGIN_IDS.RC_UPDATE_STORAGE.ordinal() + 100;
        // Grant leads to downloadUpdateSuccess and denial to downloadUpdateFailure. The rationale
        // callbacks open the runtime permission dialog with the permanently-denied flag false or
        // true. showToast does nothing.
        PermissionPresenter permissionPresenter = new PermissionPresenter(UnityActivity.app, permissionType, originId, 3, rationaleVisibility, new PermissionContract.PermissionListener() {
            @Override
            public void onSuccess() {
                downloadUpdateSuccess(onLaunch, isUserInit);
            }

            @Override
            public void onFailure() {
                downloadUpdateFailure(onLaunch, isUserInit);
            }

            @Override
            public void showRationaleDialog() {
                NativeUtil.launchRuntimePermissionDialog(UnityActivity.app, permissionType.name(), false, originId);
            }

            @Override
            public void showPermanentlyDeniedRationaleDialog() {
                NativeUtil.launchRuntimePermissionDialog(UnityActivity.app, permissionType.name(), true, originId);
            }

            @Override
            public void showToast(boolean isHardDeny) {

            }
        });
        // Starts the request; the listener callbacks may run later, after this method has
        // returned.
        permissionPresenter.checkAndRequestPermission();
    }

    /**
     * Runs after storage permission is granted, with the same onLaunch and isUserInit values the
     * download started with.
     */
    public void downloadUpdateSuccess(boolean onLaunch, boolean isUserInit) {

        Context context = AppSettings.getApplication().getApplicationContext();
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();

        if (updateConfigModel == null) {
            FirebaseCrashlytics.getInstance().log("updateConfigModel is NULL");
            return;
        }

        // Uses this class's own isFileDownloadPossible check. When the download is possible, the
        // button-clicked event fires even on OEM store builds, which skip the download itself.
        if (isFileDownloadPossible(context)) {
            if (!OemUtils.isOemStore()) {
                ConfigurationReceiver.downloadUpdate(UnityActivity.app);
            }
            NativeUtil.trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_UPGRADE_BUTTON_CLICKED, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), onLaunch, isForcedUpgrade(updateConfigModel)));

        } else {
            // Fallback when downloading is not possible: non-OEM builds open the help page, and
            // the download-latest event is sent only for calls that were not user-initiated.
            if (!OemUtils.isOemStore()) {
                NativeUtil.openWebBrowser(context, UrlUtil.mrcUrl + NativeUtil.upgradeCrashInstructionUrl);
            }
            if (!isUserInit) {
                NativeUtil.trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), onLaunch, isForcedUpgrade(updateConfigModel)));
            }
        }
    }

    /**
     * Permission denied: same outcome as the fallback branch of downloadUpdateSuccess, but without
     * checking whether a download is possible.
     */
    public void downloadUpdateFailure(boolean onLaunch, boolean isUserInit) {

        Context context = AppSettings.getApplication().getApplicationContext();
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();

        if (updateConfigModel == null) {
            FirebaseCrashlytics.getInstance().log("updateConfigModel is NULL");
            return;
        }

        if (!OemUtils.isOemStore()) {
            NativeUtil.openWebBrowser(context, UrlUtil.mrcUrl + NativeUtil.upgradeCrashInstructionUrl);
        }

        if (!isUserInit) {
            NativeUtil.trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), onLaunch, isForcedUpgrade(updateConfigModel)));
        }
    }

    public void redirectToOemStore(final Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(OemUtils.getAppStoreUrl()));
            // Callers pass the application context, and starting an activity from a non-activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as a missing handler are only logged; the caller gets no signal.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * True only when the storage check returns the string "true" in any letter case and the
     * download manager check returns exactly 0.
     */
    public boolean isFileDownloadPossible(final Context context) {
        return NativeUtil.isExternalStorageAvailable(context).equalsIgnoreCase("true")
                && NativeUtil.isDownloadManagerAvailable(context) == 0;
    }

    public boolean isForcedUpgrade(UpdateConfigModel updateConfigModel) {
        // Forced when the running app version appears in the config's force-update list; that list
        // must be non-null.
        return updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion());
    }

    public void fireUpgradeRemindMeLaterClickedEvent() {
        Context context = AppSettings.getApplication().getApplicationContext();
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel != null) {
            NativeUtil.trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), false, NativeUtil.isForcedUpgrade(updateConfigModel)));
        }
    }

    public void setUpgradeDialogState(int state) {
        NativeUtil.getInstance().setUpgradeDialogState(state);
    }

    public void setDownloadInProgress(boolean inProgress) {
        NativeUtil.getInstance().setDownloadInProgress(inProgress);
    }

    /**
     * Forwards the response to the Unity object AppUpgradeBridge, method noUpdateAvailable.
     */
    public void sendPlayStoreUpdateError(String response) {
        UnityActivity.SendMessageToUnity("AppUpgradeBridge", "noUpdateAvailable", response);
    }
}
