/*
 * Gives the two-factor screen its data. It builds endpoint URLs from the helper's base URL and
 * sends JSON POST calls through TwoFactorDataSource, and it reads and writes user state through
 * OnboardingConfigHelper. Only saveMinWithdrawAmount combines the two: it parses a reply, lets the
 * helper clear another user's session data, then merges the amount into the user's session
 * preferences entry. The remaining members delegate directly, some with fixed arguments such as
 * null extras or -1 step indices.
 */
package com.bralanor.onboarding.two_factor_auth.data

import android.os.Bundle
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.response.ApiResponse
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

// RP-TwoFactor
/**
 * The two-factor screen's data: the verify, resend, check-login and minimum-withdrawal calls and
 * the tutorial web view through TwoFactorDataSource; the user's stored state through
 * OnboardingConfigHelper.
 */
internal class TwoFactorRepository(
    private val twoFactorDataSource: TwoFactorDataSource,
    private val onboardingConfigHelper: OnboardingConfigHelper = OnboardingConfigHelper()
) {

    companion object {
        private const val CONTENT_TYPE = "application/json"
        /**
         * In this file each user id is a key whose value is a JSON object string.
         */
        private const val USER_SESSION_SP_NAME = "sprefUserSessionData"
    }

    /** The raw check-login response of the logged-in user. */
    var checkLoginData: String?
        get() = onboardingConfigHelper.getCheckLoginSPData()
        set(value) {
            // Assigning null leaves the stored data as it was; reading can still return null.
            value?.let { onboardingConfigHelper.setCheckLoginData(it) }
        }

    /**
     * Joined with no separator, e.g. a base ending in "/" plus "signup/verify".
     */
    private fun url(path: String) = onboardingConfigHelper.getMrcUrl() + path

    fun verifyOtpPostApiCall(payload: String): Flow<ApiResponse<String>> =
        twoFactorDataSource.verifyOtpPostApiCall(url("signup/verify"), CONTENT_TYPE, payload)

    fun resendOtpPostApiCall(payload: String): Flow<ApiResponse<String>> =
        twoFactorDataSource.resendOtpPostApiCall(url("signup/otpResend"), CONTENT_TYPE, payload)

    /**
     * Uses the helper's full check-login URL rather than url(), with the fixed body
     * {"header":"header"}.
     */
    fun checkLoginPostApiCall(): Flow<ApiResponse<String>> =
        twoFactorDataSource.checkLoginPostApiCall(
            onboardingConfigHelper.getCheckLoginUrl(), CONTENT_TYPE, JSONObject().put("header", "header").toString()
        )

    /**
     * Sends an empty body with the JSON content type.
     */
    fun fetchMinAmountPostApiCall(): Flow<ApiResponse<String>> =
        twoFactorDataSource.fetchMinWithdrawAmountPostApiCall(onboardingConfigHelper.getMinWithdrawUrl(), CONTENT_TYPE, "")

    /**
     * Keeps the user's minimum withdrawal amount in the user's session data, after dropping the
     * session data of any other user.
     */
    fun saveMinWithdrawAmount(userId: String, response: String) {
        // Parsing comes first, so a reply that lacks minWithdrawalAmount or is not JSON throws
        // here before any stored data is changed.
        val amount = JSONObject(response).getDouble("minWithdrawalAmount")
        // Runs before the read below, so the merge starts from the session data left once other
        // users' data is dropped.
        onboardingConfigHelper.checkUserAndClearSprefUserSessionData(userId, amount)
        // A missing entry, or null from the data source, starts as {}. Keys already in the entry
        // are kept, e.g. {"a":1} becomes {"a":1,"minWithdrawalAmount":100.0}.
        val sessionData = JSONObject(twoFactorDataSource.getStringDataFromSP(USER_SESSION_SP_NAME, userId, "{}") ?: "{}")
        sessionData.put("minWithdrawalAmount", amount)
        // The whole merged object is written back under the same user id key.
        twoFactorDataSource.setStringDataInSP(USER_SESSION_SP_NAME, userId, sessionData.toString())
    }

    /**
     * Must run before loadUrlIntoTutorialWebview and setTutorialWebviewVisibility, which address
     * the web view created here.
     */
    fun initTutorialWebview(height: Int, width: Int): Flow<String> = twoFactorDataSource.initTutorialWebview(height, width)

    fun loadUrlIntoTutorialWebview(url: String) = twoFactorDataSource.loadUrlIntoTutorialWebview(url)

    fun setTutorialWebviewVisibility(visible: Boolean) = twoFactorDataSource.setTutorialWebviewVisibility(visible)

    fun cancelModuleResponseFlowJob() = twoFactorDataSource.cancelModuleResponseFlowJob()

    /**
     * Stored as a string runtime value, not as a Boolean.
     */
    fun updateCashPlayer(cashPlayer: String) {
        twoFactorDataSource.setRuntimeData("isCashPlayer", cashPlayer)
    }

    fun getAnalyticsMetadata(userName: String, extra: String?): String? = onboardingConfigHelper.getAnalyticsMetadata(userName, extra)
    fun getAPICallMetaData(timeTaken: Long, source: String): String = onboardingConfigHelper.geAPICallMetaData(timeTaken, source)
    fun getDeviceId(): String = onboardingConfigHelper.getDeviceId()
    fun getEdsNtgThreshold(): Long = onboardingConfigHelper.getEdsNtgThreshold()
    fun getLoggedInMedium(): Int = onboardingConfigHelper.getLoggedInMedium()
    /**
     * The source argument is fixed to null here.
     */
    fun getMobRegMetadataExtra(regRevampMetaData: String): String = onboardingConfigHelper.getMobRegMetadataExtra(regRevampMetaData, null)
    /**
     * timeSpent, source, reason and extraInfo go through as null, and both step indices as -1.
     */
    fun getRegRevampMetaData(userName: String?): String =
        onboardingConfigHelper.getRegRevampMetaData(userName, null, null, null, null, -1, -1)
    fun getRememberMe(): Boolean = onboardingConfigHelper.getRememberMe()
    fun getTransactionId(): String = onboardingConfigHelper.getTransactionId()
    /**
     * The helper's third argument is fixed to null.
     */
    fun getTutorialLoadMetaData(loadTime: Long, userAction: String): String? =
        onboardingConfigHelper.getTutorialLoadMetaData(loadTime, userAction, null)
    fun fireUtmEvents(userId: String, sessionId: String, isAutoLogin: Boolean) =
        onboardingConfigHelper.fireUtmEvents(userId, sessionId, isAutoLogin)
    fun initializeEdsConnection() = onboardingConfigHelper.initializeEdsConnection()
    fun launchUnity(bundle: Bundle) = onboardingConfigHelper.launchUnity(bundle)
    fun saveOtpTransactionId(transactionId: Long) = onboardingConfigHelper.saveOtpTransactionId(transactionId)
    fun sendAppsFlyerEvent(eventName: String, eventValues: HashMap<String, Any>) =
        onboardingConfigHelper.sendAppsFlyerEvent(eventName, eventValues)
    fun setAppsFlyerSessionId(ssid: String) = onboardingConfigHelper.setAppsFlyerSessionId(ssid)
    fun setAppsFlyerUserId(userId: Long) = onboardingConfigHelper.setAppsFlyerUserId(userId)
    fun setAutoAssignUsername(userName: String) = onboardingConfigHelper.setAutoAssignUsername(userName)
    fun setLastLoggedInUserId(userId: Long) = onboardingConfigHelper.setLastLoggedInUserId(userId)
    fun setLoggedInMedium(medium: Int) = onboardingConfigHelper.setLoggedInMedium(medium)
    fun setLoggedInOnce(data: String) = onboardingConfigHelper.setLoggedInOnce(data)
    fun setLoggedInStatus(status: Boolean) = onboardingConfigHelper.setLoggedInStatus(status)
    fun setMobileNumber(mobile: String) = onboardingConfigHelper.setMobileNumber(mobile)
    fun setPassword(password: String) = onboardingConfigHelper.setPassword(password)
    fun setSSID(ssid: String) = onboardingConfigHelper.setSSID(ssid)
    fun setUserId(userId: Long) = onboardingConfigHelper.setUserId(userId)
    fun setUserIdInCrashlytics(userId: String) = onboardingConfigHelper.setUserIdInCrashlytics(userId)
    fun setUserName(userName: String) = onboardingConfigHelper.setUserName(userName)
    fun setUserNameForDisplay(userName: String) = onboardingConfigHelper.setUserNameForDisplay(userName)
    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?) =
        onboardingConfigHelper.trackEvents(eventName, eventId, eventUrl, metaData)
    fun trackTutorialFailedEvent() = onboardingConfigHelper.trackTutorialFailedEvent()
    /**
     * The end value goes through to the helper unchanged.
     */
    fun trackTutorialShownEvent(end: String) = onboardingConfigHelper.trackTutorialShownEvent(end)
}
