/*
 * Routes JSON replies from other modules into typed per-topic shared flows for the splash screen,
 * and sends the requests whose replies land there. Replies arrive through two paths, the collector
 * launched at construction and onResponseFromModule, and both go through checkResponseAndEmitData.
 * That method reads the metaData key nested inside eventInfo, checks and unpacks the payload, and
 * emits a Success or Failure on the matching flow. Request methods fire a network request or
 * module event first and then hand back the flow on which the answer will appear. The reset
 * methods clear a flow's replayed value so that a later collector does not receive an earlier
 * result.
 */
package com.bralanor.onboarding.splash.data

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.response.ApiResponse
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.interfaces.ComBridge
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription
import org.json.JSONObject

/**
 * Holds one MutableSharedFlow per reply topic and exposes each one only as a read-only SharedFlow.
 * Emissions are launched on coroutineScope, so the non-suspending parse path never blocks.
 */
class SplashDataSource(
    private val coroutineScope : CoroutineScope = CoroutineScopeProviders.defaultScope,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
): BaseDataSource(),ComBridge {

    companion object {
        const val TAG = "SplashDataSource"
    }

    /**
     * Assigned in init and set to null by cancelModuleResponseFlowJob; a null value means the
     * collector is no longer running.
     */
    private var moduleResponseFlowJob : Job?

    init {
        Logger.e(TAG, "Splash DS initialized ")
        // Every module response is parsed and routed to the matching splash flow
        moduleResponseFlowJob = coroutineScope.launch(coroutineDispatcher) {
            OnBoardingCommManager.getModuleResponseFlow().collect { checkResponseAndEmitData(it) }
        }
    }

    /**
     * Each flow with replay 1 keeps its latest result, so a caller that collects only after the
     * reply has arrived still receives it. With no subscribers, emit never suspends and just
     * overwrites the cached value.
     */
    private val _configDataFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow(1)
    internal val configDataFlow :SharedFlow<ApiResponse<String?>>  = _configDataFlow
    private val _upgradeDataFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow(1)
    internal val upgradeDataFlow : SharedFlow<ApiResponse<String?>>  = _upgradeDataFlow
    private val _initAttributionResFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow(1)
    internal val initAttributionResFlow: SharedFlow<ApiResponse<String?>>  = _initAttributionResFlow
    private val _contactPermissionResponseFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow(1)
    internal val contactPermissionResponseFlow : SharedFlow<ApiResponse<String?>> = _contactPermissionResponseFlow
    private val _locationPermissionResponseFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow(1)
    internal val locationPermissionResponseFlow : SharedFlow<ApiResponse<String?>> = _locationPermissionResponseFlow
    private val _notificationPermissionResponseFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow(1)
    internal val notificationPermissionResponseFlow : SharedFlow<ApiResponse<String?>> = _notificationPermissionResponseFlow
    private val _checkLoginFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow(1)
    internal val checkLoginFlow : SharedFlow<ApiResponse<String?>> = _checkLoginFlow
    /**
     * These two flows have no replay. A result emitted while nobody is collecting is dropped, so
     * their requests go out only once the caller is collecting.
     */
    private val _reLoginFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow()
    /**
     * Used only through autoReLoginStatus, which sends its request from onSubscription; without
     * replay, emit with no subscriber returns at once and the value is lost.
     */
    private val _autoReLoginFlow : MutableSharedFlow<ApiResponse<String?>> = MutableSharedFlow()

    /**
     * Carries the whole raw reply string, not an ApiResponse, so collectors parse the event
     * themselves.
     */
    private val _splashEventsFlow : MutableSharedFlow<String?> = MutableSharedFlow(1)
    internal val splashEventsFlow :SharedFlow<String?> = _splashEventsFlow

    /**
     * Typed with a non-null String, unlike the other result flows, because its branch only ever
     * emits the literals SUCCESS or ERROR.
     */
    private val _gpsStatusResponseFlow : MutableSharedFlow<ApiResponse<String>> = MutableSharedFlow(1)
    internal val gpsStatusResponseFlow : SharedFlow<ApiResponse<String>> = _gpsStatusResponseFlow

    /**
     * Holds bare SUCCESS or ERROR strings without an ApiResponse wrapper, so collectors compare
     * the text directly.
     */
    private val _enableGpsRequestResponseFlow : MutableSharedFlow<String?> = MutableSharedFlow(1)
    internal val enableGpsRequestResponseFlow : SharedFlow<String?> = _enableGpsRequestResponseFlow

    /**
     * Receives Success(true) when an event named splash_user_navigation arrives; no path in this
     * class emits false or a Failure on it.
     */
    private val _InAppUpdateResponseFlow : MutableSharedFlow<ApiResponse<Boolean>> = MutableSharedFlow(1)
    internal val inAppUpdateResponseFlow : SharedFlow<ApiResponse<Boolean>> = _InAppUpdateResponseFlow



    /**
     * Entry point of the ComBridge interface; it takes the same route as the collector started in
     * init.
     */
    override fun onResponseFromModule(response: String) {
        Logger.d(TAG,"onResponseFromModule :: $response")
        checkResponseAndEmitData(response)
    }

    /**
     * The reply is a JSON object whose eventInfo field holds a second, string-encoded JSON object
     * carrying name and metaData. The payload field holds the result. Replies whose metaData
     * matches no branch emit nothing.
     */
    private fun checkResponseAndEmitData(response : String?){
        try {
            // A malformed or non-JSON reply throws JSONException here and ends in the catch block
            // with nothing emitted.
            val eventData = JSONObject(response)
            // optString gives an empty string when eventInfo is missing, and parsing an empty
            // string throws, so such replies are also dropped.
            val event = JSONObject(eventData.optString("eventInfo"))
            Logger.d(TAG,"ev:: "+event)
            // This check on the event name runs before the metaData switch, so a matching event
            // never reaches that switch even when it also carries metaData.
            if (event.optString("name") == "splash_user_navigation") {
                emitWithInAppUpdateFlow(ApiResponse.Success(true))
                return
            }
            // Most branches first pass the payload to checkPgEventResponse; a false result becomes
            // Failure("ERROR") on the same flow, so a collector of that flow gets an answer on
            // success and on failure alike.
            when (event.optString("metaData")) {
                "getUpgradeData" -> {
                    // Only when the payload check passes is the body taken out of the payload and
                    // emitted as the Success value.
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(eventData.optString("payload"))
                        emitWithUpgradeDataFlow(ApiResponse.Success(response))
                    } else{
                        Logger.d(
                            TAG,
                            "Error In AB Config Fetch : ${eventData.optString("payload")}"
                        )
                        emitWithUpgradeDataFlow(ApiResponse.Failure("ERROR"))
                    }
                }
                "getZKConfig"->{
                    // getZKConfig adds a second check: the extracted body must itself be valid
                    // JSON. For example, a body of plain text passes the first check but still
                    // ends as Failure("ERROR").
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(eventData.optString("payload"))
                        if(PGEventResponseUtil.isValidJson(response)){
                            emitWithConfigDataFlow(ApiResponse.Success(response))
                        } else{
                            Logger.d(TAG, "Invalid Json In AB Config Fetch : $response")
                            emitWithConfigDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else{
                        Logger.d(
                            TAG,
                            "Error In AB Config Fetch : ${eventData.optString("payload")}"
                        )
                        emitWithConfigDataFlow(ApiResponse.Failure("ERROR"))
                    }
                }
                "checkLogin" -> {
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(eventData.optString("payload"))
                        emitWithCheckLoginFlow(ApiResponse.Success(response))
                    } else{
                        Logger.d(
                            TAG,
                            "Error In AB Config Fetch : ${eventData.optString("payload")}"
                        )
                        emitWithCheckLoginFlow(ApiResponse.Failure("ERROR"))
                    }
                }
                "METADATA_CHECK_CONTACT_PERMISSION"->{
                    Logger.d(TAG,"METADATA_CHECK_CONTACT_PERMISSION" )
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        // The two checks are nested, so Success("SUCCESS") is emitted only when
                        // checkPgEventResponse and checkPermissionEventResponse both return true.
                        // Either one failing gives Failure("ERROR").
                        if(PGEventResponseUtil.checkPermissionEventResponse(eventData.optString("payload"))){
                            emitWithContactPermissionDataFlow(ApiResponse.Success("SUCCESS"))
                        } else{
                            emitWithContactPermissionDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else{
                        emitWithContactPermissionDataFlow(ApiResponse.Failure("ERROR"))
                    }
                }
                "METADATA_CHECK_LOCATION_PERMISSION"->{
                    Logger.d(TAG,"METADATA_CHECK_LOCATION_PERMISSION" )
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        if(PGEventResponseUtil.checkPermissionEventResponse(eventData.optString("payload"))){
                            emitWithLocationPermissionDataFlow(ApiResponse.Success("SUCCESS"))
                        } else{
                            emitWithLocationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else{
                        emitWithLocationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                    }
                }
                "METADATA_CHECK_NOTIFICATION_PERMISSION"->{
                    Logger.d(TAG,"METADATA_CHECK_NOTIFICATION_PERMISSION" )
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        if(PGEventResponseUtil.checkPermissionEventResponse(eventData.optString("payload"))){
                            emitWithNotificationPermissionDataFlow(ApiResponse.Success("SUCCESS"))
                        } else{
                            emitWithNotificationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else{
                        emitWithNotificationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                    }
                }
                "METADATA_ENABLE_GPS_STATUS"->{
                    // Only the payload check decides the outcome here; no body is extracted and
                    // the result is a bare string.
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        emitWithEnableGpsRequestResponseFlow("SUCCESS")
                    } else{
                        emitWithEnableGpsRequestResponseFlow("ERROR")
                    }
                }
                "RESPONSE_INIT_ATTRIBUTION"->{
                    // The attribution payload is not checked; it is always forwarded raw as a
                    // Success, and a missing payload becomes an empty string.
                    val response = eventData.optString("payload")
                    emitWithAttributionResponseFlow(ApiResponse.Success(response))
                }
                "EVENT_NAME_RE_LOGIN_USER" -> {
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(eventData.optString("payload"))
                        emitWithReLoginFlow(ApiResponse.Success(response))
                    } else{
                        Logger.d(TAG,"Error In Re-Login Fetch : ${eventData.optString("payload")}")
                        // Unlike the other failure paths, re-login failures still extract the body
                        // and use it as the Failure value, so collectors can read the server's
                        // error text.
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(eventData.optString("payload"))
                        emitWithReLoginFlow(ApiResponse.Failure(response))
                    }
                }
                "EVENT_NAME_AUTO_RE_LOGIN_USER"->{
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(eventData.optString("payload"))
                        emitWithAutoReLoginFlow(ApiResponse.Success(response))
                    } else{
                        Logger.d(TAG,"Error In Auto Re-Login Fetch : ${eventData.optString("payload")}")
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(eventData.optString("payload"))
                        emitWithAutoReLoginFlow(ApiResponse.Failure(response))
                    }
                }
                "CLOSE_UPGRADE_DIALOG","METADATA_SPLASH_DECIDE_NAVIGATION"->{
                    // Here response is the method parameter, the full reply string, because the
                    // local response values above exist only inside their own branches.
                    emitWithSplashEventFlow(response)
                }
                "METADATA_GPS_STATUS"->{
                    if(PGEventResponseUtil.checkPgEventResponse(eventData.optString("payload"))){
                        emitWithGpsStatueResponseFlow(ApiResponse.Success("SUCCESS"))
                    } else{
                        emitWithGpsStatueResponseFlow(ApiResponse.Failure("ERROR"))
                    }
                }
            }
        } catch (e : Exception){
            // Every exception is swallowed after printing, so no Failure is emitted and a caller
            // waiting on a flow receives nothing for that reply.
            e.printStackTrace()
        }

    }

    /**
     * Launching a coroutine lets the non-suspending parser emit. Because the emit runs later, a
     * collector may not see the value yet when this call returns.
     */
    internal fun emitWithConfigDataFlow(data : ApiResponse<String?>){
        coroutineScope.launch {
            _configDataFlow.emit(data)
        }
    }

    internal fun emitWithUpgradeDataFlow(upgradeData : ApiResponse<String?>){
        coroutineScope.launch {
            _upgradeDataFlow.emit(upgradeData)
        }
    }

    internal fun emitWithAttributionResponseFlow(payload : ApiResponse<String?>){
        coroutineScope.launch {
             _initAttributionResFlow.emit(payload)
        }
    }

    internal fun emitWithCheckLoginFlow(checkLoginData: ApiResponse<String?>) {
        coroutineScope.launch {
            _checkLoginFlow.emit(checkLoginData)
        }
    }

    internal fun emitWithContactPermissionDataFlow(status : ApiResponse<String?>){
        Logger.d(TAG,"emitWithContactPermissionDataFlow:: $status")
        coroutineScope.launch {
            _contactPermissionResponseFlow.emit(status)
        }
    }

    internal fun emitWithNotificationPermissionDataFlow(status : ApiResponse<String?>){
        coroutineScope.launch {
            _notificationPermissionResponseFlow.emit(status)
        }
    }

    internal fun emitWithLocationPermissionDataFlow(status : ApiResponse<String?>) {
        coroutineScope.launch {
            _locationPermissionResponseFlow.emit(status)
        }
    }

    /**
     * Launched on coroutineDispatcher rather than the scope's own context. Since this flow has no
     * replay or buffer, emit suspends until each current subscriber has taken the value.
     */
    private fun emitWithReLoginFlow(response : ApiResponse<String?>){
        coroutineScope.launch(coroutineDispatcher) {
            _reLoginFlow.emit(response)
        }
    }

    private fun emitWithAutoReLoginFlow(response : ApiResponse<String?>){
        coroutineScope.launch(coroutineDispatcher) {
            _autoReLoginFlow.emit(response)
        }
    }

    private fun emitWithSplashEventFlow(response : String?){
        coroutineScope.launch {
            _splashEventsFlow.emit(response)
        }
    }

    private fun emitWithGpsStatueResponseFlow(response : ApiResponse<String>){
        coroutineScope.launch {
            _gpsStatusResponseFlow.emit(response)
        }
    }

    private fun emitWithEnableGpsRequestResponseFlow(response : String){
        coroutineScope.launch {
            _enableGpsRequestResponseFlow.emit(response)
        }
    }

    /**
     * Also launched on coroutineDispatcher; resetInAppUpdateFlowReplayCache clears the cached true
     * so it is not replayed to a later collector.
     */
    private fun emitWithInAppUpdateFlow(response : ApiResponse<Boolean>){
        coroutineScope.launch (coroutineDispatcher){
            _InAppUpdateResponseFlow.emit(response)
        }
    }

    /**
     * Builds a new list on each call with the two metaData keys getZKConfig and getUpgradeData,
     * both of which have branches in checkResponseAndEmitData.
     */
    override fun getSupportedEvents(): MutableList<String> {
        val supportedEvents = mutableListOf<String>()
        supportedEvents.add("getZKConfig")
        supportedEvents.add("getUpgradeData")
        return supportedEvents
    }


    /**
     * The request goes out once the caller is collecting. Since this flow has no replay, a
     * response routed before that would be lost.
     */
    fun autoReLoginStatus(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String?>> {
        // The returned flow never completes, so the caller decides when to stop collecting; each
        // new collector sends the request again.
        return _autoReLoginFlow.asSharedFlow().onSubscription {
            sendNetworkRequest(
                requestType = "POST",
                contentType = contentType,
                url = url,
                body = data,
                metaData = "EVENT_NAME_AUTO_RE_LOGIN_USER"
            )
        }
    }

    fun reLoginPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String?>> {
        // Works like autoReLoginStatus but on its own flow and metaData, so the two kinds of reply
        // never mix.
        return _reLoginFlow.asSharedFlow().onSubscription {
            sendNetworkRequest(
                requestType = "POST",
                contentType = contentType,
                url = url,
                body = data,
                metaData = "EVENT_NAME_RE_LOGIN_USER"
            )
        }
    }

    /**
     * The reset runs in a launched coroutine, so for a short time after this returns the old value
     * can still be replayed to a new collector.
     */
    fun resetInAppUpdateFlowReplayCache(){
        coroutineScope.launch {
            _InAppUpdateResponseFlow.resetReplayCache()
        }
    }

    /**
     * Returns the same instance as the inAppUpdateResponseFlow property.
     */
    fun getInAppUpdateFlow() : SharedFlow<ApiResponse<Boolean>>{
        return inAppUpdateResponseFlow
    }

    fun resetInitAttributionResFlowReplayCache(){
        coroutineScope.launch {
            _initAttributionResFlow.resetReplayCache()
        }
    }

    fun resetUpgradeDataFlowReplayCache(){
        coroutineScope.launch {
            _upgradeDataFlow.resetReplayCache()
        }
    }

    fun resetConfigDataFlowReplayCache(){
        coroutineScope.launch {
            _configDataFlow.resetReplayCache()
        }
    }

    fun resetCheckLoginFlowReplayCache(){
        // Unlike the other resets this one runs synchronously, so the cache is already empty when
        // the call returns.
        _checkLoginFlow.resetReplayCache()
    }

    fun resetLocationPermissionResponseFlowReplayCache(){
        coroutineScope.launch {
            _locationPermissionResponseFlow.resetReplayCache()
        }
    }


    fun resetNotificationPermissionResponseFlowReplayCache(){
        coroutineScope.launch {
            _notificationPermissionResponseFlow.resetReplayCache()
        }
    }

    fun resetGpsStatusResponseFlowReplayCache(){
        coroutineScope.launch {
            _gpsStatusResponseFlow.resetReplayCache()
        }
    }

    fun resetContactPermissionResponseFlowReplayCache(){
        coroutineScope.launch {
            _contactPermissionResponseFlow.resetReplayCache()
        }
    }

    fun resetEnableGpsRequestResponseFlowReplayCache(){
        coroutineScope.launch {
            _enableGpsRequestResponseFlow.resetReplayCache()
        }
    }

    /**
     * Sends the request first and then returns checkLoginFlow, which is filled only by a reply
     * whose metaData is checkLogin. Because that flow replays its last value, a collector also
     * gets an earlier result still cached unless resetCheckLoginFlowReplayCache ran before.
     */
    fun sendCheckLoginRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        payloadData: String? = null,
        customBody: JSONObject? = null,
        eventName: String? = null
    ): SharedFlow<ApiResponse<String?>> {
        // customBody is passed on as queryParams and eventName as metaData to the base class's
        // sendNetworkRequest.
        sendNetworkRequest(
            requestType = requestType,
            contentType = contentType,
            url = url,
            body = payloadData,
            queryParams = customBody,
            metaData = eventName
        )
        return checkLoginFlow
    }

    /**
     * Same request-then-flow pattern as sendCheckLoginRequest. The returned flow is fed only by
     * getZKConfig replies, whose body must be valid JSON for a Success.
     */
    fun sendSyncConfigDataRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        payloadData: String? = null,
        customBody: JSONObject? = null,
        eventName: String? = null
    ): Flow<ApiResponse<String?>> {
        sendNetworkRequest(
            requestType = requestType,
            contentType = contentType,
            url = url,
            body = payloadData,
            queryParams = customBody,
            metaData = eventName
        )
        return configDataFlow
    }

    /**
     * Returns upgradeDataFlow, which is fed by getUpgradeData replies. Call
     * resetUpgradeDataFlowReplayCache first if an earlier result must not be replayed.
     */
    fun sendFetchUpgradeDataRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        payloadData: String? = null,
        customBody: JSONObject? = null,
        eventName: String? = null
    ): Flow<ApiResponse<String?>> {
        sendNetworkRequest(
            requestType = requestType,
            contentType = contentType,
            url = url,
            body = payloadData,
            queryParams = customBody,
            metaData = eventName
        )
        return upgradeDataFlow
    }

    fun sendInitAttributionEvent(
        eventName: String,
        eventType: String,
        eventData: String? = null,
        callbackName: String,
        callbackType: String,
        cmsKey: String? = null,
        payload: String = ""
    ): SharedFlow<ApiResponse<String?>> {
        // eventData becomes the request's metaData and cmsKey the reply's metaData, which routes
        // the reply in checkResponseAndEmitData.
        sendPGEvent(
            eventName = eventName,
            eventType = eventType,
            eventId = eventData,
            callbackName = callbackName,
            callbackType = callbackType,
            responseEventId = cmsKey,
            payload = payload
        )
        return initAttributionResFlow
    }

    /**
     * The three permission methods share one shape: send a module event through sendPGEvent, then
     * return the flow for that permission. The reply reaches it only when its metaData matches
     * that permission's constant in checkResponseAndEmitData.
     */
    fun sendContactPermissionEvent(
        eventName: String,
        eventType: String,
        eventData: String? = null,
        callbackName: String,
        callbackType: String,
        cmsKey: String? = null,
        payload: String = ""
    ): SharedFlow<ApiResponse<String?>> {
        Logger.d(TAG,"sendContactPermissionEvent")
        sendPGEvent(
            eventName = eventName,
            eventType = eventType,
            eventId = eventData,
            callbackName = callbackName,
            callbackType = callbackType,
            responseEventId = cmsKey,
            payload = payload
        )
        return contactPermissionResponseFlow
    }

    fun sendLocationPermissionEvent(
        eventName: String,
        eventType: String,
        eventData: String? = null,
        callbackName: String,
        callbackType: String,
        cmsKey: String? = null,
        payload: String = ""
    ): SharedFlow<ApiResponse<String?>> {
        sendPGEvent(
            eventName = eventName,
            eventType = eventType,
            eventId = eventData,
            callbackName = callbackName,
            callbackType = callbackType,
            responseEventId = cmsKey,
            payload = payload
        )
        return locationPermissionResponseFlow
    }

    fun sendNotificationPermissionEvent(
        eventName: String,
        eventType: String,
        eventData: String? = null,
        callbackName: String,
        callbackType: String,
        cmsKey: String? = null,
        payload: String = ""
    ): SharedFlow<ApiResponse<String?>> {
        sendPGEvent(
            eventName = eventName,
            eventType = eventType,
            eventId = eventData,
            callbackName = callbackName,
            callbackType = callbackType,
            responseEventId = cmsKey,
            payload = payload
        )
        return notificationPermissionResponseFlow
    }

    /**
     * Despite its name, this method sends a module event on every call before returning
     * gpsStatusResponseFlow. It is fed by METADATA_GPS_STATUS replies.
     */
    fun getGpsStatusFlow(
        eventName: String,
        eventType: String,
        eventData: String? = null,
        callbackName: String,
        callbackType: String,
        cmsKey: String? = null,
        payload: String = ""
    ): SharedFlow<ApiResponse<String>> {
        sendPGEvent(
            eventName = eventName,
            eventType = eventType,
            eventId = eventData,
            callbackName = callbackName,
            callbackType = callbackType,
            responseEventId = cmsKey,
            payload = payload
        )
        return gpsStatusResponseFlow
    }

    /**
     * Sends the enable-GPS event and returns a flow of bare strings fed by
     * METADATA_ENABLE_GPS_STATUS replies.
     */
    fun getEnableGpsRequestStatusFlow(
        eventName: String,
        eventType: String,
        eventData: String? = null,
        callbackName: String,
        callbackType: String,
        cmsKey: String? = null,
        payload: String = ""
    ): SharedFlow<String?> {
        sendPGEvent(
            eventName = eventName,
            eventType = eventType,
            eventId = eventData,
            callbackName = callbackName,
            callbackType = callbackType,
            responseEventId = cmsKey,
            payload = payload
        )
        return enableGpsRequestResponseFlow
    }

    /**
     * Only returns the flow and sends nothing; values arrive when a CLOSE_UPGRADE_DIALOG or
     * METADATA_SPLASH_DECIDE_NAVIGATION reply is routed.
     */
    fun getSplashEventFlow() : SharedFlow<String?>{
        return splashEventsFlow
    }

    /**
     * After this, replies reach the flows only through onResponseFromModule. A second call finds
     * the job null and only logs.
     */
    internal fun cancelModuleResponseFlowJob(){
        Logger.e(TAG,"Current context Job : $moduleResponseFlowJob active?: ${moduleResponseFlowJob?.isActive}")
        moduleResponseFlowJob?.cancel()
        Logger.e("TAG", "Current context Job : $moduleResponseFlowJob cancelled?: ${moduleResponseFlowJob?.isCancelled}")
        moduleResponseFlowJob = null
    }

}
