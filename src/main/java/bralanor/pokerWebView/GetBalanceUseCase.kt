/*
 * Contract for fetching a balance from a bridge key and JSON payload string.
 */
package bralanor.pokerWebView

import org.json.JSONException

interface GetBalanceUseCase {
    @Throws(JSONException::class)
    fun getBalance(key:String,payload:String)
}
