/*
 * Contract for sending an analytics event built from a bridge key and JSON payload.
 */
package bralanor.pokerWebView

import org.json.JSONException

interface SendBIEventUseCase {
    @Throws(JSONException::class)
    fun sendEvent(key: String, payload: String)
}
