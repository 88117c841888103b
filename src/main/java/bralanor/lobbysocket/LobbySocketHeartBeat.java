/*
 * Timer task that, on each scheduled run, sends one heartbeat message over the socket it was built
 * with.
 */
package bralanor.lobbysocket;

import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;

import java.util.TimerTask;

public class LobbySocketHeartBeat extends TimerTask {

    private final WebSocket ws;

    public LobbySocketHeartBeat(WebSocket ws){
        this.ws = ws;
    }

    @Override
    public void run() {
        Log.i("LobbySocket", "sending Heart Beat");
        LobbySocketMsgSender.sendHeartBeat(ws);
    }
}
