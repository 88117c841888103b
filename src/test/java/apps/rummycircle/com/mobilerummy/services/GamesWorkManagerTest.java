/*
 * Checks that GamesWorkManager.downloadSOfile enqueues unique work, named by its code argument,
 * that fetches a native library from the server. The work records the library in
 * PreferenceManager's asset status as JSON. RealClock.catchUp and runDueWork move scheduled work
 * forward and run what is due, and host.runUntil lets the main looper progress. The tests poll
 * these until an outcome shows or ten seconds pass. A served file ends up recorded with its path,
 * version and hash; a missing file leaves a retried job, no file and an empty status.
 */
package apps.rummycircle.com.mobilerummy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.model.LocalSoFileModel;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import launcher.RealClock;
import standin.GameServer;

/** A native library downloaded by DownloadManagerWorker (run by WorkManager) from the stand-in CDN and recorded. */
@RunWith(RobolectricTestRunner.class)
public class GamesWorkManagerTest {
    private GameServer server;
    private Lobby lobby;
    /**
     * The app's files directory, where the library is written and where the recorded path must
     * point.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        RealClock.catchUp();
        lobby = Lobby.open(server);
        dir = lobby.host.app.getFilesDir();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLibraryIsDownloadedAndRecordedUnderItsCode() throws Exception {
        // The file sits under its version folder: base URL libs/ plus v2 plus /libcocos.so gives
        // /libs/v2/libcocos.so, the same pattern the failure test requests for v3.
        server.putFile("/libs/v2/libcocos.so", "native library v2");
        // Arguments are context, target directory, version, remote file path, base URL, local file
        // name, unique work code and "cocos".
        GamesWorkManager.downloadSOfile(lobby.activity, dir.getPath(), "v2", "/libcocos.so", server.url() + "libs/", "libcocos.so", "cocos_lib", "cocos");
        String status = awaitStatus("cocos_lib");
        LocalSoFileModel record = new Gson().fromJson(status, LocalSoFileModel.class);
        assertEquals(new File(dir, "libcocos.so").getPath(), record.getFilePath());
        assertEquals("v2", record.getFileVersion());
        // The recorded hash must equal the app's carrom_lib_hash string resource.
        assertEquals(lobby.host.app.getString(apps.rummycircle.com.mobilerummy.R.string.carrom_lib_hash), record.getFileHashCode());
        assertEquals("native library v2", new String(Files.readAllBytes(new File(record.getFilePath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndIsRetried() throws Exception {
        // Nothing is put on the server for v3, so the fetch of /libs/v3/libcocos.so fails.
        GamesWorkManager.downloadSOfile(lobby.activity, dir.getPath(), "v3", "/libcocos.so", server.url() + "libs/", "libcocos.so", "cocos_lib", "cocos");
        WorkInfo work = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            RealClock.catchUp();
            lobby.host.runUntil(null, 50);
            List<WorkInfo> infos = WorkManager.getInstance(lobby.host.app).getWorkInfosForUniqueWork("cocos_lib").get();
            work = infos.isEmpty() ? null : infos.get(0);
            // Stops once at least one attempt has run and the work is no longer RUNNING, that is,
            // once that attempt has ended.
            if (work != null && work.getRunAttemptCount() > 0 && work.getState() != WorkInfo.State.RUNNING) break; // the attempt has ended
        }
        // ENQUEUED after an ended attempt means WorkManager has the work scheduled to run again.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertTrue(work.getRunAttemptCount() > 0);
        assertTrue(server.requests().contains("GET /libs/v3/libcocos.so"));
        assertFalse(new File(dir, "libcocos.so").exists());
        assertEquals("", PreferenceManager.getInstance(lobby.host.app).getAssetStatus("cocos_lib"));
    }

    /**
     * Polls the asset status for code for up to ten seconds, advancing the clock and running due
     * work between reads; a null or empty status counts as not recorded yet, and on timeout the
     * error lists the server's requests.
     */
    private String awaitStatus(String code) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            String status = PreferenceManager.getInstance(lobby.host.app).getAssetStatus(code);
            if (status != null && !status.isEmpty()) return status;
            RealClock.catchUp();
            RealClock.runDueWork(lobby.host.app);
            lobby.host.runUntil(null, 50);
        }
        throw new AssertionError("no download recorded for " + code + ": " + server.requests());
    }
}
