/*
 * Exposes communicate to the WebView's JavaScript and routes each message by its key, either to
 * the host callback or to the balance and analytics use cases.
 */
package bralanor.pokerWebView

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface

import org.json.JSONException

class PokerWebInterface(val context: Context,val callback: OnPokerCommunicateEventInterface?,val getBalanceUseCase: GetBalanceUseCase,val sendBIEventUseCase: SendBIEventUseCase){

    @JavascriptInterface
    @Throws(JSONException::class)
    fun communicate(key: String, payload: String) {
        Log.d(this::class.simpleName,"Communicate call "+key+"  "+payload);
        // Unknown keys are ignored, and callback events are dropped when callback is null.
        // JavaScript calls this on a WebView background thread, not the UI thread, so handlers
        // must switch threads before touching views.
        when(key){
            "LAUNCH_VENDOR_JOURNEYS"-> {
                callback?.triggerVendorJourneys(key,payload)
            }
            "LOAD_TABLE_ACK" -> {
                callback?.onTableAck(payload)
            }
            "POKER_EXIT_CODE" -> {
                callback?.onExitCode(key,payload)
            }
            "GET_BALANCE" -> {
                getBalanceUseCase.getBalance(key,payload)
            }
            "BI_EVENT" -> {
                sendBIEventUseCase.sendEvent(key,payload)
            }
        }
    }
}
