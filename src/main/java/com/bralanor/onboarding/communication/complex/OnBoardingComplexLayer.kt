package com.bralanor.onboarding.communication.complex

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.communication.NativeOnBoardingCommController
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.OnBoardingComplexEvents
import com.bralanor.onboarding.communication.complex.routers.initattribution.RCInitAttributionRouter
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Handles the onboarding events that take more than one module call (OnBoardingComplexEvents): the
 * web views, attribution, the permission request, analytics and downtime. Web view requests go to
 * the web view module; the events of a web view come back here and are passed on to the callback
 * of the request that opened it.
 */
class OnBoardingComplexLayer(private val controller: NativeOnBoardingCommController) : ComplexLayerCommInterface {

    companion object {
        private const val TAG = "OnBoardingComplexLayer"
    }

    private val attributionRouter = RCInitAttributionRouter()
    private val webviewCallbacks = HashMap<String, EventInfo>()

    fun checkIfComplexCall(eventName: String): Boolean {
        return OnBoardingComplexEvents.complexEventList.contains(eventName)
    }

    /**
     * Events that reach the controller under one of these names are handled here rather than
     * passed to the client.
     */
    fun checkIfRoutingRequired(eventName: String): Boolean {
        return OnBoardingComplexEvents.originalEventList.contains(eventName) || checkIfComplexCall(eventName)
    }

    fun routeComplexAPICalls(pgEvent: PGEvent) {
        Logger.d(TAG, "routeComplexAPICalls :: ${pgEvent.eventData.name}")
        when (pgEvent.eventData.name) {
            OnBoardingComplexEvents.RC_INIT_ATTRIBUTION -> attributionRouter.route(this, pgEvent)
            OnBoardingComplexEvents.ONBOARDING_CREATE_WEBVIEW -> createWebview(pgEvent)
            OnBoardingComplexEvents.ONBOARDING_LOADURL -> toWebviewModule("loadUrl", pgEvent)
            OnBoardingComplexEvents.ONBOARDING_SET_VISIBILITY -> toWebviewModule("setVisibility", pgEvent)
            OnBoardingComplexEvents.ONBOARDING_CLOSE -> {
                webviewCallbacks.remove(JSONObject(pgEvent.payloadInfo).optString("webviewId"))
                toWebviewModule("close", pgEvent)
            }
            OnBoardingComplexEvents.ONBOARDING_WEBVIEW_RESPONSE -> {
                val webviewEvent = JSONObject(pgEvent.payloadInfo)
                webviewCallbacks[webviewEvent.optString("webviewId")]?.let {
                    onRouterResponse(PGEvent(EventInfo(webviewEvent.optString("event"), it.type, it.metaData), pgEvent.payloadInfo))
                }
            }
            OnBoardingComplexEvents.ASKED_PERMISSION -> controller.pgEventBus.postEvent(pgEvent)
            OnBoardingComplexEvents.ANALYTICS_COMPLEX_EVENT ->
                OnBoardingCommManager.coreAppDataHelper.sendAnalytics(pgEvent.payloadInfo)
            OnBoardingComplexEvents.DOWNTIME -> KrakenApplication.updateRuntimeVar("IS_DOWN_TIME_ENABLED", true)
            else -> Logger.e(TAG, "routeComplexAPICalls :: no route for ${pgEvent.eventData.name}")
        }
    }

    /**
     * The tutorial ("demo") page's address is the app's tutorial URL, with the start and end
     * screens and the source from the request's metaData.
     */
    private fun createWebview(pgEvent: PGEvent) {
        val request = JSONObject(pgEvent.payloadInfo)
        pgEvent.callbackData?.let { webviewCallbacks[request.optString("webviewId")] = it }
        if (request.optString("url") == "demo") {
            request.put("url", OnBoardingCommManager.coreAppDataHelper.getTutorialUrl(null, null, request.optString("metaData")))
        }
        controller.initLazyWebviewModule()
        controller.pgEventBus.postEvent(
            PGEvent(
                EventInfo("createWebview", "webview"), request.toString(),
                EventInfo(OnBoardingComplexEvents.ONBOARDING_WEBVIEW_RESPONSE, OnBoardingComplexEvents.ONBOARDING_MODULE_TYPE)
            )
        )
    }

    private fun toWebviewModule(eventName: String, pgEvent: PGEvent) {
        controller.pgEventBus.postEvent(PGEvent(EventInfo(eventName, "webview"), pgEvent.payloadInfo))
    }

    /**
     * Posts the event on the bus, to the module its eventInfo names; replies to the client come back
     * through the controller. The bus delivers on the calling thread and returns when it is done.
     */
    override fun onRouterResponse(pgEvent: PGEvent, zeroThreaded: Boolean, blocking: Boolean) {
        controller.pgEventBus.postEvent(pgEvent)
    }

    override fun setConfig(moduleType: String, eventName: String, payload: Any) {
        if (moduleType == "network") {
            controller.setNetworkConfig(eventName, payload)
        }
    }
}
