/*
 * Manages the one lobby socket connection through a single static LobbySocketHandler, along with
 * the URL, session id and heartbeat timer read from UnityActivity's data model.
 * initializeLobbySocket must run before sendLobbySocketMessage, since sending uses the stored
 * handler directly. disconnectLobbySocket closes that handler and clears it.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import bralanor.lobbysocket.LobbySocketHandler;

public class LobbySocketBridge extends BaseBridge {
    /**
     * Holds at most one live handler. Set by initializeLobbySocket and cleared by
     * disconnectLobbySocket.
     */
    private static LobbySocketHandler lobbySocketHandler;

    private static String getUserId() {
        return UnityActivity.getUserId_2();
    }

    public static void sendLobbySocketMessage(String msg) {
        Log.d("UNITY_BRIDGE", "update royal entry msg : " + msg);
        lobbySocketHandler.sendMessage(msg);
    }

    public static String GetLobbySocketURL() {
        String lobbySocketUrl = UnityActivity.getUnityDataModel().getLobbySocketBridgeDataModel().getLobbySocketUrl();
        Log.d("UNITY_BRIDGE", "GetLobbySocketURL returning : " + lobbySocketUrl);
        return lobbySocketUrl;
    }

    public static String GetSessionID() {
        String sessionId = UnityActivity.getUnityDataModel().getLobbySocketBridgeDataModel().getSessionId();
        Log.d("UNITY_BRIDGE", "GetSessionID returning session id");
        return sessionId;
    }

    /**
     * An empty or null sessionId is replaced by the one stored in the data model, so callers may
     * pass "".
     */
    public static void initializeLobbySocket(String sessionId) {
        Log.d("UNITY_BRIDGE", "initialise lobby socket");
        if (TextUtils.isEmpty(sessionId))
            sessionId = UnityActivity.getUnityDataModel().getLobbySocketBridgeDataModel().getSessionId();
        UnityActivity.SendMessageToUnity("", "", "");

        // Each call builds a new handler. Any earlier handler is disconnected before it is replaced.
        if (lobbySocketHandler != null)
            lobbySocketHandler.disconnectSocket();
        lobbySocketHandler = new LobbySocketHandler(UnityActivity.app,
                UnityActivity.getUnityDataModel().getLobbySocketBridgeDataModel().getLobbyHeartBeatTimer(),
                UnityActivity.getUnityDataModel().getLobbySocketBridgeDataModel().getLobbySocketUrl(), getUserId(), sessionId);
        lobbySocketHandler.connectToSocket();
    }

    public static void disconnectLobbySocket() {
        Log.d("UNITY_BRIDGE", "disconnect lobby socket message called ");
        if (lobbySocketHandler != null) {
            lobbySocketHandler.disconnectSocket();
            // Clearing the field makes a repeated disconnect a no-op, and the next
            // initializeLobbySocket starts from nothing.
            lobbySocketHandler = null;
        }
    }

    public static void initConnectionStatus() {
    }

}
