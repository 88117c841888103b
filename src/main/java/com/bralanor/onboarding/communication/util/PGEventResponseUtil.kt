package com.bralanor.onboarding.communication.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the payloads the modules reply with: {"isSuccess":bool,"result":"..","errorCode":"..",
 * "errorMsg":".."}, result being a string (the response body of a network call).
 */
object PGEventResponseUtil {

    fun checkPgEventResponse(payload: String?): Boolean {
        return try {
            JSONObject(payload ?: "").optBoolean("isSuccess", false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The response body of a network reply; the whole payload when it has none.
     */
    fun extractBodyFromNetworkResponse(payload: String?): String {
        return try {
            val json = JSONObject(payload ?: "")
            if (json.has("result")) json.optString("result") else payload ?: ""
        } catch (e: Exception) {
            payload ?: ""
        }
    }

    fun isValidJson(data: String?): Boolean {
        if (data.isNullOrBlank()) return false
        return try {
            JSONObject(data)
            true
        } catch (e: Exception) {
            try {
                JSONArray(data)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Whether a permission module reply says the permission is granted.
     */
    fun checkPermissionEventResponse(payload: String?): Boolean {
        return try {
            JSONObject(JSONObject(payload ?: "").optString("result")).optString("status") == "GRANTED"
        } catch (e: Exception) {
            false
        }
    }
}
