/*
 * Tests two static utilities without opening the lobby. JsPGTimerInterface.setPGTimeout returns an
 * id per timeout, and clearPGTimeout with that id stops the task from running.
 * JsUtilsInterface.checkSinglePathUserAB reads the user id stored in PreferenceManager and tests
 * it against a SinglePathUserAB config parsed from JSON. The timer test shares no state with the
 * AB test, but each AB check needs the user id stored first.
 */
package bralanor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import apps.rummycircle.com.mobilerummy.model.SinglePathUserAB;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

/**
 * Without the lobby: JsUtilsInterface's single-path AB check (UserSessionBridge and the lobby's
 * menus ask it), and JsPGTimerInterface, the timers behind the game-table heartbeat, as
 * WebSocketConnection sets and clears its ping and pong timeouts.
 */
@RunWith(RobolectricTestRunner.class)
public class JsUtilsInterfaceTest {

    @Test
    public void aTimeoutRunsItsTaskAndAClearedOneNever() throws Exception {
        AtomicBoolean clearedRan = new AtomicBoolean();
        CountDownLatch ran = new CountDownLatch(1);
        // This 500 ms task is cleared before it can fire. Its id must differ from the second
        // timeout's, or clearing it could cancel the wrong task.
        int pong = JsPGTimerInterface.setPGTimeout(500, new PGTimerTask() {
            @Override
            public void run() {
                super.run();
                clearedRan.set(true);
            }
        });
        int ping = JsPGTimerInterface.setPGTimeout(1000, new PGTimerTask() {
            @Override
            public void run() {
                super.run();
                ran.countDown();
            }
        });
        assertNotEquals(pong, ping);
        JsPGTimerInterface.clearPGTimeout(pong); // the pong came in time
        // Waiting up to 3 s for the 1000 ms task also gives the cleared 500 ms task time to have
        // run had it stayed set, so the check that follows is meaningful.
        assertTrue(ran.await(3, TimeUnit.SECONDS));
        assertFalse(clearedRan.get());
    }

    /**
     * The user id is stored first because checkSinglePathUserAB takes only the config and reads
     * the id from PreferenceManager.
     */
    private static boolean inTestPath(long userId, String config) {
        PreferenceManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setUserId(userId);
        return JsUtilsInterface.checkSinglePathUserAB(new Gson().fromJson(config, SinglePathUserAB.class));
    }

    @Test
    public void singlePathAbTakesUsersInItsRangeWhoseRemainderItLists() {
        // Remainders are strings, and "5-7" names a range. Worked: 1006 % 10 = 6, in 5-7 and at
        // least 1000, so true. 90003 % 10 = 3, listed, so true even with maxUserId 0. 1004 % 10 =
        // 4, not listed, so false.
        String noUpperBound = "{\"minUserId\":1000,\"maxUserId\":0,\"modValue\":10,\"remainder\":[\"3\",\"5-7\"]}";
        assertTrue(inTestPath(1006, noUpperBound));
        assertTrue(inTestPath(90003, noUpperBound));
        assertFalse(inTestPath(1004, noUpperBound));
        assertFalse(inTestPath(996, noUpperBound)); // remainder 6, but below the range
        // With maxUserId 2000, 2006 has remainder 6 but lies above the range, so it is refused.
        assertFalse(inTestPath(2006, noUpperBound.replace("\"maxUserId\":0", "\"maxUserId\":2000")));
        assertFalse(JsUtilsInterface.checkSinglePathUserAB(null)); // no config: the old path
    }
}
