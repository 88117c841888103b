package bralanor.versionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.bridges.AppUpgradeBridge;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadConfig;
import apps.rummycircle.com.mobilerummy.services.UpdateConfigValuesService;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import standin.GameServer;

/** The server's config parsed at the start into where the app reads it, the A/B config fetched by its service, update news for Unity. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configValuesOfEachKindLandWhereTheAppReadsThem() throws Exception {
        // Config is put before Lobby.open because the asserts after opening expect the values to
        // have been read during start-up.
        server.putConfig("timeoutForRoyalEntryButtonVisibilityOnLobby", "45");
        server.putConfig("OEMStoreURLs", "{\"rcOemUrls\":{\"VivoStoreUrl\":\"" + server.url() + "vivo\"}}");
        server.putConfig("withdrawEtaABConfig", "{\"withdrawETAMinUserId\":1000,\"withdrawETAModValue\":4,\"withdrawETARemainder\":[1,3]}");
        server.putConfig("unityAssetDownloadConfig", "{\"snl\":[{\"asset_code_version\":7,\"asset_path\":[\"board.bundle\"],\"base_url\":\""
                + server.url() + "assets/\",\"game_code_version\":2}],\"retry_policy\":{}}");
        server.setAbPayload("{\"bonusAmount\":1500,\"registrationMode\":\"mobile\"}");
        Lobby lobby = Lobby.open(server);

        assertEquals(server.url() + "trackdata", UrlUtil.newAnalyticsUrl);                 // a URL
        assertEquals(45L, NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby);         // a timer
        assertEquals(server.url() + "vivo", NativeUtil.oemAppUrls.getVivoStoreUrl());      // an OEM URL
        assertEquals(Arrays.asList(1, 3), NativeUtil.withdrawEtaABConfig.getWithdrawETARemainder()); // an A/B value
        // "snl" maps to a list of asset configs; index 0 is the single entry put above.
        UnityAssetDownloadConfig snl = NativeUtil.unityAssetDownloadConfig.get("snl").get(0); // an asset config
        assertEquals(server.url() + "assets/", snl.getBase_url());

        // the splash started the A/B service; run it as the system does
        Intent started = Shadows.shadowOf(lobby.host.app).getNextStartedService();
        // Started services are queued in order, so other services' intents are skipped until the
        // A/B service's one. A null means the queue ran out, which fails the next assert.
        while (started != null && !UpdateConfigValuesService.class.getName().equals(started.getComponent().getClassName()))
            started = Shadows.shadowOf(lobby.host.app).getNextStartedService();
        assertNotNull(started);
        // Emptying the stored config lets the poll below tell when the service has written its
        // result. Without it, a value stored during start-up would end the wait at once.
        PreferenceManager.getInstance(lobby.host.app).setConfigData("");
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as the system
        // would.
        Robolectric.buildIntentService(UpdateConfigValuesService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, letting the host run queued work in 50 ms slices between checks.
        while (PreferenceManager.getInstance(lobby.host.app).getConfigData().isEmpty() && System.currentTimeMillis() < end)
            lobby.host.runUntil(null, 50);
        ConfigABValue ab = new Gson().fromJson(PreferenceManager.getInstance(lobby.host.app).getConfigData(), ConfigABValue.class);
        assertEquals(1500, ab.getBonusAmount());

        // Waits up to 5 s for Unity to be sent AppUpgradeBridge.noUpdateAvailable after the forced
        // check.
        AppUpgradeBridge.checkForUpdate(true);
        lobby.awaitUnity("AppUpgradeBridge.noUpdateAvailable", 5000);
    }

    @Test
    public void aFailedAbConfigRequestIsRetriedAfterTheRetryToast() throws Exception {
        Lobby lobby = Lobby.open(server);
        Intent started = Shadows.shadowOf(lobby.host.app).getNextStartedService();
        while (started != null && !UpdateConfigValuesService.class.getName().equals(started.getComponent().getClassName()))
            started = Shadows.shadowOf(lobby.host.app).getNextStartedService();
        assertNotNull(started);
        // The request string below shows the service appends raven/v1/getNativeAbConfig to mrcUrl.
        // That puts its requests under /moved/, where the server answers none of them.
        UrlUtil.mrcUrl = server.url() + "moved/"; // the A/B config is not served here, so each request fails
        Robolectric.buildIntentService(UpdateConfigValuesService.class, started).create().startCommand(0, 1);
        String request = "POST /moved/raven/v1/getNativeAbConfig";
        long end = System.currentTimeMillis() + 10_000;
        // The wait ends at the second request: the first fails, and the retry follows the toast.
        // Asserting exactly 2 also shows no third request was sent by then.
        while (server.requests().stream().filter(request::equals).count() < 2 && System.currentTimeMillis() < end)
            lobby.host.runUntil(null, 50);
        assertEquals(2, server.requests().stream().filter(request::equals).count());
        assertEquals(lobby.host.app.getString(R.string.retry_message), ShadowToast.getTextOfLatestToast());
    }
}
