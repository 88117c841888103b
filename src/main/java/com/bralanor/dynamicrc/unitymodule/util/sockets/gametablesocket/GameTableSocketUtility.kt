/*
 * Keeps one GameTableSocketAdapter per aaid in a shared map and forwards Unity-side requests
 * (connect, send, heartbeat, tournament change, disconnect) to the adapter registered for that
 * aaid. Adapters report back through onResponse, which wraps each known action in a PGEvent aimed
 * at "unity_native_callback" and routes it through eventCommInterface. setupCommInterface has to
 * run first, since callbacks are silently dropped while the interface is null. createNewSocket
 * must precede the other calls for an aaid, because every forwarding method does nothing when no
 * adapter is registered.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

object GameTableSocketUtility : GameTableListener {

    private val TAG = "GameTableSocketUtility"
    /**
     * Null until setupCommInterface is called; each onRouterResponse call is a safe call, so
     * events produced before then are lost rather than failing.
     */
    var eventCommInterface: ComplexLayerCommInterface? = null
    /**
     * Keyed by aaid; calling createNewSocket again for the same aaid replaces the stored adapter.
     */
    var socketConnectionMap = HashMap<Int, GameTableSocketAdapter>()

    /**
     * Actions outside the four branches are only logged. Each branch nests JSON as strings. For
     * example, a message with aaid 7 and data "hi" yields data
     * {"isSuccess":true,"result":"{\"data\":\"{\\\"aaid\\\":\\\"7\\\",\\\"ClassId\\\":\\\"\\\",\\\"Data\\\":\\\"hi\\\",\\\"val\\\":\\\"\\\"}\"}"}.
     */
    override fun onResponse(data: JSONObject) {
        Logger.e(TAG, "onResponse :: Got Response from the Adapter class :: $data")
        when (data.optString("action")) {
            "onServerMessageReceivedFromNativeGT" -> {
                val jsonObject = JSONObject()
                // optInt yields 0 when aaid is missing or not numeric, so the callback then
                // carries "0".
                jsonObject.put("aaid", data.optInt("aaid").toString())
                jsonObject.put("ClassId", "")
                jsonObject.put("Data", data.optString("data"))
                jsonObject.put("val", "")
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        eventInfo = EventInfo(data.optString("action")),
                        outputEventInfo = EventInfo(targetComp = "unity_native_callback"),
                        data = JSONObject().apply {
                            put("isSuccess", true)
                            put(
                                "result",
                                JSONObject().apply {
                                    put(
                                        "data",
                                        jsonObject.toString()
                                    )
                                }.toString()
                            )
                        }.toString()
                    ),
                    zeroThreaded = true,
                    blocking = true
                )
            }

            "OnSocketDisconnected" -> {
                try {
                    // The entry is removed before Unity is told, so later calls for this aaid do
                    // nothing until a new socket is created.
                    if (socketConnectionMap[data.optInt("aaid")] != null) {
                        socketConnectionMap.remove(data.optInt("aaid"))
                    }
                    eventCommInterface?.onRouterResponse(
                        PGEvent(
                            eventInfo = EventInfo(data.optString("action")),
                            outputEventInfo = EventInfo(targetComp = "unity_native_callback"),
                            data = JSONObject().apply {
                                put("isSuccess", true)
                                put(
                                    "result",
                                    JSONObject().apply {
                                        put(
                                            "aaid",
                                            data.optInt("aaid").toString()
                                        )
                                    }.toString()
                                )
                            }.toString()
                        ),
                        zeroThreaded = true,
                        blocking = true
                    )
                } catch (e: Exception) {
                    Logger.e(TAG, "sendMessage :: Got Exception :: Error ${e.printStackTrace()}")
                    CrashlyticsUtility.logException(e)
                }
            }

            "OnSocketOpen" -> {
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        eventInfo = EventInfo(data.optString("action")),
                        outputEventInfo = EventInfo(targetComp = "unity_native_callback"),
                        data = JSONObject().apply {
                            put("isSuccess", true)
                            put(
                                "result",
                                JSONObject().apply {
                                    // Unlike the other branches, this one uses optString, so the
                                    // aaid passes through as the adapter's text, and as an empty
                                    // string when it is missing.
                                    put("aaid", data.optString("aaid").toString())
                                }.toString()
                            )
                        }.toString()
                    ),
                    zeroThreaded = true,
                    blocking = true
                )
            }

            "OnGTHeartBeatFailed" -> {
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        eventInfo = EventInfo(data.optString("action")),
                        outputEventInfo = EventInfo(targetComp = "unity_native_callback"),
                        data = JSONObject().apply {
                            put("isSuccess", true)
                            put(
                                "result",
                                JSONObject().apply {
                                    put("aaid", data.optInt("aaid").toString())
                                }.toString()
                            )
                        }.toString()
                    ),
                    zeroThreaded = true,
                    blocking = true
                )
            }
        }
    }

    fun startHeartBeatGT(aaid: Int, socketData: String) {
        Logger.d(
            TAG,
            "startHeartBeatGT :: AAID is $aaid :: SocketData is $socketData"
        )
        // Turns each backslash-quote pair into a single quote, so {\"t\":1} becomes {'t':1} before
        // it reaches the adapter.
        var replacedSocketData = socketData.replace("\\\"", "'")

        if (socketConnectionMap[aaid] != null) {
            socketConnectionMap[aaid]?.sendHeartBeat(heartBeatMessage = replacedSocketData)
        }
    }

    /**
     * Only stops the heartbeat; the adapter stays registered and can still send messages.
     */
    fun stopHearBeatGT(aaid: Int) {
        if (socketConnectionMap[aaid] != null) {
            socketConnectionMap[aaid]?.stopHeartBeat()
        }
    }

    /**
     * Adapter exceptions are logged and reported to Crashlytics, not rethrown to the caller.
     */
    fun sendMessage(message: String, aaid: Int) {
        Logger.d(TAG, "sendMessage :: Sending Message $message to AAID as $aaid")
        try {
            if (socketConnectionMap[aaid] != null) {
                socketConnectionMap[aaid]?.sendMessage(message = message)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "sendMessage :: Got Exception :: Error ${e.printStackTrace()}")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Passes the new id to the adapter for this aaid; it is ignored when none is registered.
     */
    fun changeTournamentId(aaid: Int, tournamentId: Long) {
        if (socketConnectionMap[aaid] != null) {
            socketConnectionMap[aaid]?.changeTournamentId(tournamentId)
        }
    }

    fun createNewSocket(strHost: String, aaid: Int) {
        Logger.e(TAG, "createNewSocket :: Host Url is $strHost :: Aaid is $aaid")
        // Passing this as the listener is what routes the adapter's events into onResponse.
        val connectionAdapater = GameTableSocketAdapter(this, strHost, aaid)
        // Registered before the connection starts, so a disconnect reported during connection can
        // already find and remove the entry.
        socketConnectionMap[aaid] = connectionAdapater
        connectionAdapater?.initiateConnection(strHost)
    }

    fun disconnect(aaid: Int) {
        Logger.d(TAG, "disconnect :: Disconnecting to socket $aaid")
        try {
            if (socketConnectionMap[aaid] != null) {
                // remove returns the adapter, so it is out of the map before its disconnect runs.
                socketConnectionMap.remove(aaid)?.disconnect(true)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "sendMessage :: Got Exception :: Error ${e.printStackTrace()}")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Must be called before onResponse can deliver anything to Unity.
     */
    fun setupCommInterface(commInterface: ComplexLayerCommInterface) {
        this.eventCommInterface = commInterface
    }
}
