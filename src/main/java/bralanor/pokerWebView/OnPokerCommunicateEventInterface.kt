/*
 * Callbacks the host implements for web-page events: table acknowledgement, exit code and vendor
 * journeys.
 */
package bralanor.pokerWebView

import org.json.JSONException

interface OnPokerCommunicateEventInterface {
    fun onTableAck(payload: String);
    @Throws(JSONException::class)
    fun onExitCode(key: String,payload: String);
    @Throws(JSONException::class)
    fun triggerVendorJourneys(key: String,payload: String);
}
