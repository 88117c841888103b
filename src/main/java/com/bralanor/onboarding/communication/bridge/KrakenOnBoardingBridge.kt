package com.bralanor.onboarding.communication.bridge

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.NativeOnBoardingCommController
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The onboarding screens' line to the app's modules. Requests go to the NativeOnBoardingCommController
 * made by initializeBridge; every reply comes back as the JSON of its PGEvent on the module response
 * flow, which the data sources collect and route by the reply's metaData.
 */
object KrakenOnBoardingBridge : NativeCommunicationInterface.Bridge {

    /**
     * No replay: a reply emitted while no data source collects is lost.
     */
    val mModuleResponseFlow = MutableSharedFlow<String>()

    private var controller: NativeOnBoardingCommController? = null

    fun getModuleResponseFlow(): SharedFlow<String> = mModuleResponseFlow

    /**
     * Makes a new controller (which creates the app's modules), letting go of the previous one.
     */
    fun initializeBridge() {
        controller?.unregisterEventBus()
        controller = NativeOnBoardingCommController(this, KrakenApplication.applicationContext)
    }

    /**
     * Creates the web view module again, e.g. after the lobby, which has its own, was left.
     */
    fun reInitializeWebviewModule() {
        NativeOnBoardingCommController.isLazyInitialized = false
        controller?.initLazyWebviewModule()
    }

    fun requestNative(eventInfo: String, payload: String, callBackInfo: String) {
        controller?.requestNative(eventInfo, payload, callBackInfo)
    }

    fun unregisterEventBus() {
        controller?.unregisterEventBus()
    }

    override fun onCallbackFromNative(pgEvent: PGEvent) {
        // emit suspends until the collectors take the reply, so it runs off the caller's thread.
        CoroutineScopeProviders.defaultScope.launch {
            mModuleResponseFlow.emit(Gson().toJson(pgEvent))
        }
    }
}
