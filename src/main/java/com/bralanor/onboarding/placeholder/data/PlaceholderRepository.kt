/*
 * Supplies the onboarding config values the placeholder data source needs and exposes its
 * operations to callers above. The two fetch methods build requests from OnboardingConfigHelper
 * URLs and return hot streams that deliver the reply later. The remaining methods pass settings,
 * storage keys and the current activity straight through to the helper or the data source.
 */
package com.bralanor.onboarding.placeholder.data

import android.app.Activity
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.OnboardingConfigHelper
import kotlinx.coroutines.flow.Flow

// RP-Placeholder
class PlaceholderRepository(
    private val placeholderDataSource: PlaceholderDataSource,
    private val onboardingConfigHelper: OnboardingConfigHelper = OnboardingConfigHelper()
) {

    companion object {
        const val TAG = "PlaceholderRepo"
    }

    /**
     * This is a GET with no body; the metaData string must equal the syncOnlinePlayers branch in
     * PlaceholderDataSource or the reply never reaches the returned stream.
     */
    fun fetchOnlinePlayers(): Flow<String> {
        return placeholderDataSource.sendFetchOnlinePlayersDataRequest(
            "GET",
            "application/json",
            onboardingConfigHelper.getSyncPlayerUrl(),
            metaData = "syncOnlinePlayers"
        )
    }

    /**
     * This is a POST whose body comes from the helper, and getABConfigs must likewise match the
     * data source branch name.
     */
    fun getABConfigs(): Flow<String> {
        Logger.d(TAG, "getABConfigs")
        return placeholderDataSource.sendFetchABConfigRequest(
            "POST",
            "application/json",
            onboardingConfigHelper.getABExperimentConfigUrl(),
            onboardingConfigHelper.getABConfigRequestBody(),
            metaData = "getABConfigs"
        )
    }

    fun setEnvironment() {
        onboardingConfigHelper.setEnvironment()
    }

    /**
     * Stores count under the helper's online-player preference name and key through the data
     * source's inherited setStringDataInSP.
     */
    fun saveOnlinePlayersCount(count: String) {
        placeholderDataSource.setStringDataInSP(
            onboardingConfigHelper.getOnlinePlayersSPName(),
            onboardingConfigHelper.getOnlinePlayersSPKey(),
            count
        )
    }

    /**
     * Stops the data source's module-response collector, after which replies arrive only through
     * onResponseFromModule.
     */
    fun cancelModuleResponseFlowJob() {
        placeholderDataSource.cancelModuleResponseFlowJob()
    }

    fun saveABConfigData(data: String) {
        onboardingConfigHelper.saveABConfigData(data)
    }

    fun setUserAgent() {
        onboardingConfigHelper.setUserAgent()
    }

    fun setCurrentActivity(activity: Activity) {
        onboardingConfigHelper.setCurrentActivity(activity)
    }

    /**
     * Sets the splash launch flag to true in runtime data under the key the helper supplies.
     */
    fun setSplashLaunchKey() {
        placeholderDataSource.setRuntimeData(
            onboardingConfigHelper.getSplashLaunchRuntimeDataKey(),
            true
        )
    }

    fun getConnectionStatus(): Boolean {
        return onboardingConfigHelper.getConnectionStatus()
    }
}
