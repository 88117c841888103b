/*
 * Drives the two-factor screen. parseIntentBundle reads the login's two-factor request and
 * credentials from the launching intent. Verify, resend and check-login calls then go through
 * TwoFactorRepository on the injected dispatcher, and their results are handed to separate action
 * objects. Everything the screen must do is pushed as a JSON step on one shared flow that the
 * screen collects. As the EDS callback, the view model also receives the tutorial message and
 * weighs it against the tutorial page's load state to choose between SHOW_TUTORIAL and
 * LAUNCH_LOBBY. Most analytics go through trackEvents with metadata built by the repository for
 * the stored userName.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import bralanor.utils.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.two_factor_auth.data.TwoFactorRepository
import com.bralanor.onboarding.two_factor_auth.data.models.TwoFacAuthInfo
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.cocos2dx.javascript.EdsMessageHandler
import org.cocos2dx.javascript.EdsMessageHandler.EDSMessageCallback
import org.json.JSONObject

/**
 * Runs the two-factor check: verifying the OTP (or phone number) the login asked for, resending it,
 * then check login and the wait for the tutorial message before the lobby. Each step for the
 * screen goes out on twoFactorStepsFlow as {"STEP_NAME": .., ...}.
 */
internal class TwoFactorViewModel(
    internal val mRepository: TwoFactorRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel(), EDSMessageCallback {

    val TAG = "TwoFactorViewModel"

    /**
     * Auth type codes as sent in the verify request and compared with TwoFacAuthInfo.authType;
     * parseIntentBundle maps any value other than 2 to 1.
     */
    private val auth_otp = 1
    private val auth_ph = 2

    /**
     * Stays 0 until parseIntentBundle reads a request, and onVerifyOtpButtonClicked sends whatever
     * value it holds.
     */
    var authType = 0
    var phNumber = ""
    var userName = ""
    var password = ""
    /** The login medium the two-factor check interrupted; 890 (form login) when not given. */
    var loginSource = 890
    var loginData = ""

    /**
     * Set by sendZoneMessage once the EDS tutorial message has arrived.
     */
    var hasRecievedZoneMessage = false
    /**
     * Guards sendZoneMessage so that a repeated empty zone message asks for the lobby only once.
     */
    var startedLobbyLoad = false

    /**
     * Set by trackOnTutorialLoaded and read by sendZoneMessage to decide whether the tutorial can
     * be shown.
     */
    private var isTutorialWebviewLoaded = false
    /**
     * Holds -1 while no tutorial load is being timed; initTutorialWebview sets it, and
     * trackOnTutorialLoaded reports it once and then resets it.
     */
    private var tutorialLoadStartTime: Long = -1
    /**
     * Kept so that a second initTutorialWebview cancels the collection started by the first.
     */
    private var initTutorialWebviewJob: Job? = null

    /**
     * Created with no replay and no buffer: emit suspends until every current collector has taken
     * the step, and a step emitted while nothing collects is dropped, so the screen must be
     * collecting before it triggers work.
     */
    val mTwoFactorStepsFlow = MutableSharedFlow<JSONObject>()
    /**
     * Read-only view of the same flow for the screen to collect.
     */
    val twoFactorStepsFlow: SharedFlow<JSONObject> = mTwoFactorStepsFlow.asSharedFlow()

    /**
     * Reads the login's two-factor request (the "response" extra) and the credentials. Without a
     * request, authType stays 0 and the screen shows no input mode.
     */
    fun parseIntentBundle(intent: Intent) {
        // A missing extra gives null, and Gson returns null for a null string, so that case
        // reaches the else branch just like malformed JSON does.
        val jsonResponse = intent.getStringExtra("response")
        // Malformed JSON makes Gson throw; catching it here turns the failure into the same null
        // result.
        val twoFacAuthInfo = try {
            Gson().fromJson(jsonResponse, TwoFacAuthInfo::class.java)
        } catch (e: Exception) {
            null
        }
        if (twoFacAuthInfo != null) {
            // For example, authType 2 gives auth_ph, while 1, 0 or any other value gives auth_otp.
            authType = if (twoFacAuthInfo.authType == auth_ph) auth_ph else auth_otp
            phNumber = twoFacAuthInfo.phNumber ?: ""
            userName = intent.getStringExtra("username") ?: ""
            password = intent.getStringExtra("password") ?: ""
            // Without the extra, the login medium defaults to 890, the value that setUserDetails
            // treats as a form login.
            loginSource = intent.getIntExtra("login_source", 890)
        } else {
            // On this path the credentials and login source are not read, and authType keeps its
            // previous value (0 on a fresh view model).
            CrashlyticsUtility.logError("2FA :: could not read the login response for 2FA - Response: $jsonResponse")
        }
    }

    fun onVerifyOtpButtonClicked(otp: String, correctOtpCount: Int) {
        // Captured once so that the request, the click analytics and both result handlers use the
        // same type even if authType changes while the call runs.
        val currentAuthType = authType
        sendAnalyticsForConfirmAndLoginButtonClicked(currentAuthType)
        val request = JSONObject()
            .put("verificationText", otp)
            .put("deviceId", mRepository.getDeviceId())
            .put("authType", currentAuthType)
        // The call runs in viewModelScope on the injected dispatcher, so it is cancelled when the
        // view model is cleared.
        viewModelScope.launch(coroutineDispatcher) {
            // The repository returns a flow; the chained success and failure handlers run only
            // when collect() at the end consumes it.
            mRepository.verifyOtpPostApiCall(request.toString())
                .doOnSuccess { VerifyOtpSuccessAction(this@TwoFactorViewModel, currentAuthType)(it) }
                .doOnFailure {
                    Log.e(TAG, "onVerifyOtpButtonClicked :: doOnFailure :: Error is $it")
                    // A failed verify tracks the failure for the captured type, then sends
                    // INVALID_OTP with the fixed error code 1111 to the screen.
                    sendAnalyticsForTwoFacAuthSuccess(false, currentAuthType)
                    mTwoFactorStepsFlow.emit(JSONObject().put("STEP_NAME", "INVALID_OTP").put("ERROR_CODE", 1111))
                }.collect()
        }
    }

    fun onResendOtpButtonClicked(isOtpOnCall: Boolean) {
        sendAnalyticsForResendOtpClicked()
        val request = JSONObject()
            .put("otpOnCall", isOtpOnCall)
            .put("transactionId", mRepository.getTransactionId())
            .put("journeyType", auth_otp)
            .put("mobile", "")
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.resendOtpPostApiCall(request.toString())
                .doOnSuccess { ResendOtpSuccessAction(this@TwoFactorViewModel)(it) }
                .doOnFailure { ResendOtpFailureAction(this@TwoFactorViewModel)(it) }
                .collect()
        }
    }

    /**
     * After a verified OTP: check login with the stored credentials, then the lobby
     * (HandleLoginStep2SuccessAction).
     */
    fun handleLoginStep2Success(userName: String, password: String, loggedInMedium: Int, isAutoLogin: Boolean) {
        viewModelScope.launch(coroutineDispatcher) {
            // Check login takes no arguments; the credentials and medium are used only by the
            // success action built with them.
            mRepository.checkLoginPostApiCall()
                .doOnSuccess { HandleLoginStep2SuccessAction(this@TwoFactorViewModel, userName, password, loggedInMedium, isAutoLogin)(it) }
                .doOnFailure { HandleLoginStep2FailureAction(this@TwoFactorViewModel)(it) }
                .collect()
        }
    }

    /**
     * The screen shows errors as a message.
     */
    internal suspend fun emitRummyError(error: Pair<RummyEnums.ErrorType, String?>) {
        // Only the message text reaches the screen. org.json's put removes a key whose value is
        // null, so a null message yields a SHOW_TOAST step with no MESSAGE key.
        mTwoFactorStepsFlow.emit(JSONObject().put("STEP_NAME", "SHOW_TOAST").put("MESSAGE", error.second))
    }

    internal suspend fun handleApiResponseError(errorMessage: String?, stage: String) {
        // The stage appears only in the log line; whatever the stage, the screen is shown the
        // error as CHECK_LOGIN_ERROR.
        Log.e(TAG, "handleApiResponseError :: Error Stage is :: $stage :: Error is $errorMessage")
        CrashlyticsUtility.logException(Throwable(errorMessage))
        emitRummyError(Pair(RummyEnums.ErrorType.CHECK_LOGIN_ERROR, errorMessage))
    }

    internal fun setDataForReverie(userId: String, mobile: String?, cashPlayer: String?, ssid: String) {
        // A null mobile or cashPlayer leaves the stored value untouched, while ssid is always
        // stored.
        mobile?.let { mRepository.setMobileNumber(it) }
        cashPlayer?.let { mRepository.updateCashPlayer(it) }
        mRepository.setSSID(ssid)
        // The user id is written to the last-logged-in, current-user and tracking keys only when
        // it is non-empty; an empty id is reported as an exception instead.
        if (userId.isNotEmpty()) {
            mRepository.setLastLoggedInUserId(userId.toLong())
            mRepository.setUserId(userId.toLong())
            mRepository.setAppsFlyerUserId(userId.toLong())
            mRepository.setAppsFlyerSessionId(ssid)
        } else {
            CrashlyticsUtility.logException(Exception("$TAG :: setDataForReverie() :: userId from checkLogin is empty"))
        }
    }

    internal fun setUserDetails(userName: String, password: String, loggedInMedium: Int, isAutoLogin: Boolean) {
        // An auto login returns before anything is stored or tracked.
        if (isAutoLogin) return
        mRepository.setLoggedInMedium(loggedInMedium)
        mRepository.setLoggedInStatus(true)
        mRepository.setLoggedInOnce("true")
        // The display name is stored on every non-auto login, but the username and password are
        // kept below only when both are non-empty and remember-me is on.
        mRepository.setUserNameForDisplay(userName)
        if (userName.isNotEmpty() && password.isNotEmpty() && mRepository.getRememberMe()) {
            mRepository.setUserName(userName)
            mRepository.setPassword(password)
        }
        // Only medium 890 fires the form-login events; other mediums store the login state without
        // them.
        if (loggedInMedium == 890) {
            mRepository.sendAppsFlyerEvent("af_login", hashMapOf("login_method" to "form"))
            trackEvents(
                "action_succeeded", "landingScreen/loginForm/loginButton/loginSuccess", "/player/nativelobby.html",
                mRepository.getRegRevampMetaData(userName)
            )
        }
    }

    internal fun startFetchingMinWithdrawEvent(userId: String) {
        // Runs in the background without blocking the caller; the amount is saved under the given
        // user id, and a failure is only logged.
        viewModelScope.launch(coroutineDispatcher) {
            mRepository.fetchMinAmountPostApiCall()
                .doOnSuccess { response -> mRepository.saveMinWithdrawAmount(userId, response) }
                .doOnFailure { Log.e(TAG, "startFetchingMinWithdrawEvent :: Failed to fetch min withdraw amount :: $it") }
                .collect()
        }
    }

    internal fun fireUtmEvents(userId: String, ssid: String, isAutoLogin: Boolean) {
        mRepository.fireUtmEvents(userId, ssid, isAutoLogin)
    }

    internal fun saveAutoAssignedUserName(pathCUnique: String?, loginId: String) {
        mRepository.setAutoAssignUsername(loginId)
    }

    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?) {
        mRepository.trackEvents(eventName, eventId, eventUrl, metaData)
    }

    internal fun startLobbyLoading(
        isDemoToBeShown: Boolean, isAddCashToBeShown: Boolean, url: String?, source: String?, isUserNameAutoAssigned: Boolean
    ) {
        // Emits from its own coroutine so that non-suspending callers can request the lobby. A
        // null url or source leaves that key out of the JSON.
        viewModelScope.launch(coroutineDispatcher) {
            mTwoFactorStepsFlow.emit(
                JSONObject().apply {
                    put("STEP_NAME", "LAUNCH_LOBBY")
                    put("IS_DEMO_SHOWN", isDemoToBeShown)
                    put("IS_ADD_CASH_TO_BE_SHOWN", isAddCashToBeShown)
                    put("URL", url)
                    put("SOURCE", source)
                    put("IS_USER_NAME_AUTO_ASSIGNED", isUserNameAutoAssigned)
                }
            )
        }
    }

    /**
     * The tutorial message of the EDS notifier: with no screens named, the lobby opens; otherwise the
     * tutorial is shown, if its page has loaded.
     */
    override fun sendZoneMessage(start: String?, end: String?) {
        viewModelScope.launch(coroutineDispatcher) {
            // Unregisters the callback first, so that later EDS messages no longer reach this view
            // model.
            EdsMessageHandler.getInstance().setEdsMessageCallback(null)
            hasRecievedZoneMessage = true
            EdsMessageHandler.isPostLoginRegister = false
            // TextUtils.isEmpty treats null and "" alike; for example, start null with end ""
            // opens the lobby.
            if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                if (!startedLobbyLoad) {
                    startedLobbyLoad = true
                    startLobbyLoading(false, false, null, null, false)
                }
            } else if (isTutorialWebviewLoaded) {
                mTwoFactorStepsFlow.emit(JSONObject().put("STEP_NAME", "SHOW_TUTORIAL").put("END", end))
            } else {
                // When the page has not loaded, only a failure event is tracked, and this message
                // emits no step.
                mRepository.trackTutorialFailedEvent()
            }
        }
    }

    fun initTutorialWebview(height: Int, width: Int) {
        // The start time is set before the load begins, so trackOnTutorialLoaded can measure the
        // full load.
        tutorialLoadStartTime = System.currentTimeMillis()
        initTutorialWebviewJob?.cancel()
        initTutorialWebviewJob = viewModelScope.launch(coroutineDispatcher) {
            // The collector receives each value of the repository's load flow and holds a
            // reference to this view model.
            mRepository.initTutorialWebview(height, width).collect(InitTutorialWebviewCollector(this@TwoFactorViewModel))
        }
    }

    fun trackOnTutorialLoaded() {
        // The loaded flag is set on every call, even when no load is being timed.
        isTutorialWebviewLoaded = true
        // For example, a start time of 1000 and a load at 3500 reports 2500 ms; after the reset to
        // -1, later calls only set the flag.
        if (tutorialLoadStartTime > 0) {
            trackEvents(
                "view_displayed", "login-register/timeToLoadTutorialInBackground", "login-register/tutorialLoad",
                mRepository.getTutorialLoadMetaData(System.currentTimeMillis() - tutorialLoadStartTime, "login")
            )
            tutorialLoadStartTime = -1
        }
    }

    fun loadUrlIntoTutorialWebview(url: String) {
        mRepository.loadUrlIntoTutorialWebview(url)
    }

    fun showTutorialWebview() {
        mRepository.setTutorialWebviewVisibility(true)
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.startTutorial();")
        mRepository.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(true);")
    }

    fun trackTutorialViewShownAnalytics(eventName: String) {
        mRepository.trackTutorialShownEvent(eventName)
    }

    fun launchUnityActivity(bundle: Bundle) {
        mRepository.launchUnity(bundle)
    }

    fun twoFactorDSCancelModuleResponseFlowJob() {
        mRepository.cancelModuleResponseFlowJob()
    }

    fun trackLoginSuccess() {
        // The metadata is built in two passes: the registration metadata for userName gets the
        // "2fa" extra and flag added, then passes through getMobRegMetadataExtra.
        val metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(mRepository.getRegRevampMetaData(userName), "2fa", true)
        trackEvents("action_succeeded", "login_success", "/player/nativelobby.html", mRepository.getMobRegMetadataExtra(metaData))
    }

    fun trackDataForApiAndNotifierTimeDiff(apiStart: Long) {
        // A start time of 0 or less, such as -1, means no request was timed, so nothing is sent.
        if (apiStart > 0) {
            trackEvents(
                "view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier", "splash/login-register/lobby",
                mRepository.getAPICallMetaData(System.currentTimeMillis() - apiStart, "login-register")
            )
        }
    }

    private fun sendAnalytics(eventAction: String, viewName: String, url: String) {
        // Every screen event carries the userName read from the intent and no error text.
        trackEvents(eventAction, viewName, url, mRepository.getAnalyticsMetadata(userName, null))
    }

    fun sendAnalyticsForTwoFacAuthSuccess(isSuccess: Boolean, authType: Int) {
        // Any type other than 1, including 0 when no request was read, uses the phone-number view
        // names.
        val viewName = if (authType == auth_otp) "login/otpVerification/authentication" else "login/phoneNumberVerification/authentication"
        if (isSuccess) {
            sendAnalytics("action_succeeded", viewName, "/player/nativelobby.html")
        } else {
            // A failure is reported against the screen's page URL, while a success is reported
            // against the lobby page.
            sendAnalytics("action_failed", viewName, if (authType == auth_otp) "login/otpVerification" else "login/phoneNumberVerification")
        }
    }

    private fun sendAnalyticsForConfirmAndLoginButtonClicked(authType: Int) {
        if (authType == auth_otp) {
            sendAnalytics("clicked", "login/otpVerification/verifyButtonClicked", "login/otpVerification")
        } else {
            sendAnalytics("clicked", "login/phoneNumberVerification/verifyButtonClicked", "login/phoneNumberVerification")
        }
    }

    private fun sendAnalyticsForResendOtpClicked() =
        sendAnalytics("clicked", "login/otpVerification/resendOtpButton", "login/otpVerification/resendOtpButtonClicked")

    fun sendAnalyticsForResendOtp(isSuccess: Boolean) =
        sendAnalytics(if (isSuccess) "action_succeeded" else "action_failed", "login/otpVerification/resendOtp", "login/otpVerification")

    fun sendAnalyticsForCloseButtonClick() =
        sendAnalytics("clicked", "login/otpVerification/closeButton", "login/otpVerification/closeButtonClicked")

    fun sendAnalyticsForDoNotHavePhoneNumberClick() =
        sendAnalytics("clicked", "login/otpVerification/doNotHaveMobileNumber", "login/otpVerification/doNotHaveMobileNumberClicked")

    fun sendAnalyticsForDoNotHavePhoneNumberViewDisplay() =
        sendAnalytics("view_displayed", "login/otpVerification/facingIssuesDialog", "login/facingIssuesDialogDisplayed")

    fun sendAnalyticsForOtpOnCallClicked() =
        sendAnalytics("clicked", "login/otpVerification/otpOnCallButton", "login/otpVerification/getOtpOnCallButtonClicked")

    fun sendAnalyticsForMobileOutOfReachDetailsShown() = sendAnalytics(
        "view_displayed", "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails",
        "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewDisplayed"
    )

    fun sendAnalyticsForMobileOutOfReachDetailsHide() = sendAnalytics(
        "view_hidden", "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails",
        "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewHidden"
    )

    fun sendAnalyticsForBackButtonPressed() = sendAnalytics(
        "clicked", "login/otpVerification/facingIssuesDialog/backButton",
        "login/otpVerification/facingIssuesDialog/backButtonPressed"
    )

    fun sendAnalyticsForMobileLostDetailsShown() = sendAnalytics(
        "view_displayed", "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails",
        "login/otpVerification/facingIssuesDialog/mobileNumberLostDetailsViewDisplayed"
    )

    fun sendAnalyticsForMobileLostDetailsHide() = sendAnalytics(
        "view_hidden", "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails",
        "login/otpVerification/facingIssuesDialog/mobileNumberLostViewDisplayed"
    )
}
