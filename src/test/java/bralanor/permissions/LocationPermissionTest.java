package bralanor.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.bridges.GeoLocationBridge;
import launcher.RealClock;
import standin.GameServer;

/** J31: Unity asks for location (GeoLocationBridge → PermissionPresenter); the system answers; the outcome is reported, or a rationale shown. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final int TAKE_SEAT_CASH_GAME = 106;
    private GameServer server;
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        server.putConfig("pg_analytics_config", "{\"strategy\":\"BATCH\",\"batchSize\":1}"); // each event sent at once
        RealClock.catchUp();
        lobby = Lobby.open(server);
        shadowOf(lobby.host.app).denyPermissions(FINE, Manifest.permission.ACCESS_COARSE_LOCATION); // not yet given
        GeoLocationBridge.checkRuntimePermission(PermissionEnums.PERMISSION_TYPE.LOCATION.ordinal(), TAKE_SEAT_CASH_GAME);
        lobby.host.runUntil(null, 200);
        ShadowActivity.PermissionsRequest asked = shadowOf(lobby.activity).getLastRequestedPermission();
        assertEquals(FINE, asked.requestedPermissions[0]);
        assertEquals(PermissionUtils.PERMISSION_REQUEST_CODE_TRUE, asked.requestCode);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void grantedLocationIsReported() throws Exception {
        shadowOf(lobby.host.app).grantPermissions(FINE);
        answer(PackageManager.PERMISSION_GRANTED);
        String click = awaitEvent("permission_pop_up_click");
        assertTrue(click, click.contains("RC_TAKE_SEAT_CASH_GAME"));
        assertNull(dialog());
    }

    @Test
    public void deniedShowsTheRationaleAndDeniedForGoodTheSettingsDialog() throws Exception {
        shadowOf(lobby.host.app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        answer(PackageManager.PERMISSION_DENIED);
        Fragment rationale = dialog();
        assertNotNull(rationale);
        assertEquals(false, rationale.getArguments().getBoolean("is_hard_deny"));

        shadowOf(lobby.host.app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        GeoLocationBridge.checkRuntimePermission(PermissionEnums.PERMISSION_TYPE.LOCATION.ordinal(), TAKE_SEAT_CASH_GAME);
        lobby.host.runUntil(null, 200);
        Fragment settings = dialog();
        assertNotNull(settings);
        assertEquals(true, settings.getArguments().getBoolean("is_hard_deny"));
    }

    /** The system's answer to the request, delivered to the activity as Android does. */
    private void answer(int result) throws Exception {
        lobby.activity.onRequestPermissionsResult(PermissionUtils.PERMISSION_REQUEST_CODE_TRUE, new String[]{FINE}, new int[]{result});
        lobby.host.runUntil(null, 300);
    }

    @SuppressWarnings("deprecation")
    private Fragment dialog() {
        return lobby.activity.getFragmentManager().findFragmentByTag("runtime_permission_dialog");
    }

    private String awaitEvent(String id) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            for (String event : server.analyticsEvents("/trackdata")) if (event.contains(id)) return event;
            RealClock.catchUp();
            lobby.host.runUntil(null, 50);
        }
        List<String> events = server.analyticsEvents("/trackdata");
        throw new AssertionError("no " + id + " event: " + events);
    }
}
