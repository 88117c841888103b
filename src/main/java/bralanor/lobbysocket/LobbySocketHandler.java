/*
 * Opens and manages a lobby WebSocket for a user session. connectToSocket creates a
 * LobbySocketAdapter from the heartbeat interval, user id and session id, registers it as the
 * listener of a new socket and starts an asynchronous connect, so connection events go to the
 * adapter rather than to this class. The socket is kept in a static field that getWebSocket
 * exposes and that each connect overwrites. sendMessage and disconnectSocket act only through the
 * adapter and do nothing before the first connect.
 */
package bralanor.lobbysocket;

import android.app.Activity;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketExtension;
import com.neovisionaries.ws.client.WebSocketFactory;

import bralanor.utils.UrlUtil;

import java.io.IOException;
import java.net.URI;

public class LobbySocketHandler {

    private UnityActivity activity;
    private int HBInterval;
    private String url, userid, sessionId;
    private LobbySocketAdapter lobbySocketAdapter;
    private static WebSocket webSocket;

    public LobbySocketHandler(Activity activity, int HBInterval, String url, String userid, String sessionId) {
        this.activity   = (UnityActivity)activity;
        this.HBInterval = HBInterval;
        this.url        = url;
        this.userid     = userid;
        this.sessionId  = sessionId;
    }


    public void connectToSocket()
    {
        Log.i("LobbySocket", "connecting to socket");
        try {
            // A new adapter is built for each connect and replaces the previous one, so later
            // sendMessage and disconnectSocket calls reach only the latest socket's adapter.
            lobbySocketAdapter = new LobbySocketAdapter(activity, HBInterval, userid, sessionId);
            FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: initiateConnection started");
            // The host parsed from the URL is set as the TLS server name, and the timeout comes
            // from the lobby bridge configuration; connectAsynchronously returns at once and the
            // outcome arrives through the adapter.
            webSocket = new WebSocketFactory()
                            .setServerName(new URI(url).getHost())
                            .createSocket(url, UnityActivity.getUnityDataModel().getLobbySocketBridgeDataModel().getLobbyConnectionRequestTimeoutInMS())
                            .addListener(lobbySocketAdapter)
                            .addHeader("origin",UrlUtil.mrcUrl)
                            .addExtension(WebSocketExtension.PERMESSAGE_DEFLATE)
                            .connectAsynchronously();
            FirebaseCrashlytics.getInstance().log("Synchronized Block, WebSocketConnection:: initiateConnection ended");
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    public void sendMessage(String message)
    {
        if(lobbySocketAdapter != null) {
            lobbySocketAdapter.onMessageReceivedFromSocket(message);
        }
    }

    public void disconnectSocket()
    {
        if(lobbySocketAdapter != null) {
            lobbySocketAdapter.closeSocket();
            lobbySocketAdapter.unRegisterReceiver();
        }
    }

    public static WebSocket getWebSocket()
    {
        return webSocket;
    }
}
