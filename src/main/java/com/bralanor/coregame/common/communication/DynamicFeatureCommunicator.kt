package com.bralanor.coregame.common.communication

import android.content.Intent
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel
import bralanor.RNModules.reverie.view.MainActivity
import com.bralanor.coregame.KrakenApplication
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

/**
 * How a dynamic feature module reaches the React Native side: its host activity (MainActivity) and
 * the NativeToJSHandler channel that carries native messages to the JS.
 */
object DynamicFeatureCommunicator {

    /** The event's name becomes the message key and its payload the message payload. */
    @JvmStatic
    fun sendMessageToRN(pgEvent: PGEvent) {
        val model = NativeToJSHandlerModel()
        model.key = pgEvent.eventData.name
        model.payload = pgEvent.payloadInfo
        NativeCommunicationModule.sendInformationToReactLayer(Gson().toJson(model), "NativeToJSHandler")
    }

    @JvmStatic
    fun getRNIntent(): Intent = Intent(KrakenApplication.applicationContext, MainActivity::class.java)
}
