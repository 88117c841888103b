/*
 * Gives the login view model a single object to call. Each server call joins the environment's
 * base URL from onboardingConfigHelper.getMrcUrl with an endpoint path, then hands it to the data
 * source along with a JSON content type and the caller's payload. The data source's Flow of
 * ApiResponse is returned unmapped. The tutorial web view calls pass through to the data source,
 * and only initTutorialWebview reshapes its output. Most of the remaining methods forward one to
 * one to onboardingConfigHelper, so the stored user state and the analytics logic live there, not
 * here.
 */
package com.bralanor.onboarding.login.data

import android.os.Bundle
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import bralanor.utils.MobMandatoryRegMetadata
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.response.ApiResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import org.json.JSONObject

// RP-Login
/**
 * The login screen's data: server calls and the tutorial web view through LoginDataSource, the
 * user's stored state and analytics through OnboardingConfigHelper.
 */
class LoginRepository(
    private val loginDataSource: LoginDataSource,
    private val onboardingConfigHelper: OnboardingConfigHelper = OnboardingConfigHelper()
) {

    companion object {
        const val TAG = "LoginRepo"
        /**
         * This is the content type of every server call in this class: those built with url() and
         * the checkLogin and minimum-withdrawal calls.
         */
        private const val CONTENT_TYPE = "application/json"
        /**
         * The store name under which saveMinWithdrawAmount keeps one JSON string per user id,
         * through the data source's get and set methods.
         */
        private const val USER_SESSION_SP_NAME = "sprefUserSessionData"
    }

    /**
     * Plain concatenation with no separator added. The paths below have no leading '/', so the
     * base URL has to end with one.
     */
    private fun url(path: String) = onboardingConfigHelper.getMrcUrl() + path

    /**
     * Sends payload to the v3 getOtp path.
     */
    fun registerUserPostApiCall(payload: String): Flow<ApiResponse<String>> =
        loginDataSource.registerUserPostApiCall(url("api/fl/auth/v3/getOtp"), CONTENT_TYPE, payload)

    fun authenticatePostApiCall(payload: String): Flow<ApiResponse<String>> =
        loginDataSource.authenticateOtpPostApiCall(url("api/fl/auth/v3/authenticate"), CONTENT_TYPE, payload)

    /**
     * The two login steps use the v2 paths getLogin and login, while the OTP and authenticate
     * calls above use v3.
     */
    fun loginStep1PostApiCall(payload: String): Flow<ApiResponse<String>> =
        loginDataSource.getUserLoginPostApiCall(url("api/fl/auth/v2/getLogin"), CONTENT_TYPE, payload)

    fun loginStep2PostApiCall(payload: String): Flow<ApiResponse<String>> =
        loginDataSource.loginStep2PostApiCall(url("api/fl/auth/v2/login"), CONTENT_TYPE, payload)

    /**
     * Goes through the data source's loginViaTrueCaller with the v3 tcAuthenticate path.
     */
    fun initLoginUserViaTC(payload: String): Flow<ApiResponse<String>> =
        loginDataSource.loginViaTrueCaller(url("api/fl/auth/v3/tcAuthenticate"), CONTENT_TYPE, payload)

    /**
     * The invite code check uses the baf path rather than the auth paths.
     */
    fun verifyInviteCodePostApiCall(payload: String): Flow<ApiResponse<String>> =
        loginDataSource.verifyInviteCodePostApiCall(url("api/fl/baf/v1/validateInviteCode"), CONTENT_TYPE, payload)

    /**
     * Unlike the other calls, this path has no api/fl prefix, so it sits directly under the base
     * URL.
     */
    fun resendOtpPostApiCall(payload: String): Flow<ApiResponse<String>> =
        loginDataSource.resendOtpPostApiCall(url("signup/otpResend"), CONTENT_TYPE, payload)

    /**
     * Takes a full URL from the helper instead of url(). The body is the fixed object
     * {"header":"header"}, so it carries no user data.
     */
    fun checkLoginPostApiCall(): Flow<ApiResponse<String>> =
        loginDataSource.checkLoginPostApiCall(
            onboardingConfigHelper.getCheckLoginUrl(), CONTENT_TYPE, JSONObject().put("header", "header").toString()
        )

    /**
     * Takes a full URL from the helper. The body is an empty string, not an empty JSON object.
     */
    fun fetchMinAmountPostApiCall(): Flow<ApiResponse<String>> =
        loginDataSource.fetchMinWithdrawAmountPostApiCall(onboardingConfigHelper.getMinWithdrawUrl(), CONTENT_TYPE, "")

    /**
     * Keeps the user's minimum withdrawal amount in the user's session data, after dropping the
     * session data of any other user.
     */
    fun saveMinWithdrawAmount(userId: String, response: String) {
        // getDouble throws if response isn't JSON or lacks minWithdrawalAmount, and then nothing
        // is cleared or stored. A numeric string such as "100" is accepted and read as 100.0.
        val amount = JSONObject(response).getDouble("minWithdrawalAmount")
        // Runs before the read below, so the read sees what is left after the clearing. In the
        // other order, data read before the clearing could be written back.
        onboardingConfigHelper.checkUserAndClearSprefUserSessionData(userId, amount)
        // Falls back to an empty object both when no value is stored and when the store returns
        // null. A stored value that isn't a JSON object makes the constructor throw.
        val sessionData = JSONObject(loginDataSource.getStringDataFromSP(USER_SESSION_SP_NAME, userId, "{}") ?: "{}")
        // Overwrites any earlier amount and keeps the other keys. For example, {"a":1} with amount
        // 100.0 becomes {"a":1,"minWithdrawalAmount":100.0}.
        sessionData.put("minWithdrawalAmount", amount)
        loginDataSource.setStringDataInSP(USER_SESSION_SP_NAME, userId, sessionData.toString())
    }

    /**
     * A new login starts without the cookies of an earlier session.
     */
    fun resetPreviousSession() {
        loginDataSource.removeNetworkCookies()
    }

    fun showPhoneNumberSelectorDialog(): Flow<ApiResponse<String>> = loginDataSource.showPhoneNumberSelectorDialog()

    fun showFullScreenWebview(url: String, orientation: String) {
        loginDataSource.showFullScreenWebview(url, orientation)
    }

    /**
     * Emits true once the tutorial page has loaded in its (hidden) web view.
     */
    fun initTutorialWebview(height: Int, width: Int): Flow<Boolean> =
        loginDataSource.initTutorialWebview(height, width).mapNotNull { stage ->
            if (JSONObject(stage).optString("STAGE_NAME") == "onTutorialLoaded") true else null
        }

    fun loadUrlIntoTutorialWebview(url: String) {
        loginDataSource.loadUrlIntoTutorialWebview(url)
    }

    fun setVisibilityIntoTutorialWebview(visible: Boolean) {
        loginDataSource.setTutorialWebviewVisibility(visible)
    }

    fun closeTutorialWebview() {
        loginDataSource.closeTutorialWebview()
    }

    /**
     * The wait for the tutorial message runs in LoginViewModel, which stops it through
     * hasRecievedZoneMessage; the repository runs no thread of its own for it.
     */
    fun cancelNTGThreadProcess() {
    }

    fun cancelModuleResponseFlowJob() {
        loginDataSource.cancelModuleResponseFlowJob()
    }

    /**
     * The value is stored under the key isCashPlayer as the string given, such as "true", not as a
     * Boolean.
     */
    fun updateCashPlayer(cashPlayer: String) {
        loginDataSource.setRuntimeData("isCashPlayer", cashPlayer)
    }

    /**
     * Records a non-fatal exception directly, the same call CrashlyticsUtility.logException makes.
     */
    fun registerFirebaseCrash(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * This overload builds the metadata in MobMandatoryRegMetadata from the source, the screen and
     * the CTA flag. The overload below goes through the helper with only a source, which may be
     * null.
     */
    fun getMobMandatoryRegMetadata(
        regRevampMetaData: String?,
        source: MobMandatoryRegMetadata.Source,
        sourceScreen: MobMandatoryRegMetadata.SourceScreen,
        isCTAClick: Boolean
    ): String = MobMandatoryRegMetadata.getMetadataExtra(regRevampMetaData, source, sourceScreen, isCTAClick)

    fun getMobMandatoryRegMetadata(regRevampMetaData: String, source: MobMandatoryRegMetadata.Source?): String =
        onboardingConfigHelper.getMobRegMetadataExtra(regRevampMetaData, source)

    /**
     * Returns a new string with the key and value added. Callers must use the result, because
     * metaData itself is not changed.
     */
    fun mobMandatoryAddExtraMetadataToTrackingEvent(metaData: String, key: String, value: String): String =
        MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, key, value)

    fun sendAppsFlyerEvent(eventName: String, eventValues: MutableMap<String, Any>) {
        // The map is copied into a new HashMap, so changes made to eventValues afterwards don't
        // reach the event.
        onboardingConfigHelper.sendAppsFlyerEvent(eventName, HashMap(eventValues))
    }

    fun checkWhatsAppInstalledStatus() = onboardingConfigHelper.checkWhatsAppInstalledStatus()
    fun createNotificationChannel() = onboardingConfigHelper.createNotificationChannel()
    fun fetchAppsflyerData(): JSONObject = onboardingConfigHelper.fetchAppsflyerData()
    fun fireUtmEvents(userId: String, sessionId: String, isAutoLogin: Boolean) =
        onboardingConfigHelper.fireUtmEvents(userId, sessionId, isAutoLogin)
    /**
     * Nullable, so callers must handle the case where no AB config is available.
     */
    fun getABConfigFromLocal(): ConfigABValue? = onboardingConfigHelper.getABConfigValue()
    fun getAPICallMetaData(timeTaken: Long, source: String): String = onboardingConfigHelper.geAPICallMetaData(timeTaken, source)
    fun getAnalyticsMetadata(userName: String, extra: String?): String? = onboardingConfigHelper.getAnalyticsMetadata(userName, extra)
    fun getAutoAssignUserName(): String = onboardingConfigHelper.getAutoAssignUserName()
    fun getBafRefCodeFromUTMParams(): String = onboardingConfigHelper.getInviteCode()
    fun getConfirmedEighteenPlus(): Boolean = onboardingConfigHelper.getConfirmedEighteenPlus()
    fun getConnectionStatus(): Boolean = onboardingConfigHelper.getConnectionStatus()
    fun getDeviceId(): String = onboardingConfigHelper.getDeviceId()
    fun getEdsNtgThreshold(): Long = onboardingConfigHelper.getEdsNtgThreshold()
    fun getGeoLocationData(): String = onboardingConfigHelper.getGeoLocationData()
    fun getGooglePickerAnalyticsMetaData(accountCount: Int, isConsent: Boolean, true24x7: Boolean): String? =
        onboardingConfigHelper.getGooglePickerAnalyticsMetaData(accountCount, isConsent, true24x7)
    fun getHasUserEighteenConfirmed(): Boolean = onboardingConfigHelper.getHasUserEighteenConfirmed()
    fun getIsLaunchedFromSplashScreen(): Boolean = onboardingConfigHelper.getIsLaunchedFromSplashScreen()
    fun getLatitude(): String = onboardingConfigHelper.getLatitude()
    fun getLoggedInMedium(): Int = onboardingConfigHelper.getLoggedInMedium()
    fun getLongitude(): String = onboardingConfigHelper.getLongitude()
    fun getMobileNumber(): String = onboardingConfigHelper.getMobileNumber()
    fun getMrcUrl(): String = onboardingConfigHelper.getMrcUrl()
    fun getNaeParams(): Bundle? = onboardingConfigHelper.getNaeParams()
    fun getOnlinePlayerCount(): String = onboardingConfigHelper.getOnlinePlayerCount()
    fun getParentWidth(): Int = onboardingConfigHelper.getParentWidth()
    fun getRegRevampMetaData(
        userInput: String?, timeTaken: String?, destination: String?, errorMessage: String?,
        initiationPoint: String?, registrationLoadTime: Int, loginLoadTime: Int
    ): String = onboardingConfigHelper.getRegRevampMetaData(
        userInput, timeTaken, destination, errorMessage, initiationPoint, registrationLoadTime, loginLoadTime
    )
    fun getRegistrationPageMetadata(initiationPoint: String, inviteCode: String, extra: String?): String =
        onboardingConfigHelper.getRegistrationPageMetadata(initiationPoint, inviteCode, extra)
    fun getRememberMe(): Boolean = onboardingConfigHelper.getRememberMe()
    /**
     * Always passes null as the helper's third argument, so tutorial load metadata from this path
     * never carries that value.
     */
    fun getTutorialLoadMetaData(loadTime: Long, userAction: String): String? =
        onboardingConfigHelper.getTutorialLoadMetaData(loadTime, userAction, null)
    /**
     * The display name is read and written separately from the name set by setUserName.
     */
    fun getUserNameForDisplay(): String = onboardingConfigHelper.getUserDisplayName()
    fun initializeEdsConnection() = onboardingConfigHelper.initializeEdsConnection()
    fun launchSplashScreen() = onboardingConfigHelper.launchSplashScreen()
    fun launchUnity(bundle: Bundle) = onboardingConfigHelper.launchUnity(bundle)
    fun sendAnalyticsForInviteCodeCases(eventName: String, eventId: String, eventUrl: String, metaData: String) =
        onboardingConfigHelper.sendAnalyticsForInviteCodeCases(eventName, eventId, eventUrl, metaData)
    fun setAppsFlyerSessionId(ssid: String) = onboardingConfigHelper.setAppsFlyerSessionId(ssid)
    fun setAppsFlyerUserId(userId: Long) = onboardingConfigHelper.setAppsFlyerUserId(userId)
    fun setAutoAssignUsername(userName: String) = onboardingConfigHelper.setAutoAssignUsername(userName)
    fun setBafRefCodeFromUTMParams(bafRef: String) = onboardingConfigHelper.setBafRefCodeFromUTMParams(bafRef)
    fun setCheckLoginData(data: String) = onboardingConfigHelper.setCheckLoginData(data)
    fun setFilledOtpWhileLogin(value: Boolean) = onboardingConfigHelper.setFilledOtpWhileLogin(value)
    fun setFirstLogin(value: Boolean) = onboardingConfigHelper.setFirstLogin(value)
    fun setHasUserConfirmedUserEighteen(status: Boolean) = onboardingConfigHelper.setHasUserConfirmedUserEighteen(status)
    fun setLastInputTypeWhileLogin(type: Int?) = onboardingConfigHelper.setLastInputTypeWhileLogin(type)
    fun setLastLoggedInUserId(userId: Long) = onboardingConfigHelper.setLastLoggedInUserId(userId)
    fun setLastReasonCodeWhileLogin(code: Int?) = onboardingConfigHelper.setLastReasonCodeWhileLogin(code)
    fun setLoggedInMedium(medium: Int) = onboardingConfigHelper.setLoggedInMedium(medium)
    fun setLoggedInOnce(data: String) = onboardingConfigHelper.setLoggedInOnce(data)
    fun setLoggedInStatus(status: Boolean) = onboardingConfigHelper.setLoggedInStatus(status)
    fun setLoginChallenge(loginChallenge: String) = onboardingConfigHelper.setLoginChallenge(loginChallenge)
    fun setLoginId(loginId: String) = onboardingConfigHelper.setLoginId(loginId)
    fun setMobileNumber(mobile: String) = onboardingConfigHelper.setMobileNumber(mobile)
    fun setPassword(password: String) = onboardingConfigHelper.setPassword(password)
    fun setRememberMe(rememberMe: Boolean) = onboardingConfigHelper.setRememberMe(rememberMe)
    fun setSSID(ssid: String) = onboardingConfigHelper.setSSID(ssid)
    fun setUserId(userId: Long) = onboardingConfigHelper.setUserId(userId)
    fun setUserIdInCrashlytics(userId: String) = onboardingConfigHelper.setUserIdInCrashlytics(userId)
    fun setUserName(userName: String) = onboardingConfigHelper.setUserName(userName)
    fun setUserNameForDisplay(userName: String) = onboardingConfigHelper.setUserNameForDisplay(userName)
    /**
     * metaData may be null, so results of getAnalyticsMetadata and getTutorialLoadMetaData can be
     * passed straight in without a check.
     */
    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?) =
        onboardingConfigHelper.trackEvents(eventName, eventId, eventUrl, metaData)
    fun trackTutorialFailedEvent() = onboardingConfigHelper.trackTutorialFailedEvent()
    fun trackTutorialShownAnalytics(end: String) = onboardingConfigHelper.trackTutorialShownEvent(end)
    fun updateParentWidth(width: Int) = onboardingConfigHelper.setParentWidth(width)
}
