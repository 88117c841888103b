/*
 * Links the dynamic poker feature to the app's event bus and the RN layer. Once
 * initPokerAppCommunicator registers this singleton, posted DynamicPokerEvent objects reach
 * onCallbackFromCoreModule. When such an event names an active-table update, that handler rebuilds
 * the activeTables list held by the poker WebView activity. The object also turns generic PGEvents
 * into DynamicPokerEvent, forwards events to the RN layer, and opens the RN screen with an
 * optional JSON extra.
 */
package com.bralanor.dynamicpoker.core.communication

import android.content.Intent
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicpoker.core.models.DynamicPokerEvent
import bralanor.pokerWebView.PokerWebViewActvity as PokerWebViewActivity
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

object PokerCoreCommunicator : PGModuleInterface {
    private const val TAG = "RNCoreCommunicator"

    override fun getType(): String {
        return TYPE
    }

    /**
     * Answers no synchronous request and returns null for every event.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    /**
     * A failed clone yields null, so callers get no event instead of an exception.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        return try {
            DynamicPokerEvent().apply {
                clone(pgEvent)
            }
        } catch (e: Exception) {
            null
        }
    }

    fun initPokerAppCommunicator() {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this))
            Logger.d(TAG, "Already registered")
        else {
            KrakenApplication.eventBus.register(this)
            Logger.d(TAG, "Registering")
        }
    }

    /**
     * Only the active-table update name triggers work, and any other event name is ignored.
     */
    @Subscribe
    fun onCallbackFromCoreModule(dpEvent: DynamicPokerEvent) {

        Logger.e(TAG, "Dynamic RN Event is :: " + Gson().toJson(dpEvent))
        when (dpEvent.eventData.name) {
            "UPDATE_ACTIVE_TABLES_DYNAMIC_POKER" -> {
                updateActiveTables(dpEvent.payloadInfo)
            }
        }
    }

    fun sendDatatoRnLayer(pgEvent: PGEvent) {
        DynamicFeatureCommunicator.sendMessageToRN(pgEvent)
    }


    /**
     * Example: "[101,202]" loses its brackets to become "101,202" and is split into 101 and 202.
     * For "[]", the single empty piece is dropped, so the list ends up cleared. The list is
     * cleared before parsing, so a piece that isn't a plain number, such as " 202" with its
     * leading space, throws mid-loop. The list then keeps only the ids added before it, and the
     * catch logs them.
     */
    private fun updateActiveTables(payloadString: String) {
        try {
            val indexPayloadString = payloadString.replace("]", "")
            val indexPayload = indexPayloadString.replace("[", "")
            val list = indexPayload.split(Regex(","))
            val activeTables = list.dropLastWhile { it.isEmpty() }.toTypedArray()
            PokerWebViewActivity.activeTables.clear()
            for (activeTable in activeTables) {
                PokerWebViewActivity.activeTables.add(activeTable.toLong())
            }
        } catch (e: Exception) {
            Logger.d(TAG, PokerWebViewActivity.activeTables.toString() + "  " + e)
        }

    }


    // Opens the RN screen, passing the given object as an extra under the key
    fun navigateToPokerLobby(`object`: JSONObject?, key: String = "") {
        val rnIntent = DynamicFeatureCommunicator.getRNIntent()
        // Brings an existing RN screen forward rather than stacking a new instance on top.
        rnIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
        `object`?.let {
            rnIntent.putExtra(key, `object`.toString())
        }
        val currentActivity = KrakenApplication.getCurrentActivity()
        // Nothing is started when no activity is current.
        currentActivity?.startActivity(rnIntent)
    }

    /**
     * Returned by getType as this module's identifier.
     */
    val TYPE = "DYNAMIC_POKER" // add unique type
}
