// Stand-in for the maker's separate notifier client module (com.bralanor.nativenotifierClient), which no registry
// serves. One session is one websocket to the notifier url, speaking JSON text frames:
//   sent on open:     {"type":"init","userId":..,"channelId":..,"appVersion":..,"productId":..,"ssid":..}
//   zone request:     {"type":"zoneRequest","userId":..,"zone":..}
//   message:          {"type":"message","zone":"..","message":"<the caller's JSON text>"}
//   received:         {"type":"add"|"delete","zone":"..","data":<zone messages>} -> addMessages / deleteMessages
// Frames sent before the socket opens wait for it. A dropped connection is retried as often as ConfigProps says,
// then reported through errorCallback.
package com.bralanor.nativenotifierClient.handlers;

import android.util.Log;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotifierRequestHandler {
    private static final String TAG = "NotifierRequestHandler";
    private final List<String> pending = new ArrayList<>();
    private String url;
    private INotifierMessageHandler handler;
    private int reconnectsLeft;
    private String initFrame;
    private WebSocket socket;
    private boolean closed;

    public synchronized void initNotifierConn(String url, long userId, int channelId, INotifierMessageHandler handler,
                                              ConfigProps props, String appVersion, int productId, String ssid) {
        this.url = url;
        this.handler = handler;
        reconnectsLeft = props.getNumberOfReconnectAttempts();
        try {
            initFrame = new JSONObject().put("type", "init").put("userId", userId).put("channelId", channelId)
                    .put("appVersion", appVersion).put("productId", productId).put("ssid", ssid).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        connect();
    }

    public void sendRequestForZone(long userId, int zone) {
        try {
            send(new JSONObject().put("type", "zoneRequest").put("userId", userId).put("zone", zone).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void sendMessage(String zone, String message) {
        try {
            send(new JSONObject().put("type", "message").put("zone", zone).put("message", message).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void closeSession() {
        closed = true;
        pending.clear();
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    private synchronized void send(String frame) {
        if (closed) {
            return;
        }
        if (socket != null && socket.isOpen()) {
            socket.sendText(frame);
        } else {
            pending.add(frame);
        }
    }

    private synchronized void connect() {
        try {
            socket = new WebSocketFactory().setConnectionTimeout(15000).createSocket(url).addListener(new Listener());
        } catch (IOException | IllegalArgumentException e) {
            handler.errorCallback(e);
            return;
        }
        socket.connectAsynchronously();
    }

    private synchronized void onOpen(WebSocket ws) {
        if (ws != socket) {
            return;
        }
        ws.sendText(initFrame);
        for (String frame : pending) {
            ws.sendText(frame);
        }
        pending.clear();
    }

    private void onLost(WebSocket ws, Throwable cause) {
        synchronized (this) {
            if (closed || ws != socket) {
                return;
            }
            if (reconnectsLeft > 0) {
                reconnectsLeft--;
                connect();
                return;
            }
            socket = null;
        }
        handler.errorCallback(cause);
    }

    private void onText(String text) {
        try {
            JSONObject frame = new JSONObject(text);
            String zone = frame.optString("zone");
            Object data = frame.opt("data");
            String messages = data == null ? "{}" : data.toString();
            switch (frame.optString("type")) {
                case "add":
                    handler.addMessages(new NotifierAddObject(zone, messages));
                    break;
                case "delete":
                    handler.deleteMessages(new NotifierDeleteObject(zone, messages));
                    break;
                default:
                    Log.d(TAG, "ignored frame " + text);
            }
        } catch (JSONException e) {
            handler.errorCallback(e);
        }
    }

    private class Listener extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
            onOpen(websocket);
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) {
            onText(text);
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) {
            onLost(websocket, exception);
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                   WebSocketFrame clientCloseFrame, boolean closedByServer) {
            onLost(websocket, new IOException("notifier connection closed"));
        }
    }
}
