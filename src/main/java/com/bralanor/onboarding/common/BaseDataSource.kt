/*
 * Gives onboarding data sources one base for talking to the native side and to stored app data.
 * Requests go out through KrakenOnBoardingBridge.requestNative with an event descriptor, a payload
 * and a callback descriptor built by PGEventRequestUtil. Replies are read from two shared flows
 * held per instance, one for network calls and one for PG events. Preference and runtime reads and
 * writes are passed straight to OnBoardingCommManager.coreAppDataHelper.
 */
package com.bralanor.onboarding.common

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.util.PGEventRequestUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject
import java.util.UUID

abstract class BaseDataSource {
    /**
     * Created with no replay and no extra buffer, so a value emitted while nobody collects is
     * dropped. A caller of sendNetworkRequest only sees responses that arrive after it starts
     * collecting.
     */
    private val _networkResponseFlow = MutableSharedFlow<String>()
    private val networkResponseFlow: SharedFlow<String> = _networkResponseFlow

    /**
     * Backs the flow returned by sendPGEvent, kept apart from the network flow and, like it,
     * holding no replay.
     */
    private val _pgEventResponseFlow = MutableSharedFlow<String>()
    private val pgEventResponseFlow: SharedFlow<String> = _pgEventResponseFlow

    companion object {
        const val TAG = "BaseDataSource"
    }

    /**
     * get data from network
     */
    fun sendNetworkRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        body: String? = null,
        queryParams: JSONObject? = null,
        metaData: String? = null
    ): SharedFlow<String> {
        Logger.d(TAG, "getDataFromNetwork")

        val payload = PGEventRequestUtil.createNetworkPayload(
            requestType, contentType, url, body, queryParams
        )

        // The response comes back through the native callback tagged with metaData. Every call
        // returns this same shared flow, so one collector sees responses to all requests sent
        // through this source.
        KrakenOnBoardingBridge.requestNative(
            PGEventRequestUtil.createEventInfo("api", "network"),
            payload,
            PGEventRequestUtil.createEventInfo(
                "onboarding_module_response",
                "onboarding_native_callback", metaData
            )
        )
        return networkResponseFlow
    }

    /**
     * The three callback arguments describe the reply event the native side should answer with.
     * Every call returns the same per-instance flow.
     */
    fun sendPGEvent(
        eventName: String,
        eventType: String,
        eventId: String? = null,
        callbackName: String,
        callbackType: String,
        responseEventId: String? = null,
        payload: String = "",
    ): SharedFlow<String> {
        KrakenOnBoardingBridge.requestNative(
            eventInfo = PGEventRequestUtil.createEventInfo(eventName, eventType, eventId),
            payload = payload,
            callBackInfo = PGEventRequestUtil.createEventInfo(
                callbackName,
                callbackType,
                responseEventId
            )
        )
        return pgEventResponseFlow
    }
    
    fun setStringDataInSP(
        spName: String,
        key: String,
        value: String,
    ) {
        OnBoardingCommManager.coreAppDataHelper.setSPString(spName, key, value)
    }

    fun setSPInt(
        spName: String,
        key: String,
        value: Int,
    ) {
        OnBoardingCommManager.coreAppDataHelper.setSPInt(spName, key, value)
    }

    fun setSPBoolean(
        spName: String,
        key: String,
        value: Boolean,
    ) {
        OnBoardingCommManager.coreAppDataHelper.setSPBoolean(spName, key, value)
    }

    fun setRuntimeData(key: String, value: Any) {
        OnBoardingCommManager.coreAppDataHelper.setRuntimeVar(key, value)
    }

    /**
     * Get string data from shared preference
     */
    fun getStringDataFromSP(
        spName: String,
        key: String,
        defaultValue: String?,
    ): String? {
        return OnBoardingCommManager.coreAppDataHelper.getSPString(spName, key, defaultValue)
    }

    fun getIntDataFromSP(
        spName: String,
        key: String,
        defaultValue: Int,
    ): Int? {
        // The result is typed nullable even though a non-null default is passed in.
        return OnBoardingCommManager.coreAppDataHelper.getSPInt(spName, key, defaultValue)
    }
    /**
     * Exposes the writable flow behind every sendNetworkRequest result, so whatever emits into it
     * reaches all collectors of those results.
     */
    fun getNetworkResponseFlow(): MutableSharedFlow<String> {
        return _networkResponseFlow
    }

    /**
     * Asks the native side to open a full-screen webview and returns nothing; the reply is routed
     * to the onboarding callback tagged LOGIN_CREATE_WEBVIEW.
     */
    fun showFullScreenWebview(url: String,orientation: String ){
        val eventInfo = PGEventRequestUtil.createEventInfo(
            "ONBOARDING_CREATE_WEBVIEW",
            "onboarding_native_callback"
        )

        val callBackInfo = PGEventRequestUtil.createEventInfo(
            "onboarding_module_response",
            "onboarding_native_callback", "LOGIN_CREATE_WEBVIEW"
        )


        val webviewPayload = JSONObject().apply {
            put("url", url)
            put("orientation", orientation)
            // A fresh random id on each call, so two calls with the same url still describe two
            // distinct webviews.
            put("webviewId", UUID.randomUUID())
            put(
                "webviewType",
                "FULLSCREEN"
            )
        }.toString()

        KrakenOnBoardingBridge.requestNative(
            eventInfo, webviewPayload, callBackInfo
        )
    }
}
