/*
 * Runs the one-time "RC_INIT_ATTRIBUTION" flow. On the first such event, route stores the caller's
 * callback info and intent payload, pushes cookie and header settings to the network layer, then
 * configures the "nae" attribution provider with device, language and push-token params and starts
 * it. The provider reports back through onAttributionResponse. That callback either returns the
 * attribution result to the caller as a success event, fires appLaunch tracking once, or returns
 * an error event. Every reply goes through communicationInterface, so route must run before any
 * provider callback. The fired-once flag, the sent flag and the callback info live in the
 * companion object and are shared by all instances.
 */
package com.bralanor.onboarding.communication.complex.routers.initattribution

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.getString
import com.bralanor.coregame.common.deeplink.util.unitySharedPref
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.NativeUtils
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class RCInitAttributionRouter : AttributionListener {

    /**
     * Set by route and used by both reply methods. Because it is lateinit, sending a reply before
     * route has run throws UninitializedPropertyAccessException.
     */
    private lateinit var communicationInterface: ComplexLayerCommInterface
    /**
     * Raw payload of the triggering event. A blank value selects the plain appLaunch branch in
     * both tracking methods instead of the intent-URL branch.
     */
    private var intentData = ""

    fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        communicationInterface = commInterface
        // Only this event name does any work. Any other name is ignored, although
        // communicationInterface has already been replaced by then.
        when (pgEvent.eventData.name) {
            "RC_INIT_ATTRIBUTION" -> {
                // The flag is set before any setup work starts. While it stays true, later events
                // are ignored even if this initialization threw and sent an error.
                if (!IS_APP_LAUNCH_EVENT_FIRED) {
                    IS_APP_LAUNCH_EVENT_FIRED = true
                    // A null callbackData keeps the previously stored client info, which starts as
                    // EventInfo("na", "na").
                    clientEventInfo = pgEvent.callbackData ?: clientEventInfo
                    intentData = pgEvent.payloadInfo
                    // Cookie and header config are pushed to the network layer before attribution
                    // starts.
                    setModuleConfig(commInterface)
                    initAttribution()
                }
            }
        }
    }

    /**
     * Reads the stored push token. orEmpty turns a null into "", so a missing or blank token adds
     * no gcmId param at all.
     */
    private fun addPushTokenToNAE(attributionController: AttributionController) {
        val sharePreferenceManager = PreferenceManager.getInstance(KrakenApplication.applicationContext)
        val pushToken = sharePreferenceManager.unitySharedPref.getString("registration_id_2", "").orEmpty()
        if (pushToken.isNotBlank()) attributionController.setParam("gcmId", pushToken)
    }

    /**
     * Builds the "appLaunch" clickstream record and sends it as analytics event "clickStreamData".
     * Most fields are the literal text "null", not JSON null, and the timestamp is in milliseconds
     * since the epoch.
     */
    private fun fireTrackingForAppLaunch(intentUrl: String?, intentObject: Bundle?) {
        val metadataString = JSONObject()
        // A failure while building the metadata is swallowed, so whatever metadata was already
        // added is still sent.
        try {
            if (intentUrl != null) {
                metadataString.put("intentUrl", intentUrl)
            }
            if (intentObject != null) {
                metadataString.put("intentObject", JsonUtility.convertBundleToJson(intentObject))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val eventObject = JSONObject()
        try {
            eventObject.put("event", "appLaunch")
            eventObject.put("ajaxData", "null")
            eventObject.put("ajaxResponse", "null")
            eventObject.put("ajaxUrl", "null")
            eventObject.put("formData", "null")
            eventObject.put("id", "null")
            // The metadata is nested as a serialized string, not as a JSON object.
            eventObject.put("metadata", metadataString.toString())
            eventObject.put("selectedItem", "null")
            eventObject.put("timestamp", Date().time)
            // org.json removes the key when the value is null, so "url" is absent from the record
            // when intentUrl is null.
            eventObject.put("url", intentUrl)
            eventObject.put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val analyticsPayload = eventObject.toString()
        val naePayload = AnalyticsUtil.createAnalyticsPayload(analyticsPayload)
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", naePayload)
    }

    private fun initAttribution() {
        try {
            // Reset so that the first failure in this method or in initializeNAE can send exactly
            // one error reply.
            isAttributionSent = false
            val nae = AttributionProviderFactory.createInstance(KrakenApplication.applicationContext, "nae")
            addPushTokenToNAE(nae)
            nae.setParam("distribution_medium", "LANDING_PAGE")
            nae.setParam("channelId", "3")
            nae.setParam("device_model", Build.MODEL)
            nae.setParam("device_manufacturer", Build.MANUFACTURER)
            // The provider is enabled only when the runtime var equals exactly 1. Any other value,
            // including 0, disables it.
            nae.isEnabled = (RunTimeVarsUtility.getIntRunTimeVar("IS_ATTRIBUTION_ENABLED") == 1)
            nae.setParam("connection_type", JsonUtility.getNetworkType(KrakenApplication.applicationContext))
            nae.setParam("primary_language", RouterUtility.getPrimaryLanguage())
            nae.setParam(
                "secondary_language",
                RouterUtility.getSecondLanguages().toString()
            )
            nae.setParam("device_arch_info", NativeUtil.getDeviceArchitecture())
            // Turns into "true" when the device lists at least one ABI of that width. For example,
            // a device whose SUPPORTED_32_BIT_ABIS array is empty reports "false" here.
            nae.setParam("device_os_32_bit_supported", Build.SUPPORTED_32_BIT_ABIS.isNotEmpty().toString())
            nae.setParam("device_os_64_bit_supported", Build.SUPPORTED_64_BIT_ABIS.isNotEmpty().toString())

            initializeNAE(nae)
        } catch (e: Exception) {
            // initializeNAE catches its own exceptions, so this handler mainly covers failures
            // while setting params. The sent flag keeps the error reply to one.
            if (!isAttributionSent) {
                e.printStackTrace()
                isAttributionSent = true
                sendInitAttributionErrorEvent("Missing zk Json data. Please provide all zK config data for processing the NAE.")
            }
        }
    }

    private fun initializeNAE(nae: AttributionController) {
        try {
            // OEM-store and lite builds pass an empty Bundle and set is_oem_store to true. Every
            // other build passes the zk bundle, and each of its values falls back to the default
            // shown when the runtime var is missing.
            if (OemUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) {
                val detailsForNAE = JSONObject()
                detailsForNAE.put("host_url", RunTimeVarsUtility.getStringRunTimeVar("ATTRIBUTION_URL", "https://nae.attribution.example/hook/"))
                detailsForNAE.put("is_oem_store", true)
                nae.initializeAttribution(detailsForNAE, this, Bundle())
            } else {
                val detailsForNAE = JSONObject()
                detailsForNAE.put("host_url", RunTimeVarsUtility.getStringRunTimeVar("ATTRIBUTION_URL", "https://nae.attribution.example/hook/"))
                detailsForNAE.put("is_oem_store", false)
                val zk = Bundle()
                zk.putString("file_prefix", RunTimeVarsUtility.getStringRunTimeVar("RC_ATTRIBUTION_FILE_PREFIX", "GameApp_"))
                zk.putString("directory_prefix", RunTimeVarsUtility.getStringRunTimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", "rc-"))
                zk.putString("file_suffix", RunTimeVarsUtility.getStringRunTimeVar("ATTRIBUTION_FILE_SUFFIX", "_v.apk"))
                zk.putString("directory_suffix", RunTimeVarsUtility.getStringRunTimeVar("ATTRIBUTION_DIRECTORY_SUFFIX", ""))
                zk.putString("directory_fingerprint_fallback", RunTimeVarsUtility.getStringRunTimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING", "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13"))
                zk.putString("file_fingerprint_fallback", RunTimeVarsUtility.getStringRunTimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING", ""))
                nae.initializeAttribution(detailsForNAE, this, zk)
            }
        } catch (e: Exception) {
            if (!isAttributionSent) {
                e.printStackTrace()
                isAttributionSent = true
                sendInitAttributionErrorEvent("Missing zk Json data. Please provide all zK config data for processing the NAE.")
            }
        }
    }

    override fun onAttributionResponse(result: JSONObject) {
        Logger.d(TAG, "onAttributionResponse::action:: " + result.optString("action"))
        // optString with a null fallback returns null when "action" is absent, which matches no
        // branch, so the response is ignored.
        when (result.optString("action", null)) {
            "getNaeAttribution" -> {
                sendInitAttributionSuccessEvent(result)
            }
            "on_Nae_Attribution_Completed" -> {
                // The shared runtime flag lets only the first of the completed or failure actions
                // run its tracking. Any later arrival of either action does nothing.
                if (!RunTimeVarsUtility.getBooleanRunTimeVar("isNaeResponseReceived", false)) {
                    KrakenApplication.updateRuntimeVar("isNaeResponseReceived", true)
                    prepareTrackingUrlForNAESuccess()
                }
            }
            "on_Nae_Attribution_Failure" -> {
                if (!RunTimeVarsUtility.getBooleanRunTimeVar("isNaeResponseReceived", false)) {
                    KrakenApplication.updateRuntimeVar("isNaeResponseReceived", true)
                    prepareTrackingUrlForNAEFailure()
                    val errorObject = JSONObject()
                    errorObject.put("errorMsg", ON_NAE_ATTRIBUTION_FAILURE)
                    sendInitAttributionErrorEvent(errorObject.toString())
                }
            }
            "on_Param_Error" -> {
                val errorObject = JSONObject()
                errorObject.put("errorMsg", result.optString("data"))
                sendInitAttributionErrorEvent(errorObject.toString())
            }
        }
    }

    /**
     * Failure path. It sends appLaunch to the "nae" and "appsflyer" providers, adding intentUrl
     * when intent data exists. It does not parse the query or send clickstream or Firebase events.
     */
    private fun prepareTrackingUrlForNAEFailure() {
        val context = KrakenApplication.applicationContext
        val nae = AttributionProviderFactory.createInstance(context, "nae")
        val appsFlyerAttribution = AttributionProviderFactory.createInstance(context, "appsflyer")
        // Set as a persistent param here, while the other params in this file are set with
        // setParam.
        nae.setPersistantParam("connection_type", JsonUtility.getNetworkType(context))
        if (intentData.isNotBlank()) {
            val bundle = Bundle()
            bundle.putString("intentUrl", intentData)
            addPushTokenToNAE(nae)
            nae.sendEventWithBundle("appLaunch", bundle)
            appsFlyerAttribution.sendEvent("appLaunch", null)
        } else {
            addPushTokenToNAE(nae)
            nae.sendEvent("appLaunch", null)
            appsFlyerAttribution.sendEvent("appLaunch", null)
        }
    }

    private fun prepareTrackingUrlForNAESuccess() {
        Logger.d(TAG, "prepareTrackingUrlForNAESuccess")
        val context = KrakenApplication.applicationContext
        val nae = AttributionProviderFactory.createInstance(context, "nae")
        val appsFlyerAttribution = AttributionProviderFactory.createInstance(context, "appsflyer")
        // Same connection type refresh as the failure path, followed by the language and device
        // params again before the appLaunch events are sent.
        nae.setPersistantParam("connection_type", JsonUtility.getNetworkType(context))
        nae.setParam("primary_language", RouterUtility.getPrimaryLanguage())
        nae.setParam("secondary_language", RouterUtility.getSecondLanguages().toString())
        nae.setParam("device_model", Build.MODEL)
        nae.setParam("device_manufacturer", Build.MANUFACTURER)
        if (intentData.isNotBlank()) {
            val bundle = Bundle()
            val values = intentData.split("\\?".toRegex()).toTypedArray()
            bundle.putString("intentUrl", intentData)
            // The query part of the intent url, parsed into key/value pairs
            var intentObject: Bundle? = null
            if (values.size > 1) {
                val bundleValues = NativeUtils.convertStrToBundle(values[1])
                intentObject = bundleValues
                // The parsed query goes into the event bundle as JSON text and into intentObject
                // for the clickstream metadata.
                bundle.putString("intentObject", JsonUtility.convertBundleToJson(bundleValues).toString())
            }
            addPushTokenToNAE(nae)
            nae.sendEventWithBundle("appLaunch", bundle)
            appsFlyerAttribution.sendEvent("appLaunch", null)
            fireTrackingForAppLaunch(intentData, intentObject)
        } else {
            addPushTokenToNAE(nae)
            nae.sendEvent("appLaunch", null)
            appsFlyerAttribution.sendEvent("appLaunch", null)
            val bundle = Bundle()
            bundle.putString("app_launch", "rc")
            // The Firebase custom event is only logged when there is no intent data.
            FirebaseAnalyticsUtility.logCustomEvent("rc_app_open", bundle)
            fireTrackingForAppLaunch(null, null)
        }
        nae.attributionData
    }

    private fun sendInitAttributionSuccessEvent(payload: JSONObject) {
        // Marks the result as sent so that a later exception in the init methods does not also
        // send an error reply.
        isAttributionSent = true
        val bundlePayload = JSONObject()
        val utmParams = payload.optJSONObject("utmParams")
        try {
            // getString throws JSONException when reqQueryParams exists but has no refCode. That
            // exception is caught below and recorded to Crashlytics, and no ref code is stored.
            val refCode = utmParams?.optJSONObject("reqQueryParams")?.getString("refCode") ?: ""
            if (!TextUtils.isEmpty(refCode)) {
                Log.e(TAG, "sendInitAttributionSuccessEvent :: Updating Baf Ref Code :: $refCode")
                KrakenApplication.updateRuntimeVar("bafRefCodeFromUTMParams", refCode)
                bundlePayload.put("bafRefCodeFromUTMParams", refCode)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // When utmParams is missing or "WOM" is true, the user-name and email lookup is skipped
        // and the reply carries only what was collected so far, possibly an empty object.
        if (utmParams != null &&
            !utmParams.optBoolean("WOM")) {
            try {
                val mSharedPreferenceManager = PreferenceManager.getInstance()
                val isLoggedInOnce = mSharedPreferenceManager.getString(KrakenApplication.applicationContext, "sprefLoggedInOnce",
                    "spref_key_LoggedInOnce", "")
                // The user-name or email values are applied only while the stored logged-in-once
                // preference is not exactly "true".
                if (isLoggedInOnce != "true") {
                    val utmUserName = utmParams.optJSONObject("reqQueryParams")?.optString("userName")
                    val regEmail = utmParams.optJSONObject("reqQueryParams")?.optString("id")
                    if (utmUserName != null) {
                        KrakenApplication.updateRuntimeVar("utmParamUserName", utmUserName)
                        KrakenApplication.updateRuntimeVar("utmFlow", true)
                        bundlePayload.put("utmParamUserName", utmUserName)
                        bundlePayload.put("utmFlow", true)
                    } else if (regEmail != null) {
                        KrakenApplication.updateRuntimeVar("email", regEmail)
                        KrakenApplication.updateRuntimeVar("regFlow", true)
                        bundlePayload.put("email", regEmail)
                        bundlePayload.put("regFlow", true)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                // The finally block makes sure the success reply is still sent after a
                // JSONException, so each call sends exactly one reply.
                sendResponseEvent(bundlePayload.toString())
            }
        } else {
            sendResponseEvent(bundlePayload.toString())
        }
    }

    /**
     * The result is nested as a JSON string inside the payload, and the reply is flagged as
     * successful to onRouterResponse.
     */
    private fun sendResponseEvent(data: String) {
        val payloadObject = JSONObject()
        payloadObject.put("isSuccess", true)
        payloadObject.put("result", data)
        val clientData = payloadObject.toString()
        val eventInfo = EventInfo("RC_INIT_ATTRIBUTION", "onboarding_native_callback")
        val pgEvent = PGEvent(clientEventInfo, clientData, eventInfo)
        communicationInterface.onRouterResponse(pgEvent, true)
    }

    private fun setModuleConfig(clci: ComplexLayerCommInterface) {
        Logger.d(TAG, "setModuleConfig")
        val commonReplicateUrlDataList: MutableList<ReplicateUrlData> = ArrayList()
        // Registers a domain pair with the reverie base URL so the network layer can replicate
        // cookies across them.
        commonReplicateUrlDataList.add(
            ReplicateUrlData(".primary-site.example", ".secondary-site.example", UrlUtility.reverieBaseUrl)
        )
        val setCookieConfig = CookieConfig()
        setCookieConfig.mainUrl = UrlUtility.mrcUrl
        setCookieConfig.replicatedCookieUrl = UrlUtility.reverieBaseUrl
        setCookieConfig.replicateUrlDataList = commonReplicateUrlDataList
        setCookieConfig.excludeEndPoints = NativeUtil.excludeList
        // Both configs are sent to the "network" module on the same interface that is passed into
        // route.
        clci.setConfig("network", "setcookieconfig", setCookieConfig)
        clci.setConfig(
            "network",
            "setcommonheader",
            RouterUtility.getCommonHeaderHashMap()
        )
    }

        /**
         * errorMsg is a serialized JSON object in the callback paths but a plain sentence in the
         * init catch blocks. result is always the text "{}".
         */
        private fun sendInitAttributionErrorEvent(errorMsg: String) {
            val payloadObject = JSONObject()
            payloadObject.put("isSuccess", false)
            payloadObject.put("result", "{}")
            payloadObject.put("errorMsg", errorMsg)
            val clientEventData = payloadObject.toString()
            val eventInfo = EventInfo("RC_INIT_ATTRIBUTION", "onboarding_native_callback")
            val pgEvent = PGEvent(clientEventInfo, clientEventData, eventInfo)
            communicationInterface.onRouterResponse(pgEvent, false)
        }

    companion object {
        private const val ON_NAE_ATTRIBUTION_FAILURE = "ON_NAE_ATTRIBUTION_FAILURE"
        /**
         * Shared across instances and read by the init catch blocks to limit them to one error
         * reply per initialization.
         */
        private var isAttributionSent = false

        const val TAG: String = "RC_INIT_ATTRIB"
        /**
         * Public and never reset here, so attribution initializes at most once while the flag
         * stays true.
         */
        var IS_APP_LAUNCH_EVENT_FIRED: Boolean = false
        val supportedEvents = listOf("RC_INIT_ATTRIBUTION")
        /**
         * Callback info echoed back in every reply. It keeps its "na" default until an event
         * supplies callbackData.
         */
        private var clientEventInfo = EventInfo("na", "na")
    }
}
