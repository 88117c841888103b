/*
 * Keeps one WebSocket connection per instance, tagged with the id aaid, and relays its events to
 * the JS and Unity layers while running a ping/pong heartbeat over it. The constructor opens the
 * socket asynchronously, and the library then calls onConnected, onConnectError, onTextMessage and
 * onDisconnected, which report to JsSocketInterface. The heartbeat starts when sendHeartBeat
 * supplies a JSON template. A timer sends a ping after START_HEART_BEAT_TIMER ms, and a pong timer
 * then waits EXPECTED_MAX_PONG_INTERVAL ms. A matching pong restarts the cycle, and a missing one
 * reports heartBeatFailed and disconnects. The socket field and the two timer ids are shared state
 * guarded by the instance lock, and sendDisconnectToUnity nulls the socket so the instance reports
 * a disconnect at most once.
 */
package bralanor.android.socketconnectionlibrary.ugcNative;

import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import bralanor.logger.LoggerInterface;
import bralanor.utils.JsPGTimerInterface;
import bralanor.utils.PGTimerTask;

import java.io.IOException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketConnection extends WebSocketAdapter {
    /**
     * Shared by every instance and created on first use, so the connection timeout read at that
     * moment applies to all later sockets too.
     */
    protected static WebSocketFactory factory;
    /**
     * Delay in milliseconds from scheduling a heartbeat to sending the ping.
     */
    public static int START_HEART_BEAT_TIMER = 2000;
    /**
     * Milliseconds to wait for a pong after each ping before the link is treated as dead.
     */
    public static int EXPECTED_MAX_PONG_INTERVAL = 3000;
    public static int GT_WS_CONNECTION_TIMEOUT = 5000;
    private static String TAG = "NEO-SOCKET";
    protected WebSocket socket = null;
    /**
     * Id passed to every JS and Unity callback and written into each log line, so listeners can
     * tell connections apart.
     */
    private int aaid = 0;
    /**
     * Ping template set by sendHeartBeat; null until then, and each ping overwrites its id and
     * timestamps in place.
     */
    private JSONObject data;
    /**
     * Id stamped on the next ping; stopHeartBeat puts it back to 0.
     */
    private int pingCount = 0;

    /**
     * Id of the pending pong timeout, or -1 when none is pending; onTextMessage accepts a pong
     * only while this is 0 or more.
     */
    private int pongTimerID = -1;
    /**
     * Id of the pending ping timer, or -1 when none is pending; the timer task checks it so that a
     * cleared timer sends nothing.
     */
    private int pingTimerID = -1;
    /**
     * classID that marks a heartbeat reply as a pong.
     */
    private static final int HEART_BEAT_RESPONSE = 2097154;
    /**
     * Set by each disconnect call; when true, sendDisconnectToUnity does not send
     * socketDisconnected to JS.
     */
    private boolean userInitiated = false;

    public WebSocketConnection(String strHost, int aaid) {
        this.aaid = aaid;
        initiateConnection(strHost);

    }

    /**
     * Connecting to web socket
     *
     * @param strHost
     */
    private void initiateConnection(String strHost) {
        Log.w(TAG + "::initiateConnection::" + strHost, "websocket connected event aaid = " + aaid);
        // isConnected is true for every state except CLOSED, so a socket that is still connecting
        // is not replaced by a second one.
        if (!isConnected()) {

            try {
                Log.w(TAG + "::init::", strHost);
                if (factory == null) {
                    factory = new WebSocketFactory().setConnectionTimeout(GT_WS_CONNECTION_TIMEOUT);
                }
                // Sets the server name to the host part of the URL on the shared factory before
                // each socket is created; a malformed URL throws here and ends up in the generic
                // catch.
                factory.setServerName(new URI(strHost).getHost());
                FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: initiateConnection started");
                // Registering this object as listener routes every socket event into the
                // overridden callbacks below.
                socket = factory.createSocket(strHost)
                        .addListener(WebSocketConnection.this)
                        .addExtension("permessage-deflate");
                // Returns at once; the result arrives later on a library thread as onConnected or
                // onConnectError.
                socket.connectAsynchronously();
                FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: initiateConnection ended");
            } catch (UnknownHostException e) {
                Log.w(TAG, e.getCause());
            } catch (IOException e) {
                Log.w(TAG, e.getCause());

            } catch (Exception e) {
                Log.w(TAG, e.getCause());

            }
        }
    }

    /**
     * Sending connected status to Js
     *
     * @param web   object
     * @param event object
     */
    @Override
    public void onConnected(WebSocket web, Map<String, List<String>> event) {
        Log.w(TAG + "::OnConnected::" + socket.hashCode(), "websocket connected event aaid = " + aaid);
        JsSocketInterface.socketConnected(aaid);
        LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.hashCode() + "::OnConnected aaid = " + aaid);
    }

    /**
     * Sending connection error status to JS
     *
     * @param websocket
     * @param cause
     */
    @Override
    public void onConnectError(WebSocket websocket, WebSocketException cause) {
        Log.w(TAG + "::OnConnectedError::" + socket.hashCode(), "websocket error event aaid = " + aaid);
        cause.printStackTrace();
        // JS gets socketError first; disconnect(false) then drops the socket and also sends
        // socketDisconnected, because userInitiated is false.
        JsSocketInterface.socketError(aaid);
        if (socket != null) {
            disconnect(false);
        }
        // disconnect() clears the socket field, so log the callback's socket instead
        LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + websocket.hashCode() + "::onConnectError aaid = " + aaid);
    }

    /**
     * Disconnect socket from JS
     */
    public void disconnect(boolean userInitiated) {
        // The flag is stored before any teardown so that sendDisconnectToUnity, called at the end,
        // can decide whether JS hears about the disconnect.
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: disconnect started");
        synchronized (WebSocketConnection.this) {
            this.userInitiated = userInitiated;
            Log.w(TAG + "::disconnect::" + isConnected(), "SocketHandler >> close socket called aaid = " + aaid);
            Log.d("HeartBeatData", "disconnect");
            // Timers are cleared first so that no ping or pong timeout fires against a socket that
            // is being closed.
            stopHeartBeat();
            if (isConnected()) {
                try {
                    Log.d("HeartBeatData", "Socket disconnect -> Connected");
                    LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.hashCode() + "::disconnect aaid = " + aaid);
                    socket.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, e.getCause());
                }
            } else {
                if (socket != null && socket.getSocket() != null) {
                    LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.hashCode() + "::onDisconnected aaid = " + aaid);
                }
                Log.d("HeartBeatData", "Socket disconnect -> not connected");
            }
            // Runs in both branches, so the listener is removed and the socket nulled even when
            // the socket never opened.
            sendDisconnectToUnity();
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: disconnect ended");
    }

    private void sendDisconnectToUnity() {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: sendDisconnectToUnity started");
        // The null check makes this idempotent: whichever of disconnect and onDisconnected gets
        // here first clears the socket, and the other finds null and does nothing.
        synchronized (WebSocketConnection.this) {
            if (socket != null) {
                stopHeartBeat();
                // Removing the listener here means later events from this socket, such as the
                // close that follows socket.disconnect(), no longer reach this object.
                socket.removeListener(WebSocketConnection.this);
                socket = null;
                if (!userInitiated)
                    JsSocketInterface.socketDisconnected(aaid);
            }
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: sendDisconnectToUnity ended");
    }

    /**
     * Sending data over the socket
     *
     * @param socketRequest
     */
    public void sendMessage(String socketRequest) {
        Log.w(TAG + "::Connect::", isConnected() + "");
        try {
            // Messages are dropped without error when there is no socket or it is CLOSED; the
            // caller gets no signal.
            if (isConnected()) {
                socket.sendText(socketRequest);
                // Heartbeat traffic is sent but kept out of both logs so that pings every few
                // seconds do not flood them.
                if (!socketRequest.contains("heartbeat")) {
                    Log.w(TAG + "::Sent::" + socket.hashCode(), socketRequest);
                    LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.hashCode() + "::Sent::" + socketRequest + " aaid = " + aaid);
                }
            }
        } catch (Exception e) {
            Log.w(TAG + "::sendError::" + socket.hashCode(), "send message");
        }
    }

    /**
     * Check Socket connection status
     */
    public boolean isConnected() {
        if (socket != null) {
            // CREATED, CONNECTING, OPEN and CLOSING all count as connected here; only CLOSED does
            // not.
            if (socket.getState() != WebSocketState.CLOSED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handling heartbeat responses and passing other socket messages to JS
     *
     * @param websocket
     * @param text
     * @throws Exception
     */
    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        try {
            // Any frame containing the substring heartbeat takes this branch and is never
            // forwarded to JS, even if it is not a pong.
            if (text.contains("heartbeat")) {
                Log.d("HeartBeatData", "onTextMessage -> text " + text + "aaid = " + aaid);
                JSONObject jsonObject = new JSONObject(text);
                // A heartbeat frame without a value object throws JSONException here, and the
                // outer catch only logs it.
                JSONObject responseValue = jsonObject.getJSONObject("value");
                if (!responseValue.isNull("classID") && responseValue.getInt("classID") == HEART_BEAT_RESPONSE) {
                    Log.d("HeartBeatData", "Pong received");
                    FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: onTextMessage started");
                    synchronized (WebSocketConnection.this) {
                        // A pong counts only while a pong timeout is pending; a late pong that
                        // arrives after the timeout fired is ignored. Example: ping sent at 2000
                        // ms and pong at 2300 ms clears the timeout due at 5000 ms and schedules
                        // the next ping for 4300 ms.
                        if (pongTimerID >= 0) {
                            resetPongTimer();
                            startHeartbeatTimer();
                        }
                    }
                    FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: onTextMessage ended");
                }
            } else {
                // Ordinary frames are wrapped as {"data": text} before being passed to JS with
                // this connection's aaid.
                JSONObject object = new JSONObject();
                object.put("data", text);
                JsSocketInterface.socketMessageReceived(object.toString(), aaid);
                // Forwarding happens before the null check, so JS still receives messages that
                // arrive while the socket field is being cleared.
                if (socket != null) {
                    Log.w(TAG + "::Received::" + socket.hashCode(), object.toString() + " aaid = " + aaid);
                    LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.hashCode() + "::Received::" + object.toString() + " aaid = " + aaid);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e.getCause());
        }
    }

    /**
     * JS listener to socket closed
     *
     * @param websocket
     * @param serverCloseFrame
     * @param clientCloseFrame
     * @param closedByServer
     * @throws Exception
     */
    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
        // Does nothing once disconnect has already cleared the socket, so a disconnect is not
        // reported to JS twice.
        if (socket != null) {
            Log.w(TAG + "::disconnected::" + socket.hashCode(), "disconnected event" + ":" + String.valueOf(serverCloseFrame) + " aaid = " + aaid);
            LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.hashCode() + "::onDisconnected aaid = " + aaid);
            sendDisconnectToUnity();
        }
    }

    /**
     * This method is used to send first ping message.
     *
     * @param socketData Ping message from JS.
     */
    public void sendHeartBeat(String socketData) {
        try {
            // Replaces any earlier template; invalid JSON is only printed, and in that case no
            // timer is started.
            this.data = new JSONObject(socketData);
            startHeartbeatTimer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to trigger heart beat every 2 seconds.
     */
    public void startHeartbeatTimer() {
        Log.d("HeartBeatData", "Starting heartBeat timer " + aaid);
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startHeartbeatTimer started");
        synchronized (WebSocketConnection.this) {
            // Schedules a ping when either timer is idle; after a pong, resetPongTimer has just
            // set pongTimerID to -1, so the next ping is always scheduled.
            if (pingTimerID < 0 || pongTimerID < 0) {
                pingTimerID = JsPGTimerInterface.setPGTimeout(START_HEART_BEAT_TIMER, new PGTimerTask() {
                    @Override
                    public void run() {
                        super.run();
                        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startHeartbeatTimer sendHeartBeatMessage:: run started");
                        synchronized (this) {
                            // Sends only if the timer was not cleared in the meantime; setting the
                            // id to -1 first marks the ping timer as idle again.
                            if (pingTimerID >= 0) {
                                pingTimerID = -1;
                                sendHeartBeatMessage();
                            }
                        }
                        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startHeartbeatTimer sendHeartBeatMessage:: run ended");
                    }
                });
            }
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startHeartbeatTimer ended");
    }

    /**
     * This method is used to if user doesn't receive pong within particular time(3 seconds).
     */
    public void startPongTimer() {
        Log.d("HeartBeatData", "Starting ping timer " + aaid);
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startPongTimer started");
        synchronized (WebSocketConnection.this) {
            pongTimerID = JsPGTimerInterface.setPGTimeout(EXPECTED_MAX_PONG_INTERVAL, new PGTimerTask() {
                @Override
                public void run() {
                    super.run();
                    FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startPongTimer :: run started");
                    synchronized (this) {
                        // The -1 check skips the failure path when a pong or stopHeartBeat already
                        // cleared this timeout.
                        if (pongTimerID >= 0) {
                            pongTimerID = -1;
                            Log.d("HeartBeatData", "Pong not received " + aaid);
                            // Unity is told about the failure before disconnect(false), which then
                            // also sends socketDisconnected to JS.
                            UnityActivity.SendMessageToUnity("WebsocketListener", "heartBeatFailed", String.valueOf(aaid));
                            disconnect(false);
                        }
                    }
                    FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startPongTimer :: run ended");
                }
            });
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: startPongTimer ended");
    }

    /**
     * This method is used to create and send ping message over websocket.
     */
    public void sendHeartBeatMessage() {
        try {
            // Post-increment sends the current count: the first ping after sendHeartBeat carries
            // id 0 and the next carries id 1.
            data.put("id", pingCount++);
            // st and systime are both set from the clock, in milliseconds since the epoch.
            data.put("st", System.currentTimeMillis());
            data.put("systime", System.currentTimeMillis());
            Log.d("HeartBeatData", "Pinging " + data.toString() + " tableId = " + aaid);
            // A carriage return is appended after the JSON text; sendMessage still drops the ping
            // silently if the socket is closed.
            sendMessage(data.toString() + '\r');
            // The pong timeout starts even when the ping was not sent, so a closed socket still
            // leads to heartBeatFailed after EXPECTED_MAX_PONG_INTERVAL ms.
            startPongTimer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to change tournament ID if user select tournament table.
     *
     * @param newTournamentId New Tournament ID if TournamentID changes
     */
    public void changeTournamentId(long newTournamentId) {
        Log.d("HeartBeatData", "change Tournament Id " + newTournamentId);
        try {
            // Requires a template from sendHeartBeat that holds a value object; otherwise the
            // JSONException is only printed. The change shows up in the next ping because the same
            // template object is reused.
            JSONObject value = data.getJSONObject("value");
            value.put("tournamentid", newTournamentId);
            data.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resetPongTimer() {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: resetPongTimer started");
        synchronized (WebSocketConnection.this) {
            // Called even when the id is already -1, for example from stopHeartBeat, so
            // clearPGTimeout must tolerate -1.
            JsPGTimerInterface.clearPGTimeout(pongTimerID);
            pongTimerID = -1;
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: resetPongTimer ended");
    }

    private void resetPingTimer() {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: resetPingTimer started");
        synchronized (WebSocketConnection.this) {
            JsPGTimerInterface.clearPGTimeout(pingTimerID);
            pingTimerID = -1;
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: resetPingTimer ended");
    }

    public void stopHeartBeat() {
        Log.d("HeartBeatData", "stopHearBeatGT for table " + aaid);
        // Resetting the count means a restarted heartbeat numbers its pings from 0 again.
        pingCount = 0;
        resetPongTimer();
        resetPingTimer();
    }
}
