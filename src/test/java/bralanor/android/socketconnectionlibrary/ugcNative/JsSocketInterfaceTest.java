/*
 * Checks the game-table websocket that Unity drives through static JsSocketInterface calls keyed
 * by a socket id (12, or 13 for the silent host). It runs against the local GameServer's
 * /gametable endpoint. Messages to Unity are read through lobby.awaitUnity and
 * UnityPlayer.messages(). The server side is read through socketFrames and pushed to with push.
 * tearDown disconnects id 12 before stopping the server.
 */
package bralanor.android.socketconnectionlibrary.ugcNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.Lobby;
import standin.GameServer;

/** The game-table socket that Unity opens through JsSocketInterface, with its ping/pong. */
@RunWith(RobolectricTestRunner.class)
public class JsSocketInterfaceTest {
    private static final String TABLE = "/gametable";
    private GameServer server;
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        lobby = Lobby.open(server);
    }

    @After
    public void tearDown() {
        JsSocketInterface.disconnect(12);
        server.stop();
    }

    private String table() {
        // Builds the table url on loopback, using the port the server picked.
        return "ws://127.0.0.1:" + server.port() + TABLE;
    }

    @Test
    public void unityPlaysAtATableOverItsSocket() throws Exception {
        JsSocketInterface.connect(table(), 12);
        lobby.awaitUnity("WebsocketListener.OnSocketOpen(12)", 10_000);
        JsSocketInterface.sendMessage("{\"classID\":7,\"move\":\"discard\"}", 12);
        server.push(TABLE, "{\"classID\":8,\"turn\":\"alice\"}");
        String got = lobby.awaitUnity("WebsocketListener.onServerMessageReceivedFromNativeGT(", 10_000);
        // The text between the first '(' and the final character is the JSON packet. Its aaid is
        // the socket id, and its Data field wraps the server's frame under "data".
        JSONObject packet = new JSONObject(got.substring(got.indexOf('(') + 1, got.length() - 1));
        assertEquals(12, packet.getInt("aaid"));
        assertEquals("{\"classID\":8,\"turn\":\"alice\"}", new JSONObject(packet.getString("Data")).getString("data"));
        assertTrue(server.socketFrames(TABLE).contains("{\"classID\":7,\"move\":\"discard\"}"));

        JsSocketInterface.startHeartBeatGT(12, "{\"type\":\"heartbeat\",\"value\":{\"tournamentid\":1}}");
        // Polls for up to ten seconds, driving the host for 100 ms per round, until at least two
        // heartbeat frames reached the server. Two frames show that the ping was sent again after
        // a pong.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; lobby.host.runUntil(null, 100)) {
            if (server.socketFrames(TABLE).stream().filter(f -> f.contains("heartbeat")).count() >= 2) break;
        }
        assertTrue("pongs keep the pings going", server.socketFrames(TABLE).stream().filter(f -> f.contains("heartbeat")).count() >= 2);
        JsSocketInterface.changeTournamentId(12, 99);
        // A close that Unity asked for must not be reported back. The 300 ms run gives such a
        // report time to appear before the check.
        JsSocketInterface.disconnect(12); // Unity leaves the table: no disconnect report for its own close
        lobby.host.runUntil(null, 300);
        assertTrue(UnityPlayer.messages().stream().noneMatch(m -> m.contains("OnSocketDisconnected")));
    }

    @Test
    public void aTableTheServerDropsWithoutACloseFrameIsReportedToUnity() throws Exception {
        JsSocketInterface.connect(table(), 12);
        lobby.awaitUnity("WebsocketListener.OnSocketOpen(12)", 10_000);
        // The server drops the connection without a close frame, and the drop must still reach
        // Unity as a disconnect.
        server.dropSockets(TABLE);
        lobby.awaitUnity("WebsocketListener.OnSocketDisconnected(12)", 10_000);
    }

    @Test
    public void aMissingPongFailsTheHeartbeatAndClosesTheTable() throws Exception {
        JsSocketInterface.connect(table(), 12);
        lobby.awaitUnity("WebsocketListener.OnSocketOpen(12)", 10_000);
        server.setTablePongs(false);
        JsSocketInterface.startHeartBeatGT(12, "{\"type\":\"heartbeat\",\"value\":{}}");
        // With pongs turned off, the heartbeat failure must come first, and then the disconnect
        // within two more seconds.
        lobby.awaitUnity("WebsocketListener.heartBeatFailed(12)", 10_000); // 2 s to the ping, 3 s for the pong
        lobby.awaitUnity("WebsocketListener.OnSocketDisconnected(12)", 2_000);

        // Port 0 picks a free loopback port, with a backlog of 1.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> { // a table host that takes the connection and drops it without answering
                // Accepts the connection, waits 300 ms and closes it without any handshake. Its
                // exceptions are dropped, since only the client's report is checked.
                try (Socket s = silent.accept()) { Thread.sleep(300); } catch (Exception ignored) { }
            }).start();
            JsSocketInterface.connect("ws://127.0.0.1:" + silent.getLocalPort() + "/none", 13);
            lobby.awaitUnity("WebsocketListener.OnSocketDisconnected(13)", 10_000);
        }
    }
}
