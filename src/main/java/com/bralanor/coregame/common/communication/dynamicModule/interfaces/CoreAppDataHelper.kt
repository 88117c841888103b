/*
 * Declares what a feature module needs from the host app, so the module can be written against
 * this interface while KrakenCoreAppDataHelper supplies the app's own classes. In that
 * implementation, properties are recomputed on every read and setters write straight to
 * preferences or runtime variables. Some members depend on others having run first: setEnvironment
 * uses the activity passed to setCurrentActivity, and fireUtmEvents branches on the medium stored
 * by setLoggedInMedium. Several pairs reach the same store: setUserName and setUsername,
 * setLoggedInStatus and setLoginStatus, confirmedEighteenPlus and hasUserEighteenConfirmed.
 */
package com.bralanor.coregame.common.communication.dynamicModule.interfaces

import android.app.Activity
import android.content.Context
import android.os.Bundle
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import bralanor.utils.MobMandatoryRegMetadata
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's data and services as a feature module (the onboarding) uses them: the user's stored
 * login state, the app's server addresses, analytics, and the launch of the app's screens.
 */
interface CoreAppDataHelper {
    /**
     * A JSON object rendered as a string, to be sent along with abExperimentConfigUrl.
     */
    val abConfigRequestBody: String
    val abConfigValue: ConfigABValue?
    val abExperimentConfigUrl: String
    val appContext: Context
    val appVersion: String
    val autoAssignUserName: String
    val bafRefCodeFromUTMParams: String
    val browserUrlForUpdate: String
    val buildFlavor: String
    val channelId: String
    val channelIdKey: String
    /**
     * Nullable because nothing may have been stored yet. setCheckLoginData writes it.
     */
    val checkLoginSPData: String?
    val checkLoginUrl: String
    val configData: String?
    val confirmedEighteenPlus: Boolean
    val connectionStatus: Boolean
    val deviceId: String
    /**
     * A wait in the units NativeUtil defines. In the shown implementation it is 0 when the config
     * value is missing or not a number.
     */
    val edsNtgThreshold: Long
    val geoLocationData: String
    val hasUserEighteenConfirmed: Boolean
    val isLaunchedFromSplashScreen: Boolean
    val isOEMStore: Boolean
    val isOtpFilledWhileLogin: Boolean
    val isTrueCallerUsable: Boolean
    val lastInputTypeWhileLogin: Int
    /**
     * Null when no user has logged in before, unlike userId, which is a plain Long.
     */
    val lastLoggedInUserId: Long?
    val lastReasonCodeWhileLogin: Int
    val latitude: String
    val loggedInMedium: Int
    val longitude: String
    val minWithdrawUrl: String
    val mobileNumber: String
    val mrcUrl: String
    val naeParams: Bundle?
    val onlinePlayerCount: String
    val parentWidth: Int
    val rememberMe: Boolean
    val splashLaunchRuntimeDataKey: String
    val syncPlayerUrl: String
    val transactionId: String
    val upgradeDataUrl: String
    val upgradeReminderData: UpgradeReminderData?
    val userId: Long
    val userName: String
    val zKConfigUrl: String

    /**
     * Adds JSONException to the JVM signature, so Java callers must handle it. Kotlin callers are
     * not forced to.
     */
    @Throws(JSONException::class)
    fun checkUserAndClearSprefUserSessionData(userId: String, timeStamp: Double)
    fun checkWhatsAppInstalledStatus()
    fun clearSharedPreference()
    fun createNotificationChannel()
    /**
     * The shown implementation returns an empty object rather than null when no data is available.
     */
    fun fetchAppsflyerData(): JSONObject
    fun fireAppUpgradeEvent()
    fun fireUtmEvents(userId: String?, sessionId: String?, isAutoLogin: Boolean)
    fun geAPICallMetaData(timeTaken: Long, source: String): String
    fun getAnalyticsMetadata(userName: String, failureReason: String?): String?
    fun getGooglePickerAnalyticsMetaData(accountCount: Int, isConsent: Boolean, true24x7: Boolean): String?
    fun getLoadingScreenMetaData(loadTime: Long): String?
    fun getMobRegMetadataExtra(regRevampMetaData: String, source: MobMandatoryRegMetadata.Source?): String
    fun getRegRevampMetaData(
        userName: String?, loadTime: String?, landingPage: String?, failureReason: String?,
        currentLandingPage: String?, screenHeight: Int, screenWidth: Int
    ): String
    fun getRegistrationPageMetadata(initiationPoint: String, inviteCode: String, errorMessage: String?): String
    /**
     * Nullable in the signature, although the shown implementation always returns the stored value
     * or defaultValue.
     */
    fun getSPInt(spName: String, key: String, defaultValue: Int): Int?
    fun getSPString(spName: String, key: String, defaultValue: String?): String?
    fun getStringRTData(key: String, defaultValue: String): String
    fun getTutorialLoadMetaData(loadTime: Long, sourceScreen: String?, url: String?): String?
    fun getTutorialUrl(userName: String?, inviteCode: String?, extraData: String?): String
    fun getUserNameForDisplay(): String
    fun initializeEdsNotifier()
    fun installApk(apkPath: String)
    fun launchSplashScreen()
    fun loadLobbyForRc(bundle: Bundle)
    /**
     * Takes the raw AB response text. Parsing failures are handled inside, and the config then
     * falls back.
     */
    fun processABConfig(data: String)
    fun resetLoginSharedPrefs()
    fun saveOtpTransactionId(transactionId: Long)
    fun sendAnalytics(eventData: String)
    fun sendAppsFlyerEvent(eventName: String, eventValues: HashMap<String, Any>)
    fun setActiveFlavorToRC()
    fun setAppsFlyerSessionId(ssid: String)
    fun setAppsFlyerUserId(userId: Long)
    fun setAutoAssignUsername(userName: String)
    fun setBafRefCodeFromUTMParams(bafRefCode: String)
    fun setCheckLoginData(data: String)
    fun setCurrentActivity(activity: Activity)
    fun setEnvironment()
    fun setFilledOtpWhileLogin(value: Boolean)
    fun setFirstLogin(value: Boolean)
    fun setHasUserConfirmedUserEighteen(status: Boolean)
    fun setLastInputTypeWhileLogin(type: Int)
    fun setLastLoggedInUserId(userId: Long)
    fun setLastReasonCodeWhileLogin(code: Int)
    fun setLoggedInMedium(medium: Int)
    fun setLoggedInOnce(data: String)
    fun setLoggedInStatus(status: Boolean)
    fun setLoginChallenge(loginChallenge: String)
    fun setLoginId(loginId: String)
    /**
     * Same effect as setLoggedInStatus in the shown implementation.
     */
    fun setLoginStatus(status: Boolean)
    fun setMobileNumber(mobile: String)
    fun setParentWidth(width: Int)
    fun setPassword(password: String)
    fun setRememberMe(rememberMe: Boolean)
    /**
     * The value is typed Any, so its type must be whatever the matching runtime-variable reader
     * expects.
     */
    fun setRuntimeVar(key: String, value: Any)
    fun setSPBoolean(spName: String, key: String, value: Boolean)
    fun setSPInt(spName: String, key: String, value: Int)
    fun setSPString(spName: String, key: String, value: String)
    fun setSSID(ssid: String)
    fun setUpgradeReminderData(upgradeData: String)
    fun setUserAgent()
    fun setUserId(userId: Long)
    fun setUserIdInCrashlytics(userId: String)
    fun setUserName(userName: String)
    fun setUserNameForDisplay(userName: String)
    /**
     * Same effect as setUserName in the shown implementation.
     */
    fun setUsername(userName: String)
    fun shouldBlockForUpgradeOnSplash(): Boolean
    fun shouldUpgradeBeforeLogin(): Boolean
    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?)
    fun trackTutorialFailedEvent()
    fun trackTutorialShownEvent(end: String)
    fun updateZKData(data: String)
}
