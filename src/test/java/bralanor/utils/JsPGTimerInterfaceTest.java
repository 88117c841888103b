package bralanor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** J17: the timers behind the game-table heartbeat, as WebSocketConnection sets and clears its ping and pong timeouts. */
@RunWith(RobolectricTestRunner.class)
public class JsPGTimerInterfaceTest {

    @Test
    public void aTimeoutRunsItsTaskAndAClearedOneNever() throws Exception {
        AtomicBoolean clearedRan = new AtomicBoolean();
        CountDownLatch ran = new CountDownLatch(1);
        int pong = JsPGTimerInterface.setPGTimeout(50, new PGTimerTask() {
            @Override
            public void run() {
                super.run();
                clearedRan.set(true);
            }
        });
        int ping = JsPGTimerInterface.setPGTimeout(150, new PGTimerTask() {
            @Override
            public void run() {
                super.run();
                ran.countDown();
            }
        });
        assertNotEquals(pong, ping);
        JsPGTimerInterface.clearPGTimeout(pong); // the pong came in time
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        assertFalse(clearedRan.get());
    }
}
