/*
 * Connects a client-facing bridge to the application event bus for onboarding. Constructing it
 * registers it on the shared bus, creates the OnBoardingComplexLayer and builds the network,
 * storage, location, download, Google API, contact and permission modules; payment and webview
 * modules are created later through separate calls. requestNative parses JSON event and callback
 * info into a PGEvent and hands it either to the business layer or to the bus. Callbacks come back
 * as OnBoardingEvent, and onCallbackFromNative either routes them again through the business layer
 * or replies through the bridge.
 */
package com.bralanor.onboarding.communication

import android.app.Activity
import android.content.Context
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.getCurrentState
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.onboarding.communication.complex.OnBoardingComplexLayer
import com.bralanor.onboarding.communication.event.OnBoardingEvent
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CommonConfig
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.Subscribe

class NativeOnBoardingCommController(
    private val bridgeInterface: NativeCommunicationInterface.Bridge,
    private val mContext:Context,
) : NativeCommunicationInterface.Controller, PGModuleInterface {

    companion object {
        /**
         * TYPE is returned by getType and passed into CommonConfig and the location, download and
         * Google API modules as the module type.
         */
        private const val TAG = "NativeOnBoardingComm"
        const val TYPE = "onboarding_native_callback"
        /**
         * Lives in the companion, so one flag covers every controller instance in the process.
         */
        var isLazyInitialized = false
    }

    val pgEventBus: PGEventBus = KrakenApplication.eventBus
    val mBusinessLayer: OnBoardingComplexLayer


    /**
     * networkCommunicationManager is only assigned inside initNativeModules, so the common-header
     * call there must come after the network module is built.
     */
    init {
        pgEventBus.register(this)
        mBusinessLayer = OnBoardingComplexLayer(this)
        initNativeModules()
    }

    /**
     * Builds the cookie setup with the main URL and one ReplicateUrlData entry, made from two
     * domain strings and the reverie base URL.
     */
    private fun getNetworkCookiePayload(): CookieConfig {
        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.mrcUrl
        cookieConfig.replicatedCookieUrl = UrlUtility.reverieBaseUrl

        val replicateUrlData = ReplicateUrlData(
            ".primarysite.example" ,
            ".secondarysite.example" ,
            UrlUtility.reverieBaseUrl
        )
        cookieConfig.replicateUrlDataList = listOf(replicateUrlData)
        return cookieConfig
    }

    /**
     * Used by setNetworkConfig before it is assigned, the lateinit throws
     * UninitializedPropertyAccessException, which setNetworkConfig catches and prints, so the
     * config is lost.
     */
    private lateinit var networkCommunicationManager: NetworkCommunicationManager

    private fun initNativeModules() {
        // The numeric arguments are passed as zero, and DOWNTIME and TYPE are given as the event
        // names and module type.
        val commonConfig = CommonConfig(0, 0, 0, OnBoardingComplexEvents.DOWNTIME,TYPE)
        networkCommunicationManager =
            ModuleFactory.createNetworkModule(mContext, UrlUtility.mrcUrl, pgEventBus, "retrofit", getNetworkCookiePayload(), commonConfig)
        // Routed through setNetworkConfig, so the same header map also reaches
        // PGAnalyticsEventHandler.
        setNetworkConfig("setcommonheader", RouterUtility.getCommonHeaderHashMap())
        ModuleFactory.createStorageModule(mContext, pgEventBus)
        ModuleFactory.createLocationModule(mContext, pgEventBus, TYPE, OnBoardingComplexEvents.ANALYTICS_COMPLEX_EVENT)
        ModuleFactory.createDownloadModule(mContext, "worker", pgEventBus, TYPE, OnBoardingComplexEvents.ANALYTICS_COMPLEX_EVENT)
        ModuleFactory.createGoogleApiModule(mContext, pgEventBus ,TYPE,OnBoardingComplexEvents.ANALYTICS_COMPLEX_EVENT)
        ModuleFactory.createContactModule(mContext, pgEventBus)
        ModuleFactory.createPermissionModule(mContext, pgEventBus)
    }

    override fun getType(): String {
        return TYPE
    }

    /**
     * Copies any incoming event into an OnBoardingEvent, the type that onCallbackFromCoreModule
     * subscribes to.
     */
    override fun convert(pgEvent: PGEvent): PGEvent {
        val event: PGEvent = OnBoardingEvent()
        event.clone(pgEvent)
        return event
    }

    /**
     * Creates the payment module only when an activity is given; a null activity skips it with no
     * error. The headers carry the custom user agent, the main URL as origin and the stored
     * current state as a string.
     */
    fun initLazyModules(userId:String, activity: Activity?)
    {
        Logger.d(TAG,"initLazyModules:: $userId")
        Logger.e(TAG , "initLazyModules :: If current activity is $activity")
        activity?.let {
            val paymentConfig = PaymentConfig(
                userId,
                "_RUMMY",
                mapOf(
                    Pair("User-Agent", NativeUtil.customUserAgent),
                    Pair("origin", UrlUtility.mrcUrl),
                    Pair("geoLocState", PreferenceManager.getInstance()
                        .getCurrentState()
                        .toString()
                    )
                ),
                UrlUtility.mrcUrl,
                JuspayConfig("MERCHANT_ID_PLACEHOLDER" , "CLIENT_ID_PLACEHOLDER", "prod")
            )
            ModuleFactory.createPaymentModule(
                it,
                paymentConfig,
                pgEventBus)
        }
    }

    fun initLazyWebviewModule() {
        // The flag is set before the module is built, so a later call never creates a second
        // webview module, even from another controller instance.
        if (!isLazyInitialized) {
            isLazyInitialized = true
            ModuleFactory.createWebviewModule(mContext, "", pgEventBus)
        }
    }

    @Subscribe
    fun onCallbackFromCoreModule(unityCallbackEvent: OnBoardingEvent) {
        Log.e(TAG, "onCallbackFromCoreModule :: Received Event is :: ${unityCallbackEvent.eventData.name}")
        onCallbackFromNative(unityCallbackEvent)
    }

    interface NativeCallback {
        fun onCallbackFromNative(pgEvent: PGEvent)
    }

    /**
     * The business layer decides by event name: routed names go back into routeComplexAPICalls,
     * and all others are returned to the client through the bridge.
     */
    fun onCallbackFromNative(pgEvent: PGEvent){
        Logger.e(TAG, "onCallbackFromNative :: Event Received at NativeOnBoardingCommunication Controller :: ${Gson().toJson(pgEvent)}")
        if (mBusinessLayer.checkIfRoutingRequired(pgEvent.eventData.name)) {
            Logger.i(TAG, "onCallbackFromNative :: Further Routing the Events....")
            mBusinessLayer.routeComplexAPICalls(pgEvent)
        } else {

            //reply back to client
            Logger.i(TAG, "onCallbackFromNative :: Replying to Client...")
            bridgeInterface.onCallbackFromNative(pgEvent)
        }
    }

    /**
     * No synchronous handling: every sync request gets null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    /**
     * Parses the event and callback JSON as EventInfo. The callback may parse to null, which gives
     * an event with no callback. Any parse or routing exception is caught and printed, so a bad
     * request is dropped and gets no reply.
     */
    override fun requestNative(
        eventInfoString: String,
        payload: String,
        callbackInfoString: String,
    ) {
        try {
            val listType = object : TypeToken<EventInfo>() {}.type
            val eventObj: EventInfo = Gson().fromJson(eventInfoString, listType)
            val callbackObj: EventInfo? = Gson().fromJson(callbackInfoString, listType)
            val event = PGEvent(eventObj, payload, callbackObj)
            // checkIfComplexCall is a separate check from the checkIfRoutingRequired used on
            // callbacks; non-complex events go straight onto the bus.
            if (mBusinessLayer.checkIfComplexCall(event.eventData.name)) {
                mBusinessLayer.routeComplexAPICalls(event)
            } else {
                pgEventBus.postEvent(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun requestNativeSync(
        eventInfoString: String,
        payload: String,
        callbackInfoString: String,
    ): PGEvent? {
        Log.e(TAG, "requestNativeSync :: not Required as of Now....")
        return null
    }

    override fun unregisterEventBus() {
        pgEventBus.unregister(this)
    }

    /**
     * Unknown event names do nothing. For cookie and common config, a payload of the wrong type
     * throws ClassCastException, which is caught. For the common header, a safe cast makes a
     * payload that is not a HashMap be ignored. The map's key and value types are not checked at
     * runtime.
     */
    fun setNetworkConfig(eventName: String, payload: Any) {
        try {
            when (eventName) {
                "setcookieconfig" -> {
                    Logger.d(TAG, "SET_COOKIE_CONFIG_EVENT")
                    val cookieConfig = payload as CookieConfig
                    networkCommunicationManager.setCookieConfig(cookieConfig)
                }
                "setcommonheader" -> {
                    Logger.d(TAG, "SET_COMMON_HEADER")
                    val commonHeader = payload as? HashMap<String, String>
                    if (commonHeader != null) {
                        networkCommunicationManager.setCommonHeader(commonHeader)
                        PGAnalyticsEventHandler.setCommonHeaderMap(commonHeader)
                    }
                }
                "setcommonconfig" -> {
                    Logger.d(TAG, "SET_COMMON_CONFIG_EVENT")
                    val commonConfig = payload as CommonConfig
                    networkCommunicationManager.setCommonConfig(commonConfig)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
