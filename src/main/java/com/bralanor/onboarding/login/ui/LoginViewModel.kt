/*
 * Runs the login and registration screens. It checks what the user typed, builds JSON request
 * bodies, calls the repository's API flows on the injected dispatcher, and turns the results into
 * events on shared flows. Login progress goes out as JSONObjects tagged with STAGE_NAME, and
 * errors go out as ErrorType/message pairs. After the check-login call succeeds,
 * processPreLobbyLoadingProcess stores the session and opens the EDS connection. It then registers
 * this object as the EDS callback and waits a threshold, so sendZoneMessage can start the tutorial
 * or lobby first. If nothing arrives in time, it falls back to the lobby itself. Shared flags keep
 * step 2 from being sent twice and the lobby from being launched twice.
 */
package com.bralanor.onboarding.login.ui

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.util.Patterns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bralanor.coregame.KrakenApplication
import bralanor.utils.MobMandatoryRegMetadata
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import org.cocos2dx.javascript.EdsMessageHandler.EDSMessageCallback
import org.cocos2dx.javascript.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import apps.rummycircle.com.mobilerummy.util.RummyEnums.ErrorType
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.login.data.LoginRepository
import com.bralanor.onboarding.login.data.model.GetOtpDataEntity
import com.bralanor.onboarding.login.data.model.GetOtpResponseEntity
import com.bralanor.onboarding.login.data.model.LoginResponseEntityPAJ2
import com.bralanor.onboarding.login.data.model.LoginResponsePAJ2
import com.bralanor.onboarding.login.data.model.ResendOtpRequest
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.truecaller.android.sdk.TrueProfile

import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import org.json.JSONObject

/**
 * Implements EDSMessageCallback so EdsMessageHandler can deliver sendZoneMessage to it. Network
 * work runs in viewModelScope on coroutineDispatcher, so it is cancelled when the view model is
 * cleared.
 */
class LoginViewModel(
    internal val mRepository: LoginRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) :
    ViewModel(), EDSMessageCallback {
    internal val TAG = "LoginViewModel"

    /**
     * Holds the coroutine collecting the tutorial webview load result, so a later
     * initTutorialWebview can cancel the earlier collector before starting a new one.
     */
    var initTutorialWebviewJob: Job? = null
    /**
     * Set from the registration response's isLogin. trackOnTutorialLoaded uses it to label the
     * load time as "login" or "registration".
     */
    private var isLogin = false

    private var timeStarted = 0L

    /**
     * Starts at "0" and is rewritten on every tick of the online player timer. A StateFlow keeps
     * only the latest value for new collectors.
     */
    internal var mOnlinePlayerCountFlow = MutableStateFlow("0")
    /**
     * Holds "no_started" until startResendOtpTimer emits countdown text. Because it is a
     * StateFlow, each emit replaces the stored label.
     */
    var mResendOtpCounterFlow = MutableStateFlow("no_started")
    /**
     * Has no replay, so a result emitted while nothing collects is dropped. This holds for the
     * other MutableSharedFlow fields here as well.
     */
    var mInviteCodeResponseFlow = MutableSharedFlow<Pair<Boolean, String>>()
    /**
     * Set to true when the EDS zone message arrives or the tutorial loads, and reset just before
     * the post-login wait. The fallback in processPreLobbyLoadingProcess only fires while it is
     * still false.
     */
    private var hasRecievedZoneMessage = false
    private var hasUserConfirmedEighteenPlus = false
    /**
     * The resend-OTP countdown. startResendOtpTimer cancels and replaces it, so at most one timer
     * created here runs at a time.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Gates everything that drives the tutorial page: showing it, turning sound on, and the EDS
     * tutorial launch.
     */
    var isTutorialWebviewLoaded = false
    /**
     * Makes sure LAUNCH_LOBBY is requested once, from either sendZoneMessage or the timeout
     * fallback. Nothing in this class sets it back to false.
     */
    private var startedLobbyLoad = false
    var isTutorialShowing = false

    /**
     * While true, further picker requests are ignored. showGooglePhoneNumberPicker clears it only
     * when a phone number is delivered.
     */
    var isPhonePickerRequestInProgress = false

    /**
     * -1 means no load is being timed. initTutorialWebview stamps the start, and
     * trackOnTutorialLoaded reports the time and resets it, so each init produces at most one
     * timing event.
     */
    var tutorialLoadStartTime: Long = -1

    /**
     * Receives the user name after a login click passes validation, just before step 1 is sent.
     */
    private val mLoginViaFlow = MutableSharedFlow<String>()
    fun getLoginViaTextFlow() = mLoginViaFlow.asSharedFlow()

    /**
     * Carries the number chosen in the phone picker to the screen.
     */
    var mGooglePhonePickerFlow = MutableSharedFlow<String>()
    fun getGooglePhonePickerFlow() = mGooglePhonePickerFlow.asSharedFlow()

    fun getOnlinePlayerCount(): StateFlow<String> = mOnlinePlayerCountFlow.asStateFlow()

    /**
     * Asks the repository for the picker dialog and forwards the chosen number. A second call
     * while a request is pending returns right away.
     */
    fun showGooglePhoneNumberPicker() {
        if (isPhonePickerRequestInProgress) {
            Logger.d(TAG, "Phone picker already requested!")
            return
        }

        isPhonePickerRequestInProgress = true
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.showPhoneNumberSelectorDialog().doOnSuccess { phoneNumber ->
                isPhonePickerRequestInProgress = false
                mGooglePhonePickerFlow.emit(phoneNumber)
            }.collect()
        }
    }

    fun getGooglePickerAnalyticsMetaData(
        numberCount: Int,
        isNumberPicked: Boolean,
        isPickerCancelled: Boolean
    ): String? {
        return mRepository.getGooglePickerAnalyticsMetaData(numberCount, isNumberPicked, isPickerCancelled)
    }

    /**
     * Prefers the parcelable stored under "abConfigData" in the bundle. A null bundle or a missing
     * key falls back to the locally stored config.
     */
    fun extractABConfig(bundle: Bundle?) {
        mABConfig =
            bundle?.getParcelable("abConfigData") ?: mRepository.getABConfigFromLocal()
    }

    /**
     * Marks the tutorial loaded and, when a start time was stamped, reports the elapsed time. For
     * example, a start of 1000 ms and a now of 3500 ms report 2500 ms.
     */
    fun trackOnTutorialLoaded() {
        val timeNow = System.currentTimeMillis()
        isTutorialWebviewLoaded = true
        val userAction = if (isLogin) "login" else "registration"
        if (tutorialLoadStartTime > 0) {
            trackEvents(
                "view_displayed",
                "login-register/timeToLoadTutorialInBackground",
                "login-register/tutorialLoad",
                mRepository.getTutorialLoadMetaData(timeNow - tutorialLoadStartTime, userAction)
            )
            // Clearing the stamp stops a repeated load callback from reporting a second timing
            // event.
            tutorialLoadStartTime = -1
        }
    }

    /**
     * Sound is only switched on when the page is both loaded and currently shown. Otherwise the
     * call just logs.
     */
    fun turnOnTutorialSound() {
        Log.e(
            TAG,
            "turnOnTutorialSound :: Method Called. isTutorialShowing value is :: " + isTutorialShowing
        )
        if (isTutorialWebviewLoaded && isTutorialShowing) {
            mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(true);")
        }
    }

    /**
     * Unlike turning sound on, this sends the JavaScript call without checking load or visibility.
     */
    fun turnOffTutorialSound() {
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(false);")
    }

    /**
     * Returns early when the page has not loaded. The order of the next steps matters: the flag
     * and visibility come first, then query params, then start. turnOnTutorialSound checks
     * isTutorialShowing, so that flag must be set before the sound call.
     */
    fun showTutorialWebview(end: String) {
        if (!isTutorialWebviewLoaded) {
            Log.e(TAG, "showTutorialWebview :: Webview is not loaded yet...")
            return
        }
        isTutorialShowing = true
        mRepository.setVisibilityIntoTutorialWebview(true)
        // For end "X", the page receives the query string "end_screen=X&source=eds".
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.setQueryParams(\"end_screen=$end&source=eds\");")
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.startTutorial();")
        // turn on tutorial sound
        turnOnTutorialSound()
    }

    /**
     * Called from sendZoneMessage. If the page is ready, it emits a SHOW_TUTORIAL stage carrying
     * the end screen for the UI to act on. If not, it only records the failed-tutorial event and
     * does not start the lobby.
     */
    private suspend fun launchTutorialWebviewFromEds(end: String?) {
        if (isTutorialWebviewLoaded) {
            isTutorialShowing = true
            mStartLoginStepsFlow.emit(
                JSONObject().apply {
                    put("STAGE_NAME", "SHOW_TUTORIAL")
                    put("END", end)
                }
            )
        } else {
            trackTutorialFailedShownAnalytics()
        }
    }

    private fun trackTutorialFailedShownAnalytics() {
        mRepository.trackTutorialFailedEvent()
    }


    /**
     * Needs otpTransactionId to hold a numeric id, set by updateOtpTransactionId, because toLong
     * throws on the initial empty string. On success the 30-second resend countdown restarts.
     */
    fun onResendOtpButtonClicked(otpOnCall: Boolean, journeyType: Int, mobile: String) {
        viewModelScope.launch(coroutineDispatcher) {
            val requestData =
                ResendOtpRequest(
                    otpOnCall,
                    otpTransactionId.toLong(),
                    journeyType,
                    mobile
                )
            val requestJson = Gson().toJson(requestData)
            mRepository.resendOtpPostApiCall(requestJson).doOnSuccess {
                startResendOtpTimer()
            }.doOnFailure {
                // Code 2 falls into the else branch of handleOnBoardingError, so the message
                // appears as an OTP error.
                handleOnBoardingError(it, 2)
            }.collect()
        }

    }


    /**
     * This function will be used to build and
     * return the String value of our Payload Object which is needed for Login Step 1.
     * @return Login Step 1 Payload String
     */
    private fun buildLoginStep1PAJ2APIObject(loginId: String, captchaToken: String?): String {
        val loginObject = JSONObject()
        loginObject.put("loginid", loginId)

        // TextUtils.isEmpty treats null and "" alike, so no captchaToken key is sent without a
        // real token.
        if (!TextUtils.isEmpty(captchaToken)) {
            loginObject.put("captchaToken", captchaToken)
        }

        // The common device, location and attribution fields are added after the login id, into
        // the same object.
        addCommonLoginRequestParam(loginObject)

        return loginObject.toString()
    }

    /**
     * This function will be used to build and
     * return the Payload Object required for Login Step 2 API Call.
     * @param otp Otp or Password filled by the User.
     * @return Payload Object.
     */
    private fun buildLoginStep2PAJ2APIObject(
        otp: String,
        isVerificationTypeOTP: Boolean,
        reasonCode: Int,
        challenge: String?,
        keepMeSignedIn: Boolean,
        captchaToken: String
    ): String {
        val loginObject = JSONObject()
        // The single input value is sent under "otp" for OTP verification and under "passwd" for
        // password verification.
        if (isVerificationTypeOTP) loginObject.put("otp", otp) else loginObject.put("passwd", otp)
        loginObject.put("reasonCode", reasonCode)
        // Android's JSONObject.put removes the key when the value is null, so a null challenge
        // leaves "challenge" out of the body.
        loginObject.put("challenge", challenge)
        loginObject.put("keepMeSignedIn", keepMeSignedIn)
        if (!TextUtils.isEmpty(captchaToken)) {
            loginObject.put("captchaToken", captchaToken)
        }
        addCommonLoginRequestParam(loginObject)
        return loginObject.toString()
    }

    /**
     * Shared by every payload builder and changes the given object in place. If a caller already
     * set any of these keys, the value written here replaces it.
     */
    private fun addCommonLoginRequestParam(loginObject: JSONObject) {
        loginObject.put("fromPage", mRepository.getMrcUrl())
        loginObject.put("channelId", "3")
        loginObject.put("isMobileMandatory", true)
        loginObject.put("keepMeSignedIn", true)
        loginObject.put("deviceId", mRepository.getDeviceId())
        val geoLocationData = mRepository.getGeoLocationData()
        // The geolocation value is only sent when non-empty, and it is written under both
        // "geoLocState" and "state".
        if (geoLocationData.isNotEmpty()) {
            loginObject.put("geoLocState", geoLocationData)
            loginObject.put("state", geoLocationData)
        }
        loginObject.put("longitude", mRepository.getLongitude())
        loginObject.put("latitude", mRepository.getLatitude())
        // Starts from the attribution JSON returned by the repository. Each NAE bundle entry is
        // then added as a string, replacing any entry with the same key. A null bundle value
        // becomes the text "null" through Kotlin's nullable toString.
        val naeObject = mRepository.fetchAppsflyerData()
        val naeParams = mRepository.getNaeParams()
        naeParams?.let { bundle ->
            for (key in bundle.keySet()) {
                naeObject.put(key, bundle.get(key).toString())
            }
        }
        loginObject.put("nae", naeObject)
        loginObject.put("deviceName", Build.MODEL)
    }

    /**
     * This function will be called to start the first step of Login.
     * It will send the loginid of the user to the Backend which is either Email, Mobile Number or Username.
     */
    internal fun loginUserStep1PAJ2(userName: String, token: String) {
        // Without a captcha token, the previous session is reset before step 1. A call that
        // carries a token keeps the existing session.
        if (token.isEmpty()) mRepository.resetPreviousSession()
        viewModelScope.launch(coroutineDispatcher) {
            // A successful HTTP response is still checked in processLoginUserStep1. A transport
            // failure becomes a USERNAME error through handleApiResponseError.
            mRepository.loginStep1PostApiCall(buildLoginStep1PAJ2APIObject(userName, token))
                .doOnSuccess { response -> processLoginUserStep1(userName, response) }
                .doOnFailure { handleApiResponseError(it, "login_step_1") }.collect()
        }
    }

    /**
     * Guards against a second step-2 request while one is in flight. It is cleared on API failure
     * and in every branch of processLoginUserStep2, so the user can retry.
     */
    @Volatile
    var IS_LOGIN_PROCESS_STARTED = false

    /**
     * This function will be called to Login the user into the Application.
     * This function will be called as a part of Step 2 of Login Process.
     */
    fun loginUserStep2PAJ2(
        username: String?,
        otpOrPassword: String,
        isVerificationTypeOTP: Boolean,
        reasonCode: Int,
        challenge: String?,
        keepMeSignedIn: Boolean,
        token: String
    ) {
        Log.e(TAG, "loginUserStep2PAJ2 :: Login Step 2 Called...")
        viewModelScope.launch(coroutineDispatcher) {
            // When a step-2 request is already running, this call does nothing: no request is sent
            // and no error is emitted.
            val isProcess = IS_LOGIN_PROCESS_STARTED
            if (isProcess.not()) {
                IS_LOGIN_PROCESS_STARTED = true
                mRepository.loginStep2PostApiCall(
                    buildLoginStep2PAJ2APIObject(
                        otpOrPassword,
                        isVerificationTypeOTP,
                        reasonCode,
                        challenge,
                        keepMeSignedIn,
                        token
                    )
                )
                    .doOnSuccess { response ->
                        processLoginUserStep2(
                            username,
                            otpOrPassword,
                            isVerificationTypeOTP,
                            response
                        )
                    }
                    .doOnFailure {
                        IS_LOGIN_PROCESS_STARTED = false
                        handleApiResponseError(it, "login_step_2")
                    }

                    .collect()
            }
        }
    }

    /**
     * Length of the resend countdown in milliseconds, which is 30 seconds with one tick per
     * second.
     */
    private val TIMER_LIMIT = 30000L

    /**
     * Filled only by extractABConfig and stays null until that runs.
     */
    private var mABConfig: ConfigABValue? = null
    fun getABConfigValue() = mABConfig
    /**
     * The flow reads mABConfig when it is collected, not when it is created, so a collector sees
     * any later extractABConfig result.
     */
    fun getABConfigValueAsFlow() = flow { emit(mABConfig) }.flowOn(coroutineDispatcher)

    fun getIsLaunchedFromSplashScreen(): Flow<Boolean> = flow {
        emit(mRepository.getIsLaunchedFromSplashScreen())
    }.flowOn(coroutineDispatcher)

    fun isPlayStoreBuild() = FlavorManager.isAnyPSBuild()

    /**
     * Only Play Store builds read the stored 18+ confirmation. Every other build treats the user
     * as confirmed.
     */
    val hasUserConfirmedUserEighteen: Boolean
        get() = if (isPlayStoreBuild()) mRepository.getConfirmedEighteenPlus() else true

    val hasUserEighteenConfirmed: Boolean
        get() = mRepository.getHasUserEighteenConfirmed()

    fun setHasUserConfirmedUserEighteen(hasUserConfirmedUserEighteen: Boolean) {
        Logger.e(
            TAG,
            "Setting 18+ Click status to the User as :: $hasUserConfirmedUserEighteen"
        )
        mRepository.setHasUserConfirmedUserEighteen(hasUserConfirmedUserEighteen)
    }

    fun closeWebview() {
        mRepository.closeTutorialWebview()
    }

    fun showFullScreenWebView(url: String, orientation: String) {
        mRepository.showFullScreenWebview(url, orientation)
    }

    fun getParentWidthFromDb() = mRepository.getParentWidth()

    fun setParentWidthInDb(width: Int) {
        mRepository.updateParentWidth(width)
    }

    /**
     * Stamps the timing start and hides the tutorial flag, then cancels any earlier load collector
     * so only one collector updates the load state. Each emitted result overwrites
     * isTutorialWebviewLoaded.
     */
    fun initTutorialWebview(height: Int, width: Int) {
        tutorialLoadStartTime = System.currentTimeMillis()
        isTutorialShowing = false
        initTutorialWebviewJob?.cancel()
        initTutorialWebviewJob = viewModelScope.launch(coroutineDispatcher) {
            mRepository.initTutorialWebview(height, width)
                .collect { isTutorialLoadedSuccessfully ->
                    this@LoginViewModel.isTutorialWebviewLoaded = isTutorialLoadedSuccessfully
                    if (!isTutorialLoadedSuccessfully) {
                        Log.e(TAG, "initTutorialWebview :: Tutorial Failed to load from EDS.")
                        // On failure, this goes through sendZoneMessage as if EDS had answered.
                        // That clears the EDS callback, and then either starts the lobby or, since
                        // the page is now marked unloaded, records a failed-tutorial event.
                        sendZoneMessage("", RummyEnums.TutorialEndTypes.LANDING)
                    } else {
                        Log.e(TAG, "initTutorialWebview :: Tutorial Loaded from EDS Successfully.")
                        // Marking the zone message as received stops the post-login timeout from
                        // launching the lobby on its own. The repository's NTG process is then
                        // cancelled.
                        hasRecievedZoneMessage = true
                        mRepository.cancelNTGThreadProcess()
                    }
                }
        }
    }

    /**
     * @return true if device connected/Internet is available, false otherwise
     */
    fun isConnected(): Boolean {
        return mRepository.getConnectionStatus()
    }

    fun getMobileNumber() = mRepository.getMobileNumber()
    /**
     * The player count timer ticks every 1000 ms for 200000 ms, which is about 200 updates before
     * it stops.
     */
    private val ONLINE_PLAYERS_CHANGE_INTERVAL = 1000L
    private val ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH = 200000L

    fun getUserNameForDisplay(): String = mRepository.getUserNameForDisplay()

    fun launchUnityActivity(bundle: Bundle) {
        mRepository.launchUnity(bundle)
    }

    fun launchSplashScreen() {
        mRepository.launchSplashScreen()
    }

    fun loginDSCancelModuleResponseFlowJob() {
        mRepository.cancelModuleResponseFlowJob()
    }

    fun sendAnalyticsForInviteCodeCases(
        eventName: String,
        eventId: String,
        eventUrl: String,
        metaData: String
    ) {
        mRepository.sendAnalyticsForInviteCodeCases(eventName, eventId, eventUrl, metaData)
    }

    fun updateOtpTransactionId(transactionId: Long) {
        otpTransactionId = transactionId.toString()

    }

    fun getRegistrationPageMetadata(
        initiationPoint: String,
        inviteCode: String,
        extra: String?
    ): String {
        return mRepository.getRegistrationPageMetadata(initiationPoint, inviteCode, extra)
    }

    fun getMobMandatoryRegMetadata(
        regRevampMetaData: String,
        rc: MobMandatoryRegMetadata.Source, rcReg: MobMandatoryRegMetadata.SourceScreen,
        globalVariable: Boolean
    ): String = mRepository.getMobMandatoryRegMetadata(regRevampMetaData, rc, rcReg, globalVariable)

    /**
     * Order of setup: reinitialize modules if the user is returning from Unity, then start the
     * login helpers, then send the screen-shown analytics.
     */
    fun initLoginProcess() {
        checkIfReinitializeModulesRequired()
        initializeLoginProcess()
        sendAnalyticsForLogin()
    }

    /**
     * Checks WhatsApp status, starts the player count timer, and turns on remember-me.
     * setUserDetails and setLoginChallengeAndUserNameData only save credentials while remember-me
     * is on.
     */
    internal fun initializeLoginProcess() {
        checkWhatsAppInstalledStatus()
        startTimerForOnlinePlayersChange()
        setAutoLogin()
    }

    internal fun checkWhatsAppInstalledStatus() {
        mRepository.checkWhatsAppInstalledStatus()
    }

    internal fun sendAnalyticsForLogin() {
        trackEvents(
            "view_displayed",
            "landingScreen/registrationForm",
            "landingScreen/registrationFormLoaded",
            getRegRevampMetaData("", null, null, null, null, -1, -1)
        )
    }

    /**
     * Only checks that the stored number is exactly 10 characters long. It does not check whether
     * they are digits.
     */
    fun checkIfValidMobileNumber() =
        mRepository.getMobileNumber().isNotEmpty() && mRepository.getMobileNumber().length == 10


    fun getRegRevampMetaData(
        userInput: String?,
        timeTaken: String?,
        destination: String?,
        errorMessage: String?,
        initiationPoint: String?,
        registrationLoadTime: Int,
        loginLoadTime: Int
    ):String{
        return mRepository.getRegRevampMetaData(
            userInput, timeTaken, destination,
            errorMessage, initiationPoint, registrationLoadTime, loginLoadTime
        )
    }

    /**
     * Sends {"inviteCode": code}. Success and failure are handled by the invite code handler
     * objects, each built with this view model.
     */
    fun verifyInviteCode(inviteCode: String) {
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.verifyInviteCodePostApiCall(JSONObject().put("inviteCode", inviteCode).toString())
                .doOnSuccess { InviteCodeSuccessHandler(this@LoginViewModel)(it) }
                .doOnFailure { InviteCodeFailureHandler(this@LoginViewModel)(it) }
                .collect()
        }
    }

    /**
     * A null code emits nothing. The default "" emits (false, "").
     */
    suspend fun invalidInviteCode(inviteCode: String? = "") {
        if (inviteCode != null) {
            mInviteCodeResponseFlow.emit(
                Pair(
                    false,
                    inviteCode
                )
            )
        }
    }

    /**
     * Starts the timer which keeps changing the online player count shown in the App.
     */
    internal fun startTimerForOnlinePlayersChange() {
        // The base count is read once, and each tick shows that base plus or minus one without
        // adding up. For example, "1500" shows "1501" or "1499". The isNotEmpty check is needed
        // because TextUtils.isDigitsOnly returns true for "". A non-numeric count starts no timer,
        // and the flow stays at "0".
        val randomNumberGenerator = Random()
        val playerCount = mRepository.getOnlinePlayerCount()
        if (playerCount.isNotEmpty() && TextUtils.isDigitsOnly(playerCount)) object : CountDownTimer(
            ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH,
            ONLINE_PLAYERS_CHANGE_INTERVAL
        ) {
            override fun onTick(millisUntilFinished: Long) {
                val change = if (randomNumberGenerator.nextBoolean()) 1 else -1
                mOnlinePlayerCountFlow.value = (playerCount.toLong() + change).toString()
            }

            override fun onFinish() {
            }
        }.start()
    }

    /**
     * Stored as a string and turned back into a Long when a resend is requested.
     */
    var otpTransactionId = ""
    /**
     * The last raw check-login response, kept by processPreLobbyLoadingProcess and also stored
     * through the repository.
     */
    var loginData = ""
    /**
     * Step 1 of mobile registration. The server reply goes to processRegisterUser, and a transport
     * failure becomes a MOBILE error (code 1).
     */
    fun registerUser(mobile: String, inviteCode: String) {
        Log.e(TAG, "registerUser :: Mobile Number is $mobile :: Invite Code is $inviteCode")
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.registerUserPostApiCall(buildStep1APIPayload(mobile, inviteCode)).doOnSuccess { response ->
                processRegisterUser(mobile, response)
            }.doOnFailure {
                handleOnBoardingError(it, 1)
            }.collect()
        }
    }

    /**
     * Parses the OTP response. On success with data, it emits MOBILE_VERIFICATION_STEP with the
     * transaction id. On failure, it shows the server's message or a generic message as a MOBILE
     * error. When success is true but data is null, nothing is emitted.
     */
    internal suspend fun processRegisterUser(mobile: String, response: String) {
        // The first-login flag is set before the response is checked, so it is set even when
        // registration fails.
        mRepository.setFirstLogin(true)
        val getOtpResponse: GetOtpResponseEntity =
            Gson().fromJson(response, GetOtpResponseEntity::class.java)
        if (getOtpResponse.success == true) {
            val data: GetOtpDataEntity? = getOtpResponse.data
            if (data != null) {
                // Existing users (isLogin true) use transactionId, and new registrations use
                // otpTransactionId. A missing id becomes 0. For example, isLogin false with
                // otpTransactionId 42 gives 42.
                val transactionId =
                    if (data.isLogin == true) data.transactionId ?: 0L else data.otpTransactionId ?: 0L
                isLogin = data.isLogin ?: false
                mStartLoginStepsFlow.emit(
                    JSONObject().apply {
                        put("STAGE_NAME", "MOBILE_VERIFICATION_STEP")
                        put("MOBILE", mobile)
                        put("IS_LOGIN", data.isLogin)
                        put("UNIQUE_IDENTIFIER", data.uniqueIdentifier)
                        // toString on a null reasonCode gives the text "null" rather than leaving
                        // the key out.
                        put("REASON_CODE", data.reasonCode.toString())
                        put("CHALLENGE", data.challenge)
                        put("TRANSACTION_ID", transactionId)
                    }
                )
            }
        } else if (getOtpResponse.errorMessage != null) {
            handleOnBoardingError(getOtpResponse.errorMessage.toString(), 1)
        } else {
            handleOnBoardingError("We are facing some issue, Please try again later\u2026", 1)
        }
    }

    /**
     * Empty mobile or refCode fields are left out. Any exception is recorded in Crashlytics, and
     * whatever was built so far is still returned.
     */
    private fun buildStep1APIPayload(mobile: String, refCode: String): String {
        val registrationObject = JSONObject()
        try {
            if (mobile.isNotEmpty()) registrationObject.put("mobile", mobile)
            if (refCode.isNotEmpty()) registrationObject.put("refCode", refCode)
            addCommonLoginRequestParam(registrationObject)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return registrationObject.toString()
    }

    /**
     * The login flow sends isLogin, reasonCode and challenge, while registration sends
     * uniqueIdentifier instead. A null reasonCode is dropped from the body by JSONObject.put.
     */
    private fun buildStep2APIPayload(
        mobile: String,
        otp: String,
        isLoginFlow: Boolean,
        uniqueIdentifier: String,
        reasonCode: Long?,
        challenge: String
    ): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mobile", mobile)
            jsonObject.put("otp", otp)
            if (isLoginFlow) {
                jsonObject.put("isLogin", isLoginFlow)
                jsonObject.put("reasonCode", reasonCode)
                jsonObject.put("challenge", challenge)
            } else {
                jsonObject.put("uniqueIdentifier", uniqueIdentifier)
            }
            addCommonLoginRequestParam(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return jsonObject.toString()
    }

    /**
     * Sends the OTP check. The login-flow flag is passed to both authenticateOtpOnSuccess and
     * authenticateOtpOnFailure so each can branch on it.
     */
    fun authenticateOtp(
        mobileNumber: String,
        otp: String,
        isFilledOtp: Boolean,
        isLoginFlow: Boolean,
        uniqueIdentifier: String,
        reasonCode: Long?,
        challenge: String
    ) {
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.authenticatePostApiCall(
                buildStep2APIPayload(
                    mobileNumber,
                    otp,
                    isLoginFlow,
                    uniqueIdentifier,
                    reasonCode,
                    challenge
                )
            ).doOnSuccess {
                authenticateOtpOnSuccess(isLoginFlow, mobileNumber, it)
            }.doOnFailure {
                authenticateOtpOnFailure(isLoginFlow, it)
            }.collect()
        }
    }


    /**
     * Pattern.matches needs the whole string to match, so only one or more uppercase letters or
     * digits pass. "AB12" is valid, while "ab12" and "" are not.
     */
    fun isValidInviteCode(inviteCode: String) = Pattern.matches("^[A-Z0-9]+", inviteCode)


    /**
     * This function will trigger the tutorial shown analytics event. The parameter will be used to send the
     * analytics event.
     */
    fun trackTutorialViewShownAnalytics(end: String) {
        mRepository.trackTutorialShownAnalytics(end)
    }

    fun getOtpResendCounterFlow(): SharedFlow<String> = mResendOtpCounterFlow.asSharedFlow()

    /**
     * Each item pairs the field type the error belongs to with the message to show. The message
     * may be null.
     */
    var mErrorFlow = MutableSharedFlow<Pair<ErrorType, String?>>()
    fun getRummyErrorFlow(): SharedFlow<Pair<ErrorType, String?>> = mErrorFlow.asSharedFlow()


    /**
     * A one-shot flag. It is cleared before the webview module is reinitialized, so later calls
     * skip the reinitialization until the flag is set again.
     */
    private fun checkIfReinitializeModulesRequired() {
        if (RunTimeVarsUtility.getBooleanRunTimeVar(
                "IS_COMING_BACK_FROM_UNITY",
                false
            )
        ) {
            Log.e(
                TAG,
                "checkIfReinitializeModulesRequired :: Is Coming Back from Unity..."
            )
            KrakenApplication.updateRuntimeVar(
                "IS_COMING_BACK_FROM_UNITY",
                false
            )
            KrakenOnBoardingBridge.reInitializeWebviewModule()
        }
    }

    /**
     * The main channel to the screen. STAGE_NAME selects the action, for example login_step_2,
     * TWO_FACTOR_AUTH, MOBILE_VERIFICATION_STEP, SHOW_TUTORIAL or LAUNCH_LOBBY.
     */
    var mStartLoginStepsFlow = MutableSharedFlow<JSONObject>()

    fun getLoginStepsFlow(): SharedFlow<JSONObject> = mStartLoginStepsFlow.asSharedFlow()

    fun handleLoginButtonClick(userName: String, token: String): Flow<String> = flow {
        var typeLoginEvent = mRepository.getMobMandatoryRegMetadata(
            null,
            MobMandatoryRegMetadata.Source.RC,
            MobMandatoryRegMetadata.SourceScreen.RC_LOGIN,
            true
        )
        when {
            TextUtils.isDigitsOnly(userName) -> {
                emit("mobile")
                typeLoginEvent = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(
                    typeLoginEvent,
                    "entered_value",
                    "mobile"
                )
            }
            userName.contains("@") -> {
                emit("email")
                typeLoginEvent = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(
                    typeLoginEvent,
                    "entered_value",
                    "email"
                )
            }
            else -> {
                emit("username")
                typeLoginEvent = mRepository.mobMandatoryAddExtraMetadataToTrackingEvent(
                    typeLoginEvent,
                    "entered_value",
                    "username"
                )
            }
        }
        trackEvents(
            "clicked",
            "landingscreen/loginform/login_button",
            "",
            typeLoginEvent
        )
        // Invalid input stops here, and isValidUserName has already emitted the matching error.
        // Valid input is published on the login-via flow, then step 1 is sent.
        if (isValidUserName(userName)) {
            viewModelScope.launch(coroutineDispatcher) {
                mLoginViaFlow.emit(userName)
            }
            loginUserStep1PAJ2(userName, token)
        }

    }

    /**
     * Saves the challenge first, creates the notification channel, then calls check-login. A
     * failure is reported as a TRUECALLER error (code 3) for TC sign-ins and as a MOBILE error
     * (code 1) otherwise.
     */
    fun handleLoginStep2Success(
        userName: String,
        challenge: String?,
        password: String,
        loggedInMedium: Int,
        isAutoLogin: Boolean,
        isLoginViaTC: Boolean = false,
        isTCLoginOrRegistration: Boolean = false
    ) {
        setLoginChallengeAndUserNameData(challenge, userName)
        mRepository.createNotificationChannel()
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.checkLoginPostApiCall().doOnSuccess { response ->
                processPreLobbyLoadingProcess(
                    userName,
                    password,
                    loggedInMedium,
                    isAutoLogin,
                    isLoginViaTC,
                    response
                )
            }.doOnFailure {
                handleOnBoardingError(it, if (isTCLoginOrRegistration) 3 else 1)
            }.collect()
        }
    }



    /**
     * This function will return the username that needs to be autoassigned
     * @return return the display username which needs to be auto assigned.
     */
    fun getAutoAssignUserName() = mRepository.getAutoAssignUserName()

    /**
     * This function will return true if the validation for Username is done, else returns false.
     */
    fun isValidUserName(username: String): Boolean {
        Log.e(TAG, "isValidUserName :: Is Valid UserName :: userName is userName")
        // Finds any character other than letters, digits, underscore or hyphen.
        val pattern = Pattern.compile("[^A-Za-z0-9_-]", Pattern.CASE_INSENSITIVE)
        when {
            username.isEmpty() -> {
                Log.e(TAG, "isValidUserName :: UserName is empty")
                emitRummyError(Pair(ErrorType.USERNAME, "Please enter your Email ID / Username"))
                return false
            }
            username.contains("@") -> {
                if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                    // not a valid email address
                    emitRummyError(Pair(ErrorType.USERNAME, "Please enter a valid Email ID"))
                    return false
                }
            }
            TextUtils.isDigitsOnly(username) && username.length != 10 -> {
                emitRummyError(Pair(ErrorType.USERNAME, "Enter a valid Mobile Number"))
                return false
            }
            pattern.matcher(username).find() -> {
                emitRummyError(
                    Pair(
                        ErrorType.USERNAME,
                        "Only alphanumeric characters and .-_ symbols are allowed"
                    )
                )
                return false
            }
            username.length < 4 -> {
                emitRummyError(Pair(ErrorType.USERNAME, "Username should be 4-12 chars."))
                return false
            }
        }

        return true
    }

    /**
     * Emits in a new coroutine so non-suspending validators can report errors. The error reaches
     * collectors after the caller has already returned.
     */
    internal fun emitRummyError(errorPair: Pair<ErrorType, String?>) {
        viewModelScope.launch(coroutineDispatcher) {
            mErrorFlow.emit(errorPair)
        }

    }

    // Function needed to fire Events from Login/Registration Response
    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?) {
        mRepository.trackEvents(eventName, eventId, eventUrl, metaData)
    }

    /**
     * Emits the referral code only when it is non-empty and not the literal "false". Otherwise the
     * flow finishes without emitting.
     */
    fun getInviteCodeIfAvailable() = flow {
        val inviteCode = mRepository.getBafRefCodeFromUTMParams()
        Log.e(TAG, "getInviteCodeIfAvailable :: Invite code is :: $inviteCode")
        if (inviteCode.isNotEmpty() && inviteCode != "false") {
            emit(inviteCode)
        }
    }

    /**
     * Only the length is checked, and it must be exactly 10. Empty and wrong-length input get the
     * same MOBILE message.
     */
    fun isValidMobile(mobileNumber: String): Boolean {
        return when {
            mobileNumber.isEmpty() -> {
                emitRummyError(Pair(ErrorType.MOBILE, "Enter a valid Mobile Number"))
                false
            }
            mobileNumber.length != 10 -> {
                emitRummyError(Pair(ErrorType.MOBILE, "Enter a valid Mobile Number"))
                false
            }
            else -> true
        }
    }

    /**
     * Checks run in this order: empty, contains a space, shorter than 6. The first failure is the
     * only error emitted.
     */
    fun isValidPassword(password: String): Boolean {
        when {
            password.isEmpty() -> {
                emitRummyError(Pair(ErrorType.PASSWORD, "Please enter your Password"))
                return false
            }
            password.contains(" ") -> {
                emitRummyError(Pair(ErrorType.PASSWORD, "Spaces are not allowed in password"))
                return false
            }
            password.length < 6 -> {
                emitRummyError(Pair(ErrorType.PASSWORD, "Password must be at least 6 chars."))
                return false
            }
            else -> return true
        }
    }

    /**
     * The OTP must be exactly 6 characters. Its content is not checked.
     */
    fun isValidOTP(otp: String): Boolean {
        when {
            otp.isEmpty() -> {
                emitRummyError(Pair(ErrorType.OTP, "Please enter OTP"))
                return false
            }
            otp.length != 6 -> {
                emitRummyError(Pair(ErrorType.OTP, "Invalid OTP entered"))
                return false
            }
            else -> return true
        }
    }

    private var mTrueCallerLoginStepsFlow = MutableSharedFlow<JSONObject>()

    /**
     * Nests the signed profile parts under "trueProfile" and leaves out any part that is empty. It
     * sends an empty refCode, sets isPlayCircle to false, and adds the common params.
     */
    fun buildAPIPayloadForTrueCallerReg(
        payload: String,
        signature: String,
        signatureAlgorithm: String
    ): String {
        val registrationObject = JSONObject()
        val trueProfile = JSONObject()
        try {
            if (!TextUtils.isEmpty(payload)) {
                trueProfile.put("payload", payload)
            }
            if (!TextUtils.isEmpty(signature)) {
                trueProfile.put("signature", signature)
            }
            if (!TextUtils.isEmpty(signatureAlgorithm)) {
                trueProfile.put("signatureAlgorithm", signatureAlgorithm)
            }
            registrationObject.put("trueProfile", trueProfile)
            registrationObject.put("refCode", "")
            registrationObject.put("isPlayCircle", false)
            addCommonLoginRequestParam(registrationObject)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return registrationObject.toString()
    }

    /**
     * Maps the code to the field that shows the error: 1 is MOBILE, 3 is TRUECALLER, and any other
     * code, such as 2, is OTP.
     */
    private fun handleOnBoardingError(message: String?, responseCode: Int) {
        Log.e(
            TAG,
            "handleOnBoardingError :: Error is $message :: Error Code is $responseCode"
        )
        val errorpair =
            when (responseCode) {
                1 -> Pair(ErrorType.MOBILE, message)
                3 -> Pair(ErrorType.TRUECALLER, message)
                else -> Pair(ErrorType.OTP, message)
            }
        emitRummyError(errorpair)
    }

    /**
     * Shows the error first, then emits AUTHENTICATE_API_FAILURE_EVENT so the screen can send the
     * failure analytics with the same message.
     */
    internal suspend fun sendInValidOtpErrorAnalyticsEvent(
        eventID: String,
        eventName: String,
        errorMessage: String,
        responseCode: Int
    ) {
        handleOnBoardingError(errorMessage, responseCode)
        mStartLoginStepsFlow.emit(
            JSONObject().apply {
                put("STAGE_NAME", "AUTHENTICATE_API_FAILURE_EVENT")
                put("EVENT_ID", eventID)
                put("EVENT_NAME", eventName)
                put("EVENT_ERROR", errorMessage)
            }
        )
    }

    /**
     * Cancels any running countdown before starting a new one, so two timers never write to the
     * label.
     */
    fun startResendOtpTimer() {
        Log.e(TAG, "startResendOtpTimer :: Started Otp Timer...")
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }

        countDownTimer = object : CountDownTimer(TIMER_LIMIT, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val string: String =
                    java.lang.String.format(Locale.ENGLISH, "00:%02d", millisUntilFinished / 1000)
                val timerString = "Resend OTP in  $string"
                // onTick is not a suspend function, so the flow write is launched as a coroutine.
                viewModelScope.launch(coroutineDispatcher) {
                    mResendOtpCounterFlow.emit(timerString)
                }
            }

            override fun onFinish() {
                viewModelScope.launch(coroutineDispatcher) {
                    mResendOtpCounterFlow.emit("Resend OTP")
                }

            }
        }
        countDownTimer?.start()
    }

    /**
     * Cancels the timer, then calls onFinish directly so the label switches to "Resend OTP" at
     * once.
     */
    fun stopResendOtpTimer() {
        Log.e(TAG, "stopResendOtpTimer :: Stop Resend Otp Button...")
        countDownTimer?.cancel()
        countDownTimer?.onFinish()
    }

    fun getInviteCodeFlow() = mInviteCodeResponseFlow.asSharedFlow()

    private fun fireUtmEvents(userID: String, ssid: String, isAutoLogin: Boolean) {
        mRepository.fireUtmEvents(userID, ssid, isAutoLogin)
    }

    /**
     * Wraps the user name and error into reg-revamp metadata, then into mobile-mandatory metadata,
     * and records an action_failed event for the first login factor.
     */
    fun trackEventForDefaultLoginErrors(userName: String?, errorMessage: String?) {
        val registrationAnalyticsMobObject = getRegRevampMetaData(
            userName,
            null,
            null,
            errorMessage,
            null,
            -1,
            -1
        )
        val typeLoginEvent = mRepository.getMobMandatoryRegMetadata(
            registrationAnalyticsMobObject,
            null
        )
        trackEvents(
            "action_failed",
            "login/authentication/firstFactor",
            "login",
            typeLoginEvent
        )
    }

    /**
     * Skipped when no click time was recorded (0 or less). Otherwise it reports now minus the
     * click time. For example, a click at 1000 ms reported at 4000 ms gives 3000 ms.
     */
    fun trackDataForApiAndNotifierTimeDiff(buttonClickTime: Long, apiCallSource: String) {
        if (buttonClickTime > 0L) {
            trackEvents(
                "view_displayed",
                "splash/login-register/timeBetweenButtonClickAndNotifier",
                "splash/login-register/lobby",
                mRepository.getAPICallMetaData(System.currentTimeMillis() - buttonClickTime, apiCallSource)
            )
        }
    }

    /**
     * Medium 890 sends the form login event and 893 sends the form registration event. Any other
     * medium sends nothing.
     */
    private fun addEventsForLoginRegister(
        loggedInMedium: Int,
        userName: String?
    ) {
        val afEventValues: MutableMap<String, Any> = HashMap()
        when (loggedInMedium) {
            890 -> {
                afEventValues["login_method"] = "form"
                mRepository.sendAppsFlyerEvent("af_login", afEventValues)
                trackEvents(
                    "action_succeeded",
                    "landingScreen/loginForm/loginButton/loginSuccess",
                    "/player/nativelobby.html",
                    getRegRevampMetaData(userName, null, null, null, null, -1, -1)
                )
            }
            893 -> {
                afEventValues["af_registration_method"] = "form"
                mRepository.sendAppsFlyerEvent("af_complete_registration", afEventValues)
                val registrationAnalyticsMobObject = getRegRevampMetaData(
                    userName, null, null,
                    null, null, -1, -1
                )
                val typeLoginEvent = mRepository.getMobMandatoryRegMetadata(
                    registrationAnalyticsMobObject,
                    null
                )
                trackEvents(
                    "action_succeeded",
                    "landingScreen/registrationForm/registerButton/registrationSuccess",
                    "/player/nativelobby.html",
                    typeLoginEvent
                )
            }
        }
    }

    /**
     * On success, it reuses the post-login path with the phone number as user name, no challenge,
     * an empty password and medium 893. isTCLoginOrRegistration is set, so later check-login
     * failures appear as TRUECALLER errors.
     */
    fun onBoardUserViaTC(mTrueProfile: TrueProfile) {
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.initLoginUserViaTC(
                buildAPIPayloadForTrueCallerReg(
                    mTrueProfile.payload,
                    mTrueProfile.signature,
                    mTrueProfile.signatureAlgorithm
                )
            ).doOnSuccess {
                handleLoginStep2Success(mTrueProfile.phoneNumber, null, "", 893, false, true, true)
            }.doOnFailure {
                sendTrueCallerFailureAnalytics(false, it, mTrueProfile.phoneNumber)
                handleOnBoardingError(it, 3)
            }.collect()
        }
    }

    /**
     * The isLogin parameter, not the field with the same name, decides whether the event is named
     * login_failed or registration_failed.
     */
    internal fun sendTrueCallerFailureAnalytics(
        isLogin: Boolean,
        errorMessage: String?,
        phoneNumber: String
    ) {
        val regRevampMetaData =
            mRepository.getRegRevampMetaData(phoneNumber, "", null, errorMessage, null, -1, -1)
        val mobMandatoryRegMetadata = mRepository.getMobMandatoryRegMetadata(
            regRevampMetaData,
            MobMandatoryRegMetadata.Source.RC,
            MobMandatoryRegMetadata.SourceScreen.RC_REG,
            false
        )
        if (isLogin) {
            trackEvents("login_failed", "action_failed", "", mobMandatoryRegMetadata)
        } else {
            trackEvents("registration_failed", "action_failed", "", mobMandatoryRegMetadata)
        }
    }

    /**
     * Clears the EDS callback first, so later zone messages no longer reach this object. When
     * start and end are both empty, the lobby starts if it has not already. Otherwise the tutorial
     * path is taken.
     */
    override fun sendZoneMessage(start: String?, end: String?) {
        Log.e(TAG, "parseEdsTypes :: sendZoneMessage :: Message Received at LoginViewModel")
        Log.e(TAG, "sendZoneMessage :: Start Time is $start :: End Time is $end ")
        viewModelScope.launch(coroutineDispatcher) {
            EdsMessageHandler.getInstance().setEdsMessageCallback(null)
            hasRecievedZoneMessage = true
            EdsMessageHandler.isPostLoginRegister = false
            if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                if (!startedLobbyLoad) {
                    startedLobbyLoad = true
                    startLobbyLoading(false, false, null, null, false)
                }
            } else {
                launchTutorialWebviewFromEds(end)
            }
        }
    }

    /**
     * Emits LAUNCH_LOBBY with the given options. A null url or source is left out of the object,
     * because JSONObject.put removes null values.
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
            mStartLoginStepsFlow.emit(
                JSONObject().apply {
                    put("STAGE_NAME", "LAUNCH_LOBBY")
                    put("IS_DEMO_SHOWN", isDemoToBeShown)
                    put("IS_ADD_CASH_TO_BE_SHOWN", isAddCashToBeShown)
                    put("URL", url)
                    put("SOURCE", source)
                    put("IS_USER_NAME_AUTO_ASSIGNED", isUserNameAutoAssigned)
                }
            )
        }
    }

    internal fun setAutoLogin() {
        mRepository.setRememberMe(true)
    }

    /**
     * For auto-login, only splash-to-lobby timing analytics are sent. Otherwise it saves the login
     * state, medium and display name, and sends the login or registration events. Credentials are
     * saved only when user name and password are both non-empty and remember-me is on.
     */
    internal fun setUserDetails(
        userName: String,
        password: String,
        loggedInMedium: Int,
        isAutoLogin: Boolean
    ) {
        if (isAutoLogin) {
            val analyticsMobObject = getRegRevampMetaData(
                userName,
                (System.currentTimeMillis() - timeStarted).toString(),
                "lobby",
                null,
                null,
                -1,
                -1
            )
            trackEvents(
                "user_timing",
                "landingScreen/splashVisibleTime",
                "splash/autologin/lobby",
                mRepository.getMobMandatoryRegMetadata(analyticsMobObject, null)
            )
        } else {
            mRepository.setLoggedInMedium(loggedInMedium)
            mRepository.setLoggedInStatus(true)
            mRepository.setLoggedInOnce("true")
            mRepository.setUserNameForDisplay(userName)
            if (userName.isNotEmpty() && password.isNotEmpty() && mRepository.getRememberMe()) {
                mRepository.setUserName(userName)
                mRepository.setPassword(password)
            }
            addEventsForLoginRegister(loggedInMedium, userName)
        }
    }

    /**
     * Only runs when the challenge and user name are non-empty and remember-me is on. The
     * challenge is saved both as the login challenge and in the password slot.
     */
    internal fun setLoginChallengeAndUserNameData(loginChallenge: String?, userName: String?) {
        if (loginChallenge != null && loginChallenge.isNotEmpty() && userName != null && userName.isNotEmpty() && mRepository.getRememberMe()) {
            mRepository.setLoginChallenge(loginChallenge)
            mRepository.setUserName(userName)
            mRepository.setPassword(loginChallenge)
        }
    }

    /**
     * A non-empty userId must be numeric, since toLong throws otherwise. An empty userId skips
     * every id setter and logs an exception to Crashlytics instead. A null mobile or cash-player
     * value leaves the stored value unchanged.
     */
    internal fun setDataForReverie(
        userId: String,
        mobile: String?,
        cashPlayer: String?,
        ssid: String,
        loginId: String
    ) {
        if (mobile != null) {
            mRepository.setMobileNumber(mobile)
        }
        if (cashPlayer != null) {
            mRepository.updateCashPlayer(cashPlayer)
        }
        mRepository.setSSID(ssid)
        mRepository.setLoginId(loginId)
        if (userId.isNotEmpty()) {
            mRepository.setLastLoggedInUserId(userId.toLong())
            mRepository.setUserId(userId.toLong())
            mRepository.setAppsFlyerUserId(userId.toLong())
            mRepository.setAppsFlyerSessionId(ssid)
        } else {
            CrashlyticsUtility.logException(Exception("${TAG} :: setDataForReverie() :: useId from checkLogin is null"))
        }
    }

    /**
     * Kotlin's equals on a nullable String handles a null pathCUnique. In every case, the login id
     * is saved as the auto-assigned user name.
     */
    private fun saveAutoAssignedUserName(pathCUnique: String?, loginId: String) {
        if (pathCUnique.equals("isPathCUnique", ignoreCase = true)) {
            mRepository.getLoggedInMedium()
        }
        mRepository.setAutoAssignUsername(loginId)
    }

    /**
     * Starts its own coroutine in viewModelScope, so the caller does not wait for the fetch. A
     * failure is only logged.
     */
    private suspend fun startFetchingMinWithdrawEvent(userId: String) {
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.fetchMinAmountPostApiCall()
                .doOnSuccess { response -> mRepository.saveMinWithdrawAmount(userId, response) }
                .doOnFailure { Log.e(TAG, "startFetchingMinWithdrawEvent :: Failed to fetch min withdraw amount :: $it") }
                .collect()
        }
    }

    /**
     * Called after check-login succeeds. It stores the response, stops with an error when loggedIn
     * is false, and otherwise sets up the session and EDS. It then waits the EDS threshold for a
     * zone message before starting the lobby itself.
     */
    internal suspend fun processPreLobbyLoadingProcess(
        userName: String,
        password: String,
        loggedInMedium: Int,
        isAutoLogin: Boolean,
        isLoginViaTC: Boolean = false,
        loginData: String
    ) {
        mRepository.setUserIdInCrashlytics(userName)
        this.loginData = loginData
        Log.d(TAG, "processPreLobbyLoadingProcess: login data received")
        mRepository.setCheckLoginData(this.loginData)
        val loginResponse: LoginResponseEntity =
            Gson().fromJson(loginData, LoginResponseEntity::class.java)
        if (!loginResponse.loggedIn) {
            // A medium of -1 gets the "auto_login_failed" message, and every other medium gets the
            // generic one. Both are shown as MOBILE errors under the login_step_2 stage.
            if (loggedInMedium == -1) {
                handleApiResponseError("auto_login_failed", "login_step_2")
                return
            }
            handleApiResponseError(
                "We are facing some issue, Please try again later\u2026",
                "login_step_2"
            )
            return
        }
        // Tells the screen to report the time between the button click and this point.
        mStartLoginStepsFlow.emit(
            JSONObject().apply {
                put("STAGE_NAME", "trackDataForApiAndNotifierTimeDiff")
            }
        )
        setDataForReverie(
            loginResponse.userID,
            loginResponse.mobile,
            loginResponse.isCashPlayer,
            loginResponse.ssid,
            loginResponse.loginId
        )
        setUserDetails(userName, password, loggedInMedium, isAutoLogin)
        startFetchingMinWithdrawEvent(loginResponse.userID)
        fireUtmEvents(loginResponse.userID, loginResponse.ssid, isAutoLogin)
        mRepository.setSSID(loginResponse.ssid)
        saveAutoAssignedUserName(loginResponse.pathCUnique, loginResponse.loginId)
        mRepository.initializeEdsConnection()
        AppConstants.edsConnectionStartTime = System.currentTimeMillis()
        if (isLoginViaTC) {
            mRepository.setBafRefCodeFromUTMParams("")
        }
        // The flag is reset before the callback is registered, so any zone message that arrives
        // during the wait below sets it again.
        hasRecievedZoneMessage = false
        EdsMessageHandler.getInstance().setEdsMessageCallback(this)
        // Suspends only this coroutine. sendZoneMessage runs in its own coroutine and can set
        // hasRecievedZoneMessage or startedLobbyLoad while this one waits.
        delay(mRepository.getEdsNtgThreshold())
        // Fall back to loading the lobby if no tutorial message arrived within the threshold
        if (!hasRecievedZoneMessage && !startedLobbyLoad) {
            // Both flags are set and the callback is removed before the lobby starts, so a late
            // EDS message cannot start it a second time.
            hasRecievedZoneMessage = true
            startedLobbyLoad = true
            EdsMessageHandler.getInstance().setEdsMessageCallback(null)
            var edsNtgThreshold = mRepository.getEdsNtgThreshold()
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis > 0L) {
                edsNtgThreshold += System.currentTimeMillis() - currentTimeMillis
            }
            Log.e(
                TAG,
                "processPreLobbyLoadingProcess :: tutorial message not received within threshold: $edsNtgThreshold ms"
            )
            trackEvents(
                "action_failed",
                "splash/login-register/tutorialShown",
                "splash/login-register/lobby",
                mRepository.getAnalyticsMetadata(
                    "",
                    "tutorial message not received within threshold: $edsNtgThreshold ms"
                )
            )
            startLobbyLoading(false, false, null, null, false)
        }
    }

    /**
     * Moves on to step 2 only when the response succeeded, carries data, and has authStatus 10 or
     * reasonCode 3. In that case it saves the input type and reason code and emits login_step_2.
     * Any other reply records failure analytics and shows a USERNAME error.
     */
    internal suspend fun processLoginUserStep1(userName: String, response: String) {
        Log.e(TAG, "processLoginUserStep1 :: userName is :: $userName")
        val loginResponseData: LoginResponseEntityPAJ2? =
            Gson().fromJson(response, LoginResponseEntityPAJ2::class.java)
        if (loginResponseData != null && loginResponseData.success && loginResponseData.data != null && (loginResponseData.data?.authStatus == 10 || loginResponseData.data?.reasonCode == 3)) {
            Log.e(
                TAG,
                "loginUserStep1PAJ2 :: doOnSuccess :: Inside If Block"
            )
            mRepository.setLoggedInOnce("true")
            mRepository.setLastInputTypeWhileLogin(loginResponseData.data?.userInput)
            mRepository.setLastReasonCodeWhileLogin(loginResponseData.data?.reasonCode)
            Log.e(
                TAG,
                "loginUserStep1PAJ2 :: doOnSuccess :: Sending callback to Activity"
            )
            mStartLoginStepsFlow.emit(
                JSONObject().apply {
                    put("STAGE_NAME", "login_step_2")
                    put("REASON_CODE", loginResponseData.data?.reasonCode)
                    put("USER_INPUT", loginResponseData.data?.userInput)
                    put("CHALLENGE", loginResponseData.data?.challenge)
                    // toString on a null transactionId sends the text "null".
                    put("TRANSACTION_ID", loginResponseData.data?.transactionId.toString())
                    put("USER_NAME", userName)
                }
            )
        } else {
            Log.e(TAG, "loginUserStep1PAJ2 :: doOnSuccess :: Else Condition")
            val errorMessage = loginResponseData?.errorMessage
            // Track Analytics Event
            trackEventForDefaultLoginErrors(userName, errorMessage)
            handleApiResponseError(
                errorMessage,
                "login_step_1"
            )
        }
    }

    /**
     * Gson returns null for an empty body, which gives the "Please try again..." error. A
     * successful login moves on to check-login with medium 890. Error code 120 emits
     * TWO_FACTOR_AUTH. Any other error tells the screen to stop SMS auto-fetch and shows the
     * server message. Every branch clears IS_LOGIN_PROCESS_STARTED.
     */
    suspend fun processLoginUserStep2(
        username: String?,
        otpOrPassword: String,
        isVerificationTypeOTP: Boolean,
        response: String
    ) {
        val loginResponseData: LoginResponsePAJ2? =
            Gson().fromJson(response, LoginResponsePAJ2::class.java)
        if (loginResponseData == null) {
            handleApiResponseError(
                "Please try again...",
                "login_step_2"
            )
            IS_LOGIN_PROCESS_STARTED = false
        } else if (loginResponseData.isLoginSuccessful) {
            mRepository.setFilledOtpWhileLogin(isVerificationTypeOTP)
            IS_LOGIN_PROCESS_STARTED = false
            // The password is only passed on for password logins, because an OTP cannot be reused
            // as a stored credential.
            val password = if (isVerificationTypeOTP) "" else otpOrPassword
            handleLoginStep2Success(
                java.lang.String.valueOf(username),
                loginResponseData.challenge.toString(),
                password,
                890,
                false
            )
        } else {
            // Track Analytics Event
            trackEventForDefaultLoginErrors(username, loginResponseData.errorMessage)
            if (loginResponseData.errorCode == 120) {
                mStartLoginStepsFlow.emit(
                    JSONObject().apply {
                        put("STAGE_NAME", "TWO_FACTOR_AUTH")
                        put("USER_NAME", username)
                        put("PASSWORD", otpOrPassword)
                        // The raw password and the serialized login error go to the screen so the
                        // second factor can be completed without asking again.
                        put("LOGIN_ERROR", Gson().toJson(loginResponseData.loginError))
                        put("LOGIN_ERROR_CODE", loginResponseData.errorCode)
                        put("SOURCE", 890)
                    }
                )
                IS_LOGIN_PROCESS_STARTED = false
            } else {
                mStartLoginStepsFlow.emit(
                    JSONObject().apply {
                        put("STAGE_NAME", "UNREGISTER_AUTO_FETCH_SMS")
                    }
                )
                handleApiResponseError(
                    loginResponseData.errorMessage,
                    "login_step_2"
                )
                IS_LOGIN_PROCESS_STARTED = false
            }
        }
    }

    /**
     * Always sends the message to the crash reporter as a Throwable. login_step_1 shows it as a
     * USERNAME error and login_step_2 as a MOBILE error. Any other stage is only logged and
     * recorded, and nothing is shown.
     */
    fun handleApiResponseError(errorMessage: String?, stage: String) {
        Log.e(
            TAG,
            "handleApiResponseError :: Error Stage is :: $stage :: Error is $errorMessage"
        )
        mRepository.registerFirebaseCrash(Throwable(errorMessage))
        if (stage == "login_step_1")
            emitRummyError(Pair(ErrorType.USERNAME, errorMessage))
        else if (stage == "login_step_2")
            emitRummyError(Pair(ErrorType.MOBILE, errorMessage))
    }

}
