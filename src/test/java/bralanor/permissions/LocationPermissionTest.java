package bralanor.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.bridges.GeoLocationBridge;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.LocationUtility;
import bralanor.utils.NativeUtil;
import launcher.RealClock;
import org.cocos2dx.javascript.AppSettings;
import standin.GameServer;

/** Unity asks for location (GeoLocationBridge → PermissionPresenter); the system answers; the outcome is reported, or a rationale shown; a fix then becomes a state, and a blocked state or a mock fix is reported to Unity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPermissionTest.DeviceGeocoder.class)
public class LocationPermissionTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final int TAKE_SEAT_CASH_GAME = 106;
    private GameServer server;
    private Lobby lobby;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        server.putConfig("pg_analytics_config", "{\"strategy\":\"BATCH\",\"batchSize\":1}"); // each event sent at once
        server.putConfig("fetchAddressFromServer", "false"); // the state comes from the device's geocoder
        server.putConfig("getMockLocationMessage", "Turn off mock locations to play");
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

    @Test
    public void aFixInABlockedStateIsStoredAndReportedToUnity() throws Exception {
        grant();
        DeviceGeocoder.adminArea = "Telangana"; // on the app's own list: the bridge copies the config's list once, when first used
        WifiInfo wifi = ShadowWifiInfo.newInstance(); // the device's address on its Wi-Fi network
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) lobby.host.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        deliver(fix(false));
        lobby.awaitUnity("ShowLocationBlockedError", 5_000);
        assertEquals("Telangana", GeoLocationBridge.getGeoLocationInfo());
        assertTrue(GeoLocationBridge.isLocationBlocked());
        assertTrue(LocationFetchUtils.isLocationBlocked());
        for (long end = System.currentTimeMillis() + 5_000; !"192.168.1.23".equals(LocationFetchUtils.getIpAddress()) && System.currentTimeMillis() < end; ) Thread.sleep(20);
        assertEquals("Hyderabad", LocationFetchUtils.getCurrentCity()); // the city lookup runs beside the state's
        assertEquals("192.168.1.23", LocationFetchUtils.getIpAddress());
    }

    @Test
    public void withTheDefaultSettingTheServerGivesAFixItsStateAndABlockedOneIsReported() throws Exception {
        NativeUtil.FETCH_ADDRESS_FROM_SERVER = true; // the app's default, which setUp's config turns off for the geocoder
        grant();
        DeviceGeocoder.adminArea = null; // the device's geocoder names no state
        deliver(fix(false));
        lobby.awaitUnity("ShowLocationBlockedError", 5_000);
        assertEquals("Telangana", GeoLocationBridge.getGeoLocationInfo());
        assertEquals("500001", LocationFetchUtils.getStoredGeoLocationPincode());
        assertTrue(GeoLocationBridge.isLocationBlocked());
    }

    @Test
    public void aFixTheGeocoderNamesNoStateForEndsTheLookupAndTheStoredStateIsChecked() throws Exception {
        grant();
        DeviceGeocoder.adminArea = "Telangana";
        deliver(fix(false));
        lobby.awaitUnity("ShowLocationBlockedError", 5_000);
        DeviceGeocoder.adminArea = null; // the next fix: the device's geocoder names no state for it
        LocationFetchUtils.callAtScheduledRate(); // the periodic fetch
        deliver(fix(false));
        for (long end = System.currentTimeMillis() + 5_000; LocationFetchUtils.isLatLongToStateInprogress() && System.currentTimeMillis() < end; )
            lobby.host.runUntil(null, 50);
        assertEquals(LocationFetchUtils.LocationValidationResult.LOCATION_BLOCKED, LocationFetchUtils.validateGeoLocationAndShowDialog());
    }

    @Test
    public void withoutThePermissionAFetchReportsItDenied() throws Exception {
        LocationUtility listener = ReflectionHelpers.getStaticField(LocationFetchUtils.class, "locationUtility");
        listener.onConnected(null); // play services connected: without the permission no fix comes
        lobby.awaitUnity("ShowLocationPermissionDialog", 10_000);
    }

    @Test
    public void aMockFixIsReportedToUnity() throws Exception {
        grant();
        DeviceGeocoder.adminArea = "Karnataka";
        deliver(fix(true));
        String mock = lobby.awaitUnity("ShowMockLocationError", 5_000);
        assertTrue(mock, mock.contains("Turn off mock locations to play"));
        assertTrue(GeoLocationBridge.isMockLocationEnable());
    }

    private void grant() throws Exception {
        shadowOf(lobby.host.app).grantPermissions(FINE);
        answer(PackageManager.PERMISSION_GRANTED);
    }

    /** A fix from the GPS at Hyderabad, taken now. */
    private static Location fix(boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(17.39);
        location.setLongitude(78.49);
        location.setTime(System.currentTimeMillis());
        location.setMock(mock);
        return location;
    }

    /** Play services' part: the fused location provider hands a fix to the listener the app registered. */
    private void deliver(Location location) throws Exception {
        LocationUtility listener = ReflectionHelpers.getStaticField(LocationFetchUtils.class, "locationUtility");
        listener.onLocationChanged(location);
        lobby.host.runUntil(null, 300);
    }

    /** The device's geocoder answers every Geocoder the app makes (Robolectric's answers only one a test holds). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static String adminArea;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAdminArea(adminArea);
            address.setLocality("Hyderabad");
            address.setPostalCode("500001");
            return Collections.singletonList(address);
        }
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

    /** The app's analytics event with the id: still queued for upload, or already sent to the stand-in's sink. */
    private String awaitEvent(String id) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            for (String event : lobby.recordedEvents(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY, "/trackdata")) if (event.contains(id)) return event;
            RealClock.catchUp();
            lobby.host.runUntil(null, 50);
        }
        List<String> events = lobby.recordedEvents(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY, "/trackdata");
        throw new AssertionError("no " + id + " event: " + events);
    }
}
