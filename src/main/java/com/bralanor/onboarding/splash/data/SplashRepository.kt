/*
 * Sits between the splash screen and two back ends: SplashDataSource for HTTP calls, module events
 * and preference or runtime storage, and OnboardingConfigHelper for stored user state and app
 * hooks. Most request methods call the data source, chain an onEach that clears that reply flow's
 * replay cache as each reply passes, and then map null bodies to "" through text(). The contacts
 * and notification permission calls skip text() and keep nullable bodies. autoReLoginStatus,
 * getReLoginStatus, getInAppUpdateFlow and getSplashEventFlow add no reset at all. The remaining
 * members forward to the helper or to preference storage with little or no change.
 */
package com.bralanor.onboarding.splash.data

import android.os.Bundle
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import bralanor.utils.MobMandatoryRegMetadata
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.response.ApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

// RP-Splash
/**
 * The splash screen's data: the config, upgrade, login and attribution calls and the permission and
 * GPS requests through SplashDataSource; the user's stored state through OnboardingConfigHelper
 * and the app's user preferences file.
 */
class SplashRepository(
    private val splashDataSource: SplashDataSource,
    private val onboardingConfigHelper: OnboardingConfigHelper = OnboardingConfigHelper()
) {

    /**
     * The two callback constants match the literals UpgradeDataSource passes in its own module
     * events.
     */
    companion object {
        const val TAG = "SplashRepo"
        /**
         * Sent with the check-login, auto-login and re-login payloads.
         */
        private const val CONTENT_TYPE = "application/json"
        private const val CALLBACK_NAME = "onboarding_module_response"
        /**
         * setAttributionData passes this value in two argument slots, the other events in one.
         */
        private const val CALLBACK_TYPE = "onboarding_native_callback"

        /** The app's preferences file of the user, and the keys the splash reads from it. */
        private const val USER_SP_NAME = "sprefLoggedInOnce"
        /**
         * These keys are read back with "" as the default, so an absent key and an empty stored
         * value look the same to callers.
         */
        private const val LOGGED_IN_ONCE_KEY = "spref_key_LoggedInOnce"
        private const val PASSWORD_KEY = "password"
        private const val LOGIN_CHALLENGE_KEY = "loginChallenge"
        /**
         * Read as an int with -1 standing for no stored channel.
         */
        private const val LOGGED_IN_CHANNEL_KEY = "loggedInChannel"
        private const val CONFIG_DATA_KEY = "config_data"
        private const val FALLBACK_AB_CONFIG_KEY = "fallback_ab_config"
        /**
         * UpgradeRepository reads this file and key through its own string literals, so renaming
         * either here breaks the upgrade dialog's cache read.
         */
        private const val UPGRADE_CONFIG_RESPONSE_KEY = "upgrade_config_response_key"
    }

    /**
     * Read from the helper on each access; nothing is cached in this class.
     */
    val rememberMe: Boolean
        get() = onboardingConfigHelper.getRememberMe()

    /**
     * The data source's replies carry text; a missing body reads as empty.
     *
     * Each reply flow replays its last reply; that reply is cleared once it has arrived (as the
     * splash's reply handlers do), not before the request goes out.
     */
    private fun Flow<ApiResponse<String?>>.text(): Flow<ApiResponse<String>> =
        map { if (it is ApiResponse.Success) ApiResponse.Success(it.data ?: "") else it as ApiResponse.Failure }

    /**
     * The reset runs inside onEach, before the collector sees the value, so a later sync does not
     * get back the previous reply instead of its own.
     */
    fun syncZKConfigData(url: String): Flow<ApiResponse<String>> {
        return splashDataSource.sendSyncConfigDataRequest("GET", url = url, eventName = "getZKConfig")
            .onEach { splashDataSource.resetConfigDataFlowReplayCache() }.text()
    }

    /**
     * A successful response is also kept as the app's cached upgrade config.
     */
    fun getUpgradeData(url: String): Flow<ApiResponse<String>> {
        // The reset comes first and the caching second, both before the collector is handed the
        // reply.
        return splashDataSource.sendFetchUpgradeDataRequest("GET", url = url, eventName = "getUpgradeData").onEach {
            splashDataSource.resetUpgradeDataFlowReplayCache()
            // A Success with a null body still reaches the collector as "" through text(), but it
            // is not stored, so the previously cached config stays in place.
            if (it is ApiResponse.Success && it.data != null) {
                splashDataSource.setStringDataInSP(USER_SP_NAME, UPGRADE_CONFIG_RESPONSE_KEY, it.data)
            }
        }.text()
    }

    /**
     * A null default, unlike the login getters, lets callers tell a config that was never fetched
     * from an empty one.
     */
    fun getCachedUpgradeConfigResponse(): String? =
        splashDataSource.getStringDataFromSP(USER_SP_NAME, UPGRADE_CONFIG_RESPONSE_KEY, null)

    /**
     * Sent as POST with the JSON content type; the caller supplies both the URL and the payload.
     */
    fun getCheckLoginData(url: String, payload: String): Flow<ApiResponse<String>> {
        return splashDataSource.sendCheckLoginRequest("POST", CONTENT_TYPE, url, payload, eventName = "checkLogin")
            .onEach { splashDataSource.resetCheckLoginFlowReplayCache() }.text()
    }

    /**
     * The base URL is joined to the path with no separator, so getMrcUrl must end in '/' for the
     * path to come out right. This flow has no reset and no text(), so the body stays nullable.
     */
    fun autoReLoginStatus(payload: String): Flow<ApiResponse<String?>> =
        splashDataSource.autoReLoginStatus(onboardingConfigHelper.getMrcUrl() + "api/fl/auth/v2/autoLogin", CONTENT_TYPE, payload)

    /**
     * Built the same way as autoReLoginStatus, with no separator, no reset and a nullable body.
     */
    fun getReLoginStatus(payload: String): Flow<ApiResponse<String?>> =
        splashDataSource.reLoginPostApiCall(onboardingConfigHelper.getMrcUrl() + "j_spring_security_check", CONTENT_TYPE, payload)

    /**
     * Starts attribution (RCInitAttributionRouter) with the launch intent's data.
     */
    fun setAttributionData(intentData: String?): Flow<ApiResponse<String>> {
        // A null intentData is sent as "", so the attribution event always carries a string
        // payload.
        return splashDataSource.sendInitAttributionEvent(
            "RC_INIT_ATTRIBUTION", CALLBACK_TYPE, null, CALLBACK_NAME, CALLBACK_TYPE,
            "RESPONSE_INIT_ATTRIBUTION", intentData ?: ""
        ).onEach { splashDataSource.resetInitAttributionResFlowReplayCache() }.text()
    }

    /**
     * Not passed through text(), so a reply with no body reaches the collector as null, not as "".
     */
    fun getContactsPermissionStatus(request: String, permission: String): Flow<ApiResponse<String?>> {
        return splashDataSource.sendContactPermissionEvent(
            "askPermission", "permission", permission, CALLBACK_NAME, CALLBACK_TYPE,
            "METADATA_CHECK_CONTACT_PERMISSION", request
        ).onEach { splashDataSource.resetContactPermissionResponseFlowReplayCache() }
    }

    /**
     * Unlike the contacts and notification calls, this one maps a missing body to "".
     */
    fun getLocationPermissionStatus(request: String, permission: String): Flow<ApiResponse<String>> {
        return splashDataSource.sendLocationPermissionEvent(
            "askPermission", "permission", permission, CALLBACK_NAME, CALLBACK_TYPE,
            "METADATA_CHECK_LOCATION_PERMISSION", request
        ).onEach { splashDataSource.resetLocationPermissionResponseFlowReplayCache() }.text()
    }

    /**
     * Like the contacts call, this keeps the body nullable.
     */
    fun getNotificationPermissionStatus(request: String, permission: String): Flow<ApiResponse<String?>> {
        return splashDataSource.sendNotificationPermissionEvent(
            "askPermission", "permission", permission, CALLBACK_NAME, CALLBACK_TYPE,
            "METADATA_CHECK_NOTIFICATION_PERMISSION", request
        ).onEach { splashDataSource.resetNotificationPermissionResponseFlowReplayCache() }
    }

    /**
     * Takes no request payload; the data source already yields ApiResponse<String>, so no text()
     * mapping is needed.
     */
    fun checkGpsStatus(): Flow<ApiResponse<String>> {
        return splashDataSource.getGpsStatusFlow(
            "gpsStatus", "location", null, CALLBACK_NAME, CALLBACK_TYPE, "METADATA_GPS_STATUS"
        ).onEach { splashDataSource.resetGpsStatusResponseFlowReplayCache() }
    }

    /**
     * Yields the raw reply string, not an ApiResponse, so success and failure are told apart from
     * the text alone.
     */
    fun getRequestGpsResponse(request: String): Flow<String?> {
        return splashDataSource.getEnableGpsRequestStatusFlow(
            "enableGps", "location", null, CALLBACK_NAME, CALLBACK_TYPE, "METADATA_ENABLE_GPS_STATUS", request
        ).onEach { splashDataSource.resetEnableGpsRequestResponseFlowReplayCache() }
    }

    /**
     * Plain pass-throughs; no replay reset is applied to these two flows.
     */
    fun getInAppUpdateFlow(): Flow<ApiResponse<Boolean>> = splashDataSource.getInAppUpdateFlow()

    fun getSplashEventFlow(): Flow<String?> = splashDataSource.getSplashEventFlow()

    fun cancelModuleResponseFlowJob() {
        splashDataSource.cancelModuleResponseFlowJob()
    }

    /**
     * A null value is dropped, and any value already held under the key is left untouched.
     */
    fun saveRuntimeData(key: String, value: Any?) {
        value?.let { splashDataSource.setRuntimeData(key, it) }
    }

    /**
     * Unlike the fixed-file setters below, the caller chooses the preferences file here.
     */
    fun saveStringDataInSP(spName: String, key: String, value: String) {
        splashDataSource.setStringDataInSP(spName, key, value)
    }

    fun getLoggedInOnce(): String? = splashDataSource.getStringDataFromSP(USER_SP_NAME, LOGGED_IN_ONCE_KEY, "")

    fun getPassword(): String? = splashDataSource.getStringDataFromSP(USER_SP_NAME, PASSWORD_KEY, "")

    fun getLoginChallenge(): String? = splashDataSource.getStringDataFromSP(USER_SP_NAME, LOGIN_CHALLENGE_KEY, "")

    /**
     * Returns -1 when no channel has been stored.
     */
    fun getLoginChannel(): Int? = splashDataSource.getIntDataFromSP(USER_SP_NAME, LOGGED_IN_CHANNEL_KEY, -1)

    /**
     * Stored in the same user preferences file as the upgrade config.
     */
    fun setConfigData(data: String) {
        splashDataSource.setStringDataInSP(USER_SP_NAME, CONFIG_DATA_KEY, data)
    }

    fun setFallbackAbConfig(isFallback: Boolean) {
        splashDataSource.setSPBoolean(USER_SP_NAME, FALLBACK_AB_CONFIG_KEY, isFallback)
    }

    /**
     * The channel the user plays on; "3" is RummyCircle.
     */
    fun setRCChannelId(channelId: String) {
        // The runtime key comes from the helper, so this class does not fix its name.
        splashDataSource.setRuntimeData(onboardingConfigHelper.getChannelIdKey(), channelId)
    }

    /**
     * Sets a runtime flag to true; nothing here clears it.
     */
    fun setSplashLaunchKey() {
        splashDataSource.setRuntimeData(onboardingConfigHelper.getSplashLaunchRuntimeDataKey(), true)
    }

    fun getShouldBlockForUpgradeValue(): Boolean = onboardingConfigHelper.shouldBlockForUpgradeOnSplash()

    fun getZKSyncUrl(): String = onboardingConfigHelper.getZKConfigUrl()

    fun getLoginMedium(): Int = onboardingConfigHelper.getLoggedInMedium()

    fun setLoginMedium(medium: Int) = onboardingConfigHelper.setLoggedInMedium(medium)

    /**
     * Makes the same helper call as getMobRegMetadataExtra, so the two give the same string for
     * the same arguments.
     */
    fun mobMandatoryAddExtraMetadata(regRevampMetaData: String, source: MobMandatoryRegMetadata.Source?): String =
        onboardingConfigHelper.getMobRegMetadataExtra(regRevampMetaData, source)

    fun getMobRegMetadataExtra(regRevampMetaData: String, source: MobMandatoryRegMetadata.Source?): String =
        onboardingConfigHelper.getMobRegMetadataExtra(regRevampMetaData, source)

    /**
     * A null id is ignored and the stored SSID stays as it was.
     */
    fun setSSID(ssid: String?) {
        ssid?.let { onboardingConfigHelper.setSSID(it) }
    }

    /**
     * Same null handling as setSSID, applied to the AppsFlyer session id.
     */
    fun setAppsFlyerSessionId(ssid: String?) {
        ssid?.let { onboardingConfigHelper.setAppsFlyerSessionId(it) }
    }

    fun sendUtmEvents(userId: String?, ssId: String?, isAutoLogin: Boolean) =
        onboardingConfigHelper.sendUtmEvents(userId, ssId, isAutoLogin)

    /**
     * From here to the end, each member forwards to OnboardingConfigHelper with its arguments
     * unchanged.
     */
    fun fetchAppsflyerData(): JSONObject = onboardingConfigHelper.fetchAppsflyerData()
    fun fireAppUpgradeEvent() = onboardingConfigHelper.fireAppUpgradeEvent()
    fun getABConfigValue(): ConfigABValue? = onboardingConfigHelper.getABConfigValue()
    fun getAPICallMetaData(timeTaken: Long, source: String): String = onboardingConfigHelper.geAPICallMetaData(timeTaken, source)
    fun getAnalyticsMetadata(userName: String, extra: String?): String? = onboardingConfigHelper.getAnalyticsMetadata(userName, extra)
    fun getAppVersion(): String = onboardingConfigHelper.getAppVersion()
    fun getBuildFlavor(): String = onboardingConfigHelper.getBuildFlavor()
    fun getCheckLoginSPData(): String? = onboardingConfigHelper.getCheckLoginSPData()
    fun getCheckLoginUrl(): String = onboardingConfigHelper.getCheckLoginUrl()
    fun getConfigData(): String? = onboardingConfigHelper.getConfigData()
    fun getConnectionStatus(): Boolean = onboardingConfigHelper.getConnectionStatus()
    fun getDeviceId(): String = onboardingConfigHelper.getDeviceId()
    fun getEdsNtgThreshold(): Long = onboardingConfigHelper.getEdsNtgThreshold()
    fun getGeoLocationData(): String = onboardingConfigHelper.getGeoLocationData()
    fun getLastLoggedInUserId(): Long? = onboardingConfigHelper.getLastLoggedInUserId()
    fun getLatitude(): String = onboardingConfigHelper.getLatitude()
    fun getLoadingScreenMetaData(loadTime: Long): String? = onboardingConfigHelper.getLoadingScreenMetaData(loadTime)
    fun getLongitude(): String = onboardingConfigHelper.getLongitude()
    fun getMrcUrl(): String = onboardingConfigHelper.getMrcUrl()
    fun getNaeParams(): Bundle? = onboardingConfigHelper.getNaeParams()
    /**
     * All seven arguments, including both step indices, go through as given.
     */
    fun getRegRevampMetaData(
        userName: String?, timeSpent: String?, source: String?, reason: String?,
        extraInfo: String?, stepIndex: Int, subStepIndex: Int
    ): String = onboardingConfigHelper.getRegRevampMetaData(userName, timeSpent, source, reason, extraInfo, stepIndex, subStepIndex)
    fun getUpgradeDataUrl(): String? = onboardingConfigHelper.getUpgradeDataUrl()
    fun getUserId(): Long = onboardingConfigHelper.getUserId()
    fun getUserName(): String? = onboardingConfigHelper.getUserName()
    fun initializeEdsConnection() = onboardingConfigHelper.initializeEdsConnection()
    fun launchUnity(bundle: Bundle) = onboardingConfigHelper.launchUnity(bundle)
    /**
     * Clears the login preferences through the helper; the getters above then read whatever the
     * helper leaves behind.
     */
    fun resetLoginSharedPrefs() = onboardingConfigHelper.resetLoginSharedPrefs()
    fun sendAnalytics(eventData: String) = onboardingConfigHelper.sendAnalytics(eventData)
    fun sendAppsFlyerEvent(eventName: String, eventValues: HashMap<String, Any>) =
        onboardingConfigHelper.sendAppsFlyerEvent(eventName, eventValues)
    fun setActiveFlavorToRC() = onboardingConfigHelper.setActiveFlavorToRC()
    fun setAppsFlyerUserId(userId: Long) = onboardingConfigHelper.setAppsFlyerUserId(userId)
    fun setAutoAssignUsername(userName: String) = onboardingConfigHelper.setAutoAssignUsername(userName)
    fun setCheckLoginData(data: String) = onboardingConfigHelper.setCheckLoginData(data)
    fun setLastLoggedInUserId(userId: Long) = onboardingConfigHelper.setLastLoggedInUserId(userId)
    fun setLoggedInOnce(data: String) = onboardingConfigHelper.setLoggedInOnce(data)
    fun setLoginId(loginId: String) = onboardingConfigHelper.setLoginId(loginId)
    fun setLoginStatus(status: Boolean) = onboardingConfigHelper.setLoginStatus(status)
    fun setPassword(password: String) = onboardingConfigHelper.setPassword(password)
    fun setUserId(userId: Long) = onboardingConfigHelper.setUserId(userId)
    fun setUserNameForDisplay(userName: String) = onboardingConfigHelper.setUserNameForDisplay(userName)
    fun setUsername(userName: String) = onboardingConfigHelper.setUsername(userName)
    /**
     * Forwards to the helper's updateZKData under a different name.
     */
    fun updateZKConfig(data: String) = onboardingConfigHelper.updateZKData(data)
}
