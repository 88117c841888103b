/*
 * Connects the onboarding login screens to the native host. Each request either goes out through
 * sendNetworkRequest or is serialised through KrakenOnBoardingBridge, and it carries a metaData
 * string that the host echoes back on OnBoardingCommManager's module response flow. A collector
 * started at construction passes every such answer to processKrakenResponse. That method parses
 * it, picks the target by metaData and emits the result on that call type's shared flow from a
 * fresh coroutine. Callers get those flows back from the request methods, so a reply is matched to
 * its request only by call type and never by an id. Routing lasts until
 * cancelModuleResponseFlowJob is called.
 */
package com.bralanor.onboarding.login.data

import android.util.Log

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.response.ApiResponse
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.util.PGEventRequestUtil.createEventInfo
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.pgeventbus.event.EventInfo

import com.google.gson.Gson

import java.util.UUID

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription

import org.json.JSONException
import org.json.JSONObject

/**
 * Owns one shared flow per call type plus the collector that fills them. The injected scope and
 * dispatcher are used only by the update methods for emitting; the response collector in init is
 * launched on CoroutineScopeProviders.defaultScope instead.
 */
class LoginDataSource(private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
                      private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : BaseDataSource(){

    private val TAG = "LoginDataSource"

    /**
     * Job of the collector started in init. It becomes null after cancelModuleResponseFlowJob, and
     * nothing restarts it, so an instance whose job was cancelled delivers no further replies.
     */
    private var moduleResponseFlowJob : Job? = null

    /**
     * None of these flows has replay or a buffer, so emit waits for every current collector, and a
     * reply emitted while no one collects is lost. Each flow is shared by all requests of its
     * type: two callers collecting the same flow at once both receive each reply, whichever
     * request it answers.
     */
    internal val _getOtpDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _authenticateOtpDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _checkLoginDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _verifyInviteCodeDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _registerUserDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _getUserLoginDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _loginStep2DataFlow    = MutableSharedFlow<ApiResponse<String>>()
    internal val _fetchMinWithdrawAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _loginViaTrueCallerDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _resendOtpAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()

    /**
     * Carries tutorial webview events as JSON strings built in processKrakenResponse rather than
     * ApiResponse values; one flow serves create, load, visibility and close alike.
     */
    internal val _tutorialWebviewDataFlow = MutableSharedFlow<String>()

    /**
     * Fed only by the LOGIN_PHONE_PICKER branch, through updateGPickerFlow.
     */
    internal val _gPickerResponseFlow = MutableSharedFlow<ApiResponse<String>>()

    /**
     * Starts routing host replies as soon as the instance exists, so a request sent by any method
     * below can be answered. collect never finishes on its own; the job ends only when it is
     * cancelled through cancelModuleResponseFlowJob or when its scope ends.
     */
    init {
        Log.e(TAG,"Login DS initialized ")
        moduleResponseFlowJob = CoroutineScopeProviders.defaultScope.launch {
            OnBoardingCommManager.getModuleResponseFlow().collect() {
                processKrakenResponse(it)
            }
        }
    }

    
    /**
     * Every request method returns its call type's shared flow. A shared flow never completes, so
     * the caller must stop collecting itself, for example with first() or take(1), and each new
     * collection sends the POST again.
     */
    fun sendGetOtpPostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // The metaData string is echoed back in eventInfo and is the only thing
        // processKrakenResponse routes on. It must match a when branch exactly, or the reply is
        // discarded.
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _getOtpDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_GET_OTP_NETWORK_CALL") }
    }


    /**
     * Same pattern as sendGetOtpPostApiCall. The metaData literal here and the one in its branch
     * of processKrakenResponse must stay identical.
     */
    fun authenticateOtpPostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _authenticateOtpDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_AUTHENTICATE_OTP_NETWORK_CALL") }
    }

    fun checkLoginPostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _checkLoginDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_CHECK_LOGIN_NETWORK_CALL") }
    }

    fun verifyInviteCodePostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _verifyInviteCodeDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL") }
    }

    fun registerUserPostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _registerUserDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_REGISTER_USER_NETWORK_CALL") }
    }

    fun getUserLoginPostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _getUserLoginDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_GET_USER_LOGIN_NETWORK_CALL") }
    }


    fun loginStep2PostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _loginStep2DataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_LOGIN_USER_STEP_2_NETWORK_CALL") }
    }


    fun fetchMinWithdrawAmountPostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>>  {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _fetchMinWithdrawAmountDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL") }
    }

    /**
     * Its reply arrives under LOGIN_VIA_TRUECALLER_NETWORK_CALL and reaches collectors of
     * _loginViaTrueCallerDataFlow only.
     */
    fun loginViaTrueCaller(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _loginViaTrueCallerDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_VIA_TRUECALLER_NETWORK_CALL") }
    }

    /**
     * A resend reply goes to _resendOtpAmountDataFlow, not to the flow of sendGetOtpPostApiCall,
     * so a screen still collecting the first OTP flow does not see it.
     */
    fun resendOtpPostApiCall(url : String, contentType : String, data : String) : Flow<ApiResponse<String>> {
        // sent once the reply's collector listens: the flow keeps no reply for a later one
        return _resendOtpAmountDataFlow.onSubscription { sendNetworkRequest("POST", contentType, url, data, metaData = "LOGIN_RESEND_OTP_NETWORK_CALL") }
    }

    /**
     * Asks the host to open a full-screen portrait webview at url under a random id. The callback
     * event info is built with Gson and carries no metaData, so processKrakenResponse ignores any
     * reply. The id is not kept, so the tutorial helpers below cannot target this webview. The
     * JSONException comes from the put calls.
     */
    @Throws(JSONException::class)
    fun showForgotPasswordWebview(url : String) {
        KrakenOnBoardingBridge.requestNative(Gson().toJson(EventInfo("ONBOARDING_CREATE_WEBVIEW", "onboarding_native_callback")),
            JSONObject().apply {
                put("url", url)
                put("orientation","portrait")
                put("webviewId",UUID.randomUUID())
                put("metaData","{}")
                put("webviewType","FULLSCREEN")
            }.toString(), Gson().toJson(EventInfo("NA", "NA")))
    }


    /**
     * Requests the Google phone picker, then returns the picker flow as read-only. The request
     * goes out before the caller can collect, and the flow has no replay, so collection has to
     * start at once or an early reply reaches no one. The LOGIN_PHONE_PICKER tag in the callback
     * event info is what routes the answer back to this flow.
     */
    fun showPhoneNumberSelectorDialog() : SharedFlow<ApiResponse<String>> {

        KrakenOnBoardingBridge.requestNative(createEventInfo("phone", "googleapi"),
            JSONObject().apply {
                put("pickerType","phone")
                put("useOldPhonePicker",true)
            }.toString(), createEventInfo("onboarding_module_response", "onboarding_native_callback","LOGIN_PHONE_PICKER"))

        return _gPickerResponseFlow.asSharedFlow()
    }

    /**
     * Creates a landscape window webview under the fixed tutorial id, then returns the tutorial
     * flow. metaData is a JSON object serialised to a string inside the outer JSON, so the host
     * receives it as encoded text. The given height and width are each written twice, under the
     * canvas keys and the plain keys, and the position is fixed at 0,0. All later tutorial events
     * from the host arrive tagged LOGIN_CREATE_WEBVIEW.
     */
    fun initTutorialWebview(tutorialCanvasHeight:Int,tutorialCanvasWidth:Int):Flow<String> {

        KrakenOnBoardingBridge.requestNative(createEventInfo("ONBOARDING_CREATE_WEBVIEW", "onboarding_native_callback"),
            JSONObject().apply {
                put("url", "demo")
                put("orientation","landscape")
                put("webviewId",LoginConstants.TUTORIAL_WEBVIEW_ID)
                put("webviewType","WINDOW")

                put("isBackgroundTransparent",false)
                put("metaData", JSONObject().apply {
                    put("isTutorialWebview",true)
                    put("tutorialStart","INTRO")
                    put("tutorialEnd","DEMO")
                    put("tutorial_source","MANUAL")
                    put("unityCanvasHeight",tutorialCanvasHeight) //height of webview
                    put("unityCanvasWidth",tutorialCanvasWidth) //width of webview
                    put("height",tutorialCanvasHeight) //height of webview
                    put("width",tutorialCanvasWidth) //width of webview
                    put("posX",0) //Defaulting to 0
                    put("posY",0) //Defaulting to 0
                }.toString())
            }.toString(), createEventInfo("onboarding_module_response", "onboarding_native_callback","LOGIN_CREATE_WEBVIEW"))
        return _tutorialWebviewDataFlow.asSharedFlow()
    }

    /**
     * Uses the tutorial id, so this only acts on the webview opened by initTutorialWebview. Its
     * reply, like every tutorial reply, goes to the LOGIN_CREATE_WEBVIEW branch.
     */
    fun loadUrlIntoTutorialWebview( url : String) {
        KrakenOnBoardingBridge.requestNative(createEventInfo("ONBOARDING_LOADURL","onboarding_native_callback" ), JSONObject().apply {
            put("url", url)
            put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)

        }.toString(), createEventInfo("onboarding_module_response", "onboarding_native_callback","LOGIN_CREATE_WEBVIEW"))
    }

    /**
     * Hides or shows the tutorial webview without closing it; visibility is sent as a JSON
     * boolean.
     */
    fun setTutorialWebviewVisibility(visibility: Boolean) {
        KrakenOnBoardingBridge.requestNative(createEventInfo("ONBOARDING_SET_VISIBILITY","onboarding_native_callback" ), JSONObject().apply {
            put("visibility", visibility)
            put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
        }.toString(), createEventInfo("onboarding_module_response", "onboarding_native_callback","LOGIN_CREATE_WEBVIEW"))
    }

    /**
     * Closes the tutorial webview only. The tutorial flow and the response collector stay alive,
     * so a later initTutorialWebview still gets its events.
     */
    fun closeTutorialWebview() {

        KrakenOnBoardingBridge.requestNative(createEventInfo("ONBOARDING_CLOSE","onboarding_native_callback" ),
            JSONObject().apply {
                put("webviewId",LoginConstants.TUTORIAL_WEBVIEW_ID) //Webview Id to be closed
            }.toString(), createEventInfo("onboarding_module_response", "onboarding_native_callback","LOGIN_CREATE_WEBVIEW"))

    }

    /**
     * Parses one host event, an object with eventInfo and payload fields, and dispatches it by
     * eventInfo.metaData. Both fields must hold JSON object text: a missing field yields an empty
     * string, parsing that throws, and the catch drops the event. The payload is parsed up front,
     * so even the network branches, which pass on only the raw string, drop a reply whose payload
     * is not an object.
     */
    internal fun processKrakenResponse(response : String) {
        try {
            Logger.d(TAG, "ev:: "+response)
            val eventObject = JSONObject(response)
            val eventInfoObject = JSONObject(eventObject.optString("eventInfo"))
            val payloadObject = JSONObject(eventObject.optString("payload"))
            // optString returns an empty string rather than null, so this let always runs. An
            // empty or unknown metaData reaches the empty else branch and nothing is emitted.
            eventInfoObject.optString("metaData")?.let {
                when(it) {
                    "LOGIN_GET_OTP_NETWORK_CALL" -> {
                        // checkPgEventResponse on the raw payload chooses Success or Failure. In
                        // both cases the body extracted from that same payload is what the caller
                        // receives, so a Failure carries the error body and not an exception.
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateGetOtpNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in getOtp Call :: Error is :: "+eventObject.optString("payload"))
                            updateGetOtpNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }
                    }
                    "LOGIN_AUTHENTICATE_OTP_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateAuthenticateOtpNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in authenticateOtp Call :: Error is :: "+eventObject.optString("payload"))
                            updateAuthenticateOtpNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }

                    }
                    "LOGIN_CHECK_LOGIN_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateCheckLoginNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in checkLogin Call :: Error is :: "+eventObject.optString("payload"))
                            updateCheckLoginNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }

                    }
                    "LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateVerifyInviteCodeNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in verifyInviteCOde Call :: Error is :: "+eventObject.optString("payload"))
                            updateVerifyInviteCodeNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }

                    }
                    "LOGIN_REGISTER_USER_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateRegisterUserNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in verifyInviteCOde Call :: Error is :: "+eventObject.optString("payload"))
                            updateRegisterUserNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }

                    }
                    "LOGIN_GET_USER_LOGIN_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateGetUserLoginDataNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in getUserLogin Call :: Error is :: "+eventObject.optString("payload"))
                            updateGetUserLoginDataNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }

                    }
                    "LOGIN_LOGIN_USER_STEP_2_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateLoginStep2NetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in loginStep2 Call :: Error is :: "+eventObject.optString("payload"))
                            updateLoginStep2NetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }
                    }
                    "LOGIN_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateFetchMinWithdrawNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in Fetching Minimum Withdraw Amount Call :: Error is :: "+eventObject.optString("payload"))
                            updateFetchMinWithdrawNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }
                    }
                    "LOGIN_VIA_TRUECALLER_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateLoginViaTrueCallerNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in resend Otp Call :: Error is :: "+eventObject.optString("payload"))
                            updateLoginViaTrueCallerNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }
                    }
                    "LOGIN_RESEND_OTP_NETWORK_CALL" -> {
                        if(PGEventResponseUtil.checkPgEventResponse(eventObject.optString("payload"))) {
                            updateResendOtpNetworkCall(ApiResponse.Success(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))

                        } else {
                            Logger.d(TAG, "Got error in resend Otp Call :: Error is :: "+eventObject.optString("payload"))
                            updateResendOtpNetworkCall(ApiResponse.Failure(PGEventResponseUtil.extractBodyFromNetworkResponse(eventObject.optString("payload"))))
                        }
                    }
                    "LOGIN_CREATE_WEBVIEW" -> {
                        // Tutorial events are told apart by their eventInfo name; any other name
                        // emits nothing. Each case emits a JSON string that the collector reads by
                        // STAGE_NAME.
                        eventInfoObject.optString("name")?.let {
                            when(it) {
                                "loadOverlayPage" -> {
                                    // org.json's put with a null value removes the key, so SOURCE
                                    // is absent from the output. For a result of {"url":"u"} this
                                    // emits
                                    // {"STAGE_NAME":"LAUNCH_LOBBY","IS_DEMO_SHOWN":false,"IS_ADD_CASH_TO_BE_SHOWN":true,"URL":"u","IS_USER_NAME_AUTO_ASSIGNED":false}.
                                    updateTutorialWebviewCall(JSONObject().apply {
                                        put("STAGE_NAME", "LAUNCH_LOBBY")
                                        put("IS_DEMO_SHOWN",  false)
                                        put("IS_ADD_CASH_TO_BE_SHOWN", true)
                                        // result is parsed as JSON text, so a payload without
                                        // result makes this constructor throw, and the catch below
                                        // drops the whole event.
                                        put("URL",JSONObject(payloadObject.optString("result")).optString("url"))
                                        put("SOURCE",null)
                                        put("IS_USER_NAME_AUTO_ASSIGNED", false)
                                    }.toString())
                                }
                                "launchGameDemo" -> {
                                    // Here URL is the key removed by the null put, and SOURCE
                                    // takes sourceOfInvocation from result. An absent
                                    // sourceOfInvocation gives an empty string, not a missing key.
                                    updateTutorialWebviewCall(JSONObject().apply {
                                        put("STAGE_NAME", "LAUNCH_LOBBY")
                                        put("IS_DEMO_SHOWN",  true)
                                        put("IS_ADD_CASH_TO_BE_SHOWN", false)
                                        put("URL", null)
                                        put("SOURCE",JSONObject(payloadObject.optString("result")).optString("sourceOfInvocation"))
                                        put("IS_USER_NAME_AUTO_ASSIGNED", false)
                                    }.toString())
                                }
                                "RCLogoClick" -> {
                                    // Both nullable keys are dropped, so the emitted object holds
                                    // only the stage name and the three false flags.
                                    updateTutorialWebviewCall(JSONObject().apply {
                                        put("STAGE_NAME", "LAUNCH_LOBBY")
                                        put("IS_DEMO_SHOWN",  false)
                                        put("IS_ADD_CASH_TO_BE_SHOWN", false)
                                        put("URL", null)
                                        put("SOURCE",null)
                                        put("IS_USER_NAME_AUTO_ASSIGNED", false)
                                    }.toString())
                                }
                                "onTutorialLoaded" -> {
                                    // Only STAGE_NAME is sent, and unlike the other cases its
                                    // value is not LAUNCH_LOBBY, which lets a collector tell a
                                    // loaded tutorial apart from a navigation request.
                                    updateTutorialWebviewCall(JSONObject().apply {
                                        put("STAGE_NAME", "onTutorialLoaded")
                                    }.toString())
                                }
                            }
                        }
                    }
                    "LOGIN_PHONE_PICKER" -> {
                        val responsePayload = eventObject.optString("payload")
                        if(PGEventResponseUtil.checkPgEventResponse(responsePayload)) {
                            // On success only the payload's result field is emitted. It is read
                            // with optString, so a missing result gives an empty string.
                            updateGPickerFlow(ApiResponse.Success(JSONObject(responsePayload).optString("result")))

                        } else {
                            Logger.d(TAG, "Got error in phonePicker event Call :: Error is :: "+eventObject.optString("payload"))
                            updateGPickerFlow(ApiResponse.Success(responsePayload))

                        }

                    }
                    else -> {
                    }
                }
            }

        } catch (e: Exception) {
            // Any parse or put failure ends up here. The stack trace is printed and no flow emits,
            // so a collector waiting for this reply keeps waiting.
            e.printStackTrace()
        }
    }

    /**
     * Each update method emits from a new coroutine on the injected scope and dispatcher, so the
     * collector in init never suspends on a slow subscriber. As a result, two replies of one type
     * that arrive close together may be emitted in either order unless the dispatcher runs these
     * coroutines one at a time.
     */
    internal fun updateGetOtpNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _getOtpDataFlow.emit(response)
        }
    }
    internal fun updateAuthenticateOtpNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _authenticateOtpDataFlow.emit(response)
        }
    }
    internal fun updateCheckLoginNetworkCall(response : ApiResponse<String>) {
        Log.e(TAG,"updateCheckLoginNetworkCall :: Updating the Check Login Response :: Response is "+ response)
        coroutineScope.launch(coroutineDispatcher) {
            _checkLoginDataFlow.emit(response)
        }
    }
    internal fun updateVerifyInviteCodeNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _verifyInviteCodeDataFlow.emit(response)
        }
    }
    internal fun updateRegisterUserNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _registerUserDataFlow.emit(response)
        }
    }
    internal fun updateGetUserLoginDataNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _getUserLoginDataFlow.emit(response)
        }
    }
    internal fun updateLoginStep2NetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _loginStep2DataFlow.emit(response)
        }
    }
    internal fun updateFetchMinWithdrawNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _fetchMinWithdrawAmountDataFlow.emit(response)
        }
    }
    internal fun updateLoginViaTrueCallerNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            Log.e(TAG,"loginViaTrueCallerNetworkCall :: Updated Response is :: "+ response)
            _loginViaTrueCallerDataFlow.emit(response)
        }
    }
    internal fun updateResendOtpNetworkCall(response : ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _resendOtpAmountDataFlow.emit(response)
        }
    }

    /**
     * The string is emitted without an ApiResponse wrapper, so collectors of initTutorialWebview
     * receive the JSON text and must parse it themselves.
     */
    internal fun updateTutorialWebviewCall(response : String) {
        coroutineScope.launch(coroutineDispatcher) {
            Log.e(TAG,"updateTutorialWebviewCall :: Updated Response is :: "+ response)
            _tutorialWebviewDataFlow.emit(response)
        }
    }

    /**
     * The parameter is typed as ApiResponse.Success, so this flow never carries a Failure value.
     */
    internal fun updateGPickerFlow(response : ApiResponse.Success<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _gPickerResponseFlow.emit(response)
        }
    }

    /**
     * Stops routing host replies for this instance. Afterwards the request methods still send, but
     * their flows never emit. A second call only logs, because the job is null by then.
     */
    internal fun cancelModuleResponseFlowJob() {
        Logger.e(TAG, "Current context Job : ${moduleResponseFlowJob} active?: ${moduleResponseFlowJob?.isActive}")
        moduleResponseFlowJob?.let {
            it.cancel()
        }
        Logger.e("TAG", "Current context Job : ${moduleResponseFlowJob} cancelled?: ${moduleResponseFlowJob?.isCancelled}")
        moduleResponseFlowJob = null
    }

    /**
     * Asks the host network layer to remove cookies, with an empty payload and an "na" callback
     * tag that no branch handles, so no reply reaches any flow.
     */
    fun removeNetworkCookies(){
        KrakenOnBoardingBridge.requestNative(createEventInfo("removecookie", "network"), "", createEventInfo("na","na"))
    }

}
