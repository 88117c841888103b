package com.bralanor.onboarding.splash.data.update

import android.content.Context
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData
import com.bralanor.onboarding.common.OnboardingConfigHelper
import kotlinx.coroutines.flow.Flow

// RP-Upgrade
/**
 * The upgrade dialog's data: the cached upgrade config, the user, and the permission, download and
 * install requests.
 */
class UpgradeRepository(
    private val upgradeDataSource: UpgradeDataSource,
    private val onboardingConfigHelper: OnboardingConfigHelper = OnboardingConfigHelper()
) {

    /**
     * The upgrade config SplashRepository.getUpgradeData keeps in the app's user preferences.
     */
    fun getCachedUpgradeConfigResponse(): String? =
        upgradeDataSource.getStringDataFromSP("sprefLoggedInOnce", "upgrade_config_response_key", null)

    /**
     * The APK to download, from the upgrade config (SplashViewModel.setUpgradeRuntimeData).
     */
    fun getDownloadUrl(): String = onboardingConfigHelper.getStringRTData("XML_apkurl", "")

    /**
     * Kept as a runtime variable for the rest of the app (RummyEnums.UpgradeDialogStage ordinal).
     */
    fun setUpgradeDialogState(state: Int) {
        upgradeDataSource.setRuntimeData("upgradeDialogState", state)
    }

    fun sendCheckPermissionRequest(request: String): Flow<String> = upgradeDataSource.sendCheckPermissionRequest(request)

    fun sendDownloadRequest(request: String): Flow<String> = upgradeDataSource.sendDownloadRequest(request)

    fun sendInstallRequest(apkPath: String) = onboardingConfigHelper.installApk(apkPath)

    fun isOEMStore(): Boolean = onboardingConfigHelper.isOEMStore()
    fun sendAnalytics(eventData: String) = onboardingConfigHelper.sendAnalytics(eventData)
    fun getAppContext(): Context = onboardingConfigHelper.getAppContext()
    fun getDeviceId(): String = onboardingConfigHelper.getDeviceId()
    fun getChannelId(): String = onboardingConfigHelper.getChannelId()
    fun getLoggedInUserName(): String = onboardingConfigHelper.getUserName()
    fun getUserId(): Long = onboardingConfigHelper.getUserId()
    fun getBrowserUrlForUpdate(): String = onboardingConfigHelper.getBrowserUrlForUpdate()
    fun getAppVersion(): String = onboardingConfigHelper.getAppVersion()
    fun shouldUpgradeBeforeLogin(): Boolean = onboardingConfigHelper.shouldUpgradeBeforeLogin()
    fun getUpgradeReminderData(): UpgradeReminderData? = onboardingConfigHelper.getUpgradeReminderData()
    fun setUpgradeReminderData(data: String) = onboardingConfigHelper.setUpgradeReminderData(data)
}
