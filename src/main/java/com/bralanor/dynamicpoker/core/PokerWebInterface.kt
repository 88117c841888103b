/*
 * Routes JavaScript calls from a web page to native code: the page calls communicate with a key
 * and a payload string, and the key picks the handler. Balance requests go to the balance use
 * case, and the other known keys go to the optional callback.
 */
package com.bralanor.dynamicpoker.core

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import bralanor.pokerWebView.GetBalanceUseCase
import bralanor.pokerWebView.OnPokerCommunicateEventInterface
import bralanor.pokerWebView.SendBIEventUseCase
import org.json.JSONException

class PokerWebInterface(val context: Context, val callback: OnPokerCommunicateEventInterface?, val getBalanceUseCase: GetBalanceUseCase, val sendBIEventUseCase: SendBIEventUseCase) {

    @JavascriptInterface
    @Throws(JSONException::class)
    fun communicate(key: String, payload: String) {
        Log.d(PokerWebInterface::class.simpleName, "Communicate call $key  $payload")
        when (key) {
            "LOAD_TABLE_ACK" -> {
                // With a null callback, this key and the other callback keys are dropped silently,
                // as are unknown keys.
                callback?.onTableAck(payload)
            }
            "POKER_EXIT_CODE" -> {
                callback?.onExitCode(key, payload)
            }
            "GET_BALANCE" -> {
                getBalanceUseCase.getBalance(key, payload)
            }
            "LAUNCH_VENDOR_JOURNEYS" -> {
                callback?.triggerVendorJourneys(key, payload)
            }
            else -> {

            }

        }
    }

}
