/*
 * Covers two ways into add cash, each starting from a Lobby opened on a fresh GameServer. The
 * first opens the React Native add-cash screen with a UPI app installed and takes the native
 * module that AddCashNativeCommunicationPackage creates. It then calls the module's bridge methods
 * with lambdas in place of React Native's callbacks, polling with await until a callback has run.
 * The second denies fine location, has GeoLocationBridge ask for it, and feeds the permission
 * result straight into the AddCashPermissionActivity that appears. It then checks whether the
 * add-cash page or the reason dialog follows.
 */
package bralanor.RNModules.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apps.rummycircle.com.mobilerummy.AddCashPermissionActivity;
import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.bridges.GeoLocationBridge;
import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;
import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationPackage;
import bralanor.RNModules.acr.view.AddCashRevampActivity;
import bralanor.permissions.PermissionEnums;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import org.cocos2dx.javascript.LoadWebView;
import standin.GameServer;

/**
 * Add cash. The React Native add-cash screen's native module, registered by its package and
 * called as the React Native bridge calls it (no JavaScript runs here), and the location check that
 * comes before add cash.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCashTest {
    private GameServer server;
    private Lobby lobby;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A UPI payment of 250 through the given gateway and the installed UPI app's package, with the
     * headers sent as initPaymentHttpRequestData.
     */
    private static String payment(String gateway) {
        return "{\"gatewayName\":\"" + gateway + "\",\"paymentOption\":\"UPI\",\"amount\":250,\"addCashSource\":\"addcashbtn\","
                + "\"addCashSourceId\":\"lobby\",\"upiApp\":\"com.example.upipay\",\"initPaymentHttpRequestData\":{\"headers\":"
                + "{\"X-FT-Initiation-Point\":\"addcash\",\"X-FT-Initiation-UUID\":\"journey-2\"}}}";
    }

    /**
     * Runs the app in 50 ms steps until the callbacks have run count times or 10 seconds pass; a
     * failure lists the server's requests.
     */
    private void await(List<?> answers, int count) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (answers.size() < count && System.currentTimeMillis() < end) lobby.host.runUntil(null, 50);
        assertEquals(server.requests().toString(), count, answers.size());
    }

    /** The add-cash screen over the lobby, and its native module as its package gives it to React Native. */
    private AddCashNativeCommunicationModule openAddCashScreen() throws Exception {
        lobby = Lobby.open(server);
        // The UPI app is installed before the screen opens, so the supported-apps query below can
        // find it.
        bralanor.payment.UpiPaymentTest.installUpiApp(lobby.host.app);
        Activity screen = lobby.host.start(new Intent(lobby.activity, AddCashRevampActivity.class));
        ReactApplicationContext react = new ReactApplicationContext(screen);
        // The React context is resumed with the add-cash screen as its host activity.
        react.onHostResume(screen);
        // Takes the package's first module, whose name is checked before the cast.
        NativeModule found = new AddCashNativeCommunicationPackage().createNativeModules(react).get(0);
        assertEquals("AcrNativeCommunication", found.getName());
        return (AddCashNativeCommunicationModule) found;
    }

    @Test
    public void theAddCashScreenPaysThroughItsNativeModule() throws Exception {
        AddCashNativeCommunicationModule module = openAddCashScreen();
        List<Object[]> config = new ArrayList<>();
        // Success adds the callback's arguments and failure adds null, so a failure makes
        // config.get(0)[0] throw and fail the test.
        module.getConfig(args -> config.add(args), args -> config.add(null));
        JSONObject data = new JSONObject((String) config.get(0)[0]);
        assertEquals(lobby.userId, data.getJSONObject("userParams").getLong("userId"));
        assertEquals(NativeUtil.SSID, data.getString("ssid"));

        List<Object[]> apps = new ArrayList<>();
        module.getSDKSupportedApps("Razorpay", args -> apps.add(args));
        await(apps, 1);
        // The one installed UPI app, as a JSON array string.
        assertEquals("[{\"name\":\"Pay App\",\"packageName\":\"com.example.upipay\"}]", apps.get(0)[0]);

        List<Object[]> results = new ArrayList<>();
        server.approvePayments(lobby.userId); // the payer approves in the UPI app
        // The arguments are the payment JSON, 1, the gateway name and the result callback.
        module.initiatePayment(payment("Razorpay"), 1, "Razorpay", args -> results.add(args)); // through Razorpay's checkout screen
        await(results, 1);
        String order = server.orders().get(0);
        // The first two callback arguments are the order id the server created and true.
        assertEquals(Arrays.asList(order, true), Arrays.asList(results.get(0)).subList(0, 2));
        // The balance rises by the payment JSON's 250, compared with zero tolerance.
        assertEquals(250, server.balance(lobby.userId), 0);
        assertEquals(AddCashRevampActivity.class, lobby.host.current().getClass()); // the result came back to the screen
    }

    /** A player who gave coarse location only: Unity asks for location before add cash (origin 103). */
    private AddCashPermissionActivity askForLocation() throws Exception {
        lobby = Lobby.open(server);
        shadowOf(lobby.host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location permission type is passed as its enum ordinal.
        GeoLocationBridge.checkRuntimePermission(PermissionEnums.PERMISSION_TYPE.LOCATION.ordinal(), 103);
        AddCashPermissionActivity gate = (AddCashPermissionActivity) lobby.host.runUntil(AddCashPermissionActivity.class, 5_000);
        lobby.host.runUntil(null, 700); // the request goes up after 500 ms
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        // Both tests pass this same request code back in onRequestPermissionsResult.
        assertEquals(200, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        return gate;
    }

    @Test
    public void addCashOpensOnceThePlayerGivesLocation() throws Exception {
        AddCashPermissionActivity gate = askForLocation();
        Location fix = new Location("gps");
        fix.setTime(System.currentTimeMillis());
        LocationFetchUtils.setLastLocation(fix); // the phone has a fresh fix
        // The grant is set before the result is delivered, so a later permission check agrees with
        // the result.
        shadowOf(lobby.host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gate.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Activity page = lobby.host.runUntil(LoadWebView.class, 5_000);
        // Only the page's path prefix is checked; the query after it is not.
        assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").startsWith("/rcspa/addcash?"));
    }

    @Test
    public void refusingLocationShowsTheReasonAndNoAddCash() throws Exception {
        AddCashPermissionActivity gate = askForLocation();
        gate.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Waits the full second for a LoadWebView that must not appear.
        lobby.host.runUntil(LoadWebView.class, 1_000);
        assertEquals(AddCashPermissionActivity.class, lobby.host.current().getClass());
        // The reason dialog is found by its fragment tag.
        assertNotNull(gate.getFragmentManager().findFragmentByTag("runtime_permission_dialog"));
    }
}
