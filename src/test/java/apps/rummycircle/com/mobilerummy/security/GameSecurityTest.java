/*
 * Tests game security in a snakes-and-ladders match hosted in UnityActivity, with a lobby opened
 * on a local GameServer whose bot-detection config has already been read at startup. PCUnityBridge
 * returns a device verdict as JSON. After updateGameState reports a started match with its dice
 * areas, touches dispatched to the activity are recorded with room, match and dice details. The
 * recorded events are read back through lobby.recordedEvents. tearDown restores the static game
 * identifier to rummy so later tests start from it.
 */
package apps.rummycircle.com.mobilerummy.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import bralanor.pc.PCUnityBridge;
import standin.GameServer;

/** Game security in a snakes-and-ladders match: touches in, bot verdict and security events out. */
@RunWith(RobolectricTestRunner.class)
public class GameSecurityTest {
    /**
     * A single dice, index 2, whose four corners span x 100 to 200 and y 200 to 300; a touch at
     * (150, 250) falls inside it and one at (400, 600) does not.
     */
    private static final String DICE = "[{\"diceCoordinates\":[{\"x\":100,\"y\":300},{\"x\":100,\"y\":200},"
            + "{\"x\":200,\"y\":200},{\"x\":200,\"y\":300}],\"DiceIndex\":2}]";
    private GameServer server;
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        lobby = Lobby.open(server); // the start chain has read the server's bot detection config
    }

    @After
    public void tearDown() {
        // GAME_IDENTIFIER is static and would otherwise leak into later tests.
        GameIdentifierBridge.GAME_IDENTIFIER = GameIdentifierBridge.RUMMY_CIRCLE;
        server.stop();
    }

    /**
     * Builds a single-pointer event at (x, y) with meta state 0, sends it through the activity's
     * dispatch, then recycles it, since MotionEvent.obtain takes it from a pool.
     */
    private static void touch(Activity game, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aCashMatchRecordsTouchesAndTheDeviceVerdict() throws Exception {
        // Developer options are turned on so that both the verdict and the recorded device state
        // report them.
        Settings.Secure.putInt(lobby.host.app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        // the React Native side launches snakes and ladders in the Unity host (PCReactNativeBridge.launchSnl)
        GameIdentifierBridge.GAME_IDENTIFIER = GameIdentifierBridge.SNL;
        // The flag asks for the running UnityActivity to be brought forward instead of creating
        // another one.
        Activity game = lobby.host.start(new Intent(lobby.host.app, UnityActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

        // true is the cash case, per the second test where false skips checks for practice games;
        // "4" is passed as given.
        JSONObject verdict = new JSONObject(PCUnityBridge.sendDeviceBotInformationtoClickStream(true, "4"));
        assertTrue(verdict.toString(), verdict.getBoolean("DEVELOPER_OPTIONS_ENABLED"));
        assertFalse(verdict.getBoolean("IS_ROOTED"));

        // Room 77, match 2 and the dice layout are set here, and every later touch record carries
        // them.
        PCUnityBridge.updateGameState(GameStateEnum.MATCH_STARTED.ordinal(), 4, true, 77L, 2, DICE);
        touch(game, MotionEvent.ACTION_DOWN, 150, 250); // on the dice
        touch(game, MotionEvent.ACTION_UP, 150, 250);
        touch(game, MotionEvent.ACTION_DOWN, 400, 600); // elsewhere on the board
        List<String> events = new ArrayList<>();
        // Polls for up to 5 seconds, running the host in 100 ms slices, until four events are
        // stored: one device_state and three motion_event records.
        for (long end = System.currentTimeMillis() + 5000; events.size() < 4 && System.currentTimeMillis() < end; ) {
            lobby.host.runUntil(null, 100);
            events = lobby.recordedEvents("bot_events", "/trackbot");
        }
        assertEquals(events.toString(), 4, events.size());
        List<String> touches = new ArrayList<>();
        JSONObject state = null;
        // Separate background inserts leave the order open, so events are sorted by type rather
        // than by position.
        for (String event : events) { // each event is written by its own background insert
            JSONObject json = new JSONObject(event);
            if (json.getString("event").equals("device_state")) state = json;
            else if (json.getString("event").equals("motion_event")) touches.add(json.getString("metadata"));
        }
        assertTrue(new JSONObject(state.getString("metadata")).getBoolean("DEVELOPER_OPTIONS_ENABLED"));
        assertEquals(3, touches.size());
        // The down and up at (150, 250) are both dice touches in sequence 1; the touch at (400,
        // 600) misses the dice and starts sequence 2.
        assertTrue(touches.toString(), touches.stream().filter(t -> t.contains("roomId=77") && t.contains("matchNumber=2")
                && t.contains("isDiceAreaTouched=true") && t.contains("diceIndex=2") && t.contains("sequenceId=1")).count() == 2);
        assertTrue(touches.toString(), touches.stream().anyMatch(t -> t.contains("isDiceAreaTouched=false") && t.contains("sequenceId=2")));
    }

    @Test
    public void theVerdictFollowsTheConfigForCashAndPracticeGames() throws Exception {
        // With nothing switched on, all three flags are false, in this key order.
        assertEquals("{\"IS_ROOTED\":false,\"DEVELOPER_OPTIONS_ENABLED\":false,\"ACCESSIBILITY_SERVICE_ENABLED\":false}",
                PCUnityBridge.sendDeviceBotInformationtoClickStream(true, "4"));
        Settings.Secure.putInt(lobby.host.app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        // Under game id "7" the cash check still reports developer options.
        assertTrue(new JSONObject(PCUnityBridge.sendDeviceBotInformationtoClickStream(true, "7")).getBoolean("DEVELOPER_OPTIONS_ENABLED"));
        // practice games skip the developer-options check in this config
        assertFalse(new JSONObject(PCUnityBridge.sendDeviceBotInformationtoClickStream(false, "4")).getBoolean("DEVELOPER_OPTIONS_ENABLED"));

        // Developer options are switched off again so that only the accessibility flag changes
        // below.
        Settings.Secure.putInt(lobby.host.app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        // One enabled service of any kind sets the flag for a cash game, while the practice call
        // with false still reports it off.
        AccessibilityServiceInfo reader = new AccessibilityServiceInfo();
        Shadows.shadowOf((AccessibilityManager) lobby.host.app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(java.util.Collections.singletonList(reader));
        assertTrue(new JSONObject(PCUnityBridge.sendDeviceBotInformationtoClickStream(true, "4")).getBoolean("ACCESSIBILITY_SERVICE_ENABLED"));
        assertFalse(new JSONObject(PCUnityBridge.sendDeviceBotInformationtoClickStream(false, "4")).getBoolean("ACCESSIBILITY_SERVICE_ENABLED"));
    }
}
