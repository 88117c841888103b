/*
 * Tests the PC games bridge module taken from the JS side: asset downloads, game launch and
 * return, and the communicate keys for security, settings and permissions. Downloads run as
 * WorkManager unique work; the tests look it up as asset_downloading_manager followed by the game
 * id. Their status events reach the JS as NativeToJSHandler events carrying
 * PC_UNITY_ASSETS_DOWNLOAD. setUp builds a fresh WorkManager with the network reported up, opens
 * the lobby, switches to the main activity and starts the JS side. It then writes the download
 * config and retry policy into NativeUtil statics, which some tests overwrite per game. status()
 * skips events whose status is 2 and waits for the next one.
 */
package bralanor.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadConfig;
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadRetryPolicy;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.RNModules.reverie.JsSide;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.pc.downloadAssets.AssetDownloadManager;
import bralanor.pc.downloadAssets.enums.GameTypeEnum;
import bralanor.utils.NativeUtil;
import standin.GameServer;

/** Snakes & ladders and the PC games' assets, from the React side's JS. */
@RunWith(RobolectricTestRunner.class)
public class PCGamesTest {
    /**
     * The bundle's path under assets/ on the server and in the config; request counts match URLs
     * ending in it.
     */
    private static final String BUNDLE = "poker/bundle.zip";
    private GameServer server;
    private Lobby lobby;
    private MainActivity main;
    private JsSide js;
    private PCReactNativeBridge pc;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        // On a device the app runs in its own (default) process, where WorkManager runs work at
        // once; Robolectric leaves the process name unset, so the app gets it and its WorkManager anew.
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        // WorkManager.initialize throws if an instance already exists, so the delegate and the
        // static default instance are cleared by reflection first.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        java.lang.reflect.Field workManager = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        workManager.set(null, null);
        androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        // the device's network is up (WorkManager's CONNECTED constraint reads its capabilities)
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // The capabilities claim internet access and validation, and the active network is a
        // connected Wi-Fi network.
        android.net.NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Callbacks registered before this point are told of the new capabilities, which they
        // would not learn from the setters alone.
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
        lobby = Lobby.open(server);
        // Order matters: the lobby opens first, then the main activity, then the JS side starts,
        // and only then can its modules be looked up.
        main = JsSide.switchFromLobby(lobby.host);
        js = new JsSide(main).started();
        pc = js.module("PCReactNativeBridge");
        // as the remote config (ConfigurationReceiver) sets them: version 2 of poker's bundle, and
        // one retry at once, then retries 100 ms apart up to 3 attempts
        HashMap<String, ArrayList<UnityAssetDownloadConfig>> assets = new HashMap<>();
        // The last argument is 1.0 here; assetsForAnotherCodeVersionOnlyAreReportedFailed sets 9.0
        // for the same bundle and expects failure.
        assets.put("poker", new ArrayList<>(Arrays.asList(new UnityAssetDownloadConfig(2.0, Arrays.asList(BUNDLE), server.url() + "assets/", 1.0))));
        NativeUtil.unityAssetDownloadConfig = assets;
        NativeUtil.unityAssetDownloadRetryPolicy = new UnityAssetDownloadRetryPolicy(3, 2, 100);
        // A zip with one index.html entry, which the first test expects unpacked under
        // files/poker.
        server.putAsset(BUNDLE, zip("index.html", "<html><body>poker</body></html>"));
    }

    @After
    public void tearDown() throws Exception {
        // All work is cancelled and waited on, so no worker from this test runs on against a
        // stopped server.
        androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().getResult().get();
        server.stop();
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = null; // as the other tests' host leaves it
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so the archive's closing records are written.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The next download status event the JS gets after the given count of them. */
    private JSONObject status(int after) throws Exception {
        // Each pass collects the matching events; once more than after exist, the last one's
        // payload string is parsed as JSON a second time. With after 0, a first event of status 2
        // is skipped and polling goes on until a later event has another status.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            java.util.List<String> statuses = new ArrayList<>();
            // The event list is read under its own monitor, the same lock statusEvents uses.
            synchronized (js.events) {
                for (String e : js.events) if (e.startsWith("NativeToJSHandler ") && e.contains("PC_UNITY_ASSETS_DOWNLOAD")) statuses.add(e);
            }
            if (statuses.size() > after) {
                String last = statuses.get(statuses.size() - 1);
                JSONObject status = new JSONObject(new JSONObject(last.substring(last.indexOf('{'))).getString("payload"));
                if (status.getInt("status") != 2) return status;
            }
            lobby.host.runUntil(null, 50);
        }
        // The failure message adds game 7's work state and the server's request log.
        throw new AssertionError("no final download status: " + js.events + " work: "
                + androidx.work.WorkManager.getInstance(lobby.host.app).getWorkInfosForUniqueWork("asset_downloading_manager7").get() + server.requests());
    }

    /**
     * Gives the baseline count to pass to status(), so a later wait sees only new events.
     */
    private int statusEvents() {
        synchronized (js.events) {
            return (int) js.events.stream().filter(e -> e.startsWith("NativeToJSHandler ") && e.contains("PC_UNITY_ASSETS_DOWNLOAD")).count();
        }
    }

    @Test
    public void pokerAssetsAreDownloadedUnzippedAndReported() throws Exception {
        pc.startUnityAssetsDownload(7);
        JSONObject done = status(0);
        assertEquals(1, done.getInt("status"));
        assertEquals(7, done.getInt("gameId"));
        File page = new File(new File(lobby.host.app.getFilesDir(), "poker"), "index.html");
        assertTrue(page.exists());
        // The saved version is the config's 2.0 written as text.
        assertEquals("2.0", PreferenceManager.getInstance().getLocalGameAssetsVersion("7"));
        // the same version again: no download, success at once
        JsSide.Answer answer = new JsSide.Answer();
        // With that version already saved, the status is answered through the callback at once,
        // and the bundle is fetched only once in all.
        pc.getAssetDownloadStatus(7, answer);
        assertEquals(1, new JSONObject((String) answer.last().get(0)).getInt("status"));
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith(BUNDLE)).count());
    }

    @Test
    public void aFailedDownloadIsRetriedAndReportedFailedAfterTheLastAttempt() throws Exception {
        // The first request fails and the retry succeeds, so there are 2 requests.
        server.failAsset(BUNDLE, 1);
        pc.startUnityAssetsDownload(7);
        assertEquals(1, status(0).getInt("status"));
        assertEquals(2, server.requests().stream().filter(r -> r.endsWith(BUNDLE)).count());

        // Clearing the saved version makes the next start download again instead of reporting
        // success.
        PreferenceManager.getInstance().saveLocalSnlAssetsVersion("", "7");
        server.failAsset(BUNDLE, 3);
        int before = statusEvents();
        pc.startUnityAssetsDownload(7);
        JSONObject failed = status(before);
        assertEquals(0, failed.getInt("status"));
        assertEquals("ERROR", failed.getString("error"));
        // The 2 earlier requests plus 3 failed attempts under the policy give 5.
        assertEquals(5, server.requests().stream().filter(r -> r.endsWith(BUNDLE)).count());
        // the JS asks again: the server answers now
        before = statusEvents();
        pc.startUnityAssetsDownload(7);
        // The 3 failures set on the server are used up, so this start succeeds.
        assertEquals(1, status(before).getInt("status"));
    }

    @Test
    public void twoGamesDownloadingAtOnceEachKeepOnlyTheirOwnResult() throws Exception {
        // snakes & ladders' version 3 (its bundle is missing on the server) and poker's version 4
        NativeUtil.unityAssetDownloadConfig.put("snl", new ArrayList<>(Arrays.asList(new UnityAssetDownloadConfig(3.0, Arrays.asList("snl/board.bundle"), server.url() + "assets/", 0.0))));
        NativeUtil.unityAssetDownloadConfig.put("poker", new ArrayList<>(Arrays.asList(new UnityAssetDownloadConfig(4.0, Arrays.asList(BUNDLE), server.url() + "assets/", 1.0))));
        // Games 4 and 7 download at the same time; the loop waits until both unique works have
        // finished.
        pc.startUnityAssetsDownload(4);
        pc.startUnityAssetsDownload(7);
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(lobby.host.app);
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
            lobby.host.runUntil(null, 50);
            java.util.List<androidx.work.WorkInfo> snl = work.getWorkInfosForUniqueWork("asset_downloading_manager4").get();
            java.util.List<androidx.work.WorkInfo> poker = work.getWorkInfosForUniqueWork("asset_downloading_manager7").get();
            if (!snl.isEmpty() && snl.get(0).getState().isFinished() && !poker.isEmpty() && poker.get(0).getState().isFinished()) break;
        }
        // Each game type has its own manager instance; game 4's missing bundle fails while game 7
        // succeeds.
        assertEquals(0, AssetDownloadManager.Companion.getInstance(GameTypeEnum.SNL).getDownloadStatus().getStatus());
        assertEquals(1, AssetDownloadManager.Companion.getInstance(GameTypeEnum.POKER).getDownloadStatus().getStatus());
        // The failed game is saved as version "0.0" with status 0; the other keeps its new version
        // with status 1.
        assertEquals("0.0", PreferenceManager.getInstance().getLocalGameAssetsVersion("4"));
        assertEquals("4.0", PreferenceManager.getInstance().getLocalGameAssetsVersion("7"));
        assertEquals(0, PreferenceManager.getInstance().getLocalGameAssetsStatus("4"));
        assertEquals(1, PreferenceManager.getInstance().getLocalGameAssetsStatus("7"));
    }

    @Test
    public void assetsForAnotherCodeVersionOnlyAreReportedFailed() throws Exception {
        // Same version and bundle as setUp, but 9.0 as the last argument, and the download is
        // reported failed.
        NativeUtil.unityAssetDownloadConfig.put("poker", new ArrayList<>(Arrays.asList(new UnityAssetDownloadConfig(2.0, Arrays.asList(BUNDLE), server.url() + "assets/", 9.0))));
        pc.startUnityAssetsDownload(7);
        JSONObject failed = status(0);
        assertEquals(0, failed.getInt("status"));
        assertEquals("ERROR", failed.getString("error"));
    }

    @Test
    public void snakesAndLaddersRunsInUnityAndItsResultReachesTheJs() throws Exception {
        // The JSON given here comes back in the launch data as pcPayload, next to UserParams
        // holding the lobby user's id.
        pc.launchGame(4, "{\"tableId\":9}");
        Activity game = lobby.host.runUntil(UnityActivity.class, 10_000);
        assertEquals(UnityActivity.class, game.getClass());
        assertEquals(4, GameIdentifierBridge.getGameIdentifier());
        JSONObject launch = new JSONObject(PCUnityBridge.getLaunchData());
        assertEquals(9, launch.getJSONObject("pcPayload").getInt("tableId"));
        assertEquals(lobby.userId, launch.getJSONObject("UserParams").getLong("userId"));

        // Returning from the game sends its JSON to the JS as a DATA_FROM_PC event and brings the
        // main activity back.
        PCUnityBridge.goBackToLobby("{\"exit\":\"won\"}");
        assertEquals("DATA_FROM_PC {\"exit\":\"won\"}", js.awaitEvent(lobby.host, "DATA_FROM_PC", 5000));
        assertEquals(main, lobby.host.current());
    }

    @Test
    public void aCameraGrantAtSnakesAndLaddersLaunchIsReportedWithGpsOff() throws Exception {
        shadowOf(lobby.host.app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(lobby.host.app.getSystemService(android.location.LocationManager.class)).setLocationEnabled(false);
        NativeCommunicationModule module = js.module("NativeCommunication");
        JsSide.Answer success = new JsSide.Answer(), failure = new JsSide.Answer();
        // Type 2 from origin 16, with the camera granted and location off: the success callback is
        // called with no arguments and the failure callback never.
        module.communicate("PERMISSION", "{\"permissionType\":2,\"originId\":16}", success, failure);
        assertEquals(Arrays.asList(), success.await(lobby.host, 5_000));
        assertTrue(failure.calls.isEmpty());
    }

    @Test
    public void communicateKeysAndThePermissionDialog() throws Exception {
        JsSide.Answer security = new JsSide.Answer();
        // The security reply only needs to have valid and action keys.
        pc.communicate("SECURITY_VALIDATION", "{\"gameId\":4,\"isPracticeGame\":false}", security, new JsSide.Answer());
        JSONObject check = new JSONObject((String) security.last().get(0));
        assertTrue(check.toString(), check.has("valid") && check.has("action"));

        pc.communicate("OPEN_DEVELOPER_OPTIONS_SETTINGS", "", new JsSide.Answer(), new JsSide.Answer());
        // This key starts the system's developer settings screen.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // location not yet granted: snakes & ladders explains why before the system asks
        shadowOf(lobby.host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NativeCommunicationModule module = js.module("NativeCommunication");
        module.communicate("PERMISSION", "{\"permissionType\":0,\"originId\":16}", new JsSide.Answer(), new JsSide.Answer());
        // Gives the dialog fragment time to be shown before it is looked up by tag.
        lobby.host.runUntil(null, 300);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("runtime_permission_dialog");
        TextView title = dialog.getDialog().findViewById(R.id.tvPermissionTitle);
        assertFalse(title.getText().toString().isEmpty());
        // Pressing continue on the explanation dialog leads to the system permission request for
        // fine location.
        dialog.getDialog().findViewById(R.id.btContinuePermissons).performClick();
        lobby.host.runUntil(null, 300);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
