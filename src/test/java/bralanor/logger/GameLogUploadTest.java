/*
 * Checks how logs that Unity writes through LoggerInterface are sent. A logger is created per
 * name, lines are added, and sendLogsToServer queues work that posts them to the local server.
 * RealClock.catchUp and the host's runUntil are called in every wait loop, so queued work gets to
 * run. One test checks the upload and the removal of the zip afterwards. The other checks that an
 * upload the server never took stays enqueued after its first attempt.
 */
package bralanor.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.Lobby;
import bralanor.utils.NativeUtil;
import bralanor.utils.workers.AnalyticsWorker;
import launcher.RealClock;
import standin.GameServer;

/** Game logs that Unity writes, zipped and uploaded by NetworkWorker (run by WorkManager), then deleted. */
@RunWith(RobolectricTestRunner.class)
public class GameLogUploadTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        RealClock.catchUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unityLogsAreZippedUploadedAndDeletedEvenWhileAnotherWorkerIsQueued() throws Exception {
        Lobby lobby = Lobby.open(server);
        LoggerInterface.initialize(lobby.activity);
        LoggerInterface.createLogger("table-7");
        LoggerInterface.addLogs("table-7", "dealt 13 cards");
        // the login screen's analytics sender, queued just before: a worker of another kind
        NativeUtil.createWorker(lobby.activity, new Data.Builder(), "analyticsSender", AnalyticsWorker.class);
        LoggerInterface.sendLogsToServer("table-7", "1700000000", "aa-1", "42", "0");

        List<String> uploads = server.gameLogs();
        // Polls server.gameLogs() for up to ten seconds until an upload arrives.
        for (long end = System.currentTimeMillis() + 10_000; uploads.isEmpty() && System.currentTimeMillis() < end; uploads = server.gameLogs()) {
            RealClock.catchUp();
            lobby.host.runUntil(null, 50);
        }
        assertEquals(server.requests().toString(), 1, uploads.size());
        String body = uploads.get(0);
        // The multipart body must carry a game_id part and the 42 passed as the game id.
        assertTrue(body, body.contains("name=\"game_id\"") && body.contains("42"));
        // The name is cut out of the filename attribute. The start skips the 10 characters of
        // filename=" and the end keeps the 4 characters of .zip, so filename="x.zip" gives x.zip.
        String zip = body.substring(body.indexOf("filename=\"") + 10, body.indexOf(".zip\"") + 4);
        File sent = new File(lobby.host.app.getFilesDir(), zip);
        // The file is looked for in the app's files directory, with up to five seconds allowed for
        // it to go.
        for (long end = System.currentTimeMillis() + 5_000; sent.exists() && System.currentTimeMillis() < end; ) lobby.host.runUntil(null, 50);
        assertFalse(sent.exists()); // deleted once the server has answered
    }

    @Test
    public void anUploadTheServerDidNotTakeIsRetried() throws Exception {
        Lobby lobby = Lobby.open(server);
        LoggerInterface.initialize(lobby.activity);
        LoggerInterface.createLogger("table-8");
        LoggerInterface.addLogs("table-8", "dealt 13 cards");
        // Stopping the server before the send makes the upload's request fail.
        server.stop(); // the server is unreachable when the upload runs
        LoggerInterface.sendLogsToServer("table-8", "1700000000", "aa-1", "43", "0");

        WorkManager work = WorkManager.getInstance(lobby.host.app);
        WorkInfo upload = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            RealClock.catchUp();
            lobby.host.runUntil(null, 50);
            List<WorkInfo> infos = work.getWorkInfosForUniqueWork("sendRAPLogsToServer").get();
            upload = infos.isEmpty() ? null : infos.get(0);
            // Stops once the unique work sendRAPLogsToServer is enqueued again after at least one
            // attempt, or has finished.
            if (upload != null && (upload.getState() == WorkInfo.State.ENQUEUED && upload.getRunAttemptCount() > 0 || upload.getState().isFinished())) break;
        }
        assertEquals(String.valueOf(upload), WorkInfo.State.ENQUEUED, upload.getState()); // to run again after its backoff
        // Exactly one attempt has run, and together with the ENQUEUED state this shows a retry is
        // pending.
        assertEquals(1, upload.getRunAttemptCount());
    }
}
