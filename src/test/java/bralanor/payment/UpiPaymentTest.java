/*
 * Runs the add-cash payment bridge end to end under Robolectric, calling the page's JavaScript
 * interface directly with numeric action codes and JSON bodies, as the page script would. Replies
 * come back as javascript:window.postMessage URLs loaded into the WebView, which awaitMessage
 * polls for while stepping the app. Launches of the payment app are collected by the host and
 * taken by awaitUpiApp, then answered with receiveResult on the page activity. The tests install
 * the payment app before action 11, and call 11 again after a later install. Each outcome is then
 * checked against the server's order status and balance.
 */
package bralanor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import apps.rummycircle.com.mobilerummy.Lobby;
import bralanor.utils.NativeUtil;
import bralanor.webview.RCWebViewJavaScriptInterface;
import org.cocos2dx.javascript.LoadWebView;
import standin.GameServer;

/**
 * The UPI payment engine, driven as the add-cash page drives it (the "Android" object's
 * NativeActionHandler: 11 init, 13 apps, 15 pay, 17 cancel, 41 Juspay init), over the stand-in
 * server's add-cash API and the payment SDK stand-ins. A UPI app on the phone is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentTest {
    /**
     * Package of the fake payment app: payment() puts it in upiApp so the bridge targets it, and
     * tests assert it as the launched intent's package.
     */
    public static final String UPI_APP = "com.example.upipay";
    private GameServer server;
    private Lobby lobby;
    /**
     * The activity hosting the add-cash WebView; payment results are fed back to it with
     * receiveResult.
     */
    private Activity page;
    private WebView web;
    /**
     * The object the page would see as window.Android; tests call it directly instead of through
     * script.
     */
    private RCWebViewJavaScriptInterface android;

    @Before
    public void openTheAddCashPage() throws Exception {
        // The server must be running before Lobby.open connects to it, and every test gets a new
        // one, so orders().get(0) is always this test's first order.
        server = new GameServer().start();
        lobby = Lobby.open(server);
        NativeUtil.launchAddCash(lobby.activity);
        // Waits up to 10 s for the add-cash activity that launchAddCash opens, then finds its
        // WebView in the decor view tree.
        page = lobby.host.runUntil(LoadWebView.class, 10_000);
        web = findWebView(page.getWindow().getDecorView());
        // Fails with a ClassCastException if the interface registered as "Android" is of another
        // type.
        android = (RCWebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A UPI app on the phone: it answers upi://pay intents. */
    public static void installUpiApp(android.app.Application app) {
        // The activity's filter matches ACTION_VIEW with the DEFAULT category and the upi scheme,
        // so a query for upi: intents resolves to it; its label "Pay App" is the name the app list
        // reports.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = UPI_APP;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = UPI_APP;
        pkg.applicationInfo.nonLocalizedLabel = "Pay App";
        pm.installPackage(pkg);
        ComponentName pay = new ComponentName(UPI_APP, UPI_APP + ".Pay");
        pm.addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        pm.addIntentFilterForActivity(pay, filter);
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null if the tree has
     * none.
     */
    static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String payment(String gateway, int type) {
        // The gateway appears twice, as paymentData.gatewayName and as top-level gateway, and the
        // amount of 100 is what the balance checks expect; payment("X", 1) ends with
        // "paymentType":1,"gateway":"X"}.
        return "{\"paymentData\":{\"gatewayName\":\"" + gateway + "\",\"paymentOption\":\"UPI\",\"amount\":100,"
                + "\"addCashSource\":\"addcashbtn\",\"addCashSourceId\":\"lobby\",\"upiApp\":\"" + UPI_APP + "\","
                + "\"vpaId\":\"alice@upi\",\"initPaymentHttpRequestData\":{\"headers\":{\"X-FT-Initiation-Point\":\"addcash\","
                + "\"X-FT-Initiation-UUID\":\"journey-1\"}}},\"paymentType\":" + type + ",\"gateway\":\"" + gateway + "\"}";
    }

    /** Runs the app until the page is sent a message of this type; returns the whole message. */
    private String awaitMessage(int type) throws Exception {
        // The trailing comma keeps types apart: for type 1 the prefix ends in "type":1, so a type
        // 16 message, which starts "type":16, does not match.
        String prefix = "javascript:window.postMessage({\"type\":" + type + ",";
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Only the last loaded URL is seen, so a later load hides an earlier message; tests
            // load about:blank before repeating an action so a stale reply of the same type is not
            // returned.
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) return url;
            // Advances the app in 50 ms slices between polls, up to 10 s in all.
            lobby.host.runUntil(null, 50);
        }
        // The last URL and the server's request log go into the failure message for diagnosis.
        throw new AssertionError("no message " + type + ", last: " + shadowOf(web).getLastLoadedUrl() + " " + server.requests());
    }

    /** Runs the app until it has started another app (the UPI app); returns that intent. */
    private Intent awaitUpiApp() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (lobby.host.outside.isEmpty() && System.currentTimeMillis() < end) lobby.host.runUntil(null, 50);
        // Exactly one launch is expected; the server's request log is the assertion message.
        assertEquals(server.requests().toString(), 1, lobby.host.outside.size());
        // Taking the intent off the list means a later call in the same test waits for a new
        // launch.
        return lobby.host.outside.remove(0);
    }

    @Test
    public void anAddCashPaymentGoesThroughTheChosenUpiAppAndIsCredited() throws Exception {
        installUpiApp(lobby.host.app);
        android.NativeActionHandler(11, "");
        android.NativeActionHandler(13, "{\"gateway\":\"Gocashfree\"}");
        // Action 13 is answered with type 14; both awaitMessage calls return the same URL because
        // nothing is loaded between them.
        assertTrue(awaitMessage(14), awaitMessage(14).contains("\"upiApps\":[{\"name\":\"Pay App\",\"packageName\":\"" + UPI_APP + "\"}]"));

        // Approval is set before paying so the server settles the order as paid.
        server.approvePayments(lobby.userId); // the payer approves in the UPI app
        android.NativeActionHandler(15, payment("Gocashfree", 1));
        Intent upi = awaitUpiApp();
        assertEquals(UPI_APP, upi.getPackage());
        String order = server.orders().get(0);
        assertEquals(order, upi.getStringExtra("orderId"));
        // Returns RESULT_OK with a success status and the order id to the page activity, as the
        // payment app would.
        shadowOf(page).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("txStatus", "SUCCESS").putExtra("orderId", order));

        String result = awaitMessage(16);
        assertTrue(result, result.contains("\"success\":1,\"orderId\":\"" + order + "\""));
        assertEquals("SUCCESS", server.orderStatus(order));
        // 100 matches the amount in payment(); the delta of 0 makes it exact.
        assertEquals(100, server.balance(lobby.userId), 0);
    }

    @Test
    public void eachGatewaysSdkListsTheUpiAppsAsNameAndPackage() throws Exception {
        android.NativeActionHandler(11, "");
        android.NativeActionHandler(13, "{\"gateway\":\"Razorpay\"}");
        // Nothing answers upi: intents yet, so the list is empty.
        assertTrue(awaitMessage(14), awaitMessage(14).contains("\"upiApps\":[]")); // no UPI app on the phone yet
        installUpiApp(lobby.host.app);
        // Init runs again after the install, before the apps are listed for each gateway.
        android.NativeActionHandler(11, "");
        for (String gateway : new String[] {"Razorpay", "Juspay", "Gocashfree"}) {
            web.loadUrl("about:blank"); // forget the last message
            android.NativeActionHandler(13, "{\"gateway\":\"" + gateway + "\"}");
            String apps = awaitMessage(14);
            assertTrue(gateway + ": " + apps, apps.contains("{\"name\":\"Pay App\",\"packageName\":\"" + UPI_APP + "\"}"));
        }
        web.loadUrl("about:blank"); // forget the last message
        android.NativeActionHandler(13, "{\"gateway\":\"Phonepe\"}");
        // This gateway string was never initialised, so its list stays empty even with the app
        // installed.
        assertTrue(awaitMessage(14), awaitMessage(14).contains("\"upiApps\":[]")); // the PhonePe SDK was never initialised
    }

    @Test
    public void theGatewayNamedPicksTheCheckoutAndAnUnpaidOrderFails() throws Exception {
        installUpiApp(lobby.host.app);
        android.NativeActionHandler(11, "");

        // Orders are created in the order payments are made, so indexes 0, 1 and 2 below match
        // these three payments.
        android.NativeActionHandler(15, payment("Phonepe", 1)); // PhonePe: the UPI app gets the signed request
        Intent upi = awaitUpiApp();
        assertEquals(UPI_APP, upi.getPackage());
        assertTrue(upi.hasExtra("checksum"));
        // RESULT_OK with no status extra still ends as a failed payment.
        shadowOf(page).receiveResult(upi, Activity.RESULT_OK, new Intent()); // back from the app without paying
        String result = awaitMessage(16);
        assertTrue(result, result.contains("\"success\":0,\"orderId\":\"" + server.orders().get(0) + "\""));
        assertEquals("FAILED", server.orderStatus(server.orders().get(0)));

        web.loadUrl("about:blank"); // forget the last message
        android.NativeActionHandler(15, payment("Razorpay", 1)); // Razorpay intent flow: its checkout screen, cancelled
        result = awaitMessage(16);
        assertTrue(result, result.contains("\"success\":0,\"orderId\":\"" + server.orders().get(1) + "\""));
        assertEquals("FAILED", server.orderStatus(server.orders().get(1)));

        web.loadUrl("about:blank"); // forget the last message
        // Action 41 runs before this gateway's payment.
        android.NativeActionHandler(41, "{\"upiGateway\":\"Juspay\"}");
        android.NativeActionHandler(15, payment("Juspay", 1)); // Juspay: its SDK's screen; the payer backs out
        result = awaitMessage(16);
        assertTrue(result, result.contains("\"success\":0,\"orderId\":\"" + server.orders().get(2) + "\",\"message\":\"ERR_CHECKOUT_TIMEOUT\""));
        assertEquals("FAILED", server.orderStatus(server.orders().get(2)));
        // None of the three payments credits the balance.
        assertEquals(0, server.balance(lobby.userId), 0);
    }

    /** The page's own call for an order (its script calls the add-cash API with the session cookie). */
    private String pageMakesOrder(String gateway) throws Exception {
        // Sends a JSON body with gateway and amount to the add-cash initPayment endpoint and
        // returns the orderId field of the reply.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.url() + "api/fl/addCashApi/v1/initPayment").openConnection();
        http.setDoOutput(true);
        // Needs the SSID cookie the lobby login stored; only the name=value part before the first
        // ';' is sent.
        http.setRequestProperty("Cookie", bralanor.utils.NetworkUtils.cookiesHashMap.get("SSID").split(";")[0]);
        http.getOutputStream().write(("{\"gatewayName\":\"" + gateway + "\",\"amount\":100}").getBytes("UTF-8"));
        return new org.json.JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8")).getString("orderId");
    }

    @Test
    public void aCardPaymentThroughJuspaysSdkIsSettledByTheServer() throws Exception {
        String order = pageMakesOrder("Juspay");
        android.NativeActionHandler(41, "{\"upiGateway\":\"Juspay\"}");
        // Action 43 carries a card transaction for an order made beforehand; its reply has type
        // 44.
        android.NativeActionHandler(43, "{\"action\":\"cardTxn\",\"orderId\":\"" + order + "\",\"clientAuthToken\":\"tok\","
                + "\"returnUrl\":\"" + server.url() + "addcash/return?type_id=11\",\"endUrl\":\"" + server.url() + "addcash/return\","
                + "\"cardNumber\":\"4111111111111111\",\"cardExpMonth\":12,\"cardExpYear\":2030,\"cardSecurityCode\":\"123\","
                + "\"transactionId\":70010,\"paymentData\":{\"gatewayName\":\"Juspay\",\"amount\":100,\"addCashSource\":\"addcashbtn\","
                + "\"initPaymentHttpRequestData\":{\"headers\":{\"X-FT-Initiation-Point\":\"addcash\",\"X-FT-Initiation-UUID\":\"1b4e28ba-2fa1-11d2-883f-0016d3cca427\"}}}}");
        String result = awaitMessage(44); // the payer leaves the SDK's card page: the server has no payment
        assertTrue(result, result.contains("\"success\":0,\"orderId\":\"" + order + "\",\"message\":\"ERR_CHECKOUT_TIMEOUT\""));
        assertEquals("FAILED", server.orderStatus(order));
    }

    /** The cancel outcomes the app has logged, oldest first. */
    private static java.util.List<String> cancellations() {
        java.util.List<String> found = new java.util.ArrayList<>();
        // Entries come back in logging order, so a new entry lands after the older ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UPI_PAYMENT_MODULE")) {
            if (item.msg.startsWith("cancellation status")) found.add(item.msg);
        }
        return found;
    }

    /** The page cancels while the gateway has no order; runs the app until the gateway has answered. */
    private void cancelWithNoOrder(String gateway) throws Exception {
        // The count taken first makes the wait below end on a new entry, not on one left by an
        // earlier cancel.
        int before = cancellations().size();
        android.NativeActionHandler(17, "{\"gateway\":\"" + gateway + "\"}");
        long end = System.currentTimeMillis() + 10_000;
        while (cancellations().size() == before && System.currentTimeMillis() < end) lobby.host.runUntil(null, 50);
        // The log text has no space before the flag; if 0 entries existed before, the new one is
        // at index 0.
        assertEquals(gateway, "cancellation statusfalse", cancellations().get(before));
    }

    @Test
    public void aCancelWithNoOrderLeavesTheNextPaymentsResultAsTheServerGivesIt() throws Exception {
        installUpiApp(lobby.host.app);
        android.NativeActionHandler(11, "");
        server.approvePayments(lobby.userId); // the payer approves in the UPI app

        cancelWithNoOrder("Phonepe");
        android.NativeActionHandler(15, payment("Phonepe", 1));
        // An empty result with RESULT_OK still succeeds here because the server has approved the
        // payment.
        shadowOf(page).receiveResult(awaitUpiApp(), Activity.RESULT_OK, new Intent());
        String result = awaitMessage(16);
        // The earlier cancel must not put its timeout message on this payment's result.
        assertTrue(result, result.contains("\"success\":1,\"orderId\":\"" + server.orders().get(0) + "\"") && !result.contains("ERR_CHECKOUT_TIMEOUT"));

        web.loadUrl("about:blank"); // forget the last message
        cancelWithNoOrder("Gocashfree");
        android.NativeActionHandler(15, payment("Gocashfree", 1));
        Intent upi = awaitUpiApp();
        String order = server.orders().get(1);
        shadowOf(page).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("txStatus", "SUCCESS").putExtra("orderId", order));
        result = awaitMessage(16);
        assertTrue(result, result.contains("\"success\":1,\"orderId\":\"" + order + "\"") && !result.contains("ERR_CHECKOUT_TIMEOUT"));
    }

    @Test
    public void cancellingFromThePageCancelsTheOrderAtTheServer() throws Exception {
        installUpiApp(lobby.host.app);
        android.NativeActionHandler(11, "");
        android.NativeActionHandler(15, payment("Gocashfree", 1));
        // The intent is dropped; the call only waits for the launch and checks there was exactly
        // one.
        awaitUpiApp();
        android.NativeActionHandler(17, "{\"gateway\":\"Gocashfree\"}");
        String result = awaitMessage(16);
        assertTrue(result, result.contains("\"success\":0,\"orderId\":\"" + server.orders().get(0) + "\",\"message\":\"ERR_CHECKOUT_TIMEOUT\""));
        // The cancel reaches the server: the order is CANCELLED, not just FAILED.
        assertEquals("CANCELLED", server.orderStatus(server.orders().get(0)));
    }
}
