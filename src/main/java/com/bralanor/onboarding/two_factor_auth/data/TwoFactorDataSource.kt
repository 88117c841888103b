/*
 * Links the two-factor login screens to network and webview requests that go out as native events
 * and return as JSON strings on the module response flow. Each API method returns its reply flow
 * with the request tied to subscription. The reply later reaches processKrakenResponse, which
 * picks the flow by the metaData tag sent with the request and emits a Success or Failure on it
 * through the matching update method. The tutorial webview methods send native requests whose
 * replies become small JSON strings on a separate string flow. Collection of replies starts as
 * soon as an instance exists and stops only through cancelModuleResponseFlowJob.
 */
package com.bralanor.onboarding.two_factor_auth.data

import android.util.Log
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.response.ApiResponse
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.util.PGEventRequestUtil
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import com.bralanor.onboarding.login.utils.LoginConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * TwoFactor DataSource handles and receives data from network
 * Gets response messages from the game module
 * CoreGame: OnBoardingCommManager
 * KrakenNative: KrakenOnBoardingBridge
 */
internal class TwoFactorDataSource(private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
                                   private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : BaseDataSource() {

    private val TAG = "TwoFactorDS"

    /**
     * Each of these flows carries the replies for one request type. They have no replay and no
     * buffer, so a value emitted while nobody collects is dropped, and emit suspends until every
     * active collector has taken it.
     */
    private val _verifyOtpDataFlow = MutableSharedFlow<ApiResponse<String>>()
    private val _checkLoginDataFlow = MutableSharedFlow<ApiResponse<String>>()
    private val _resendOtpAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()
    private val _fetchMinWithdrawAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()

    ///////////////////////// KRAKEN WEBVIEW FLOW ///////////////////////////////////
    private val _tutorialWebviewDataFlow = MutableSharedFlow<String>()


    /**
     * Holds the collector started in init and is null after cancelModuleResponseFlowJob, so a
     * second call to that method only logs and cancels nothing.
     */
    private var moduleResponseFlowJob: Job? = null

    init {
        Log.e(TAG, "TwoFactor DS initialized ")
        // The collection runs in CoroutineScopeProviders.defaultScope rather than the
        // constructor's coroutineScope, so it outlives callers of this object until it is
        // cancelled here or through that scope. Each instance starts its own collector, and each
        // collector sees every module response.
        moduleResponseFlowJob = CoroutineScopeProviders.defaultScope.launch {
            OnBoardingCommManager.getModuleResponseFlow().collect {
                processKrakenResponse(it)
            }
        }
    }

    /**
     * After this runs, replies to requests still in flight reach no flow of this object. The logs
     * read the job state before and after cancel.
     */
    internal fun cancelModuleResponseFlowJob() {

        Logger.e("SplashDataSource", "Current context Job : " + moduleResponseFlowJob + " active?: " + moduleResponseFlowJob?.isActive)
        moduleResponseFlowJob?.cancel()

        Logger.e("TAG", "Current context Job : " + moduleResponseFlowJob + " cancelled?: " + moduleResponseFlowJob?.isCancelled)

        moduleResponseFlowJob = null
    }

    //////////////////////////////////////////////////////////////
    //////////////////// CHECK LOGIN API CALL ////////////////////
    //////////////////////////////////////////////////////////////

    internal fun get_checkLoginDataFlow(): MutableSharedFlow<ApiResponse<String>> {
        // Returns the mutable flow itself, so a holder can emit into it as well as collect from
        // it.
        return _checkLoginDataFlow
    }

    /**
     * Each new collection of the returned flow sends one more POST. All collectors share
     * _checkLoginDataFlow, so each one also receives replies started by the others. The metaData
     * string must equal the case in processKrakenResponse or the reply is never routed.
     */
    fun checkLoginPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _checkLoginDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "TWO_FA_CHECK_LOGIN_NETWORK_CALL") }
    }

    /**
     * Emits in a new coroutine on the injected scope and dispatcher, so the module-response
     * collector is not held while emit waits for the screen's collectors.
     */
    internal fun updateCheckLoginNetworkCall(response: ApiResponse<String>) {
        Log.e(TAG, "updateCheckLoginNetworkCall :: Updating the Check Login Response :: Response is " + response)
        coroutineScope.launch(coroutineDispatcher) {
            get_checkLoginDataFlow().emit(response)
        }
    }


    //////////////////////////////////////////////////////////////
    ///////////////////// RESEND OTP API CALL ////////////////////
    //////////////////////////////////////////////////////////////

    internal fun get_resendOtpAmountDataFlow(): MutableSharedFlow<ApiResponse<String>> {
        return _resendOtpAmountDataFlow
    }


    /**
     * Follows the same pattern as checkLoginPostApiCall, with replies routed by the
     * TWO_FA_RESEND_OTP_NETWORK_CALL tag.
     */
    fun resendOtpPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _resendOtpAmountDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "TWO_FA_RESEND_OTP_NETWORK_CALL") }
    }

    /**
     * In the shown code this is called only from processKrakenResponse, with either a Success or a
     * Failure built from the reply body.
     */
    internal fun updateResendOtpNetworkCall(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            get_resendOtpAmountDataFlow().emit(response)
        }
    }


    ////////////////////////////////////////////////////////////////////////
    ///////////////// FETCH MINIMUM WITHDRAW AMOUNT API CALL ///////////////
    ////////////////////////////////////////////////////////////////////////
    internal fun get_fetchMinWithdrawAmountDataFlow(): MutableSharedFlow<ApiResponse<String>> {
        return _fetchMinWithdrawAmountDataFlow
    }

    /**
     * The POST is tagged TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL, which is the case that
     * feeds updateFetchMinWithdrawNetworkCall.
     */
    fun fetchMinWithdrawAmountPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _fetchMinWithdrawAmountDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL") }
    }


    /**
     * Uses the same launch-then-emit step as the other update methods, so a value emitted before
     * the flow is collected is lost.
     */
    internal fun updateFetchMinWithdrawNetworkCall(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            get_fetchMinWithdrawAmountDataFlow().emit(response)
        }
    }


    //////////////////////////////////////////////
    /////// VERIFY OTP API CALL /////////////////
    //////////////////////////////////////////////

    internal fun get_verifyOtpDataFlow(): MutableSharedFlow<ApiResponse<String>> {
        return _verifyOtpDataFlow
    }

    /**
     * The tag TWO_FA_VERIFY_OTP is the only one here without the NETWORK_CALL suffix, and its case
     * in processKrakenResponse uses the same spelling.
     */
    fun verifyOtpPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _verifyOtpDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "TWO_FA_VERIFY_OTP") }
    }

    /**
     * Delivers verify replies to collectors of the flow returned by verifyOtpPostApiCall.
     */
    internal fun updateVerifyOtpNetworkCall(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            get_verifyOtpDataFlow().emit(response)
        }
    }


    /**
     * Parses every module response, not only replies to this data source. An event whose metaData
     * matches none of the cases falls through the when and is ignored.
     */
    internal fun processKrakenResponse(response: String) {
        try {
            Logger.d(TAG, "ev:: $response")
            val krakenEventObject = JSONObject(response)
            // eventInfo and payload each arrive as a JSON string inside the outer object, hence
            // the second parse. If either is missing or is not a JSON object, the constructor
            // throws and the catch below drops the event, even for network cases that never read
            // payloadObject.
            val eventInfoObject = JSONObject(krakenEventObject.optString("eventInfo"))
            val payloadObject = JSONObject(krakenEventObject.optString("payload"))

            when (eventInfoObject.optString("metaData")) {
                "TWO_FA_CHECK_LOGIN_NETWORK_CALL" -> {
                    // The body is extracted before the status check, so Success and Failure carry
                    // the same text; checkPgEventResponse only decides which wrapper is used.
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(krakenEventObject.optString("payload"))
                    if (PGEventResponseUtil.checkPgEventResponse(krakenEventObject.optString("payload"))) {
                        updateCheckLoginNetworkCall(ApiResponse.Success(body))
                    } else {
                        Logger.d(TAG, "Got error in checkLogin Call :: Error is :: " + krakenEventObject.optString("payload"))
                        updateCheckLoginNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "TWO_FA_VERIFY_OTP" -> {
                    // The verify branch has the same shape as the check login branch: the body is
                    // extracted first and the response check picks Success or Failure.
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(krakenEventObject.optString("payload"))
                    if (PGEventResponseUtil.checkPgEventResponse(krakenEventObject.optString("payload"))) {
                        updateVerifyOtpNetworkCall(ApiResponse.Success(body))
                    } else {
                        Logger.d(TAG, "Got error in getOtp Call :: Error is :: " + krakenEventObject.optString("payload"))
                        updateVerifyOtpNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL" -> {
                    // The minimum withdraw reply goes through the same body extraction and
                    // response check before reaching its own flow.
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(krakenEventObject.optString("payload"))
                    if (PGEventResponseUtil.checkPgEventResponse(krakenEventObject.optString("payload"))) {
                        updateFetchMinWithdrawNetworkCall(ApiResponse.Success(body))
                    } else {
                        Logger.d(TAG, "Got error in Fetching Minimum Withdraw Amount Call :: Error is :: " + krakenEventObject.optString("payload"))
                        updateFetchMinWithdrawNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "TWO_FA_RESEND_OTP_NETWORK_CALL" -> {
                    // The resend OTP reply is wrapped the same way and emitted on
                    // _resendOtpAmountDataFlow.
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(krakenEventObject.optString("payload"))
                    if (PGEventResponseUtil.checkPgEventResponse(krakenEventObject.optString("payload"))) {
                        updateResendOtpNetworkCall(ApiResponse.Success(body))
                    } else {
                        Logger.d(TAG, "Got error in resend Otp Call :: Error is :: " + krakenEventObject.optString("payload"))
                        updateResendOtpNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_CREATE_WEBVIEW" -> {
                    // Webview events are chosen by the event name, not by metaData. Names not
                    // listed here produce nothing on the tutorial flow.
                    when (eventInfoObject.optString("name")) {
                        "loadOverlayPage" -> {
                            // Asks the screen to launch the lobby with the add-cash step and the
                            // URL found inside the payload's result, which is itself a JSON
                            // string. For a result of {"url":"abc"}, the emitted URL is abc.
                            updateTutorialWebviewCall(
                                    JSONObject().apply {
                                        put("STAGE_NAME", "LAUNCH_LOBBY")
                                        put("IS_DEMO_SHOWN", false)
                                        put("IS_ADD_CASH_TO_BE_SHOWN", true)
                                        put("URL", JSONObject(payloadObject.optString("result")).optString("url"))
                                        // Android's JSONObject.put removes the key when given
                                        // null, so the emitted string has no SOURCE key at all
                                        // rather than a JSON null.
                                        put("SOURCE", null)
                                        put("IS_USER_NAME_AUTO_ASSIGNED", false)
                                    }.toString()
                            )
                        }


                        "RCLogoClick" -> {
                            // A logo click launches the lobby without the add-cash step. URL and
                            // SOURCE are put as null, so both keys are absent.
                            updateTutorialWebviewCall(
                                    JSONObject().apply {
                                        put("STAGE_NAME", "LAUNCH_LOBBY")
                                        put("IS_DEMO_SHOWN", false)
                                        put("IS_ADD_CASH_TO_BE_SHOWN", false)
                                        put("URL", null)
                                        put("SOURCE", null)
                                        put("IS_USER_NAME_AUTO_ASSIGNED", false)
                                    }.toString()
                            )
                        }

                        "launchGameDemo" -> {
                            // The result is parsed before the message is built, so a demo launch
                            // whose result is not a JSON object throws and emits nothing.
                            val jsonObject: JSONObject = JSONObject(payloadObject.optString("result"))
                            updateTutorialWebviewCall(
                                    JSONObject().apply {
                                        put("STAGE_NAME", "LAUNCH_LOBBY")
                                        put("IS_DEMO_SHOWN", true)
                                        put("IS_ADD_CASH_TO_BE_SHOWN", false)
                                        put("URL", null)
                                        // SOURCE carries sourceOfInvocation from the result, and
                                        // this is the only branch that sets IS_DEMO_SHOWN to true.
                                        put("SOURCE", jsonObject.optString("sourceOfInvocation"))
                                        put("IS_USER_NAME_AUTO_ASSIGNED", false)
                                    }.toString()
                            )
                        }

                        "onTutorialLoaded" -> {
                            // Only the stage name is sent, so consumers must not expect the other
                            // keys for this stage.
                            updateTutorialWebviewCall(
                                    JSONObject().apply {
                                        put("STAGE_NAME", "onTutorialLoaded")
                                    }.toString()
                            )
                        }

                    }
                }
            }
        } catch (e: Exception) {
            // Every parse failure ends here: the stack trace is printed and the event is dropped,
            // so the waiting collector gets neither Success nor Failure.
            e.printStackTrace()
        }

    }

    ////////////////////////////////////////////////////////////
    /////// KRAKEN WEBVIEW METHODS //////////////////////
    ////////////////////////////////////////////////////////////

    internal fun get_tutorialWebviewDataFlow(): MutableSharedFlow<String> {
        return _tutorialWebviewDataFlow
    }

    /**
     * Unlike the API calls, the request goes out when this method is called, not when the flow is
     * collected. The caller should be collecting before the native reply arrives, or the resulting
     * stage message is lost. The flow is returned read-only through asSharedFlow.
     */
    fun initTutorialWebview(height: Int, width: Int): Flow<String> {
        Log.e("MY_TAG", "initTutorialWebview :: Init Method Called in Data Source")
        PGEventRequestUtil.run {


            // The first event info names the native action. The second, passed as the response
            // target, carries LOGIN_CREATE_WEBVIEW, which is the metaData that
            // processKrakenResponse uses to route webview replies.
            this.createEventInfo("ONBOARDING_CREATE_WEBVIEW", "onboarding_native_callback").also {

                val requestData = KrakenOnBoardingBridge.run {
                    JSONObject().run {
                        put("url", "demo")
                        put("orientation", "landscape")
                        put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
                        put("webviewType", "WINDOW")
                        put("isBackgroundTransparent", false)
                        val metaData = JSONObject().apply {
                            put("isTutorialWebview", true)
                            put("tutorialStart", "INTRO")
                            put("tutorialEnd", "DEMO")
                            put("tutorial_source", "MANUAL")

                            // The same height and width go in twice, under the canvas keys and the
                            // plain size keys, and posX and posY place the webview at the origin.
                            put("unityCanvasHeight", height)
                            put("unityCanvasWidth", width)
                            put("height", height)
                            put("width", width)

                            put("posX", 0)
                            put("posY", 0)
                        }
                        // metaData is added as a serialized string rather than as a nested object.
                        put("metaData", metaData.toString())
                    }.toString()

                }

                KrakenOnBoardingBridge.requestNative(
                        it,
                        requestData,
                        this.createEventInfo(
                                "onboarding_module_response",
                                "onboarding_native_callback",
                                "LOGIN_CREATE_WEBVIEW"
                        )
                )

            }
        }

        return _tutorialWebviewDataFlow.asSharedFlow()
    }

    /**
     * Sends a load request for the webview named by LoginConstants.TUTORIAL_WEBVIEW_ID and returns
     * nothing. Any reply uses the LOGIN_CREATE_WEBVIEW tag, so it appears on the flow returned by
     * initTutorialWebview.
     */
    fun loadUrlIntoTutorialWebview(url: String) {
        PGEventRequestUtil.run {
            val krakenEventResponse = this.createEventInfo(
                    "onboarding_module_response",
                    "onboarding_native_callback",
                    "LOGIN_CREATE_WEBVIEW"
            )

            this.createEventInfo("ONBOARDING_LOADURL", "onboarding_native_callback").also {
                val requestData = KrakenOnBoardingBridge.run {
                    JSONObject().run {
                        put("url", url)
                        put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
                        // run returns its last expression, so requestData is the serialized JSON
                        // string.
                        this.toString()
                    }

                }

                KrakenOnBoardingBridge.requestNative(
                        it,
                        requestData,
                        krakenEventResponse
                )
            }
        }


    }

    /**
     * Shows or hides the tutorial webview through the same request pattern as
     * loadUrlIntoTutorialWebview, sending the boolean as is under visibility.
     */
    fun setTutorialWebviewVisibility(visible: Boolean) {

        PGEventRequestUtil.run {
            val krakenEventResponse = this.createEventInfo(
                    "onboarding_module_response",
                    "onboarding_native_callback",
                    "LOGIN_CREATE_WEBVIEW"
            )

            this.createEventInfo("ONBOARDING_SET_VISIBILITY", "onboarding_native_callback").also {
                val requestData = KrakenOnBoardingBridge.run {
                    JSONObject().run {
                        put("visibility", visible)
                        put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
                        this.toString()
                    }

                }

                KrakenOnBoardingBridge.requestNative(
                        it,
                        requestData,
                        krakenEventResponse
                )
            }
        }

    }


    /**
     * The emission runs in its own coroutine on the injected dispatcher. Since the flow has no
     * replay, a message produced while nobody collects the tutorial flow is dropped.
     */
    internal fun updateTutorialWebviewCall(response: String) {
        coroutineScope.launch(coroutineDispatcher) {
            Log.e(TAG, "updateTutorialWebviewCall :: Updated Response is :: " + response)

            get_tutorialWebviewDataFlow().emit(response)

        }
    }


}
