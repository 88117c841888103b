/*
 * Builds lobby protocol messages as JSON objects and sends them as text frames, with "mid" looked
 * up by name in LobbySocketAdapter.msgConstants. Failures, including a missing constant, are
 * caught and printed, and only heartbeat failures also go to Crashlytics.
 */
package bralanor.lobbysocket;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.neovisionaries.ws.client.WebSocket;

import org.json.JSONObject;

public class LobbySocketMsgSender {

    public static void sendHeartBeat(WebSocket ws)
    {
        try {
            JSONObject obj = new JSONObject();
            obj.put("mid", LobbySocketAdapter.msgConstants.getInt("HEARTBEAT_REQ"));
            ws.sendText(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    public static void sendReadyMessage(String userId, String sessionId, WebSocket ws)
    {
        try {
            JSONObject readyMsg = new JSONObject();
            readyMsg.put("mid", LobbySocketAdapter.msgConstants.getInt("READY"));
            readyMsg.put("jSessionId", sessionId);
            // Besides the session id, the ready message carries the fixed channel id 3 and two
            // true flags.
            readyMsg.put("channelId", 3);
            readyMsg.put("isMobile", true);
            readyMsg.put("isOfflineRE", true);
            ws.sendText(readyMsg.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
