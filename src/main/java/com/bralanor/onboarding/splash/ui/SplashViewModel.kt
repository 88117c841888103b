/*
 * Drives the splash screen: it runs a progress ticker, syncs remote config with one retry, waits a
 * bounded time for attribution, checks for an app upgrade and then picks auto login, the
 * permission chain or the login path, reporting each outcome to the screen through shared flows.
 * onViewCreate starts the chain; a successful config sync starts attribution, whose answer or
 * timeout calls showUpgradeDialogOrNavigate and then decideUserNavigation. The user activity opens
 * through completeProgress only after the ticker has reached 99 and a path has set isAPIsExecuted,
 * while a successful check-login instead starts a tutorial countdown that emits a lobby-launch
 * Bundle. The event flows keep no replay, so the screen has to collect them before onViewCreate
 * runs, and onViewCreate starts the progress-data collector before anything can emit into it.
 */
package com.bralanor.onboarding.splash.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import org.cocos2dx.javascript.EdsMessageHandler.EDSMessageCallback
import org.cocos2dx.javascript.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import bralanor.permissions.PermissionEnums
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.data.model.LoginResponsePAJ2
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.bralanor.onboarding.splash.data.model.ProgressData
import com.bralanor.onboarding.splash.data.model.ReLoginResponse
import welrilor.src.bralanor.contracts.IDialogActionCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the upgrade dialog callback and the EDS message callback, so it can register itself
 * with EdsMessageHandler during the tutorial countdown. Its coroutines run in viewModelScope, most
 * of them on the injected dispatcher, so that work stops when the ViewModel is cleared.
 */
class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

    /**
     * Filled by setConfigABValue from the launch intent or, failing that, the repository; read by
     * emitCelebStatus and sent as the payload of startUserActivityFlow. Null means no AB config
     * was found.
     */
    internal var configABValue: ConfigABValue? = null

    /**
     * Held so a second startListeningToSplashEvents call cancels the earlier collector before
     * starting a new one.
     */
    var startListeningToSplashEventsJob: Job? = null

    /**
     * Cancelled by initAttribution before a restart and by the attribution timer when it runs out,
     * so a late answer from setAttributionData is dropped.
     */
    var initAttributionJob: Job? = null
    /**
     * Reassigned by startTutorialCountDown after it cancels the previous countdown, so only one
     * countdown runs at a time.
     */
    var startTutorialCountDownJob: Job? = null

    /**
     * The two gates of completeProgress: the user activity opens only once the progress ticker has
     * reached 99 (isProgressCompleted) and a login, registration or permission path has finished
     * (isAPIsExecuted). Whichever is set last triggers it. Neither flag is reset in this class.
     */
    internal var isAPIsExecuted = false
    internal var isProgressCompleted = false
    private var isNaeResponseReceived = false

    /**
     * Progress value from 0 to 99, written by updateProgressStatus; delayAndTransitionToLoginFlow
     * reads it to size the remaining wait.
     */
    internal var status = 0
    /**
     * Set in onViewCreate; the analytics subtract it from the current time to report how long the
     * splash was visible.
     */
    private var timeStarted: Long = 0

    /**
     * Filled by processAttributionResponse. utmParamUserName also steers decideUserNavigation, and
     * registerUser reads utmFlow and utmParamUserName from these fields rather than from its
     * parameters.
     */
    private var utmFlow: Boolean? = null

    internal var utmParamUserName: String? = null
    private var regFlow: Boolean? = null
    private var email: String? = null
    /**
     * Fixed at NEW_FLOW; delayAndTransitionToLoginFlow and decideUserNavigation branch on it.
     */
    private val flowType: RummyEnums.FlowType = RummyEnums.FlowType.NEW_FLOW
    var sendEnableGpsRequestJob: Job? = null
    var collectProgressDataJob: Job? = null

    /**
     * Both are set together when the tutorial countdown times out; the countdown checks both
     * first, so the lobby launch from that path happens at most once.
     */
    private var startedLobbyLoad: Boolean = false
    private var hasRecievedZoneMessage: Boolean = false

    /**
     * Set by autoLogin and left at 0 otherwise; trackDataForApiAndNotifierTimeDiff sends nothing
     * for 0.
     */
    private var apiCallStartTime: Long = 0

    //App Upgrade Handling
    private val _upgradeDialogFlow = MutableSharedFlow<Boolean>()
    /**
     * These flows are MutableSharedFlow with no replay and no buffer: an emit with no collector is
     * dropped, and with a collector it suspends until that collector takes the value. The screen
     * must therefore collect before onViewCreate starts the work that emits.
     */
    val upgradeDialogFlow: SharedFlow<Boolean> = _upgradeDialogFlow
    private val _showDownloadActivityFlow = MutableSharedFlow<Boolean>()
    val showDownloadActivityFlow: SharedFlow<Boolean> = _showDownloadActivityFlow

    private val _remindUpgradeLaterFlow = MutableSharedFlow<Boolean>()
    val remindUpgradeLaterFlow: SharedFlow<Boolean> = _remindUpgradeLaterFlow

    private val _googlePlayUpdateFlow = MutableSharedFlow<Boolean>()
    val googlePlayUpdateFlow: SharedFlow<Boolean> = _googlePlayUpdateFlow

    private val _connectionStatusFlow = MutableSharedFlow<Boolean>()
    val connectionStatusFlow: SharedFlow<Boolean> = _connectionStatusFlow

    /**
     * Carries the text shown to the user while the config sync is retried.
     */
    private val _zkRetryCallFlow = MutableSharedFlow<String>()
    val zkRetryCallFlow: SharedFlow<String> = _zkRetryCallFlow

    /**
     * Unlike the other flows this is a StateFlow: it keeps the latest progress value for late
     * collectors and skips a value equal to the current one, so the 100 emitted by both
     * completeProgress and startLobbyLoading reaches the screen once.
     */
    private val _progressStatusFlow = MutableStateFlow<Int>(0)
    val progressStatusFlow: StateFlow<Int> = _progressStatusFlow

    private val _celebStatusFlow = MutableSharedFlow<Boolean>()
    val celebStatusFlow: SharedFlow<Boolean> = _celebStatusFlow

    private val _progressDataFlow = MutableSharedFlow<ProgressData>()
    val progressDataFlow: SharedFlow<ProgressData> = _progressDataFlow

    /**
     * Emits configABValue, possibly null, when both gates of completeProgress are open;
     * asSharedFlow hides the mutable side from the screen.
     */
    private val _startUserActivityFlow = MutableSharedFlow<ConfigABValue?>()
    val startUserActivityFlow: SharedFlow<ConfigABValue?> = _startUserActivityFlow.asSharedFlow()

    /**
     * Carries the Bundle that startLobbyLoading builds for the lobby launch.
     */
    private val _startLoginStepsFlow = MutableSharedFlow<Bundle>()
    val startLoginStepsFlow: SharedFlow<Bundle> = _startLoginStepsFlow

    private val _showTutorialFlow = MutableSharedFlow<Boolean>()
    val showTutorialFlow: SharedFlow<Boolean> = _showTutorialFlow

    /**
     * Created on the main thread by startAttributionTimer; cancelled there before a new one
     * starts, and by initAttribution when the attribution answer arrives.
     */
    var mAttributionAwaitCountDownTimer: CountDownTimer? = null
    var countDownTimer: CountDownTimer? = null

    /**
     * One retry of the config sync is allowed; the counter runs for the ViewModel's whole life and
     * is not reset by this class. Trace: first failure, counter 0 < 1, so it retries and the
     * counter becomes 1; second failure, 1 >= 1, so connection status false is emitted.
     */
    private val API_RETRY_ATTEMPTS = 1
    private var API_RETRY_COUNTER = 0

    companion object {
        const val TAG = "SplashViewModel"
    }

    /**
     * Entry point for the screen. startProgressCounter runs before the config sync so the
     * progress-data collector exists before any path emits into it. intentData.dataString, which
     * may be null, is handed through the config sync to initAttribution.
     */
    fun onViewCreate(intentData: Intent) {
        setSplashLaunchKey()
        timeStarted = System.currentTimeMillis()
        setActiveProductFlavorToRC()
        setRCChannelId()
        startListeningToSplashEvents()
        sendSplashDisplayedAnalytics(
            "view_displayed",
            "landingScreen/SplashForm",
            "landingScreen/splash",
            0L
        )
        startProgressCounter()

        // Offline, neither the config sync nor the upgrade fetch starts, so attribution and
        // navigation do not begin from this call; the progress ticker below still runs.
        if (isConnected()) {
            getGCMId()

            syncZKConfigData(intentData.dataString)
            syncUpgradeData()
        } else {
            emitConnectionStatus()
        }
        // setConfigABValue runs synchronously here, before the coroutine launched by
        // emitCelebStatus reads configABValue.
        setConfigABValue(intentData)
        updateProgressStatus()
        emitCelebStatus()
    }

    /**
     * Emits true when no AB config is known or the config asks for the celebration animation,
     * false otherwise.
     */
    internal fun emitCelebStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            val configAbValue = configABValue
            _celebStatusFlow.emit(
                configAbValue == null || configAbValue.showCelebAnimation()
            )
        }
    }

    internal fun emitConnectionStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            _connectionStatusFlow.emit(false)
        }
    }

    private fun initiateWebView() {
    }

    internal fun isWebViewInitiated(): Boolean = true

    internal suspend fun emitProgressStatus(updateStatus: Int) {
        Logger.d(TAG, "emitProgressStatus")
        _progressStatusFlow.emit(updateStatus)
    }

    /**
     * Only starts the collector of progressDataFlow; the visible progress is driven by
     * updateProgressStatus.
     */
    private fun startProgressCounter() {
        collectProgressData()
    }

    /**
     * Copies the upgrade config into runtime variables under fixed keys. Version fields and apkUrl
     * are written only when present; the text fields fall back to an empty string,
     * minAllowedVersion to 0.0 and the force-update list to an empty list. A value that fails
     * toInt or toFloat stops the copy at that point: the exception is caught and printed, and
     * later keys keep their old values.
     */
    internal fun setUpgradeRuntimeData(updateConfigModel: UpdateConfigModel) {
        try {
            updateConfigModel.versionName?.let { splashRepository.saveRuntimeData("XML_versionName", it) }
            updateConfigModel.apkUrl?.let { splashRepository.saveRuntimeData("XML_apkurl", it) }
            updateConfigModel.maxVersion?.let { splashRepository.saveRuntimeData("XML_maxVersion", it.toInt()) }
            updateConfigModel.minVersion?.let { splashRepository.saveRuntimeData("XML_minVersion", it.toInt()) }
            splashRepository.saveRuntimeData(
                "minAllowedVersion", updateConfigModel.minAllowedVersion?.toFloat() ?: 0.0f
            )
            splashRepository.saveRuntimeData("updateTips", updateConfigModel.updateTips ?: "")
            splashRepository.saveRuntimeData("updatePointOne", updateConfigModel.updatePoint1 ?: "")
            splashRepository.saveRuntimeData("updatePointTwo", updateConfigModel.updatePoint2 ?: "")
            splashRepository.saveRuntimeData("updatePointThree", updateConfigModel.updatePoint3 ?: "")
            splashRepository.saveRuntimeData("updatePointFour", updateConfigModel.updatePoint4 ?: "")
            splashRepository.saveRuntimeData(
                "forceUpdateVersionList",
                updateConfigModel.forceUpdateVersions ?: listOf<String>()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Auto login only reports the splash visible time; the stored medium, flags and credentials
     * are left as they are. Otherwise it records the medium, the logged-in status and the
     * logged-in-once flag as the text true, which showError and decideUserNavigation read later.
     */
    internal fun setUserData(
        userName: String?,
        password: String?,
        loggedInMedium: Int,
        isAutoLogin: Boolean
    ) {
        Logger.d(
            TAG,
            "setUserData(): userName: $userName password: *** loggedInMedium: $loggedInMedium isAutoLogin: $isAutoLogin"
        )
        if (isAutoLogin) {
            val analyticsMeta = splashRepository.getRegRevampMetaData(
                userName, (System.currentTimeMillis() - timeStarted).toString(), "lobby", null, null, -1, -1
            )
            sendAnalytics(
                "user_timing",
                "landingScreen/splashVisibleTime",
                "splash/autologin/lobby",
                metaData = splashRepository.getMobRegMetadataExtra(analyticsMeta, null)
            )
        } else {
            splashRepository.setLoginMedium(loggedInMedium)
            splashRepository.setLoginStatus(true)
            splashRepository.setLoggedInOnce("true")
            // Credentials are kept only when both are non-blank and rememberMe is on; otherwise
            // the stored ones stay untouched.
            if (!userName.isNullOrBlank() && !password.isNullOrBlank() && splashRepository.rememberMe) {
                splashRepository.setUsername(userName)
                splashRepository.setPassword(password)
            }
            // A null userName skips the display name, the DB save and the login or registration
            // events.
            userName?.let {
                splashRepository.setUserNameForDisplay(it)
                saveUserInDB(it)
                addEventsForLoginRegister(loggedInMedium, it)
            }
        }
    }

    /**
     * Called from both sides: by the ticker at 99 and by each finished path. Until both flags are
     * true it returns without effect, so the call that comes last decides the loginMedium in the
     * analytics; for example, when login finishes before the ticker, the ticker's call reports
     * registration.
     */
    internal suspend fun completeProgress(
        utmFlow: Boolean?,
        utmParamUserName: String?,
        loginMedium: String
    ) {
        Logger.d(TAG, "completeProgress:: $isProgressCompleted && $isAPIsExecuted")
        if (isProgressCompleted && isAPIsExecuted) {
            Logger.d(TAG, "showUserActivity")
            emitProgressStatus(100)
            showUserActivity(utmFlow, utmParamUserName, loginMedium)
        }
    }

    /**
     * Reports the splash visible time first, then emits the AB config on startUserActivityFlow
     * from a new coroutine, so this returns before the screen receives it.
     */
    private fun showUserActivity(
        utmFlow: Boolean?,
        utmParamUserName: String?,
        loginMedium: String
    ) {
        Logger.d(TAG, "showUserActivity")
        sendUserActivityAnalytics(loginMedium)
        viewModelScope.launch(coroutineDispatcher) {
            _startUserActivityFlow.emit(configABValue)
        }
    }

    /**
     * The metadata carries an empty login id, the time since timeStarted and loginMedium as
     * source; for example, 3400 ms into the splash on the login path gives timeSpent 3400 and url
     * splash/login.
     */
    private fun sendUserActivityAnalytics(loginMedium: String) {
        val regRevampMetaData = getRegRevampMetaData(
            "", (System.currentTimeMillis() - timeStarted).toString(), loginMedium, null, null, -1, -1
        )
        val mobRegMetadataExtra = splashRepository.getMobRegMetadataExtra(regRevampMetaData, null)
        sendAnalytics(
            "user_timing",
            "landingScreen/splashVisibleTime",
            "splash/$loginMedium",
            metaData = mobRegMetadataExtra
        )
    }

    /**
     * Login user flow
     */
    private fun loginUser(abValueData: ConfigABValue?, utmFlow: Boolean?, utmParamUserName: String?) {
        // Sets its gate before the launch, so completeProgress sees the flag even when the ticker
        // reaches 99 first.
        isAPIsExecuted = true
        viewModelScope.launch(coroutineDispatcher) {
            completeProgress(utmFlow, utmParamUserName, "login")
        }
    }

    /**
     * Register user flow
     */
    private fun registerUser(abValueData: ConfigABValue?, regFlow: Boolean?, email: String?) {
        // Reports the path as register and, like loginUser, opens the API gate before calling
        // completeProgress.
        isAPIsExecuted = true
        viewModelScope.launch(coroutineDispatcher) {
            completeProgress(utmFlow, utmParamUserName, "register")
        }
    }

    /**
     * Routes straight to decideUserPath with no AB value; no AB request is made here.
     */
    private fun getConfigAB(userpath: RummyEnums.USERPATH) {
        Logger.d(TAG, "getConfigAB")
        decideUserPath(null, userpath)
    }

    /**
     * Pushes a ProgressData holding only a user path into progressDataFlow; the collector from
     * collectProgressData turns it into the delayed transition. Emitted before that collector
     * exists, the value would be lost.
     */
    internal fun getUserEndFlow(userPath: RummyEnums.USERPATH) {
        Logger.d(TAG, "getUserEndFlow")
        viewModelScope.launch(coroutineDispatcher) {
            _progressDataFlow.emit(ProgressData(null, userPath))
        }
    }

    private fun fireUtmEvents(userId: String?, ssId: String?, utmFlow: Boolean) {
        splashRepository.sendUtmEvents(userId, ssId, utmFlow)
    }

    /**
     * LOGIN and REGISTER both open the API gate through their flows; any other path only logs,
     * leaving the gate closed.
     */
    private fun decideUserPath(abValue: ConfigABValue?, userPath: RummyEnums.USERPATH) {
        when (userPath) {
            RummyEnums.USERPATH.LOGIN -> loginUser(abValue, utmFlow, utmParamUserName)
            RummyEnums.USERPATH.REGISTER -> registerUser(abValue, regFlow, email)
            else -> Logger.d(TAG, "decideUserPath:: Invalid Path $userPath")
        }
    }

    private fun delayAndTransitionToLoginFlow(progressData: ProgressData) {
        Log.e(TAG, "delayAndTransitionToLoginFlow :: Function called...")
        // The wait shrinks as the ticker advances: with status at 60 it is (100 - 60) * 20 = 800
        // ms, at 99 only 20 ms.
        viewModelScope.launch(coroutineDispatcher) {
            // Wait for the rest of the progress bar before moving on
            delay((100 - status) * 20L)
            if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                val gson = Gson()
                // A missing or malformed configABResponse gives null, which skips the AB parsing
                // and falls through to the finally block.
                val configABJson: JSONObject? = try {
                    progressData.configABResponse?.let { JSONObject(it) }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                // Local value that shadows the configABValue field; the field is not changed here,
                // only the repository copy.
                var configABValue: ConfigABValue? = null
                try {
                    if (configABJson != null) {
                        // Only the Contact_Permission entry is read. Its configMap holds a payload
                        // string that is itself JSON, so it is parsed twice: once as text, then by
                        // Gson into ConfigABValue.
                        val feature = RummyEnums.ABExpFeatureList.Contact_Permission
                        if (configABJson.has(feature.name)) {
                            val featureJson: JSONObject? = try {
                                configABJson.getJSONObject(feature.name)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                null
                            }
                            if (featureJson != null && featureJson.has("configMap")) {
                                // The fallback flag is true when the feature has no experimentId;
                                // the finally block sets it true again whenever no ConfigABValue
                                // could be built.
                                splashRepository.setFallbackAbConfig(!featureJson.has("experimentId"))
                                val configMap: JSONObject? = try {
                                    featureJson.getJSONObject("configMap")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    null
                                }
                                if (configMap != null && configMap.has("payload")) {
                                    val payload: JSONObject? = try {
                                        JSONObject(configMap.getString("payload"))
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        null
                                    }
                                    configABValue = payload?.let {
                                        gson.fromJson(it.toString(), ConfigABValue::class.java)
                                    }
                                    // Stored as JSON, which startLobbyLoading later reads back as
                                    // abConfigData; an empty string when Gson gives null.
                                    splashRepository.setConfigData(
                                        if (configABValue != null) gson.toJson(configABValue) else ""
                                    )
                                }
                            }
                        }
                    }
                } finally {
                    // The finally block routes the user even when Gson throws, so a bad payload
                    // still reaches decideUserPath before the exception leaves the coroutine. A
                    // null userPath ends here with no routing.
                    if (configABValue == null) {
                        splashRepository.setFallbackAbConfig(true)
                    }
                    val abValue = configABValue
                    if (abValue == null ||
                        abValue.animationValidationABPath == ConfigABValue.AnimationValidationABPath.TEST_PATH_2 ||
                        abValue.animationValidationABPath == ConfigABValue.AnimationValidationABPath.TEST_PATH_3
                    ) {
                        progressData.userPath?.let { decideUserPath(abValue, it) }
                    } else {
                        progressData.userPath?.let { decideUserPath(abValue, it) }
                    }
                }
            } else {
                progressData.userPath?.let { decideUserPath(null, it) }
            }
        }
    }

    /**
     * Sends the PAJ2 re-login body and, when the answer parses and reports success, runs a fresh
     * check-login with medium 890 and isAutoLogin false. Because that medium is not -1, a refused
     * second check-login goes to showError rather than back into reLoginUsers. An unparsable
     * answer or a failed call shows the generic retry text; a refused login passes its reason and
     * reports action_failed. Any exception is only logged, and no further step starts from here.
     */
    private suspend fun autoLoginUserPAJ2(userName: String?, password: String?, challenge: String?) {
        try {
            splashRepository.autoReLoginStatus(buildAutoLoginPAJ2APIObject(password, challenge))
                .doOnSuccess { response ->
                    Logger.e(TAG, "autoLoginUserPAJ2 :: doOnSuccess :: Response is $response")
                    val loginPAJ2APIDTO: LoginResponsePAJ2? =
                        Gson().fromJson(response, LoginResponsePAJ2::class.java)
                    if (loginPAJ2APIDTO != null && loginPAJ2APIDTO.isLoginSuccessful) {
                        sendCheckLoginRequest(userName, password, 890, false)
                    } else if (loginPAJ2APIDTO == null) {
                        handleReLoginApiCall("Please try again...")
                    } else {
                        val loginError = loginPAJ2APIDTO.loginError
                        handleReLoginApiCall(loginError?.reason)
                        sendAnalytics(
                            "action_failed",
                            "login/authentication/firstFactor",
                            "login",
                            System.currentTimeMillis().toString(),
                            splashRepository.mobMandatoryAddExtraMetadata(
                                getRegRevampMetaData(userName, loginPAJ2APIDTO.loginError?.reason),
                                null
                            )
                        )
                    }
                }.doOnFailure { error ->
                    Logger.e(TAG, "autoLoginUserPAJ2 :: doOnFailure :: Error is $error")
                    handleReLoginApiCall("Please try again...")
                }.collect()
        } catch (e: Exception) {
            Logger.e(TAG, "autoLoginUserPAJ2 :: Exception is $e")
        }
    }

    // Sends the login challenge token when it is present, otherwise the password
    private fun buildAutoLoginPAJ2APIObject(password: String?, challenge: String?): String {
        val jsonOBj = JSONObject()
        challenge?.let {
            // Whitespace-only challenges count as absent: characters up to the space are trimmed,
            // so a challenge of spaces sends passwd instead.
            if (it.trim { c -> c <= ' ' }.isNotEmpty()) {
                jsonOBj.put("token", it)
            } else {
                jsonOBj.put("passwd", password)
            }
        } ?: run {
            jsonOBj.put("passwd", password)
        }
        jsonOBj.put("keepMeSignedIn", true)
        jsonOBj.put("userId", splashRepository.getUserId())
        addCommonLoginRequestParam(jsonOBj)
        return jsonOBj.toString()
    }

    /**
     * Stores the raw check-login answer before parsing, so it is kept even when parsing fails. On
     * loggedIn it saves the user data, session id and auto-assigned name, opens the EDS connection
     * and starts the tutorial countdown that later opens the lobby. Otherwise the medium picks the
     * error route: -1, used by the auto-login call, goes to re-login; any other medium goes to
     * showError. Any exception, a parse failure included, is caught and printed, and nothing
     * further starts from here.
     */
    @Suppress("TooGenericExceptionCaught")
    internal suspend fun processCheckLoginData(
        resp: String,
        user_name: String?,
        password: String?,
        logged_in_medium: Int,
        isAutoLogin: Boolean
    ) {
        try {
            splashRepository.saveRuntimeData("loginData", resp)
            splashRepository.setCheckLoginData(resp)
            val gsonObj: LoginResponseEntity =
                Gson().fromJson(resp, object : TypeToken<LoginResponseEntity?>() {}.type)
            if (gsonObj.loggedIn) {
                setDataForReverie(
                    gsonObj.userID,
                    gsonObj.mobile,
                    gsonObj.isCashPlayer,
                    gsonObj.ssid,
                    gsonObj.loginId
                )
                setUserData(user_name, password, logged_in_medium, isAutoLogin)
                sendGetMinWithdrawalAmountRequest(gsonObj.userID)
                fireUtmEvents(gsonObj.userID, gsonObj.ssid, isAutoLogin)
                val ssid = gsonObj.ssid
                splashRepository.setAppsFlyerSessionId(ssid)
                setSSID(ssid)
                saveAutoAssignedUserName(gsonObj.pathCUnique, gsonObj.loginId)
                splashRepository.initializeEdsConnection()
                // Records when the EDS connection was started, right after asking the repository
                // to open it.
                AppConstants.edsConnectionStartTime = System.currentTimeMillis()
                // The countdown gives the EDS tutorial message until its threshold; if it times
                // out, the lobby opens from there.
                startTutorialCountDown()
                trackDataForApiAndNotifierTimeDiff(apiCallStartTime)
            } else {
                if (logged_in_medium == -1) {
                    showLoginError(Throwable("auto_login_failed"))
                } else {
                    showLoginError(Throwable("2097676566"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * optBoolean and optString give false and an empty string for missing keys, so after any
     * answer that parses, all four fields are non-null; a malformed answer leaves them as they
     * were.
     */
    private fun processAttributionResponse(response: String) {
        try {
            val jsonObject = JSONObject(response)
            utmFlow = jsonObject.optBoolean("utmFlow")
            utmParamUserName = jsonObject.optString("utmParamUserName")
            regFlow = jsonObject.optBoolean("regFlow")
            email = jsonObject.optString("email")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a message equal to auto_login_failed, ignoring case, starts the re-login; any other
     * message goes to showError.
     */
    private suspend fun showLoginError(throwable: Throwable) {
        Logger.d(TAG, "showLoginError:: " + throwable)

        if (throwable.message.equals("auto_login_failed", ignoreCase = true)) {
            reLoginUsers()
        } else {
            showError(
                RummyEnums.ErrorType.DEFAULT,
                "We are facing some issue, Please try again later..."
            )
        }
    }

    /**
     * End of every permission and GPS branch: opens the API gate and tries completeProgress under
     * registration.
     */
    private suspend fun checkLocation() {
        Logger.d(TAG, "checkLocation")
        isAPIsExecuted = true
        completeProgress(false, "", "registration")
    }

    /**
     * Updates the progress bar status
     */
    internal suspend fun checkProgress(updateStatus: Int) {
        // Each child waits 100 ms before emitting, so the bar trails the ticker by about that
        // much. Only the value 99 closes the progress gate; the ticker stops at 99, so that
        // happens once per updateProgressStatus run.
        Logger.d(TAG, "checkProgress")
        delay(100)
        Logger.d(TAG, "updateStatus = $updateStatus")
        emitProgressStatus(updateStatus)
        if (updateStatus == 99) {
            isProgressCompleted = true
            completeProgress(false, "", "registration")
        }
    }

    /**
     * Reads the stored username, password and login challenge. The PAJ2 call is used for the AB
     * paths TEST_PATH_1, 2, 4 and 5, via isPasswordNotMandatoryPath and showNewLoginPAJScreen;
     * with no AB config or any other path, reLoginUser sends username and password with an empty
     * captcha token.
     */
    private suspend fun reLoginUsers() {
        Logger.e(TAG, "reLoginUsers :: Method called...")
        sendAnalytics(
            "action_succeeded",
            "auto_login",
            "login/auto_login",
            System.currentTimeMillis().toString(),
            splashRepository.getAnalyticsMetadata("", "")
        )
        val currentUserName = splashRepository.getUserName()
        val currentPassword = splashRepository.getPassword()
        val loginChallenge = splashRepository.getLoginChallenge()
        if (isPasswordNotMandatoryPath() || showNewLoginPAJScreen()) {
            autoLoginUserPAJ2(currentUserName, currentPassword, loginChallenge)
        } else {
            reLoginUser(currentUserName, currentPassword, "")
        }
    }

    /**
     * On success it runs the same check-login as the PAJ2 path, with medium 890 and isAutoLogin
     * false; a refusal shows its reason and reports action_failed, and a failed call shows the
     * generic retry text.
     */
    private suspend fun reLoginUser(loginId: String?, password: String?, token: String?) {
        splashRepository.getReLoginStatus(buildLoginObject(loginId, password, token))
            .doOnSuccess { response ->
                Logger.e(TAG, "reLoginUsers :: doOnSuccess :: Response is $response")
                val reLoginAPIDTO = Gson().fromJson(
                    response, ReLoginResponse::class.java
                )
                if (reLoginAPIDTO.isLoginSuccessful) {
                    sendCheckLoginRequest(loginId, password, 890, false)
                } else {
                    handleReLoginApiCall(reLoginAPIDTO.loginError.reason)
                    sendAnalytics(
                        "action_failed",
                        "login/authentication/firstFactor",
                        "login",
                        System.currentTimeMillis().toString(),
                        splashRepository.mobMandatoryAddExtraMetadata(
                            getRegRevampMetaData(
                                loginId, reLoginAPIDTO.loginError.reason
                            ),
                            null
                        )
                    )
                }
            }.doOnFailure { error ->
                Logger.e(TAG, "reLoginUsers :: doOnFailure :: Error is $error")
                handleReLoginApiCall("Please try again...")
            }.collect()
    }

    private suspend fun handleReLoginApiCall(error: String?) {
        // A null reason becomes an empty string before showError.
        val errString = (error ?: "")
        showError(
            RummyEnums.ErrorType.DEFAULT,
            errString
        )
    }

    /**
     * The outcome depends only on the stored logged-in-once flag. When it is true, the login prefs
     * are reset and the login path opens the API gate; otherwise the gate opens directly. Both end
     * in completeProgress under login, so the user activity opens once the ticker is done.
     */
    private suspend fun showError(errorType: RummyEnums.ErrorType, error: String) {
        val loggedInOnce = splashRepository.getLoggedInOnce()
        if (!loggedInOnce.isNullOrBlank() && loggedInOnce.equals(
                "true",
                ignoreCase = true
            )
        ) {
            logoutUser()
            loginUser(splashRepository.getABConfigValue(), false, null)
        } else {
            isAPIsExecuted = true
            completeProgress(false, "", "login")
        }
    }

    /**
     * org.json's put drops a key whose value is null, so a missing username or password is left
     * out of the body, while the empty captcha token from reLoginUsers is sent as an empty string.
     */
    private fun buildLoginObject(j_username: String?, j_password: String?, captchaToken: String?): String {
        val jsonOBJ = JSONObject()
        jsonOBJ.put("j_username", j_username)
        jsonOBJ.put("j_password", j_password)
        jsonOBJ.put("captchaToken", captchaToken)
        addCommonLoginRequestParam(jsonOBJ)
        return jsonOBJ.toString()
    }

    /**
     * Adds the fields shared by both login bodies. The geolocation state goes under both
     * geoLocState and state, and only when non-empty. The NAE bundle's values are copied as
     * strings into the object fetched just below, overwriting keys of the same name; a null value
     * becomes the text null.
     */
    private fun addCommonLoginRequestParam(jsonOBJ: JSONObject) {
        jsonOBJ.put("fromPage", splashRepository.getMrcUrl())
        jsonOBJ.put("channelId", "3")
        jsonOBJ.put("isMobileMandatory", true)
        jsonOBJ.put("keepMeSignedIn", true)
        jsonOBJ.put("deviceId", splashRepository.getDeviceId())

        val geoLocStateData = splashRepository.getGeoLocationData()

        if (geoLocStateData.isNotEmpty()) {
            jsonOBJ.put("geoLocState", geoLocStateData)
            jsonOBJ.put("state", geoLocStateData)
        }

        jsonOBJ.put("longitude", splashRepository.getLongitude())
        jsonOBJ.put("latitude", splashRepository.getLatitude())
        val fetchAppsflyerData = splashRepository.fetchAppsflyerData()

        splashRepository.getNaeParams()?.let {
            for (key in it.keySet()) {
                fetchAppsflyerData.put(key, it[key].toString())
            }
        }
        jsonOBJ.put("nae", fetchAppsflyerData)
        jsonOBJ.put("deviceName", Build.MODEL)
    }

    /**
     * True only for the PAJBAFAB paths TEST_PATH_2 and TEST_PATH_5; no config gives false.
     */
    private fun isPasswordNotMandatoryPath(): Boolean {
        val abConfigValue = splashRepository.getABConfigValue()
        return abConfigValue != null && (abConfigValue.pajbafabPath == ConfigABValue.PAJBAFABPath.TEST_PATH_2
                || abConfigValue.pajbafabPath == ConfigABValue.PAJBAFABPath.TEST_PATH_5)
    }

    /**
     * True only for the PAJBAFAB paths TEST_PATH_1 and TEST_PATH_4; no config gives false.
     */
    private fun showNewLoginPAJScreen(): Boolean {
        val abConfigValue = splashRepository.getABConfigValue()
        return abConfigValue != null && (abConfigValue.pajbafabPath == ConfigABValue.PAJBAFABPath.TEST_PATH_1
                || abConfigValue.pajbafabPath == ConfigABValue.PAJBAFABPath.TEST_PATH_4)
    }

    /**
     * Short form for error analytics: only the login id and the reason are set, the rest null or
     * -1.
     */
    private fun getRegRevampMetaData(loginId: String?, err: String?): String {
        return splashRepository.getRegRevampMetaData(loginId, null, null, err, null, -1, -1)
    }

    private fun getRegRevampMetaData(
        loginId: String?,
        timeSpent: String?,
        source: String?,
        reason: String?,
        extraInfo: String?,
        stepIndex: Int,
        subStepIndex: Int
    ): String {
        return splashRepository.getRegRevampMetaData(
            loginId, timeSpent, source, reason, extraInfo, stepIndex, subStepIndex
        )
    }

    /**
     * Android 13 (TIRAMISU) and later first ask for the notification permission; that answer is
     * not used, and both branches continue with the location result passed in as from.
     */
    private suspend fun checkIfNotificationPermissionRequired(from: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkNotificationPermission(from)
        } else {
            onLocationPermissionResponseReceived(from)
        }
    }

    /**
     * The request runs in its own coroutine, so this returns before the permission answer; success
     * and failure both continue with the same location result.
     */
    private suspend fun checkNotificationPermission(from: String) {
        val jsonObject = JSONObject()
        jsonObject.put("permissionName", "NOTIFICATION")
        jsonObject.put(
            "originId",
            PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show()
        )
        val jsonString: String = jsonObject.toString()
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getNotificationPermissionStatus(
                jsonString,
                "NOTIFICATION"
            ).doOnSuccess {
                onLocationPermissionResponseReceived(from)
            }.doOnFailure {
                onLocationPermissionResponseReceived(from)
            }.collect()
        }
    }

    /**
     * Built on the main dispatcher because CountDownTimer posts its callbacks through a Handler
     * bound to the creating thread's Looper. The SupervisorJob in the context becomes this
     * coroutine's parent in place of viewModelScope's job. onTick does nothing; with the default
     * 2000 ms wait, onFinish runs about 2 s after start unless the timer is cancelled.
     */
    private fun startAttributionTimer() {
        Log.e(TAG, "startAttributionTimer :: Timer started for Attribution Listner...")
        viewModelScope.launch(Dispatchers.Main + SupervisorJob()) {
            if (mAttributionAwaitCountDownTimer != null) {
                mAttributionAwaitCountDownTimer?.cancel()
            }
            // Defaults to 2000 ms. An NAE answer cancels it; when it elapses first, attribution
            // counts as failed.
            val waitTime = RunTimeVarsUtility.getLongRunTimeVar("attribution_wait_time", 2000L)
            mAttributionAwaitCountDownTimer = object : CountDownTimer(waitTime, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // The runtime flag guards onFinish: the failure path runs only while the flag
                    // is false, and setting it first stops that path from running twice.
                    // Cancelling the attribution job stops a late answer from navigating a second
                    // time.
                    if (!RunTimeVarsUtility.getBooleanRunTimeVar("isNaeResponseReceived", false)) {
                        KrakenApplication.updateRuntimeVar("isNaeResponseReceived", true)
                        initAttributionJob?.cancel()
                        LoginUtils.prepareTrackingUrlForNAEFailure()
                        fireAttributionFailedEvent()
                        fireAppUpgradeEvent()
                        showUpgradeDialogOrNavigate()
                    }
                }
            }.start()
        }
    }

    /**
     * Resets the received flag and starts the timer before the attribution call, so the timeout
     * covers the whole call. On success the timer is cancelled, the fields are filled from the
     * answer and navigation continues; a failure has no handler here, so the timer runs out and
     * takes the failure path.
     */
    private fun initAttribution(data: String?) {
        initAttributionJob?.cancel()
        KrakenApplication.updateRuntimeVar("isNaeResponseReceived", false)
        startAttributionTimer()
        initAttributionJob = viewModelScope.launch(coroutineDispatcher) {
            splashRepository.setAttributionData(data).doOnSuccess {
                mAttributionAwaitCountDownTimer?.cancel()
                fireAppUpgradeEvent()
                processAttributionResponse(it)
                showUpgradeDialogOrNavigate()
            }.collect()
        }
    }

    /**
     * Reports the attribution failure with metadata holding an empty login id and no other values.
     */
    private fun fireAttributionFailedEvent() {
        NativeUtil.trackEvents(
            "action_failed",
            "user_attribution_failed",
            "attribution_failed_nae",
            splashRepository.getRegRevampMetaData("", null, null, null, null, -1, -1)
        )
    }

    /**
     * This only handle progress
     */
    private fun collectProgressData() {
        // Cancels an earlier collector so only one collects. Collecting a SharedFlow does not end
        // on its own, so this job lives until it is cancelled or the scope ends.
        // delayAndTransitionToLoginFlow launches its own coroutine and returns, so the collector
        // is not held up by the delay.
        collectProgressDataJob?.cancel()
        collectProgressDataJob = viewModelScope.launch(coroutineDispatcher) {
            _progressDataFlow.collect { delayAndTransitionToLoginFlow(it) }
        }
    }

    private fun updateUserNameToDB(userName: String) {
    }

    /**
     * Saves the auto assigned user name
     */
    private fun saveAutoAssignedUserName(pathCUnique: String?, userNamePath: String?) {
        // The ignoreCase equals also accepts null, which counts as not false. The DB update needs
        // pathCUnique false, a medium of 893 or 892 and a name; the name itself is stored whenever
        // it is non-null.
        if (pathCUnique.equals("false", ignoreCase = true)) {
            val loginMedium = splashRepository.getLoginMedium()
            if ((loginMedium == 893 || loginMedium == 892) &&
                userNamePath != null
            ) {
                updateUserNameToDB(userNamePath)
            }
        }
        userNamePath?.let {
            splashRepository.setAutoAssignUsername(it)
        }
    }

    /**
     * Without an AB config the contact permission is asked. Whatever the contact answer, the
     * location check follows, and only the stored contact flag differs. This launch uses
     * viewModelScope's default main dispatcher rather than the injected one.
     */
    @Throws(JSONException::class)
    internal fun checkPermission() {
        val abValue = splashRepository.getABConfigValue()
        val isContactPermissionRequired = abValue?.showContactPermission() ?: true //Default true.
        Log.e(TAG, "checkPermission :: Contact Permission Required :: $isContactPermissionRequired")
        if (isContactPermissionRequired.not()) {
            Log.e(
                TAG,
                "checkPermission ::  Contact Permission is not required. Moved ahead with location permission..."
            )
            setContactPermissionStatus(true)
            checkLocationPermission()
        } else {
            Log.e(TAG, "checkPermission :: Asking Contact Permission too...")
            val jsonObject = JSONObject()
            jsonObject.put("permissionName", "CONTACTS")
            jsonObject.put(
                "originId",
                PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show()
            )
            val requestString = jsonObject.toString()
            viewModelScope.launch {
                splashRepository.getContactsPermissionStatus(
                    requestString,
                    "CONTACTS"
                ).doOnSuccess {
                    setContactPermissionStatus(true)
                    checkLocationPermission()
                }.doOnFailure {
                    setContactPermissionStatus(false)
                    checkLocationPermission()
                }.collect()
            }
        }
    }

    private fun setContactPermissionStatus(status: Boolean) {
        splashRepository.saveRuntimeData("isContactPermissionProvided", status)
    }

    /**
     * Stores true only for the exact answer SUCCESS; the answer, or the failure value, then passes
     * unchanged through the notification step to onLocationPermissionResponseReceived, which
     * checks again for SUCCESS.
     */
    internal fun checkLocationPermission() {
        val jsonObject = JSONObject()
        jsonObject.put("permissionName", "FINE_LOCATION")
        jsonObject.put(
            "originId", PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show()
        )
        val jsonString: String = jsonObject.toString()
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getLocationPermissionStatus(
                jsonString,
                "FINE_LOCATION"
            ).doOnSuccess {
                setLocationPermissionStatus(it == "SUCCESS")
                checkIfNotificationPermissionRequired(it)
            }.doOnFailure {
                setLocationPermissionStatus(false)
                checkIfNotificationPermissionRequired(it)
            }.collect()
        }
    }

    /**
     * SUCCESS goes on to the GPS check; anything else finishes the permission path at once.
     */
    private suspend fun onLocationPermissionResponseReceived(result: String) {
        if (result == "SUCCESS") {
            locationPermissionCheckOnSuccess()
        } else {
            checkLocation()
        }
    }

    private suspend fun locationPermissionCheckOnSuccess() {
        Logger.d(TAG, "locationPermissionCheckOnSuccess")
        checkIsGpsEnabled()
    }

    /**
     * Location Permission/GPS operation
     */
    private fun checkIsGpsEnabled() {
        // GPS on, or a failed status call, ends the path; GPS off sends an enable request first.
        Logger.d(TAG, "checkIsGpsEnabled")
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.checkGpsStatus().doOnSuccess {
                if (it == "SUCCESS") {
                    checkLocation()
                } else {
                    sendEnableGpsRequest()
                }
            }.doOnFailure {
                checkLocation()
            }.collect()
        }
    }

    /**
     * checkLocation runs for each value the response flow emits, whatever its content.
     */
    private suspend fun sendEnableGpsRequest() {
        Logger.d(TAG, "sendEnableGpsRequest")
        val jsonObject = JSONObject()
        jsonObject.put("interval", 10000)
        jsonObject.put("fastestInterval", 5000)
        jsonObject.put("priority", 100)
        val jsonString: String = jsonObject.toString()
        sendEnableGpsRequestJob?.cancel()
        splashRepository.getRequestGpsResponse(jsonString).collect {
            checkLocation()
        }
    }

    private fun setLocationPermissionStatus(status: Boolean) {
        splashRepository.saveRuntimeData("isLocationPermissionProvided", status)
    }

    /**
     * Registers this ViewModel as the EDS message callback, waits the repository's threshold and,
     * if neither a zone message nor a lobby load has been flagged, unregisters, reports the
     * timeout with the threshold in its metadata and opens the lobby.
     */
    private fun startTutorialCountDown() {
        startTutorialCountDownJob?.cancel()
        startTutorialCountDownJob = viewModelScope.launch(coroutineDispatcher) {
            Logger.d(TAG, "startTutorialCountDown")
            EdsMessageHandler.getInstance().setEdsMessageCallback(this@SplashViewModel)

            delay(splashRepository.getEdsNtgThreshold())
            Logger.d(TAG, "startTutorialCountDown end")
            if (!hasRecievedZoneMessage && !startedLobbyLoad) {
                hasRecievedZoneMessage = true
                startedLobbyLoad = true
                EdsMessageHandler.getInstance().setEdsMessageCallback(null)
                val edsThreshold: Long = splashRepository.getEdsNtgThreshold()
                val currentTime = System.currentTimeMillis()
                val threshold = if (currentTime > 0L) {
                    edsThreshold + (System.currentTimeMillis() - currentTime)
                } else {
                    edsThreshold
                }
                sendAnalytics(
                    "action_failed",
                    "splash/login-register/tutorialShown",
                    "splash/login-register/lobby",
                    metaData = splashRepository.getAnalyticsMetadata(
                        "",
                        "tutorial message not received within threshold: " + threshold + " ms"
                    )
                )
                startLobbyLoading(
                    isDemoToBeShown = false,
                    isAddCashToBeShown = false,
                    url = null,
                    source = null,
                    isUserNameAutoAssigned = false
                )
            }
            Logger.d(TAG, "startTutorialCountDown complete")
        }
    }

    /**
     * EDS callback during the countdown: it logs the times and passes an exception to
     * CrashlyticsUtility; the countdown flags are not changed.
     */
    override fun sendZoneMessage(startTime: String?, endTime: String?) {
        Log.d(TAG, "sendZoneMessage :: Start Time is $startTime :: End Time is $endTime ")
        CrashlyticsUtility.logException(Exception("Tutorial triggered when on splash"))
    }

    internal fun launchTutorial(successUrl: String?) {
        Logger.d(TAG, "launchTutorial:: " + successUrl)
        startLobbyLoading(
            isDemoToBeShown = false,
            isAddCashToBeShown = false,
            url = null,
            source = null,
            isUserNameAutoAssigned = false
        )
    }

    /**
     * Sets the progress to 100 and emits one Bundle on startLoginStepsFlow for the lobby launch:
     * the caller's flags, the stored check-login data and the stored AB config JSON. putString
     * accepts null, so a null url or source is carried as null.
     */
    internal fun startLobbyLoading(
        isDemoToBeShown: Boolean,
        isAddCashToBeShown: Boolean,
        url: String?,
        source: String?,
        isUserNameAutoAssigned: Boolean
    ) {
        Log.e(TAG, "startLobbyLoading :: Starting to Launch the Lobby...")
        viewModelScope.launch(coroutineDispatcher) {
            emitProgressStatus(100)
            val bundle = Bundle()
            bundle.putBoolean("loggedIn", true)
            bundle.putString("STAGE_NAME", "LAUNCH_LOBBY")
            bundle.putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
            bundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
            bundle.putString("add_cash_url", url)
            bundle.putString("loginSource", source)
            bundle.putBoolean("IS_USER_NAME_AUTO_ASSIGNED", isUserNameAutoAssigned)
            bundle.putString("loginData", splashRepository.getCheckLoginSPData())
            bundle.putString("abConfigData", splashRepository.getConfigData())
            _startLoginStepsFlow.emit(bundle)
        }
    }

    /**
     * Dialog callback: forwards the choice so the screen decides whether to show the download
     * activity.
     */
    override fun onUpgradeNowClicked(shouldShowDownloadActivity: Boolean) {
        viewModelScope.launch(coroutineDispatcher) {
            _showDownloadActivityFlow.emit(shouldShowDownloadActivity)
        }
    }

    override fun onRemindMeLaterClicked() {
        viewModelScope.launch(coroutineDispatcher) {
            _remindUpgradeLaterFlow.emit(true)
        }
    }

    internal fun showTutorialWebview(successUrl: String?) {
        viewModelScope.launch {
        }
    }

    /**
     * Reports the time from autoLogin's start stamp to now; a zero stamp sends nothing.
     */
    fun trackDataForApiAndNotifierTimeDiff(apiStart: Long) {
        if (apiStart > 0) {
            val timeToHit = System.currentTimeMillis() - apiStart
            val metadata = splashRepository.getAPICallMetaData(timeToHit, "splash")
            NativeUtil.trackEvents(
                "view_displayed",
                "splash/login-register/timeBetweenButtonClickAndNotifier",
                "splash/login-register/lobby",
                metadata
            )
        }
    }

    /*
    Zk call & xml call
    * */
    private fun syncUpgradeData() {
        // The cached upgrade response is applied first, so the upgrade flags exist right away; the
        // fresh fetch then overwrites them when it returns.
        Logger.d(TAG, "syncUpgradeData")
        val xmlData = splashRepository.getCachedUpgradeConfigResponse()
        try {
            if (!xmlData.isNullOrBlank()) {
                verifyAndProcessUpgradeData(updateConfigData = xmlData)
            }
            fetchUpgradeData()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Also called again by retryConfigApiCall. On success the config is stored, unless it is the
     * text ERROR, and attribution starts with the intent data string; on failure the retry logic
     * runs with the same data.
     */
    fun syncZKConfigData(data: String?) {
        Logger.d(TAG, "syncZKConfigData")
        viewModelScope.launch(coroutineDispatcher) {
            val zkUrl: String = splashRepository.getZKSyncUrl()
            Logger.d(TAG, "getZKSyncUrl:: $zkUrl")
            splashRepository.syncZKConfigData(zkUrl).doOnSuccess { response ->
                updateConfigData(response)
                initAttribution(data)
            }.doOnFailure {
                retryConfigApiCall(data)
            }.collect()
        }
    }

    /*
    Trigger User Activity page for first time and returning users. Decide userPath
    * */
    fun decideUserNavigation() {
        // Order of checks: stored credentials or an accepted medium or channel go to auto login; a
        // user who has never logged in and came without a UTM username goes through the permission
        // chain; everyone else takes the login path, directly for PAJ3 TEST_PATH_2 and through
        // getConfigAB otherwise. Exceptions are caught and printed.
        Logger.d(TAG, "decideUserNavigation :: sendDecideUserNavigationEvent")
        try {
            if (isValidForAutoLogin()) {
                Logger.d(TAG, "autoLogin")
                autoLogin()
            } else if (!splashRepository.getLoggedInOnce().equals(
                    "true", ignoreCase = true
                ) && utmParamUserName.isNullOrBlank()
            ) {
                Logger.d(TAG, "checkPermission")
                checkPermission()
            } else {
                Logger.d(TAG, "else if")
                val abValue = splashRepository.getABConfigValue()
                if (abValue?.getPAJ3ABPath() == ConfigABValue.PAJ3ABPath.TEST_PATH_2) {
                    Logger.d(TAG, "loginUser")
                    loginUser(abValue, false, "")
                } else {
                    Logger.d(TAG, "flowType = $flowType")
                    if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                        getConfigAB(RummyEnums.USERPATH.LOGIN)
                    } else {
                        getUserEndFlow(RummyEnums.USERPATH.LOGIN)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A blank stored password is replaced by the login challenge, so a user with only a challenge
     * qualifies. Example: username set, password empty and challenge set gives true; a blank
     * username gives true only through medium 892 or 891 or login channel 1.
     */
    internal fun isValidForAutoLogin(): Boolean {
        val userName = splashRepository.getUserName()
        var password: String? = splashRepository.getPassword()
        if (password.isNullOrBlank()) {
            password = splashRepository.getLoginChallenge()
        }
        return (!(userName.isNullOrBlank() || password.isNullOrBlank())) || splashRepository.getLoginMedium() == 892 || splashRepository.getLoginMedium() == 891 || splashRepository.getLoginChannel() == 1
    }

    private fun autoLogin() {
        // Start stamp for the timing event sent after a successful check-login.
        apiCallStartTime = System.currentTimeMillis()
        if (!FlavorManager.isRCLiteFlavor()) {
            initiateWebView()
        }
        autoLoginUser()
    }

    /**
     * Rewrites the stored medium 893 to 890 and 892 to 891 before the call; other values stay. The
     * check-login is sent with empty credentials, medium -1 and isAutoLogin true, so a refused
     * answer is routed to re-login.
     */
    private fun autoLoginUser() {
        val loginMedium = splashRepository.getLoginMedium()
        if (loginMedium != null && loginMedium == 893) {
            splashRepository.setLoginMedium(890)
        } else if (loginMedium != null && loginMedium == 892) {
            splashRepository.setLoginMedium(891)
        }
        sendCheckLoginRequest(
            "",
            "",
            -1,
            true
        )
    }

    private fun sendCheckLoginRequest(
        userName: String?,
        password: String?,
        logged_in_medium: Int,
        isAutoLogin: Boolean
    ) {
        // The body carries only a fixed header field.
        val jsonOBJ = JSONObject()
        jsonOBJ.put("header", "header")
        val checkLoginUrl = splashRepository.getCheckLoginUrl()
        viewModelScope.launch(coroutineDispatcher) {
            // Success hands the raw answer on; failure wraps the error in a Throwable for
            // showLoginError, which re-logs in only for the message auto_login_failed.
            splashRepository.getCheckLoginData(checkLoginUrl, jsonOBJ.toString()).doOnSuccess { resp ->
                processCheckLoginData(
                    resp,
                    userName,
                    password,
                    logged_in_medium,
                    isAutoLogin
                )
            }.doOnFailure { err ->
                showLoginError(Throwable(err))
            }.collect()
        }
    }

    private fun getGCMId() {
    }

    internal fun sendSplashDisplayedAnalytics(
        eventName: String,
        eventId: String,
        eventUrl: String,
        timeStamp: Long
    ) {
        sendAnalytics(
            eventName,
            eventId,
            eventUrl,
            metaData = splashRepository.getLoadingScreenMetaData(timeStamp)
        )
    }

    /**
     * Builds one event JSON and hands it to the repository. The same metadata goes under metadata
     * and metadata_extra; gameId is the text null, and a null metaData drops both keys because
     * org.json removes keys put with null. timeStamp defaults to the time the event is built.
     */
    internal fun sendAnalytics(
        eventName: String,
        eventId: String,
        eventUrl: String,
        timeStamp: String = System.currentTimeMillis().toString(),
        metaData: String?
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("event", eventName)
        jsonObject.put("id", eventId)
        jsonObject.put("url", eventUrl)
        jsonObject.put("timestamp", timeStamp)
        jsonObject.put("metadata", metaData)
        jsonObject.put("gameId", "null")
        jsonObject.put("metadata_extra", metaData)
        val s = jsonObject.toString()
        Logger.e(TAG, "sendAnalytics :: Analytics Event Fired is :: $s")
        splashRepository.sendAnalytics(s)
    }

    private fun sendGetMinWithdrawalAmountRequest(userId: String?) {
    }

    fun splashDSCancelModuleResponseFlowJob() {
        splashRepository.cancelModuleResponseFlowJob()
    }

    fun launchUnityActivity(bundle: Bundle) {
        Logger.d(TAG, "launchUnityActivity")
        splashRepository.launchUnity(bundle)
    }

    /**
     * The collector only logs each event; a second call cancels and replaces it.
     */
    private fun startListeningToSplashEvents() {
        startListeningToSplashEventsJob?.cancel()
        startListeningToSplashEventsJob = viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getSplashEventFlow().collect { event ->
                Logger.d(TAG, "splashEvent :: $event")
            }
        }
    }

    /**
     * Each successful value from the in-app update flow becomes a remind-later signal for the
     * screen.
     */
    fun startListeningToInAppUpdateEvents() {
        viewModelScope.launch(coroutineDispatcher) {
            splashRepository.getInAppUpdateFlow().doOnSuccess {
                _remindUpgradeLaterFlow.emit(true)
            }.collect()
        }
    }

    /**
     * Force upgrade wins: an app version listed in forceUpdateVersions sets both flags true;
     * otherwise an older version, by minVersionISAvailable, sets a non-forced upgrade; else only
     * isUpgradeRequired is set false and isForceUpgradeRequired keeps its previous value. For the
     * RC flavor the whole model is also stored as JSON. An exception in the version checks is
     * caught and skips the remaining steps.
     */
    internal fun processUpgradeData(updateConfigModel: UpdateConfigModel) {
        setUpgradeRuntimeData(updateConfigModel)
        try {
            if (maxVersionISAvailable(updateConfigModel)) {
                Logger.d(TAG, "isForceUpgradeRequired")
                splashRepository.saveRuntimeData("isForceUpgradeRequired", true)
                splashRepository.saveRuntimeData("isUpgradeRequired", true)
            } else if (minVersionISAvailable(updateConfigModel)) {
                Logger.d(TAG, "isUpgradeRequired")
                splashRepository.saveRuntimeData("isForceUpgradeRequired", false)
                splashRepository.saveRuntimeData("isUpgradeRequired", true)
            } else {
                Logger.d(TAG, "upgrade not required")
                splashRepository.saveRuntimeData("isUpgradeRequired", false)
            }

            if (FlavorManager.isActiveFlavorRC()) {
                val updateConfigModelJsonString: String = Gson().toJson(updateConfigModel)
                splashRepository.saveRuntimeData("appUpgradeData", updateConfigModelJsonString)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun fetchUpgradeData() {
        Logger.d(TAG, "fetchUpgradeData")
        viewModelScope.launch(coroutineDispatcher) {
            // No upgrade URL ends the fetch without a request. A last logged-in user id above 0 is
            // appended as &user_id=<id>; for example, 42 adds &user_id=42.
            val mURl = splashRepository.getUpgradeDataUrl() ?: return@launch
            var mPayload = mURl
            val userID = splashRepository.getLastLoggedInUserId()
            if (userID != null) {
                val userId: Long = userID.toLong()
                if (userId > 0) mPayload += "&user_id=$userId"
            }
            Log.e(TAG, "fetchUpgradeData :: Payload is :: $mPayload")
            splashRepository.getUpgradeData(mPayload).doOnSuccess {
                verifyAndProcessUpgradeData(it)
            }.doOnFailure { error ->
                Logger.e(TAG, "fetchUpgradeData :: doOnFailure :: Error is $error")
            }.collect()
        }
    }

    internal fun fireAppUpgradeEvent() {
        splashRepository.fireAppUpgradeEvent()
    }

    /**
     * Only mediums 890 and 893 report anything: 890 as a form login, 893 as a form registration,
     * each with one repository event and one analytics event.
     */
    internal fun addEventsForLoginRegister(logged_in_medium: Int, userName: String) {
        val eventsMap = HashMap<String, Any>()
        if (logged_in_medium == 890) {
            eventsMap["login_method"] = "form"
            splashRepository.sendAppsFlyerEvent("af_login", eventsMap)
            sendAnalytics(
                "action_succeeded",
                "landingScreen/loginForm/loginButton/loginSuccess",
                "/player/nativelobby.html",
                metaData = getRegRevampMetaData(userName, null, null, null, null, -1, -1)
            )
        } else if (logged_in_medium == 893) {
            eventsMap["af_registration_method"] = "form"
            splashRepository.sendAppsFlyerEvent("af_complete_registration", eventsMap)
            val regRevampMetaData = getRegRevampMetaData(userName, null, null, null, null, -1, -1)
            sendAnalytics(
                "action_succeeded",
                "landingScreen/registrationForm/registerButton/registrationSuccess",
                "/player/nativelobby.html",
                metaData = splashRepository.getMobRegMetadataExtra(regRevampMetaData, null)
            )
        }
    }

    internal fun logoutUser() {
        splashRepository.resetLoginSharedPrefs()
    }

    private fun saveUserInDB(username: String) {
    }

    internal fun showAppUpgradeDialog() {
        Logger.d(TAG, "showAppUpgradeDialog")
        viewModelScope.launch(coroutineDispatcher) {
            _upgradeDialogFlow.emit(true)
        }
    }

    /**
     * Store builds, meaning a non-blank build flavor and FlavorManager.isAnyPSBuild, hand the
     * update check to the screen; otherwise a blocking upgrade shows the dialog. Only when neither
     * applies does navigation continue from this call.
     */
    internal fun showUpgradeDialogOrNavigate() {
        Logger.d(TAG, "showUpgradeDialogOrNavigate")
        if (!splashRepository.getBuildFlavor().isNullOrBlank() && FlavorManager.isAnyPSBuild()) {
            checkGooglePlayAppUpdate()
        } else if (splashRepository.getShouldBlockForUpgradeValue() == true) {
            showAppUpgradeDialog()
        } else {
            decideUserNavigation()
        }
    }

    private fun checkGooglePlayAppUpdate() {
        viewModelScope.launch {
            _googlePlayUpdateFlow.emit(true)
        }
    }

    /**
     * Stores the session id both as a runtime variable and through the repository.
     */
    private fun setSSID(ssid: String?) {
        splashRepository.saveRuntimeData("ssid", ssid)
        splashRepository.setSSID(ssid)
    }

    /**
     * Each field is stored only when non-null, and a null userID is reported to Crashlytics
     * instead of being stored. userID.toLong() throws for non-numeric text; the catch then leaves
     * mobile, the cash flag, ssid and login id saved but no user id.
     */
    @Suppress("TooGenericExceptionCaught")
    internal fun setDataForReverie(
        userID: String?,
        mobile: String?,
        cashPlayer: String?,
        ssid: String?,
        loginId: String?
    ) {
        try {
            mobile?.run {
                splashRepository.saveStringDataInSP(
                    "sprefLoggedInOnce",
                    "mobile",
                    this
                )
            }
            cashPlayer?.run { splashRepository.saveRuntimeData("isCashPlayer", this) }
            ssid?.run { splashRepository.saveRuntimeData("ssid", this) }
            loginId?.run { splashRepository.setLoginId(this) }

            if (userID == null) {
                FirebaseCrashlytics.getInstance().recordException(
                    Exception("$TAG :: setDataForReverie() :: useId from checkLogin is null")
                )
            } else {
                val currentUserId = userID.toLong()
                splashRepository.setUserId(currentUserId)
                splashRepository.setAppsFlyerUserId(currentUserId)
                ssid?.run { splashRepository.setAppsFlyerSessionId(this) }
                splashRepository.setLastLoggedInUserId(currentUserId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun setActiveProductFlavorToRC() {
        splashRepository.setActiveFlavorToRC()
    }

    internal fun setRCChannelId() {
        splashRepository.setRCChannelId("3")
    }

    internal fun setSplashLaunchKey() {
        splashRepository.setSplashLaunchKey()
    }

    /**
     * Returns false when Gson cannot parse the text; a successful parse returns true even if
     * processUpgradeData hit an error, since that method catches its own.
     */
    internal fun verifyAndProcessUpgradeData(updateConfigData: String): Boolean {
        return try {
            val updateConfigModel: UpdateConfigModel =
                Gson().fromJson(updateConfigData, object : TypeToken<UpdateConfigModel?>() {}.type)
            processUpgradeData(updateConfigModel)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * True only when the app version is non-blank and appears exactly in forceUpdateVersions; for
     * example, 4.12 matches the list ["4.12"] but not ["4.1"].
     */
    internal fun maxVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        val appVersion = splashRepository.getAppVersion()
        if (appVersion.isNullOrBlank() || updateConfigModel.forceUpdateVersions == null || !updateConfigModel.forceUpdateVersions!!.contains(
                appVersion
            )
        ) {
            return false
        }
        return true
    }

    /**
     * Splits the app version into a major part, the text read as a float and truncated, and a
     * minor part, the text after the first dot; 4.12 gives major 4, minor 12. It reports an
     * upgrade when maxVersion equals the major and minVersion exceeds the minor (max 4, min 15
     * gives true), or when maxVersion is above the major (max 5 gives true); max 4, min 10 gives
     * false. Without a dot indexOf is -1, so "4" gives major 4 and minor 4.
     */
    internal fun minVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        val appVersion = splashRepository.getAppVersion()
        var currMajorVersion = 0
        var currMinorVersion = 0

        if (!appVersion.isNullOrBlank()) {
            val index = appVersion.indexOf(".")
            currMajorVersion = appVersion.toFloat().toInt()
            currMinorVersion = appVersion.substring(index + 1).toInt()
            Logger.d(TAG, "currentMajorVersion = $currMajorVersion, currentMinorVersion = $currMinorVersion")
            if (updateConfigModel.maxVersion?.toInt() == currMajorVersion && (updateConfigModel.minVersion?.toInt()
                    ?: 0) > currMinorVersion
            ) {
                return true
            }
            return (updateConfigModel.maxVersion?.toInt() ?: 0) > currMajorVersion
        }
        return false
    }

    internal fun updateConfigData(data: String) {
        Logger.d(TAG, "updateConfigData")
        // The text ERROR marks a failed config answer and is not stored.
        if (data != "ERROR") {
            splashRepository.updateZKConfig(data)
        }
    }

    internal fun isConnected(): Boolean {
        return splashRepository.getConnectionStatus()
    }

    /**
     * The intent's AB config takes priority; the repository copy is the fallback.
     */
    internal fun setConfigABValue(intent: Intent) {
        configABValue = intent.getParcelableExtra<ConfigABValue>("abConfigData")
        if (configABValue == null) {
            configABValue = splashRepository.getABConfigValue()
        }
    }

    /**
     * Waits 1 s, then either gives up by emitting connection status false or counts the attempt,
     * shows the retry text and starts a new sync with the same data.
     */
    private fun retryConfigApiCall(data: String?) {
        Logger.e(TAG, "retryConfigApiCall :: Data is :: $data")
        Logger.e(TAG, "retryConfigApiCall :: API_RETRY_COUNTER :: $API_RETRY_COUNTER and API_RETRY_ATTEMPTS :: $API_RETRY_ATTEMPTS")
        viewModelScope.launch(coroutineDispatcher) {
            delay(1000L)
            if (API_RETRY_COUNTER >= API_RETRY_ATTEMPTS) {
                viewModelScope.launch(coroutineDispatcher) {
                    _connectionStatusFlow.emit(false)
                }
            } else {
                Logger.e(TAG, "retryConfigApiCall :: Retrying network call")
                API_RETRY_COUNTER++
                _zkRetryCallFlow.emit("There seems to be an issue with the network connection. Not to worry! We are retrying\u2026")
                syncZKConfigData(data)
            }
        }
    }

    /**
     * Ticks status from 1 to 99, one step every 30 ms, and launches a child checkProgress for each
     * value; the child for 99 closes the progress gate about 3 s plus 100 ms after the start.
     */
    internal fun updateProgressStatus() {
        viewModelScope.launch(coroutineDispatcher) {
            status = 0
            while (status < 99) {
                Logger.d(TAG, "status = $status")
                status += 1
                delay(30)
                // this step's value: the loop may have moved on when the launch runs
                val step = status
                launch(coroutineDispatcher) {
                    checkProgress(step)
                }
            }
        }
    }

}
