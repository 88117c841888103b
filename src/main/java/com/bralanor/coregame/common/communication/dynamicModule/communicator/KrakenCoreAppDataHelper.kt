/*
 * Implements CoreAppDataHelper on top of the host app's singletons, mostly by passing each call
 * straight through. The context and preferences properties are resolved again on every access, so
 * the object keeps no fields of its own. Getters read stored login state, build server URLs from
 * UrlUtil and read KrakenApplication runtime variables. Setters write to PreferenceManager, named
 * SharedPreferences files or those runtime variables. A few members do real work: processABConfig
 * parses and stores an AB response, fireUtmEvents sets attribution parameters before sending login
 * or register events, and initializeEdsNotifier connects on a new thread.
 */
package com.bralanor.coregame.common.communication.dynamicModule.communicator

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import androidx.core.content.FileProvider
import apps.rummycircle.com.mobilerummy.UnityActivity
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataMapper
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import bralanor.AppsFlyer.AppsFlyersInstance
import bralanor.utils.LocationFetchUtils
import bralanor.utils.MobMandatoryRegMetadata
import bralanor.utils.NativeUtil
import bralanor.utils.NetworkTypeUtil
import bralanor.utils.NewAnalytics
import bralanor.utils.UrlUtil
import bralanor.versionController.ConfigurationReceiver
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.dynamicModule.interfaces.CoreAppDataHelper
import com.bralanor.coregame.common.deeplink.util.unitySharedPref
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.nativenotifierClient.config.ConfigProps
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.truecaller.android.sdk.TruecallerSDK
import org.cocos2dx.javascript.AppSettings
import org.cocos2dx.javascript.ApplicationConstants
import org.cocos2dx.javascript.EdsMessageHandler
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * CoreAppDataHelper on the app's own classes: the user's login state lives in its
 * PreferenceManager, server addresses in UrlUtil, config values and analytics in NativeUtil, the
 * lobby is UnityActivity. Runtime variables are KrakenApplication's.
 */
class KrakenCoreAppDataHelper : CoreAppDataHelper {

    companion object {
        /**
         * Log tag used by the catch blocks of processABConfig and initializeEdsNotifier.
         */
        private const val TAG = "KrakenCoreAppDataHelper"
    }

    /**
     * This getter reads KrakenApplication.applicationContext on each access instead of storing it,
     * so the helper never holds a Context reference of its own.
     */
    private val context: Context
        get() = KrakenApplication.applicationContext

    /**
     * getInstance is called again on each use. Most stored-state getters and setters below go
     * through it. transactionId is an exception: it uses the static
     * PreferenceManager.getTransactionId.
     */
    private val preferences: PreferenceManager
        get() = PreferenceManager.getInstance(context)

    /**
     * The request for the app's AB experiments: the device, where it is, the app version and the
     * experiments the app knows.
     */
    override val abConfigRequestBody: String
        get() {
            // Optional fields are left out when empty. With no stored latitude, the latitude
            // getter returns "" and no latitude key is written. deviceId, requestMap and
            // featureList are always present.
            val request = JSONObject()
            request.put("deviceId", deviceId)
            if (!TextUtils.isEmpty(geoLocationData)) request.put("state", geoLocationData)
            if (!TextUtils.isEmpty(latitude)) request.put("latitude", latitude)
            if (!TextUtils.isEmpty(longitude)) request.put("longitude", longitude)
            // The app version is nested one level down, as requestMap.app_version, not at the top
            // level.
            request.put("requestMap", JSONObject().put("app_version", appVersion))
            val features = JSONArray()
            // Every ABExpFeatureList constant is sent by name, so adding a constant adds it to the
            // request. processABConfig only reads back truecaller_ps or truecaller_impl from the
            // response.
            RummyEnums.ABExpFeatureList.values().forEach { features.put(it.name) }
            request.put("featureList", features)
            return request.toString()
        }

    override val abConfigValue: ConfigABValue?
        get() = preferences.configABValue

    /**
     * Uri.Builder appends raven, v1 and getNativeAbConfig as separate path segments and adds the
     * slashes itself. Unlike the string-concatenated URLs below, this does not depend on mrcUrl
     * ending in a slash.
     */
    override val abExperimentConfigUrl: String
        get() = Uri.parse(UrlUtil.mrcUrl).buildUpon()
            .appendPath("raven").appendPath("v1").appendPath("getNativeAbConfig").build().toString()

    override val appContext: Context
        get() = context

    override val appVersion: String
        get() = NativeUtil.getAppVersion()

    /**
     * A missing stored name becomes "", the same pattern every non-null String getter here follows
     * with ?: "".
     */
    override val autoAssignUserName: String
        get() = preferences.autoAssignUsername ?: ""

    /**
     * Set by attribution (RCInitAttributionRouter) when the install came with a referral code.
     */
    override val bafRefCodeFromUTMParams: String
        get() = RunTimeVarsUtility.getStringRunTimeVar("bafRefCodeFromUTMParams", NativeUtil.getBafRefCodeFromUTMParams() ?: "")

    /**
     * The page that tells how to install the new version by hand.
     */
    override val browserUrlForUpdate: String
        get() = UrlUtil.mrcUrl + (NativeUtil.upgradeCrashInstructionUrl ?: "")

    /**
     * There are only two outcomes: the Play Store flavor constant when isPlayStoreBuild is true,
     * and the primary flavor constant otherwise.
     */
    override val buildFlavor: String
        get() = if (AppSettings.isPlayStoreBuild()) AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PLAYSTORE
        else AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY

    override val channelId: String
        get() = NativeUtil.getChannelId()

    /**
     * This returns the key name itself; channelId above supplies the value.
     */
    override val channelIdKey: String
        get() = "channelId"

    /**
     * This is the same stored string that loadLobbyForRc passes to the lobby as the "value" extra
     * and that setCheckLoginData writes.
     */
    override val checkLoginSPData: String?
        get() = preferences.checkLoginData

    /**
     * mrcUrl is joined with no separator, so it must end with a slash for signup/checkLogin to
     * form a valid path. The same holds for minWithdrawUrl and syncPlayerUrl.
     */
    override val checkLoginUrl: String
        get() = UrlUtil.mrcUrl + "signup/checkLogin?toJson=true"

    /**
     * Holds the JSON that processABConfig stores through setConfigData and that loadLobbyForRc
     * passes on as abConfigData.
     */
    override val configData: String?
        get() = preferences.configData

    override val confirmedEighteenPlus: Boolean
        get() = preferences.confirmedEighteenPlus

    override val connectionStatus: Boolean
        get() = NativeUtil.isConnected()

    /**
     * Used as deviceId in both abConfigRequestBody and getRegistrationPageMetadata.
     */
    override val deviceId: String
        get() = NativeUtil.getDeviceId(context)

    /**
     * How long to wait for the tutorial message of the EDS notifier before the lobby opens anyway.
     */
    override val edsNtgThreshold: Long
        get() = NativeUtil.EDS_NGT_WAIT_THRESHOLD?.toLongOrNull() ?: 0L

    /**
     * Becomes the "state" field of abConfigRequestBody. When no location info is available it is
     * "", and that field is skipped.
     */
    override val geoLocationData: String
        get() = LocationFetchUtils.getGeoLocationInfo() ?: ""

    /**
     * Reads the same preference as confirmedEighteenPlus. setHasUserConfirmedUserEighteen writes
     * it.
     */
    override val hasUserEighteenConfirmed: Boolean
        get() = preferences.confirmedEighteenPlus

    /**
     * Looked up under splashLaunchRuntimeDataKey, so the two must stay in step. It is false when
     * the runtime variable was never set.
     */
    override val isLaunchedFromSplashScreen: Boolean
        get() = RunTimeVarsUtility.getBooleanRunTimeVar(splashLaunchRuntimeDataKey, false)

    override val isOEMStore: Boolean
        get() = OemUtils.isOemStore()

    override val isOtpFilledWhileLogin: Boolean
        get() = preferences.isOtpFilledWhileLogin

    /**
     * Any exception from getInstance or isUsable is reported as "not usable" instead of reaching
     * the caller.
     */
    override val isTrueCallerUsable: Boolean
        get() = try {
            TruecallerSDK.getInstance().isUsable
        } catch (e: Exception) {
            false
        }

    override val lastInputTypeWhileLogin: Int
        get() = preferences.lastInputTypeWhileLogin

    override val lastLoggedInUserId: Long?
        get() = preferences.lastLoggedInUserId

    override val lastReasonCodeWhileLogin: Int
        get() = preferences.lastReasonCodeWhileLogin

    /**
     * When nothing is stored this is "", which drops latitude from abConfigRequestBody. longitude
     * behaves the same way.
     */
    override val latitude: String
        get() = preferences.latitude ?: ""

    override val loggedInMedium: Int
        get() = preferences.loggedInMedium

    override val longitude: String
        get() = preferences.longitude ?: ""

    override val minWithdrawUrl: String
        get() = UrlUtil.mrcUrl + NativeUtil.minWithdrawAmtUrl

    override val mobileNumber: String
        get() = preferences.mobileNumber ?: ""

    override val mrcUrl: String
        get() = UrlUtil.mrcUrl

    override val naeParams: Bundle?
        get() = NativeAppAttribution.getInstance(context).params

    override val onlinePlayerCount: String
        get() = preferences.onlineUsers ?: ""

    override val parentWidth: Int
        get() = preferences.parentWidth

    override val rememberMe: Boolean
        get() = preferences.rememberMe

    /**
     * Runtime-variable key read by isLaunchedFromSplashScreen.
     */
    override val splashLaunchRuntimeDataKey: String
        get() = "IS_LAUNCHED_FROM_SPLASH_SCREEN"

    override val syncPlayerUrl: String
        get() = UrlUtil.mrcUrl + UrlUtil.ONLINE_PLAYERS

    /**
     * Read through the static getTransactionId. saveOtpTransactionId writes it through the
     * instance as a decimal string, so a transaction id of 42 comes back as "42".
     */
    override val transactionId: String
        get() = PreferenceManager.getTransactionId() ?: ""

    /**
     * The upgrade config, asked for without cache; the caller adds the user.
     */
    override val upgradeDataUrl: String
        get() = UrlUtil.updateUrl + "?cache=" + Math.random() + "&verserion_no=" + appVersion

    /**
     * Gson returns null for a null or empty stored string, so with no reminder saved this is null.
     * A malformed stored string makes fromJson throw JsonSyntaxException.
     */
    override val upgradeReminderData: UpgradeReminderData?
        get() = Gson().fromJson(preferences.upgradeReminderData, UpgradeReminderData::class.java)

    override val userId: Long
        get() = preferences.userId

    override val userName: String
        get() = preferences.userName ?: ""

    /**
     * The app's config (ZK) file, asked for without cache.
     */
    override val zKConfigUrl: String
        get() = UrlUtil.configUrl + "?cache=" + Math.random() + "&verserion_no=" + appVersion

    override fun checkUserAndClearSprefUserSessionData(userId: String, timeStamp: Double) {
        NativeUtil.getInstance().checkUserAndClearSprefUserSessionData(userId)
    }

    override fun checkWhatsAppInstalledStatus() {
        NativeUtil.checkWhatsAppInstalledStatus()
    }

    /**
     * This clears only what clearLoginPreference covers. resetLoginSharedPrefs takes a different
     * path, through NativeUtil.clearSharedPrefs.
     */
    override fun clearSharedPreference() {
        preferences.clearLoginPreference()
    }

    /**
     * The channel the app's notifications are posted on.
     */
    override fun createNotificationChannel() {
        // Notification channels exist only from API 26. Below that the method does nothing.
        // Calling it again with the same id updates the existing channel rather than adding a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel("RummyCircle", "RummyCircle", NotificationManager.IMPORTANCE_HIGH))
        }
    }

    override fun fetchAppsflyerData(): JSONObject {
        // A null result from NAE is replaced by an empty JSONObject, so callers always get an
        // object.
        return NativeAppAttribution.getInstance(context).fetchAppsflyerData() ?: JSONObject()
    }

    /**
     * Tells NAE that the user was offered an upgrade.
     */
    override fun fireAppUpgradeEvent() {
        // With no cached upgrade response, the safe call chain yields null, null == true is false,
        // and is_forced_update is sent as "false".
        val updateConfigModel = preferences.chachedUpgradeConfigReponse
        val bundle = Bundle()
        // Concatenating "" with a null lastLoggedInUserId produces the text "null", not an empty
        // string.
        bundle.putString("userId", "" + preferences.lastLoggedInUserId)
        bundle.putString("is_on_app_launch", if (shouldUpgradeBeforeLogin()) "true" else "false")
        bundle.putString(
            "is_forced_update",
            if (updateConfigModel?.forceUpdateVersions?.contains(appVersion) == true) "true" else "false"
        )
        NativeUtil.sendNAEEvents("upgrade", bundle)
    }

    /**
     * Sets the attribution parameters of the user who just logged in and sends the login or
     * registration event (by the stored login medium) to NAE.
     */
    override fun fireUtmEvents(userId: String?, sessionId: String?, isAutoLogin: Boolean) {
        // Nothing is set or sent for a null or empty userId. This guard is also what makes
        // userId!! below non-null.
        if (TextUtils.isEmpty(userId)) return
        val nae = NativeAppAttribution.getInstance(context)
        nae.setPersistantParam("userId", userId)
        nae.setParam("sessionId", sessionId)
        nae.setParam("channelId", "3")
        nae.setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context))
        // A non-numeric userId makes toLong throw NumberFormatException after the NAE params above
        // have already been set.
        AppsFlyersInstance.getInstance(context).setUserID(userId!!.toLong())
        AppsFlyersInstance.getInstance(context).setSessionId(sessionId)
        NativeUtil.setSSID(sessionId)
        // The push token comes from unitySharedPref under registration_id_2. gcmId is only set
        // when a token is stored.
        val pushToken = preferences.unitySharedPref.getString("registration_id_2", "")
        if (!TextUtils.isEmpty(pushToken)) nae.setParam("gcmId", pushToken)
        val eventParameters = Bundle()
        // Branches on the medium stored by setLoggedInMedium. For example, LOGGED_IN_VIA_FB puts
        // login_method=fb and sends "login" unless this is an auto login. Either register medium
        // always sends "register". Any other medium sends nothing.
        when (val medium = preferences.loggedInMedium) {
            ApplicationConstants.LOGGED_IN_VIA_RC, ApplicationConstants.LOGGED_IN_VIA_FB -> {
                eventParameters.putString("login_method", if (medium == ApplicationConstants.LOGGED_IN_VIA_RC) "form" else "fb")
                if (!isAutoLogin) NativeUtil.sendNAEEvents("login", eventParameters)
            }
            ApplicationConstants.REGISTER_VIA_FB, ApplicationConstants.REGISTER_VIA_RC -> {
                eventParameters.putString("registration_method", if (medium == ApplicationConstants.REGISTER_VIA_FB) "fb" else "form")
                NativeUtil.sendNAEEvents("register", eventParameters)
            }
        }
        // utmParams is removed whatever the medium, once the userId guard has passed.
        nae.removeParam("utmParams")
    }

    override fun geAPICallMetaData(timeTaken: Long, source: String): String {
        return NativeUtil.geAPICallMetaData(context, timeTaken, source, NetworkTypeUtil.getNetworkType(context))
    }

    override fun getAnalyticsMetadata(userName: String, failureReason: String?): String? {
        // The overload is chosen by whether a failure reason was given.
        return if (failureReason == null) NativeUtil.getAnalyticsMetadata(context, userName)
        else NativeUtil.getAnalyticsMetadata(context, userName, failureReason)
    }

    override fun getGooglePickerAnalyticsMetaData(accountCount: Int, isConsent: Boolean, true24x7: Boolean): String? {
        return NativeUtil.getGooglePickerAnalyticsMetaData(context, accountCount, isConsent, true24x7)
    }

    override fun getLoadingScreenMetaData(loadTime: Long): String? {
        return NativeUtil.getLoadingScreenMetaData(context, loadTime)
    }

    override fun getMobRegMetadataExtra(regRevampMetaData: String, source: MobMandatoryRegMetadata.Source?): String {
        return MobMandatoryRegMetadata.getMetadataExtra(regRevampMetaData, source)
    }

    override fun getRegRevampMetaData(
        userName: String?, loadTime: String?, landingPage: String?, failureReason: String?,
        currentLandingPage: String?, screenHeight: Int, screenWidth: Int
    ): String {
        return NativeUtil.getRegRevampMetaData(
            context, userName, loadTime, landingPage, failureReason, currentLandingPage, screenHeight, screenWidth
        )
    }

    override fun getRegistrationPageMetadata(initiationPoint: String, inviteCode: String, errorMessage: String?): String {
        // org.json's put with a null value removes the key, so a null errorMessage leaves
        // error_message out of the result entirely.
        return JSONObject()
            .put("device_id", deviceId)
            .put("os_ver", Build.VERSION.SDK_INT)
            .put("initiation_point", initiationPoint)
            .put("error_message", errorMessage)
            .put("invite_code", inviteCode)
            .toString()
    }

    override fun getSPInt(spName: String, key: String, defaultValue: Int): Int? {
        // Reads any named SharedPreferences file. getInt returns defaultValue when the key is
        // missing and throws ClassCastException when the key holds another type.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defaultValue)
    }

    override fun getSPString(spName: String, key: String, defaultValue: String?): String? {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue)
    }

    override fun getStringRTData(key: String, defaultValue: String): String {
        return RunTimeVarsUtility.getStringRunTimeVar(key, defaultValue)
    }

    override fun getTutorialLoadMetaData(loadTime: Long, sourceScreen: String?, url: String?): String? {
        return NativeUtil.getTutorialLoadMetaData(context, loadTime, sourceScreen)
    }

    /**
     * The tutorial page; extraData (JSON) may name its start and end screens and the source.
     */
    override fun getTutorialUrl(userName: String?, inviteCode: String?, extraData: String?): String {
        // Null or unparsable extraData falls back to an empty object. For example,
        // {"tutorialEnd":"HOME"} gives start_screen=INTRO&end_screen=HOME&source=eds.
        val extra = try {
            JSONObject(extraData ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        return UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL +
                "?start_screen=" + extra.optString("tutorialStart", "INTRO") +
                "&end_screen=" + extra.optString("tutorialEnd", "LOBBY") +
                "&source=" + extra.optString("tutorial_source", "eds")
    }

    override fun getUserNameForDisplay(): String = preferences.userNameForDisplay ?: ""

    /**
     * Opens the EDS notifier connection for the logged-in user, off the main thread; its messages
     * go to the app's EdsMessageHandler.
     */
    override fun initializeEdsNotifier() {
        // Each call starts a new thread and assigns a fresh NotifierRequestHandler to
        // NativeUtil.notifierRequestHandler, replacing any earlier one. userId is read on that
        // thread, when it runs.
        Thread {
            try {
                ApplicationConstants.edsConnectionStartTime = System.currentTimeMillis()
                NativeUtil.notifierRequestHandler = NotifierRequestHandler()
                NativeUtil.notifierRequestHandler.initNotifierConn(
                    UrlUtil.edsNotifierUrl, userId, 3, EdsMessageHandler.getInstance(), ConfigProps(), appVersion,
                    if ("ralbetia" == AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) 1 else 2, NativeUtil.SSID
                )
            } catch (e: Exception) {
                // Failures are logged and tracked as an action_failed event carrying the exception
                // message. Nothing is rethrown, and the caller is not told.
                Logger.e(TAG, "initializeEdsNotifier :: $e")
                NativeUtil.trackEvents(
                    context, "action_failed", "splash/login-register/notifierConnection", "splash/login-register",
                    NativeUtil.getAnalyticsMetadata(context, "", e.message)
                )
            }
        }.start()
    }

    /**
     * Opens the system installer on a downloaded APK (shared through the app's FileProvider).
     */
    override fun installApk(apkPath: String) {
        // The authority is the package name plus ".provider". It must match a FileProvider whose
        // paths cover apkPath, or getUriForFile throws IllegalArgumentException.
        val apkUri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(apkPath))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // The read grant lets the installer open the content URI. NEW_TASK is required because an
        // application context, not an activity, starts the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun launchSplashScreen() {
        NativeUtil.launchSplashScreen(context)
    }

    /**
     * Opens the lobby (UnityActivity) for the logged-in user, with the login data and AB config it
     * reads at start.
     */
    override fun loadLobbyForRc(bundle: Bundle) {
        // The bundle is modified in place, so the caller's Bundle also gains these keys.
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis()
        bundle.putBoolean("loggedIn", true)
        bundle.putString("value", preferences.checkLoginData)
        bundle.putString("abConfigData", preferences.configData)
        // The current UnityDataMapper model is serialised to JSON at the moment of launch.
        bundle.putString("UNITY_DATA_MODEL_KEY", Gson().toJson(UnityDataMapper.getInstance().unityDataModel))
        val intent = Intent(context, UnityActivity::class.java)
        intent.putExtra("KEY_UNITY_BUNDLE", bundle)
        // REORDER_TO_FRONT brings an existing UnityActivity forward instead of stacking a new one.
        // NEW_TASK is needed because the application context starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Keeps the Truecaller experiment of the AB config response (truecaller_ps on Play Store
     * builds, truecaller_impl on others) as the app's AB config; with none, the fallback config is
     * used.
     */
    override fun processABConfig(data: String) {
        // This stays null on any failure, and that null is what the finally block checks.
        var configABValue: ConfigABValue? = null
        try {
            val response = JSONObject(data)
            // On a Play Store build the response's truecaller_ps object is read. Its expected
            // shape is {"experimentId":…,"configMap":{"payload":"<json string>"}}.
            val feature = if (AppSettings.isPlayStoreBuild()) RummyEnums.ABExpFeatureList.truecaller_ps.name
            else RummyEnums.ABExpFeatureList.truecaller_impl.name
            val experiment = response.optJSONObject(feature)
            if (experiment != null && experiment.has("configMap")) {
                // An experiment that has configMap but no experimentId is marked as fallback.
                preferences.setFallbackAbConfig(!experiment.has("experimentId"))
                val configMap = experiment.optJSONObject("configMap")
                if (configMap != null && configMap.has("payload")) {
                    // payload is a JSON string inside configMap. It is parsed, re-serialised, and
                    // then mapped to ConfigABValue by Gson.
                    configABValue = Gson().fromJson(JSONObject(configMap.getString("payload")).toString(), ConfigABValue::class.java)
                    preferences.setConfigData(if (configABValue != null) Gson().toJson(configABValue) else "")
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "processABConfig :: $e")
        } finally {
            // This runs after both success and failure. For example, if experimentId is present
            // but payload is missing, fallback is first set false above and then forced back to
            // true here.
            if (configABValue == null) preferences.setFallbackAbConfig(true)
        }
    }

    override fun resetLoginSharedPrefs() {
        NativeUtil.clearSharedPrefs(context)
    }

    override fun saveOtpTransactionId(transactionId: Long) {
        preferences.setTransactionId(transactionId.toString())
    }

    override fun sendAnalytics(eventData: String) {
        NewAnalytics.getInstance(context).sendNewAnalytics(eventData)
    }

    override fun sendAppsFlyerEvent(eventName: String, eventValues: HashMap<String, Any>) {
        AppsFlyersInstance.getInstance(context).sendEvent(eventName, eventValues)
    }

    override fun setActiveFlavorToRC() {
        AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)
    }

    override fun setAppsFlyerSessionId(ssid: String) {
        AppsFlyersInstance.getInstance(context).setSessionId(ssid)
    }

    override fun setAppsFlyerUserId(userId: Long) {
        AppsFlyersInstance.getInstance(context).setUserID(userId)
    }

    override fun setAutoAssignUsername(userName: String) {
        preferences.setAutoAssignUsername(userName)
    }

    override fun setBafRefCodeFromUTMParams(bafRefCode: String) {
        NativeUtil.setBafRefCodeFromUTMParams(bafRefCode)
        // The code is written to both places. The bafRefCodeFromUTMParams getter reads this
        // runtime variable first and falls back to NativeUtil.
        KrakenApplication.updateRuntimeVar("bafRefCodeFromUTMParams", bafRefCode)
    }

    override fun setCheckLoginData(data: String) {
        preferences.setCheckLoginData(data)
    }

    override fun setCurrentActivity(activity: Activity) {
        KrakenApplication.setCurrentActivity(activity)
    }

    /**
     * Picks the servers from the current activity's launch extras (setup_string, build_mode).
     */
    override fun setEnvironment() {
        // Does nothing when there is no current activity, so setCurrentActivity must be called
        // first.
        KrakenApplication.getCurrentActivity()?.let { NativeUtil.getInstance().setEnvironment(it) }
    }

    override fun setFilledOtpWhileLogin(value: Boolean) {
        preferences.setFilledOtpWhileLogin(value)
    }

    override fun setFirstLogin(value: Boolean) {
        KrakenApplication.updateRuntimeVar("isFirstLogin", value)
    }

    override fun setHasUserConfirmedUserEighteen(status: Boolean) {
        preferences.setConfirmedEighteenPlus(status)
    }

    override fun setLastInputTypeWhileLogin(type: Int) {
        preferences.setLastInputTypeWhileLogin(type)
    }

    override fun setLastLoggedInUserId(userId: Long) {
        preferences.setLastLoggedInUserId(userId)
    }

    override fun setLastReasonCodeWhileLogin(code: Int) {
        preferences.setLastReasonCodeWhileLogin(code)
    }

    override fun setLoggedInMedium(medium: Int) {
        preferences.setLoggedInMedium(medium)
    }

    override fun setLoggedInOnce(data: String) {
        preferences.setLoggedInOnce(data)
    }

    override fun setLoggedInStatus(status: Boolean) {
        preferences.setLoggedInStatus(status)
    }

    override fun setLoginChallenge(loginChallenge: String) {
        preferences.setLoginChallenge(loginChallenge)
    }

    override fun setLoginId(loginId: String) {
        KrakenApplication.updateRuntimeVar("loginId", loginId)
    }

    /**
     * Writes the same preference as setLoggedInStatus.
     */
    override fun setLoginStatus(status: Boolean) {
        preferences.setLoggedInStatus(status)
    }

    override fun setMobileNumber(mobile: String) {
        preferences.setMobileNumber(mobile)
    }

    override fun setParentWidth(width: Int) {
        preferences.setParentWidth(width)
    }

    override fun setPassword(password: String) {
        preferences.setPassword(password)
    }

    override fun setRememberMe(rememberMe: Boolean) {
        preferences.setRememberMe(rememberMe)
    }

    override fun setRuntimeVar(key: String, value: Any) {
        KrakenApplication.updateRuntimeVar(key, value)
    }

    override fun setSPBoolean(spName: String, key: String, value: Boolean) {
        // apply writes to disk asynchronously, but it updates the in-memory copy at once, so an
        // immediate getSP read in the same process sees the new value.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    override fun setSPInt(spName: String, key: String, value: Int) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    override fun setSPString(spName: String, key: String, value: String) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    override fun setSSID(ssid: String) {
        NativeUtil.setSSID(ssid)
    }

    override fun setUpgradeReminderData(upgradeData: String) {
        preferences.setUpgradeReminderData(upgradeData)
    }

    /**
     * The app's user agent is built on the system web view's.
     */
    override fun setUserAgent() {
        NativeUtil.setUserAgent(WebSettings.getDefaultUserAgent(context))
    }

    override fun setUserId(userId: Long) {
        preferences.setUserId(userId)
    }

    override fun setUserIdInCrashlytics(userId: String) {
        FirebaseCrashlytics.getInstance().setUserId(userId)
    }

    override fun setUserName(userName: String) {
        preferences.setUserName(userName)
    }

    override fun setUserNameForDisplay(userName: String) {
        preferences.setUserNameForDisplay(userName)
    }

    override fun setUsername(userName: String) {
        // Writes the same preference as setUserName.
        preferences.setUserName(userName)
    }

    /**
     * Reads the isUpgradeRequired runtime variable, which is false when never set.
     */
    override fun shouldBlockForUpgradeOnSplash(): Boolean = RunTimeVarsUtility.getBooleanRunTimeVar("isUpgradeRequired", false)

    override fun shouldUpgradeBeforeLogin(): Boolean = NativeUtil.shouldUpgradeBeforeLogin(context)

    override fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?) {
        NativeUtil.trackEvents(context, eventName, eventId, eventUrl, metaData)
    }

    override fun trackTutorialFailedEvent() {
        // Uses the four-argument getTutorialLoadMetaData with a failure reason.
        // trackTutorialShownEvent uses the three-argument form.
        NativeUtil.trackEvents(
            context, "action_failed", "splash/login-register/tutorialLoad", "splash/login-register/lobby",
            NativeUtil.getTutorialLoadMetaData(context, -1L, "login-register", "Webview not loaded")
        )
    }

    override fun trackTutorialShownEvent(end: String) {
        // Builds the same URL shape as getTutorialUrl, but start is fixed to INTRO and source to
        // eds; only end varies.
        val tutorialUrl = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO&end_screen=" + end + "&source=eds"
        NativeUtil.trackEvents(
            context, "view_displayed", "login-register/tutorialScreen", tutorialUrl,
            NativeUtil.getTutorialLoadMetaData(context, 0L, "login-register")
        )
    }

    /**
     * Applies the app's config (ZK) file as the app does, then keeps the values the onboarding
     * reads as runtime variables.
     */
    override fun updateZKData(data: String) {
        // The NativeUtil values below are copied after onReceive returns, so any values it set are
        // the ones that reach the runtime variables.
        ConfigurationReceiver.onReceive(context, data)
        KrakenApplication.updateRuntimeVar("IS_DOWN_TIME_ENABLED", NativeUtil.isDownTime)
        KrakenApplication.updateRuntimeVar("attribution_wait_time", NativeUtil.attributionWaitTime)
        KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", NativeUtil.IS_ATTRIBUTION_ENABLED)
        // The attribution strings are copied only when non-null, so a null leaves the earlier
        // runtime value in place. The three values above are written unconditionally.
        NativeUtil.ATTRIBUTION_URL?.let { KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", it) }
        NativeUtil.ATTRIBUTION_FILE_PREFIX?.let { KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_FILE_PREFIX", it) }
        NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX?.let { KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", it) }
        NativeUtil.ATTRIBUTION_FILE_SUFFIX?.let { KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_SUFFIX", it) }
        NativeUtil.ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING?.let {
            KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING", it)
        }
        NativeUtil.ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING?.let {
            KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING", it)
        }
    }
}
