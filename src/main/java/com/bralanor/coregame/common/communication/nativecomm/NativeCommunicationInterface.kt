package com.bralanor.coregame.common.communication.nativecomm

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface

/**
 * The two ends between a feature module and the app's modules: the bridge on the feature's side, the
 * controller (a module on the event bus) on the app's side.
 */
interface NativeCommunicationInterface {

    interface Bridge {
        /** A reply or event for the feature. */
        fun onCallbackFromNative(pgEvent: PGEvent)
    }

    interface Controller : PGModuleInterface {
        /**
         * A request of the feature: its EventInfo, payload and callback EventInfo, the EventInfos as
         * JSON; the reply comes back through the bridge.
         */
        fun requestNative(eventInfoString: String, payload: String, callbackInfoString: String)

        fun requestNativeSync(eventInfoString: String, payload: String, callbackInfoString: String): PGEvent?

        fun unregisterEventBus()
    }
}
