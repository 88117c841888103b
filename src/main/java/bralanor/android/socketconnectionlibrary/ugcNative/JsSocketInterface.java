/*
 * Links native WebSocketConnection objects with the Unity game object WebsocketListener, keyed by
 * an integer aaid. connect creates a connection and stores it in the shared static map. Send,
 * heartbeat and tournament calls look up that entry and skip the call when none exists. Socket
 * events come back through the static socketConnected, socketDisconnected and
 * socketMessageReceived methods, which forward them to UnityActivity.SendMessageToUnity under
 * fixed method names.
 */
package bralanor.android.socketconnectionlibrary.ugcNative;

import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSocketInterface {

    private final static String TAG = "UNITY_BRIDGE";
    private static final String UnityGameObject = "WebsocketListener";
    /**
     * Shared by every static method; HashMap.put in connect replaces any earlier connection stored
     * under the same aaid.
     */
    static HashMap<Integer, WebSocketConnection> connectionMap = new HashMap<>();

    public static void connect(String host, int aaid){
        System.out.println("JsSocketInterface AndroidNativeCall strHost = " + host + ", aaid = " + aaid);

        WebSocketConnection webSocketConnection = new WebSocketConnection(host, aaid);
        connectionMap.put(aaid, webSocketConnection);
    }


    public static void sendMessage(String message, int aaid) {
        try {
            // instanceof is false for a null entry, so an unknown aaid sends nothing and throws
            // nothing.
            if (connectionMap.get(aaid) instanceof WebSocketConnection) {
                connectionMap.get(aaid).sendMessage(message);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getCause());
        }

    }

    public static void disconnect(int aaid) {

        try {
            // Closes the connection, then drops its entry so later calls with this aaid find
            // nothing.
            if (connectionMap.get(aaid) instanceof WebSocketConnection) {
                connectionMap.get(aaid).disconnect(true);
                Log.w(TAG, "disconnect removing aaid from connectionMap >>> " + aaid);
                connectionMap.remove(aaid);
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception: " + e);
        }
    }

    public static void socketConnected(final int aaid) {

        Log.w(TAG, "socketConnected >>> " + aaid);
        try {

            UnityActivity.SendMessageToUnity(UnityGameObject, "OnSocketOpen", String.valueOf(aaid));
        } catch (Exception e) {
            Log.w(TAG, "Exception: " + e);
        }
    }

    public static void socketDisconnected(final int aaid) {

        try {
            Log.w("HeartBeatData", "socketDisconnected >>> "+ aaid);

            // The Unity notice is sent only while the aaid is still mapped; after disconnect has
            // removed it, no OnSocketDisconnected message follows.
            if (connectionMap.get(aaid) instanceof WebSocketConnection) {
                Log.w(TAG, "socketDisconnected() -> disconnect removing aaid from connectionMap >>> " + aaid);
                connectionMap.remove(aaid);
                UnityActivity.SendMessageToUnity(UnityGameObject, "OnSocketDisconnected", String.valueOf(aaid));
            }
        } catch (Exception e) {
            Log.w(TAG, "socketDisconnected: ", e);
        }
    }

    public static void socketError(final int aaid) {
    }

    public static void socketMessageReceived(final String msg, final int aaid) {
        try {
            
            System.out.println("JsSocketInterface socketMessageReceived msg : "+msg);
            // Wraps the raw text as Data beside the aaid, with ClassId and val left empty, and
            // passes the whole object as a single JSON string.
            JSONObject json = new JSONObject();
            json.put("aaid", aaid);
            json.put("ClassId", "");
            json.put("Data", msg);
            json.put("val", "");
            UnityActivity.SendMessageToUnity(UnityGameObject, "onServerMessageReceivedFromNativeGT", json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void startHeartBeatGT(int aaid, String message) {
        Log.d("HeartBeatData", "startHeartBeatGT");
        // Turns each backslash-quote pair into a single quote, so {\"a\":1} is forwarded as
        // {'a':1}.
        message = message.replace("\\\"","\'");
        if(connectionMap != null && connectionMap.get(aaid) != null) {
            connectionMap.get(aaid).sendHeartBeat(message);
        }
    }

    public static void stopHearBeatGT(int aaid) {
        // A missing aaid is ignored, so stopping a heartbeat on an already removed connection does
        // nothing.
        if (connectionMap.get(aaid) != null) {
            connectionMap.get(aaid).stopHeartBeat();
        }
    }

    public static void changeTournamentId(int aaid, long tournamentIdNew) {
        if (connectionMap.get(aaid) != null) {
            connectionMap.get(aaid).changeTournamentId(tournamentIdNew);

        }
    }
}
