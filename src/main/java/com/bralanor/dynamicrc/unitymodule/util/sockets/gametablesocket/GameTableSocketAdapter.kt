/*
 * Wraps one neovisionaries websocket for a game table and turns its callbacks into JSON actions
 * for the listener, each tagged with the table's aaid. initiateConnection has to run first. Until
 * it does, sendMessage and disconnect find webSocket null and do nothing, and a heartbeat reports
 * failure. The heartbeat runs on its own Timer thread and reads webSocket and tournamentId there,
 * so those fields are shared between that thread and the callers. A close from either side stops
 * the timer.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import com.bralanor.coregame.common.utility.log.Logger
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketCloseCode
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * The websocket of one game table (aaid). Reports to the listener: "OnSocketOpen", each server
 * message as "onServerMessageReceivedFromNativeGT" (data = the message), "OnSocketDisconnected",
 * and "OnGTHeartBeatFailed" when a heartbeat finds the socket closed.
 */
class GameTableSocketAdapter(
    private val listener: GameTableListener,
    private val host: String,
    private val aaid: Int
) : WebSocketAdapter() {

    companion object {
        private const val TAG = "GameTableSocketAdapter"
        /** Heartbeat period, as the lobby socket's default. */
        private const val HEART_BEAT_INTERVAL_MS = 10_000L
    }

    /**
     * Null until initiateConnection runs; each later call to it replaces the socket held here.
     */
    private var webSocket: WebSocket? = null
    private var heartBeatTimer: Timer? = null
    /**
     * While null, heartbeats go out exactly as given. Once set, every later heartbeat is rewritten
     * with it.
     */
    private var tournamentId: Long? = null

    /**
     * The host parameter is the address that is dialled. connectAsynchronously returns at once,
     * and the outcome arrives later on the library's thread through onConnected or onDisconnected.
     */
    fun initiateConnection(host: String) {
        Logger.d(TAG, "initiateConnection :: $host :: aaid $aaid")
        webSocket = WebSocketFactory().createSocket(host).addListener(this).connectAsynchronously()
    }

    /**
     * Text goes out as given, without the tournament id rewrite that heartbeats get.
     */
    fun sendMessage(message: String) {
        webSocket?.sendText(message)
    }

    /**
     * Sends heartBeatMessage now and then every HEART_BEAT_INTERVAL_MS until stopHeartBeat.
     */
    fun sendHeartBeat(heartBeatMessage: String) {
        // Cancels any running timer first, so a second call restarts the schedule instead of
        // running two timers.
        stopHeartBeat()
        // The timer thread is a daemon, so it does not keep the process alive. Its name carries
        // the aaid, which tells one table's thread from another.
        heartBeatTimer = Timer("GT-heartbeat-$aaid", true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Reads the field once, so the open check and the send use the same socket.
                    val socket = webSocket
                    if (socket != null && socket.isOpen) {
                        socket.sendText(withTournamentId(heartBeatMessage))
                    } else {
                        // The timer stops before the failure is reported, so each heartbeat
                        // schedule reports at most one failure.
                        stopHeartBeat()
                        listener.onResponse(JSONObject().put("action", "OnGTHeartBeatFailed").put("aaid", aaid))
                    }
                }
            }, 0L, HEART_BEAT_INTERVAL_MS)
        }
    }

    /**
     * Does nothing when no timer is running. When called from the timer's own task, the current
     * run finishes and no later run follows.
     */
    fun stopHeartBeat() {
        heartBeatTimer?.cancel()
        heartBeatTimer = null
    }

    /**
     * Heartbeats from now on carry this tournament id.
     */
    fun changeTournamentId(tournamentId: Long) {
        this.tournamentId = tournamentId
    }

    private fun withTournamentId(message: String): String {
        val id = tournamentId ?: return message
        // Replaces the digits after a quoted tournamentId key, keeping the key and colon through
        // $1. For example, with id 42, {"tournamentId": 7} becomes {"tournamentId": 42}. Single
        // quotes match too. A message with no such key, or with a non-numeric value, passes
        // through unchanged.
        return message.replace(Regex("(['\"]tournamentId['\"]\\s*:\\s*)\\d+"), "$1$id")
    }

    /**
     * normalClosure closes the socket as a normal closure, otherwise as the client going away.
     */
    fun disconnect(normalClosure: Boolean) {
        // Stopping the timer first means a heartbeat can't run against the closing socket and
        // report a failure for a close the caller asked for.
        stopHeartBeat()
        webSocket?.disconnect(if (normalClosure) WebSocketCloseCode.NORMAL else WebSocketCloseCode.AWAY)
    }

    override fun onConnected(websocket: WebSocket, headers: MutableMap<String, MutableList<String>>) {
        listener.onResponse(JSONObject().put("action", "OnSocketOpen").put("aaid", aaid))
    }

    override fun onTextMessage(websocket: WebSocket, text: String) {
        listener.onResponse(JSONObject().put("action", "onServerMessageReceivedFromNativeGT").put("aaid", aaid).put("data", text))
    }

    override fun onDisconnected(
        websocket: WebSocket, serverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, closedByServer: Boolean
    ) {
        // This also covers sockets ended by the server or the network, so no heartbeat failure
        // follows the disconnect report.
        stopHeartBeat()
        listener.onResponse(JSONObject().put("action", "OnSocketDisconnected").put("aaid", aaid))
    }
}
