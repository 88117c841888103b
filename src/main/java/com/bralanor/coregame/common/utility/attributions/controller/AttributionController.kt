package com.bralanor.coregame.common.utility.attributions.controller

import android.os.Bundle
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import org.json.JSONObject

/**
 * One attribution provider (NAE, AppsFlyer): its parameters and events.
 */
interface AttributionController {
    /** Nothing is sent while disabled. */
    var isEnabled: Boolean

    /**
     * The attribution data found so far; the listener given to initializeAttribution also gets it
     * as a "getNaeAttribution" response.
     */
    val attributionData: JSONObject?

    fun setParam(key: String, value: Any?)

    fun setPersistantParam(key: String, value: Any?)

    fun sendEvent(eventName: String, eventValues: Map<String, Any?>?)

    fun sendEventWithBundle(eventName: String, eventData: Bundle?)

    /**
     * Starts attribution: details holds "host_url" (the attribution server) and "is_oem_store";
     * installFileConfig the install-file settings. The outcome goes to the listener.
     */
    fun initializeAttribution(details: JSONObject, listener: AttributionListener, installFileConfig: Bundle)
}
