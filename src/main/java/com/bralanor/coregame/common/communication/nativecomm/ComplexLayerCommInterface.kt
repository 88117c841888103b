package com.bralanor.coregame.common.communication.nativecomm

import com.bralanor.pgeventbus.event.PGEvent

/**
 * What a complex layer offers its routers: sending their results on, and setting up a module.
 */
interface ComplexLayerCommInterface {
    /**
     * Sends a router's result to the module or client its eventInfo names. zeroThreaded asks for
     * delivery on the calling thread, blocking for the call to return only once it is delivered.
     */
    fun onRouterResponse(pgEvent: PGEvent, zeroThreaded: Boolean = false, blocking: Boolean = false)

    /**
     * Hands a setting (eventName, e.g. "setcookieconfig", and its value) to the module of that type.
     */
    fun setConfig(moduleType: String, eventName: String, payload: Any)
}
