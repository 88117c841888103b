/*
 * Checks the lobby websocket that Unity starts through LobbySocketBridge's static calls, against
 * the local server's /lobby endpoint. It covers connecting, the ready frame, the heartbeat, pushes
 * into Unity, sends from Unity, disconnecting and reconnecting. Frames the server received are
 * read through frames(). tearDown disconnects before stopping the server.
 */
package bralanor.lobbysocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.bridges.LobbySocketBridge;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.utils.NativeUtil;
import standin.GameServer;

/** The lobby websocket that Unity starts through LobbySocketBridge. */
@RunWith(RobolectricTestRunner.class)
public class LobbySocketTest {
    private GameServer server;
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        lobby = Lobby.open(server);
    }

    @After
    public void tearDown() {
        LobbySocketBridge.disconnectLobbySocket();
        server.stop();
    }

    private List<String> frames() {
        return server.socketFrames("/lobby");
    }

    @Test
    public void lobbySocketConnectsBeatsAndCarriesMessagesBothWays() throws Exception {
        LobbySocketBridge.initializeLobbySocket(""); // the session id from the login
        lobby.awaitUnity("NetworkBridge.OnLobbySocketConnected()", 10_000);
        String gameData = lobby.awaitUnity("NetworkBridge.onServerMessageReceivedFromNative({\"mid\":2", 10_000);
        assertTrue(gameData, gameData.contains("\"userId\":" + lobby.userId));
        // The first frame containing mid 1 is taken as the ready frame. Its jSessionId must match
        // the bridge's own session id.
        JSONObject ready = new JSONObject(frames().stream().filter(f -> f.contains("\"mid\":1,")).findFirst().get());
        assertEquals(LobbySocketBridge.GetSessionID(), ready.getString("jSessionId"));
        // A {"mid":33} frame must reach the server, while no message containing mid 34 may be
        // passed to Unity.
        assertTrue(frames().toString(), frames().contains("{\"mid\":33}"));
        assertTrue(UnityPlayer.messages().stream().noneMatch(m -> m.contains("\"mid\":34"))); // heartbeat answers stay native

        server.push("/lobby", "{\"mid\":63,\"data\":{\"royalEntryAvailable\":\"true\"}}");
        // A mid 63 push with royalEntryAvailable "true" must become an isAvailable true call in
        // Unity and set the stored status to ELIGIBLE.
        lobby.awaitUnity("UnityUIUpdateBridge.setRoyalEntryValues({\"isAvailable\":true})", 10_000);
        assertEquals(RoyalEntryEligibilityStatus.ELIGIBLE, NativeUtil.getInstance().getRoyalEntryStatus());

        LobbySocketBridge.sendLobbySocketMessage("{\"mid\":37,\"tournamentId\":5}");
        // Sending does not finish at once, so the loop drives the host for up to five seconds
        // until the frame shows up.
        for (long end = System.currentTimeMillis() + 5000; !frames().contains("{\"mid\":37,\"tournamentId\":5}") && System.currentTimeMillis() < end; ) {
            lobby.host.runUntil(null, 50);
        }
        assertTrue(frames().toString(), frames().contains("{\"mid\":37,\"tournamentId\":5}"));

        LobbySocketBridge.disconnectLobbySocket();
        lobby.host.runUntil(null, 500);
        // After the disconnect, push must return 0 for a frame sent to /lobby.
        assertEquals(0, server.push("/lobby", "{\"mid\":4}"));
    }

    @Test
    public void aDroppedLobbySocketReconnectsAndSaysReadyAgain() throws Exception {
        LobbySocketBridge.initializeLobbySocket("");
        lobby.awaitUnity("NetworkBridge.OnLobbySocketConnected()", 10_000);
        // Clearing the messages makes the next wait match only the reconnect, not the first
        // connection.
        UnityPlayer.clearMessages();
        server.dropSockets("/lobby");
        lobby.awaitUnity("NetworkBridge.OnLobbySocketConnected()", 10_000); // retried after 2 s
        // Exactly two ready frames are expected: one from the first connection and one sent again
        // after the reconnect.
        assertEquals(frames().toString(), 2, frames().stream().filter(f -> f.contains("\"mid\":1,")).count());
    }
}
