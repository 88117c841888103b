/*
 * Robolectric tests of the EDS notifier flow, run against a GameServer started for each test with
 * the lobby opened on it. UnityActivity.initializeEDSDocket opens the notifier socket. The server
 * then adds or deletes zone messages, and the tests check where they land: Unity's message list,
 * the EdsMessageHandler observable, the add cash zone store and NativeUtil's tutorial path. Unity
 * receives messages one at a time, so the tests call onEdsMessageHandled to release each next one.
 * EDSSocketBridge state is static, so the handler is closed and cleared before the lobby opens and
 * closed again after each test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralanor.nativenotifierClient.util.NotifierAddObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.EDSSocketBridge;
import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;
import bralanor.utils.NativeUtil;
import io.reactivex.disposables.Disposable;
import standin.GameServer;
import welrilor.src.bralanor.activities.TutorialWebViewActivity;

/** The EDS notifier socket opened from the lobby, its messages routed by zone. */
@RunWith(RobolectricTestRunner.class)
public class EdsMessageHandlerTest {
    /**
     * The socket path under which the server records the frames the app sends; the first frame
     * recorded is the app's init.
     */
    private static final String NOTIFIER = "/notifier/notificationHandler";
    private GameServer server;
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        EDSSocketBridge.closeNotifierRequestHandler(); // one notifier session per process
        // Runs before Lobby.open, so no EDS state left in the JVM by an earlier test is present
        // when the lobby starts.
        EDSSocketBridge.clearEDSBeforeLobbyClosure();
        lobby = Lobby.open(server);
        UnityActivity.onLobbyLoaded(); // Unity's lobby scene is up: EDS messages may flow
    }

    @After
    public void tearDown() {
        EDSSocketBridge.closeNotifierRequestHandler();
        server.stop();
    }

    /**
     * Builds a payload with one zone entry holding one data item with an empty psType.
     * JSONObject.quote turns the message into a JSON string, so zone("offer-1",
     * "{\"title\":\"Weekend bonus\"}") carries "message":"{\"title\":\"Weekend bonus\"}" with its
     * inner quotes escaped.
     */
    private static String zone(String id, String message) {
        return "{\"zoneDataList\":[{\"dataList\":[{\"id\":\"" + id + "\",\"psType\":\"\",\"message\":" + JSONObject.quote(message) + "}]}]}";
    }

    @Test
    public void unityOpensTheNotifierAndGetsItsMessages() throws Exception {
        // Added before the socket exists; the test expects the app to receive it once the socket
        // opens.
        server.addZoneMessages(lobby.userId, "906", zone("offer-1", "{\"title\":\"Weekend bonus\"}"));
        UnityActivity.initializeEDSDocket();
        String first = lobby.awaitUnity("EDSBridge.OnEdsMessage(", 10_000);
        assertTrue(first, first.contains("offer-1") && first.contains("Weekend bonus"));
        // The app's first frame on the notifier socket must be an init carrying the lobby's user
        // id and channel 3.
        JSONObject init = new JSONObject(server.socketFrames(NOTIFIER).get(0));
        assertEquals("init", init.getString("type"));
        assertEquals(lobby.userId, init.getLong("userId"));
        assertEquals(3, init.getInt("channelId"));

        EDSSocketBridge.onEdsMessageHandled(); // Unity is ready for the next one
        server.addZoneMessages(lobby.userId, "907", zone("offer-2", "{\"title\":\"Free entry\"}"));
        lobby.awaitUnity("offer-2", 10_000);
        EDSSocketBridge.onEdsMessageHandled();
        server.deleteZoneMessages(lobby.userId, "907", zone("offer-2", "{}"));
        // Counts Unity messages that mention offer-2, pumping the host's looper in 50 ms slices
        // for up to 10 s. Two are expected, one for the add on zone 907 and one for its delete.
        long deletes = 0;
        for (long end = System.currentTimeMillis() + 10_000; deletes < 2 && System.currentTimeMillis() < end; lobby.host.runUntil(null, 50)) {
            deletes = com.unity3d.player.UnityPlayer.messages().stream().filter(m -> m.contains("offer-2")).count();
        }
        assertEquals("the delete reaches Unity too", 2, deletes);

        EDSSocketBridge.sendEDSRequestForZone("906"); // Unity asks for one zone again
        // Polls until some notifier frame contains zoneRequest, or until 10 s pass.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; lobby.host.runUntil(null, 50)) {
            if (server.socketFrames(NOTIFIER).stream().anyMatch(f -> f.contains("zoneRequest"))) break;
        }
        // Reads the most recent frame. The zone was passed as the string "906" but must come back
        // as the number 906.
        JSONObject request = new JSONObject(server.socketFrames(NOTIFIER).get(server.socketFrames(NOTIFIER).size() - 1));
        assertEquals(906, request.getInt("zone"));
    }

    @Test
    public void zonesGoToTheAddCashPageTheWatchersAndTheTutorial() throws Exception {
        List<String> watched = new ArrayList<>();
        // Subscribes before the socket opens, so the list records the zone id of each message the
        // handler emits from the start.
        Disposable watching = EdsMessageHandler.getInstance().getEDSMessageObservable()
                .subscribe(o -> watched.add(o.getZone()));
        UnityActivity.initializeEDSDocket();
        server.addZoneMessages(lobby.userId, "905", zone("acw-1", "{\"bonus\":50}"));
        server.addZoneMessages(lobby.userId, "101", zone("kyc-1", "{\"kyc\":\"pending\"}"));
        server.addZoneMessages(lobby.userId, "904", zone("path-1", "{\"type\":4,\"tutorialPath\":\"NGT\"}"));
        // Cleared between the two zone 904 messages. The type 2 message that follows is the one
        // the end of this test expects to open a tutorial.
        EdsMessageHandler.isPostLoginRegister = false;
        server.addZoneMessages(lobby.userId, "904", zone("leave-1", "{\"type\":2,\"tutorial_start\":\"MELD\"}"));
        // Waits for two things: the type 4 message on zone 904 has set the tutorial path to NGT,
        // and zone 101 has reached the watcher.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; lobby.host.runUntil(null, 50)) {
            if ("NGT".equals(NativeUtil.USER_TUTORIAL_PATH) && watched.contains("101")) break;
        }
        // Disposed before the checks, so the list no longer changes.
        watching.dispose();
        assertTrue(watched.toString(), watched.contains("905") && watched.contains("101"));
        // The add cash page's store is keyed by zone id and keeps the message text, including its
        // id acw-1.
        assertTrue(AddCashNativeCommunicationModule.getAddCashZoneMessage().get("905").contains("acw-1"));
        assertEquals("NGT", NativeUtil.USER_TUTORIAL_PATH);

        // a GST zone message is replayed to late watchers until the server withdraws it
        server.addZoneMessages(lobby.userId, "922", zone("gst-1", "{\"gst\":28}"));
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; lobby.host.runUntil(null, 50)) {
            EDSSocketBridge.onEdsMessageHandled(); // Unity takes the queued messages one by one
            if (com.unity3d.player.UnityPlayer.messages().stream().anyMatch(m -> m.contains("gst-1"))) break;
        }
        lobby.awaitUnity("gst-1", 1_000);
        server.deleteZoneMessages(lobby.userId, "922", zone("gst-1", "{}"));
        // Each pass subscribes and disposes at once, which collects only what the observable
        // replays on subscription. The loop stops once zone 922 is no longer replayed after the
        // server's delete.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; lobby.host.runUntil(null, 50)) {
            List<String> late = new ArrayList<>();
            EdsMessageHandler.getInstance().getEDSMessageObservable().subscribe(o -> late.add(o.getZone())).dispose();
            if (!late.contains("922")) break;
        }
        List<String> late = new ArrayList<>();
        EdsMessageHandler.getInstance().getEDSMessageObservable().subscribe(o -> late.add(o.getZone())).dispose();
        // Zone 101 must still be replayed while 922 is gone, so the delete removes only its own
        // zone.
        assertTrue(late.toString(), late.contains("101") && !late.contains("922"));

        // the leave-table tutorial waits until Unity reports that the player left a table
        UnityActivity.onGameTableLaunch();
        UnityActivity.onGameTableClosed();
        // The tutorial screen must carry the MELD start from the type 2 message and eds as its
        // source.
        Intent tutorial = lobby.host.runUntil(TutorialWebViewActivity.class, 10_000).getIntent();
        assertEquals("MELD", tutorial.getStringExtra("tutorial_start"));
        assertEquals("eds", tutorial.getStringExtra("tutorial_source"));
    }
}
