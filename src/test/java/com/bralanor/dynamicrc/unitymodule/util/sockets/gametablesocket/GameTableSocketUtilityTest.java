package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface;
import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameServer;

/**
 * A game table's socket as the Unity module's complex layer drives it (its stand-in records
 * what the utility sends on to "unity_native_callback"), against the stand-in server's table socket.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableSocketUtilityTest {
    /**
     * A copy-on-write list, because socket callbacks add records from other threads while waitFor
     * iterates.
     */
    private final List<String> toUnity = new CopyOnWriteArrayList<>();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        // The singleton keeps its connections between tests; clearing the map lets the final
        // isEmpty check show that this test's disconnect removed table 7.
        GameTableSocketUtility.INSTANCE.getSocketConnectionMap().clear();
        GameTableSocketUtility.INSTANCE.setupCommInterface(new ComplexLayerCommInterface() {
            @Override
            public void onRouterResponse(PGEvent event, boolean zeroThreaded, boolean blocking) {
                toUnity.add(event.getCallbackData().getTargetComp() + " " + event.getEventData().getName() + " "
                        + event.getPayloadInfo());
            }

            @Override
            public void setConfig(String moduleType, String eventName, Object payload) { }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tableSocketCarriesHeartbeatsAndServerMessagesToUnity() throws Exception {
        String table = "/table/7";
        // Table id 7 is the key every later call uses.
        GameTableSocketUtility.INSTANCE.createNewSocket("ws://127.0.0.1:" + server.port() + table, 7);
        waitFor("unity_native_callback OnSocketOpen");

        GameTableSocketUtility.INSTANCE.startHeartBeatGT(7, "{\"type\":\"heartbeat\",\"id\":41}");
        String pong = waitFor("onServerMessageReceivedFromNativeGT");
        // The heartbeat text reaches the server unchanged as its first frame.
        assertEquals("{\"type\":\"heartbeat\",\"id\":41}", server.socketFrames(table).get(0));
        // The payload nests JSON in strings: the record from its first '{', its "result" string,
        // then its "data" string. That innermost object holds aaid, the table id "7", and Data,
        // the server's reply text.
        JSONObject data = new JSONObject(new JSONObject(new JSONObject(pong.substring(pong.indexOf('{')))
                .getString("result")).getString("data"));
        assertEquals("7", data.getString("aaid"));
        assertTrue(data.getString("Data"), data.getString("Data").contains("\"heartbeat\""));

        // Clearing the records makes the next wait match the pushed message rather than an earlier
        // heartbeat reply.
        toUnity.clear();
        GameTableSocketUtility.INSTANCE.stopHearBeatGT(7);
        // The push is expected to reach the one connection on /table/7, which still receives after
        // the heartbeat stops.
        assertEquals(1, server.push(table, "{\"type\":\"turn\",\"seat\":2}"));
        assertTrue(waitFor("onServerMessageReceivedFromNativeGT").contains("turn"));

        GameTableSocketUtility.INSTANCE.disconnect(7);
        waitFor("unity_native_callback OnSocketDisconnected");
        assertTrue(GameTableSocketUtility.INSTANCE.getSocketConnectionMap().isEmpty());
    }

    /**
     * Polls every 20 ms for up to 5 s and returns the first matching record; otherwise it fails,
     * listing all records.
     */
    private String waitFor(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String message : toUnity) if (message.contains(text)) return message;
        }
        throw new AssertionError("Unity got no " + text + ": " + toUnity);
    }
}
