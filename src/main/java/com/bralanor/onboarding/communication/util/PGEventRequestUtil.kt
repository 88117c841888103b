package com.bralanor.onboarding.communication.util

import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the strings KrakenOnBoardingBridge.requestNative takes: EventInfo JSON and the payloads of
 * the network and download modules.
 */
object PGEventRequestUtil {

    /**
     * metaData comes back unchanged in the reply's eventInfo, which is how data sources match a
     * reply to its request.
     */
    fun createEventInfo(name: String, type: String, metaData: String? = null): String {
        return Gson().toJson(EventInfo(name, type, metaData))
    }

    /**
     * The "api" request of the network module.
     */
    fun createNetworkPayload(
        requestType: String,
        contentType: String,
        url: String,
        body: String?,
        queryParams: JSONObject?
    ): String {
        return JSONObject().apply {
            put("requestType", requestType)
            put("contentType", contentType)
            put("url", url)
            put("body", body)
            put("queryParams", queryParams)
        }.toString()
    }

    /**
     * One file for the download module: the id that comes back with its result, where to get it
     * and the name to save it under.
     */
    fun createDownloadPayload(id: String, url: String, fileName: String): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("url", url)
            put("fileName", fileName)
        }
    }

    fun createDownloadRequest(downloads: JSONArray): String {
        return JSONObject().put("downloads", downloads).toString()
    }
}
