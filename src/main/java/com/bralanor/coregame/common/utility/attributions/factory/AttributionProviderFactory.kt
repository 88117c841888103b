/*
 * Maps a provider name to an AttributionController and adapts its calls to either the NAE module
 * or the AppsFlyer instance. The NAE controller is created once and cached in the companion. It
 * remembers the listener given to initializeAttribution, and that listener hears about completion
 * and failure and also gets the data each time attributionData is read. The AppsFlyer controller
 * only forwards events.
 */
package com.bralanor.coregame.common.utility.attributions.factory

import android.content.Context
import android.os.Bundle
import bralanor.AppsFlyer.AppsFlyersInstance
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback
import org.json.JSONObject

/**
 * Gives the attribution provider for a name: "nae" (the app's NAE module) or "appsflyer".
 */
class AttributionProviderFactory {
    companion object {
        /**
         * Set on the first NAE request. Later requests return it unchanged, and the context they
         * pass is not used.
         */
        private var naeController: NaeController? = null

        fun createInstance(context: Context, provider: String): AttributionController {
            // Any name other than exactly "appsflyer", such as "AppsFlyer" or "", yields the NAE
            // controller.
            return if (provider == "appsflyer") {
                AppsFlyerController(context.applicationContext)
            } else {
                naeController ?: NaeController(NativeAppAttribution.getInstance(context)).also { naeController = it }
            }
        }
    }

    /** One for the process, so the listener of initializeAttribution stays known. */
    private class NaeController(private val nae: NativeAppAttribution) : AttributionController {
        private var listener: AttributionListener? = null
        /**
         * Starts false. Each assignment is forwarded to the NAE module, and the getter returns the
         * last value assigned.
         */
        override var isEnabled = false
            set(value) {
                field = value
                nae.setEnabled(value)
            }

        override val attributionData: JSONObject?
            get() {
                val data = nae.naeData
                // Each read also notifies the listener; before initializeAttribution no listener
                // is set. Null data produces {"action":"getNaeAttribution"}.
                listener?.onAttributionResponse(JSONObject(data?.toString() ?: "{}").put("action", "getNaeAttribution"))
                return data
            }

        override fun setParam(key: String, value: Any?) = nae.setParam(key, value)

        override fun setPersistantParam(key: String, value: Any?) = nae.setPersistantParam(key, value)

        override fun sendEvent(eventName: String, eventValues: Map<String, Any?>?) {
            val data = Bundle()
            // Values become strings, so a null value is sent as "null".
            eventValues?.forEach { (key, value) -> data.putString(key, value.toString()) }
            nae.sendEvent(eventName, data)
        }

        override fun sendEventWithBundle(eventName: String, eventData: Bundle?) = nae.sendEvent(eventName, eventData)

        override fun initializeAttribution(details: JSONObject, listener: AttributionListener, installFileConfig: Bundle) {
            this.listener = listener
            val callback = object : NativeAppAttributionCallback {
                override fun onAttributionCompleted() {
                    listener.onAttributionResponse(JSONObject().put("action", "on_Nae_Attribution_Completed"))
                }

                override fun onAttributionFailed() {
                    listener.onAttributionResponse(JSONObject().put("action", "on_Nae_Attribution_Failure"))
                }
            }
            // For OEM-store installs the overload taking true is used, and installFileConfig is
            // ignored.
            if (details.optBoolean("is_oem_store")) {
                nae.initialize(details.optString("host_url"), callback, true)
            } else {
                nae.initialize(details.optString("host_url"), callback, installFileConfig)
            }
        }
    }

    /** AppsFlyer takes events only; it keeps no parameters of its own here. */
    private class AppsFlyerController(private val context: Context) : AttributionController {
        override var isEnabled = true
        override val attributionData: JSONObject? = null

        override fun setParam(key: String, value: Any?) {}

        override fun setPersistantParam(key: String, value: Any?) {}

        override fun sendEvent(eventName: String, eventValues: Map<String, Any?>?) {
            // Null values become "", and a null map becomes an empty one.
            AppsFlyersInstance.getInstance(context).sendEvent(eventName, eventValues?.mapValues { it.value ?: "" } ?: HashMap())
        }

        override fun sendEventWithBundle(eventName: String, eventData: Bundle?) {
            val values = HashMap<String, Any>()
            // Keys whose value is null are sent as "".
            eventData?.keySet()?.forEach { key -> values[key] = eventData.get(key) ?: "" }
            AppsFlyersInstance.getInstance(context).sendEvent(eventName, values)
        }

        /**
         * This provider never calls the listener.
         */
        override fun initializeAttribution(details: JSONObject, listener: AttributionListener, installFileConfig: Bundle) {}
    }
}
