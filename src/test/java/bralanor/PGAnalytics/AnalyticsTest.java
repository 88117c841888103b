/*
 * Tests the app's analytics pipeline end to end against a GameServer started fresh for each test.
 * Events enter through TrackingBridge, are stored in the Room table behind PGAnalyticsDB, and
 * leave it once SyncWorker has uploaded them to the server's /trackdata sink. Each test opens a
 * Lobby on that server and feeds in events. It then polls with await or settle until the server's
 * recorded events or the stored row count reach the expected state. Config given with putConfig
 * before Lobby.open switches the upload strategy between the default, BATCH and TIMEOUT.
 */
package bralanor.PGAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.bridges.TrackingBridge;
import bralanor.PGAnalytics.backgroundTask.SyncWorker;
import bralanor.PGAnalytics.data.PGAnalyticsDB;
import launcher.RealClock;
import standin.GameServer;

/** Analytics events from the lobby kept in Room and uploaded by SyncWorker (run by WorkManager) to the stand-in sinks. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Created in setUp and stopped in tearDown, so each test starts with its own config, routes
     * and recorded events.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        // RealClock.catchUp runs here and again in every polling round of settle and await, before
        // the app is run.
        RealClock.catchUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unityEventsReachTheAnalyticsServerAndLeaveTheDatabase() throws Exception {
        Lobby lobby = Lobby.open(server);
        // Five separate single-event calls with ids tap0 to tap4, so waiting for tap4 waits for
        // the last of them.
        for (int i = 0; i < 5; i++) TrackingBridge.trackNewAnalytics("{\"event\":\"lobbyTap\",\"id\":\"tap" + i + "\"}");
        List<String> sent = await(lobby, "/trackdata", "tap4");
        // The last recorded event is taken, not a fixed index, because the lobby's own start
        // events go to the same sink.
        JSONObject last = new JSONObject(sent.get(sent.size() - 1));
        // The JSON handed to the bridge had no userId, so the uploader must have added the
        // logged-in user's id.
        assertEquals(lobby.userId, last.getLong("userId"));
        // Zero rows means every uploaded event, the lobby's own included, was deleted after its
        // upload.
        assertEquals(0L, stored(lobby));
    }

    @Test
    public void aBulkFromUnityRecordsEachOfItsEventsForTheUser() throws Exception {
        Lobby lobby = Lobby.open(server);
        // batchEvents wraps both events in one call, and the second argument is passed as a
        // string.
        TrackingBridge.trackNewAnalyticsBulk("{\"batchEvents\":[{\"event\":\"lobbyTap\",\"id\":\"bulk1\"},{\"event\":\"lobbyTap\",\"id\":\"bulk2\"}]}", "1700000000000");
        List<String> events;
        // The wait ends after 10 seconds even if one of the events never shows up.
        long end = System.currentTimeMillis() + 10_000;
        while (!((events = lobby.recordedEvents(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY, "/trackdata")).toString().contains("bulk1")
                && events.toString().contains("bulk2")) && System.currentTimeMillis() < end) settle(lobby); // each event is stored on its own, in either order
        assertTrue(events.toString(), events.toString().contains("bulk1"));
        // Falls back to "{}" so a missing bulk2 fails on the userId check (optLong gives 0) rather
        // than on parsing.
        JSONObject second = new JSONObject(events.stream().filter(e -> e.contains("bulk2")).findFirst().orElse("{}"));
        assertEquals(events.toString(), lobby.userId, second.optLong("userId"));
    }

    @Test
    public void batchStrategyWaitsForTheBatchAndAFailedUploadIsKeptForRetry() throws Exception {
        // Set before Lobby.open so the app starts with it: uploads wait until three rows are
        // stored.
        server.putConfig("pg_analytics_config", "{\"strategy\":\"BATCH\",\"batchSize\":3}");
        Lobby lobby = Lobby.open(server);
        await(lobby, "/trackdata", "auto_login"); // the start's own events fill batches
        settle(lobby);
        // stored is read once, then pending counts the added events up to two rows: 0 stored adds
        // two, 1 adds one, 2 adds none.
        for (long pending = stored(lobby); pending < 2; pending++) TrackingBridge.trackNewAnalytics("{\"event\":\"lobbyTap\",\"id\":\"short\"}");
        settle(lobby);
        assertEquals(2L, stored(lobby)); // a batch short: nothing sent
        assertFalse(server.analyticsEvents("/trackdata").toString().contains("short"));

        // From here the server fails analytics uploads, so the sync's first run cannot succeed.
        server.setAnalyticsDown(true);
        // The third row fills the batch of three and starts the one-time sync checked below.
        TrackingBridge.trackNewAnalytics("{\"event\":\"lobbyTap\",\"id\":\"third\"}");
        WorkInfo sync = null;
        // Polls for up to 10 seconds, settling the app before each look at the sync's state.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            settle(lobby);
            // Blocks on WorkManager's future and takes the first WorkInfo under the one-time
            // unique name.
            sync = WorkManager.getInstance(lobby.host.app).getWorkInfosForUniqueWork("one_time_work_request").get().get(0);
            if (sync.getState() == WorkInfo.State.ENQUEUED && sync.getRunAttemptCount() > 0) break; // run, failed, waits to retry
        }
        assertEquals(WorkInfo.State.ENQUEUED, sync.getState());
        assertTrue(sync.getRunAttemptCount() > 0);
        assertEquals(3L, stored(lobby)); // the upload failed: nothing deleted

        server.setAnalyticsDown(false);
        // await keeps running due work, so the retried sync fires once its backoff has passed and
        // the server is up again.
        await(lobby, "/trackdata", "third", 45_000); // after the retry's 30 s backoff
        assertEquals(0L, stored(lobby));
    }

    @Test
    public void timeoutStrategySyncsOnItsPeriodicWorkWithoutAFullBatch() throws Exception {
        // A batch size of 50 is more than the start stores, so only the periodic timeout can
        // trigger the upload.
        server.putConfig("pg_analytics_config", "{\"strategy\":\"TIMEOUT\",\"batchSize\":50}");
        Lobby lobby = Lobby.open(server);
        await(lobby, "/trackdata", "\"event\""); // the first period runs at once: whatever the start has stored by then
        WorkManager work = WorkManager.getInstance(lobby.host.app);
        // Exactly one periodic request is registered under its unique name.
        assertEquals(1, work.getWorkInfosForUniqueWork("periodic_work_request").get().size());
        // The upload happened while the table held fewer rows than a full batch.
        assertTrue(stored(lobby) < 50);
    }

    /**
     * Rows in the analytics table (Room refuses the main thread), once a running sync has deleted what it sent: it
     * holds SyncWorker's class lock from reading the store to the delete.
     */
    private static long stored(Lobby lobby) throws Exception {
        // A new single-thread executor per call; get blocks the test thread until the count comes
        // back.
        return Executors.newSingleThreadExecutor().submit(() -> {
            synchronized (SyncWorker.class) {
                return PGAnalyticsDB.getInstance(lobby.host.app).getEventDAO().getCount();
            }
        }).get();
    }

    /** Runs the app a while for inserts and running work to finish. */
    private static void settle(Lobby lobby) throws Exception {
        // Twenty rounds, each catching the clock up and then running the host with no target
        // screen and a 50 ms limit.
        for (int i = 0; i < 20; i++) {
            RealClock.catchUp();
            lobby.host.runUntil(null, 50);
        }
    }

    private List<String> await(Lobby lobby, String sink, String text) throws Exception {
        // Ten seconds is the default wait.
        return await(lobby, sink, text, 10_000);
    }

    private List<String> await(Lobby lobby, String sink, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            // The sink is checked before the app runs, so an event already recorded returns at
            // once.
            List<String> events = server.analyticsEvents(sink);
            if (events.toString().contains(text)) return events;
            RealClock.catchUp();
            // Runs WorkManager jobs that are due, which settle does not do; this is what lets the
            // sync workers fire.
            RealClock.runDueWork(lobby.host.app);
            lobby.host.runUntil(null, 50);
        } while (System.currentTimeMillis() < end);
        // On timeout the message shows what the sink and the server did receive.
        throw new AssertionError(sink + " got no event with " + text + ": " + server.analyticsEvents(sink) + " " + server.requests());
    }
}
