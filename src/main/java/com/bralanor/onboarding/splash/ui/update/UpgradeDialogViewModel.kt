/*
 * Drives the app-upgrade dialog. It reads the cached upgrade config JSON from the repository,
 * parses it into updateConfigModel, and records a reminder count. It then decides between force
 * and normal upgrade and emits the config on upgradeDataFlow for the UI. An upgrade click runs a
 * storage-permission check through the repository. On success it starts an in-app APK download,
 * and on failure it falls back to a browser URL. Both paths emit null to close the dialog and a
 * flag saying whether to show the download screen. loadData should run before the click handlers,
 * since every analytics event reads the target version from updateConfigModel.
 */
package com.bralanor.onboarding.splash.ui.update

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.UpgradeMetaData
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import bralanor.permissions.PermissionEnums
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.util.PGEventRequestUtil
import com.bralanor.onboarding.splash.data.update.UpgradeRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every viewModelScope launch in this class runs on coroutineDispatcher, so tests can inject their
 * own dispatcher.
 */
class UpgradeDialogViewModel(
    private val upgradeRepository: UpgradeRepository,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : ViewModel() {

    private val TAG = "UpgradeVM"

    /**
     * Set by loadData from isForcedUpgrade; stays false until a config has been parsed.
     */
    var isForceUpgrade = false
    /**
     * Read once in init and never refreshed; when true, the download and browser paths are skipped
     * in favour of redirectToOemStore.
     */
    private var isOemStore = false

    /**
     * These shared flows have no replay, so a value emitted while nothing collects is dropped; a
     * null emission is the signal to close the dialog.
     */
    internal val _upgradeDataFlow = MutableSharedFlow<UpdateConfigModel?>()
    val upgradeDataFlow: SharedFlow<UpdateConfigModel?> = _upgradeDataFlow

    /**
     * Emits true only when the permission succeeded, a download is possible and the store is not
     * the OEM store.
     */
    internal val _showDownloadActivityFlow = MutableSharedFlow<Boolean>()
    val showDownloadActivityFlow: SharedFlow<Boolean> = _showDownloadActivityFlow

    internal val _remindMeLaterFlow = MutableSharedFlow<Boolean>()
    val remindMeLaterFlow: SharedFlow<Boolean> = _remindMeLaterFlow

    /**
     * Mirrors the ordinal written to the repository in loadData.
     */
    private var upgradeDialogState = 0

    /**
     * Null until loadData parses the cached config; analytics then send a null target version.
     */
    private var updateConfigModel: UpdateConfigModel? = null

    init {
        isOemStore = upgradeRepository.isOEMStore()
    }

    /**
     * Returns the PackageManager enabled-setting constant for the downloads provider;
     * isFileDownloadPossible accepts only 0, the default state.
     */
    private fun isDownloadManagerAvailable(context: Context): Int {
        return context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
    }

    /**
     * Returns a string, not a Boolean. With the write permission granted, or on API 29 and above
     * without it, the result is "true" only when external storage is mounted; otherwise it is
     * "false".
     */
    private fun isExternalStorageAvailable(context: Context): String {
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED).toString()
        else {
            if (Build.VERSION.SDK_INT > 28)
                (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED).toString()
            else
                "false"
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because callers pass the repository's application context,
     * not an Activity.
     */
    private fun openWebBrowser(context: Context, browserUrl: String?) {
        Logger.d(TAG, "openWebBrowser")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(browserUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        context.startActivity(intent)
    }

    /**
     * Any failure, such as no app handling the store URL, is recorded in Crashlytics instead of
     * being thrown.
     */
    private fun redirectToOemStore(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(OemUtils.getAppStoreUrl())
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            context.startActivity(intent)
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /**
     * Builds a flat JSON event and hands it to the repository as a string. metadata is stored as a
     * string value, not as a nested object, and JSONObject.put with a null value removes the key,
     * so a null metadata omits it.
     */
    internal fun sendAnalytics(
        eventName: String,
        eventId: String,
        eventUrl: String,
        timeStamp: String = System.currentTimeMillis().toString(),
        metadata: String?
    ) {
        val analyticsJson = JSONObject()
        analyticsJson.put("event", eventName)
        analyticsJson.put("id", eventId)
        analyticsJson.put("url", eventUrl)
        analyticsJson.put("timestamp", timeStamp)
        analyticsJson.put("metadata", metadata)

        val jsonString = analyticsJson.toString()

        upgradeRepository.sendAnalytics(jsonString)
    }

    internal fun closeDialog() {
        viewModelScope.launch(coroutineDispatcher) {
            _upgradeDataFlow.emit(null)
        }
    }

    /**
     * Only checks that the raw cached config is non-blank. On the OEM store it redirects first and
     * still runs handlePermission, which then only sends analytics and closes the dialog.
     */
    internal fun downloadUpdate(isOnAppLaunch: Boolean, isUserInitiated: Boolean) {
        Logger.d(TAG, "downloadUpdate")

        val upgradeData = upgradeRepository.getCachedUpgradeConfigResponse()

        if (upgradeData.isNullOrBlank()) {
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("updateConfigModel is NULL"))
            return
        }

        if (isOemStore) {
            redirectToOemStore(upgradeRepository.getAppContext())
        }

        handlePermission(isOnAppLaunch, isUserInitiated, upgradeData)
    }

    /**
     * Serialises UpgradeMetaData with Gson; the user id is converted to text before it is stored.
     */
    fun getUpgradeMetaData(targetVersion: String?, onAppLaunch: Boolean, forcedUpdate: Boolean): String {
        val gson = Gson()
        val deviceId = upgradeRepository.getDeviceId()
        val metaData = UpgradeMetaData().apply {
            setDeviceId(deviceId)
            setChannelId(upgradeRepository.getChannelId())
            setUsername(upgradeRepository.getLoggedInUserName())
            setUserId(upgradeRepository.getUserId().toString())
            setOnAppLaunch(onAppLaunch)
            setForcedUpdate(forcedUpdate)
            setTargetVersion(targetVersion)
        }
        return gson.toJson(metaData)
    }

    /**
     * Counts the non-blank points among the four. For example, "a", null, " " and "b" give 2,
     * because a blank string counts as absent.
     */
    fun getUpgradePtsCount(updateConfigModel: UpdateConfigModel): Int {
        var count = 0
        if (!updateConfigModel.updatePoint1.isNullOrBlank()) {
            count++
        }
        if (!updateConfigModel.updatePoint2.isNullOrBlank()) {
            count++
        }
        if (!updateConfigModel.updatePoint3.isNullOrBlank()) {
            count++
        }
        if (!updateConfigModel.updatePoint4.isNullOrBlank()) {
            count++
        }
        Logger.d(TAG, "getUpgradePtsCount = $count")
        return count
    }

    /**
     * The permission request is a JSON string. originId is the enum ordinal plus 100, so ordinal 2
     * gives 102. Each value the returned flow emits is handled on its own, so several emissions
     * repeat the analytics and the closing.
     */
    internal fun handlePermission(isOnAppLaunch: Boolean, isUserInitiated: Boolean, upgradeData: String) {
        viewModelScope.launch(coroutineDispatcher) {
            val jsonObject = JSONObject()
            val permissionName = "WRITE_EXTERNAL_STORAGE"
            val originId = PermissionEnums.RC_ORIGIN_IDS.RC_UPDATE_STORAGE.ordinal + 100
            jsonObject.put("permissionName", permissionName)
            jsonObject.put("originId", originId)

            val flow = upgradeRepository.sendCheckPermissionRequest(jsonObject.toString())
            flow.collect { permissionState ->
                if (permissionState == "SUCCESS" && isFileDownloadPossible(
                        upgradeRepository.getAppContext()
                    )
                ) {
                    // On the OEM store the redirect already happened in downloadUpdate, so no APK
                    // download starts here.
                    if (!isOemStore) {
                        startDownload()
                    }
                    val updateTargetVersion = updateConfigModel?.versionName
                    sendAnalytics(
                        "clicked",
                        "upgradeDialog/btnUpgrade",
                        "",
                        metadata = getUpgradeMetaData(updateTargetVersion, isOnAppLaunch, isForcedUpgrade(updateConfigModel))
                    )
                    // The dialog is closed before the download-screen flag is sent.
                    _upgradeDataFlow.emit(null)
                    _showDownloadActivityFlow.emit(!isOemStore)
                } else {

                    // Fallback when the permission is not "SUCCESS" or a download is impossible:
                    // outside the OEM store, the browser update page opens instead.
                    if (!isOemStore) {
                        val webBrowserUrl = upgradeRepository.getBrowserUrlForUpdate()
                        openWebBrowser(upgradeRepository.getAppContext(), webBrowserUrl)
                    }

                    // onUpgradeNowClicked passes isUserInitiated = false, so that path always logs
                    // this event.
                    if (!isUserInitiated) {
                        val updateTargetVersion = updateConfigModel?.versionName
                        sendAnalytics(
                            "clicked",
                            "upgradeDialog/btnDownloadLatestApp",
                            "",
                            metadata = getUpgradeMetaData(updateTargetVersion, isOnAppLaunch, isForcedUpgrade(updateConfigModel))
                        )
                    }
                    _upgradeDataFlow.emit(null)
                    _showDownloadActivityFlow.emit(false)
                }
            }
        }
    }

    internal fun installApk(apkPath: String) {
        upgradeRepository.sendInstallRequest(apkPath)
    }

    /**
     * Both conditions must hold: mounted storage as reported by isExternalStorageAvailable, and
     * the downloads provider in its default enabled state. A null context gives false.
     */
    fun isFileDownloadPossible(context: Context?): Boolean {
        return if (context != null) {
            isExternalStorageAvailable(context).equals("true", ignoreCase = true) && isDownloadManagerAvailable(context) == 0
        } else {
            Logger.d(TAG, "isFileDownloadPossible = false")
            false
        }
    }

    /**
     * True only when the installed app version appears in forceUpdateVersions; a null model or
     * list gives false.
     */
    internal fun isForcedUpgrade(updateConfigModel: UpdateConfigModel?): Boolean {
        return updateConfigModel?.forceUpdateVersions?.contains(upgradeRepository.getAppVersion()) ?: false
    }

    /**
     * Any parse or repository exception is only printed, so nothing is emitted and the dialog is
     * neither filled nor closed.
     */
    fun loadData() {
        Logger.d(TAG, "loadData")

        val updateData = upgradeRepository.getCachedUpgradeConfigResponse()

        if (!updateData.isNullOrBlank()) {
            try{
                val type = object : TypeToken<UpdateConfigModel>() {}.type
                updateConfigModel = Gson().fromJson(updateData, type)
                // Runs on every successful load, so each time the dialog is shown it counts as one
                // reminder.
                updateReminderData(updateConfigModel?.versionName)

                isForceUpgrade = isForcedUpgrade(updateConfigModel)

                val state = if (isForceUpgrade) {
                    RummyEnums.UpgradeDialogStage.FORCE_UPGRADE
                } else {
                    RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE
                }
                // The stage ordinal is saved in the repository and kept locally before the config
                // is emitted.
                upgradeRepository.setUpgradeDialogState(state.ordinal)
                upgradeDialogState = state.ordinal
                showData(updateConfigModel)
            }catch (e:Exception){
                e.printStackTrace()
            }

        } else {
            // No cached config means there is nothing to show, so the dialog is closed.
            closeDialog()
        }
    }

    /**
     * Logs the tap with onAppLaunch fixed to true, then asks the UI through remindMeLaterFlow to
     * dismiss.
     */
    fun onRemindMeLaterClicked() {
        val updateTargetVersion = updateConfigModel?.versionName
        sendAnalytics(
            "clicked",
            "upgradeDialog/btnRemindMeLater",
            "",
            metadata = getUpgradeMetaData(updateTargetVersion, true, isForcedUpgrade(updateConfigModel))
        )
        viewModelScope.launch(coroutineDispatcher) {
            _remindMeLaterFlow.emit(true)
        }
    }

    /**
     * Logs the tap and then starts the same permission-driven flow as downloadUpdate.
     */
    fun onUpgradeNowClicked() {
        Logger.d(TAG, "onUpgradeNowClicked")

        val updateTargetVersion = updateConfigModel?.versionName
        sendAnalytics(
            "click",
            "clicked_on_uprgade_now",
            "",
            metadata = getUpgradeMetaData(updateTargetVersion, true, isForcedUpgrade(updateConfigModel))
        )

        downloadUpdate(isOnAppLaunch = true, isUserInitiated = false)

    }

    /**
     * Expects {"result":{"workerResult":"[...]"}}, where workerResult is a string holding a JSON
     * array; only its first element is read. The literal "ERROR" is handled as a failure before
     * any parsing.
     */
    internal fun processDownloadResponse(response: String) {
        Logger.d(TAG, "processDownloadResponse:: $response")

        if (response == "ERROR") {
            sendDownloadFailedEvent()
            return
        }

        val jsonObject = JSONObject(response)
        val resultJson = jsonObject.optJSONObject("result");
        val workerResult = resultJson?.optString("workerResult")
        val resultList = JSONArray(workerResult)
        val fileDetails = resultList.get(0) as JSONObject
        // A missing isDownloaded flag counts as a failed download.
        val isDownloadSuccess = fileDetails.optBoolean("isDownloaded", false)

        if (!isDownloadSuccess) {
            Log.d(TAG, "download failed :: $fileDetails")
            sendDownloadFailedEvent()
            return
        }

        sendDownloadSucceedEvent()
        // optString returns an empty string when downloadPath is absent, and that empty path is
        // still passed to installApk.
        val filePath = fileDetails.optString("downloadPath")
        installApk(filePath)
    }

    /**
     * The onAppLaunch metadata field is filled from shouldUpgradeBeforeLogin, not from the click
     * context.
     */
    internal fun sendDownloadFailedEvent() {
        val updateTargetVersion = updateConfigModel?.versionName
        sendAnalytics(
            "action_failed",
            "upgrade/download",
            "",
            metadata = getUpgradeMetaData(updateTargetVersion, upgradeRepository.shouldUpgradeBeforeLogin(), isForcedUpgrade(updateConfigModel))
        )
    }

    internal fun sendDownloadSucceedEvent() {
        val updateTargetVersion = updateConfigModel?.versionName
        sendAnalytics(
            "action_succeeded",
            "upgrade/download",
            "",
            metadata = getUpgradeMetaData(updateTargetVersion, upgradeRepository.shouldUpgradeBeforeLogin(), isForcedUpgrade(updateConfigModel))
        )
    }

    internal fun showData(upgradeData: UpdateConfigModel?) {
        viewModelScope.launch(coroutineDispatcher) {
            _upgradeDataFlow.emit(upgradeData)
        }
    }

    /**
     * The Play Store flavor never downloads the APK in-app. The request carries one payload with a
     * random correlation id and the file name MobileRummy.apk. It is collected in an app-wide
     * scope rather than viewModelScope, so it outlives this ViewModel, and each response goes to
     * processDownloadResponse.
     */
    internal fun startDownload() {
        if (FlavorManager.isRCPlaystoreFlavor()) return

        try {
            val url = Uri.parse(upgradeRepository.getDownloadUrl())
            Logger.d(TAG, "startDownload:: url = $url")
            url?.let {
                val correlationId = UUID.randomUUID().toString()
                val downloadPayload = PGEventRequestUtil.createDownloadPayload(correlationId,url.toString(),"MobileRummy.apk")
                val downloadPayloads = JSONArray().put(downloadPayload)
                val downloadRequest = PGEventRequestUtil.createDownloadRequest(downloadPayloads)

                CoroutineScopeProviders.defaultScope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
                    upgradeRepository.sendDownloadRequest(downloadRequest).collect { response ->
                        processDownloadResponse(response)
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * If the stored reminder targets the same version, ignoring case, the count is increased and
     * the time is stamped: a stored "5.1" with count 2, loaded again for "5.1", becomes 3. Any
     * other version starts fresh with count 1 and no previous time. The result is saved as Gson
     * JSON, and a serialisation error is only printed.
     */
    internal fun updateReminderData(targetVersion: String?) {
        var reminderData = upgradeRepository.getUpgradeReminderData()
        if (reminderData != null && !reminderData.targetVersion.isNullOrBlank() && reminderData.targetVersion.equals(targetVersion, ignoreCase = true)) {
            reminderData.reminderCount = (reminderData.reminderCount + 1)
            reminderData.prevReminderTime = Date().time
        } else {
            reminderData = UpgradeReminderData().apply {
                this.targetVersion = targetVersion
                this.reminderCount = 1
            }
        }
        try {
            val updatedReminderString = Gson().toJson(reminderData)
            updatedReminderString?.let {
                upgradeRepository.setUpgradeReminderData(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
