package com.bralanor.coregame.common.utility.analytics

import bralanor.utils.NewAnalytics
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONObject

/**
 * Sends analytics events through the app's clickstream (NewAnalytics).
 */
object AnalyticsUtil {
    private const val TAG = "AnalyticsUtil"

    /**
     * The clickstream request for an event: the event JSON with its metadata repeated under
     * metadata_extra, as the app's own events carry it.
     */
    @JvmStatic
    fun createAnalyticsPayload(eventJson: String): String {
        val event = JSONObject(eventJson)
        event.put("metadata_extra", event.opt("metadata"))
        return event.toString()
    }

    @JvmStatic
    fun sendAnalyticsEvent(channel: String, payload: String) {
        Logger.d(TAG, "sendAnalyticsEvent :: $channel :: $payload")
        NewAnalytics.getInstance(KrakenApplication.applicationContext).sendNewAnalytics(payload)
    }
}
