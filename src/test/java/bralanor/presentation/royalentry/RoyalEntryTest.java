/*
 * Exercises Royal Entry tickets end to end against a GameServer seeded with two tickets. setUp
 * also stores a Maharashtra location fix in the UnityActivity preferences, and purchase frames
 * later carry it as geoLocState. Each test connects the lobby socket, which reports availability
 * to Unity, then opens RoyalEntryActivity through NavigationBridge the way the lobby does. It
 * drives the ticket cards in the ViewPager and checks the screen along with the server's balance,
 * purchase status and lobby socket frames. Screens update after socket replies, so helpers poll
 * while running the host's looper.
 */
package bralanor.presentation.royalentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.rummycircle.com.mobilerummy.Lobby;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.LobbySocketBridge;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.utils.NativeUtil;
import bralanor.webview.RCWebViewJavaScriptInterface;
import launcher.Host;
import standin.GameServer;

/**
 * Royal Entry tickets, opened from the lobby the way Unity's C# calls NavigationBridge, over
 * the lobby socket's Royal Entry messages from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoyalEntryTest {
    private GameServer server;
    private Lobby lobby;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        // Arguments: ticket id, tournament id, name, fee, seats left, instalment amount. T1 has
        // none; T2 pays 300 per instalment out of its 500 fee. The order matters because later
        // tests address T2 as pager item 1.
        server.addRoyalEntryTicket("T1", "501", "Grand Finale", 500, 100, 0);
        server.addRoyalEntryTicket("T2", "502", "Weekend Cup", 500, 50, 300);
        lobby = Lobby.open(server);
        host = lobby.host;
        // the device's last location fix, as LocationFetchUtils stores it (no location provider runs here)
        host.app.getSharedPreferences("UnityActivity", 0).edit().putString("geolocation_state", "Maharashtra")
                .putLong("geolocation_last_fetched_time", System.currentTimeMillis()).commit();
    }

    @After
    public void tearDown() {
        // LobbySocketBridge is driven through static calls, so the socket is closed here before
        // its server stops and before the next test connects again.
        LobbySocketBridge.disconnectLobbySocket();
        server.stop();
    }

    private void connectLobbySocket(boolean available) throws Exception {
        LobbySocketBridge.initializeLobbySocket("");
        // Waiting for Unity's availability message ensures the server's eligibility answer has
        // arrived before a ticket screen opens.
        lobby.awaitUnity("UnityUIUpdateBridge.setRoyalEntryValues({\"isAvailable\":" + available + "})", 10_000);
    }

    private void until(String what, BooleanSupplier condition) throws Exception {
        // The condition is checked before each 50 ms run of the looper, so a condition that
        // already holds returns at once. After 10 seconds the error names the activity then on
        // screen.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); host.runUntil(null, 50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " on " + host.current());
        }
    }

    private boolean showing(String idName) {
        // Resolved by name at runtime. A missing view or one hidden by any ancestor both count as
        // not showing.
        int id = host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
        View view = host.current().findViewById(id);
        return view != null && view.isShown();
    }

    private String text(String idName) {
        return ((TextView) Host.find(host.current(), idName)).getText().toString();
    }

    private ViewPager pager() {
        return (ViewPager) Host.find(host.current(), "viewPager_tickets");
    }

    /** Tickets in the list on the screen, -1 while there is no list. */
    private int tickets() {
        View pager = host.current().findViewById(R.id.viewPager_tickets);
        // -1 tells "no list yet" apart from an empty list, so waiting for more than zero tickets
        // also waits for the screen itself.
        return pager == null ? -1 : ((ViewPager) pager).getAdapter().getCount();
    }

    /** The ticket card of this tournament, or null. */
    private View card(String tournament) {
        View pagerView = host.current().findViewById(R.id.viewPager_tickets);
        // Only a pager that is shown is searched, so a card behind the confirmation or failure
        // screen is reported as absent.
        ViewPager pager = pagerView instanceof ViewPager && pagerView.isShown() ? (ViewPager) pagerView : null;
        // Only pages the ViewPager has created are its children, which is why tests move to a far
        // ticket with setCurrentItem before looking it up.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (tournament.contentEquals(((TextView) card.findViewById(R.id.textView_tournmentName)).getText())) {
                return card;
            }
        }
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static WebView webViewOf(View view) {
        // Depth-first search that returns the first WebView found in the view tree.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private Activity openRoyalEntry() throws Exception {
        NavigationBridge.launchRoyalEntryActivity("lobby"); // the lobby's Royal Entry button
        Activity screen = host.runUntil(RoyalEntryActivity.class, 5_000);
        // The activity appears before its tickets arrive over the socket, so this waits for the
        // list as well.
        until("tickets", () -> tickets() > 0);
        return screen;
    }

    @Test
    public void ticketsListedOneBoughtAndTheResultShown() throws Exception {
        // Balance 1000 with KYC status 4, the approved status.
        server.setCash(lobby.userId, 1000, 2000, 4);
        connectLobbySocket(true);
        openRoyalEntry();
        assertEquals(2, pager().getAdapter().getCount());
        View grandFinale = card("Grand Finale");
        assertEquals("₹500", text(grandFinale, R.id.textView_accessFee));
        assertEquals("100", text(grandFinale, R.id.textView_remainingSeats));
        assertEquals("Installments available", text(card("Weekend Cup"), R.id.textView_instalmentsAvailable));
        grandFinale.findViewById(R.id.textView_termsConditions).performClick();
        until("terms", () -> showing("rcwebview_tc"));
        // Terms open in an in-screen web view from the server's royalentry path; back returns to
        // the cards.
        assertEquals(server.url() + "royalentry/tc.html", shadowOf((WebView) Host.find(host.current(), "rcwebview_tc")).getLastLoadedUrl());
        host.step("tap:textView_back");
        until("tickets", () -> card("Grand Finale") != null);

        grandFinale.findViewById(R.id.button_purchaseEntry).performClick();
        until("confirmation", () -> showing("button_confirm"));
        View confirmation = Host.find(host.current(), "layout_secondFragmentContainer");
        assertEquals("Grand Finale ₹500 Do you want to purchase this entry?", text(confirmation, R.id.textView_tournmentName) + " "
                + text(confirmation, R.id.textView_accessFee) + " " + text(confirmation, R.id.textView_confirmation));
        host.step("tap:button_confirm");
        until("result", () -> showing("textView_purchaseSuccess"));
        assertEquals("Congratulations! Your entry is confirmed.", text("textView_purchaseSuccess"));
        // The purchase goes out as lobby frame mid 53 with the stored state, isInstallment false
        // for a full payment, and a trailing \r.
        assertTrue(server.socketFrames("/lobby").toString(), server.socketFrames("/lobby")
                .contains("{\"mid\":53,\"geoLocState\":\"Maharashtra\",\"isInstallment\":false,\"ticketId\":\"T1\"}\r"));
        // 1000 − 500 fee leaves 500. A ticketStatus of "2" marks a completed purchase; the
        // add-cash test sees "1" while the seat is held.
        assertEquals(500, server.balance(lobby.userId), 0);
        assertEquals("2", server.purchase(lobby.userId, "T1").get("ticketStatus"));

        host.step("tap:button_purchaseSuccess");
        until("bought ticket", () -> card("Grand Finale") != null && card("Grand Finale").findViewById(R.id.button_viewDetails).isShown());
        // A bought ticket shows View details in place of the purchase button.
        assertFalse(card("Grand Finale").findViewById(R.id.button_purchaseEntry).isShown());
    }

    @Test
    public void eligibilityComesFromTheLobbyAndTheWindowOpensOnTheAskedTicket() throws Exception {
        server.setRoyalEntryAvailable(false);
        connectLobbySocket(false);
        // With the server reporting it unavailable, both the native status and the bridge's check
        // say no.
        assertEquals(RoyalEntryEligibilityStatus.NOT_ELIGIBLE, NativeUtil.getInstance().getRoyalEntryStatus());
        assertFalse(NavigationBridge.checkRoyalEntryAvailability());
        server.setRoyalEntryAvailable(true);
        // The new availability is pushed over the open socket, with no reconnect.
        lobby.awaitUnity("UnityUIUpdateBridge.setRoyalEntryValues({\"isAvailable\":true})", 5_000);
        assertTrue(NavigationBridge.checkRoyalEntryAvailability());

        NavigationBridge.launchRoyalEntryWindowWithTournamentId("502", "eds/banner");
        host.runUntil(RoyalEntryActivity.class, 5_000);
        // Tournament id 502 belongs to T2, the second ticket, so the pager opens on item 1.
        until("Weekend Cup shown", () -> tickets() == 2 && pager().getCurrentItem() == 1);
        host.step("back");
        host.runUntil(null, 200);
        NavigationBridge.launchRoyalEntryWindowWithTicketId("T2", "pushNotification");
        Activity second = host.runUntil(RoyalEntryActivity.class, 5_000);
        // Checking host.current() against the new activity ensures the earlier screen, which back
        // closed, does not satisfy the wait.
        until("Weekend Cup shown", () -> host.current() == second && tickets() == 2 && pager().getCurrentItem() == 1);
    }

    @Test
    public void instalmentsPayTheInstalmentValueThenWhatIsLeft() throws Exception {
        server.setCash(lobby.userId, 1000, 0, 4);
        connectLobbySocket(true);
        openRoyalEntry();
        pager().setCurrentItem(1, false); // swiped to the second ticket
        View weekendCup = card("Weekend Cup");
        // On a ticket with instalments, the purchase button shows the payment choices in place of
        // going straight to confirmation.
        weekendCup.findViewById(R.id.button_purchaseEntry).performClick(); // flips to the payment choices
        assertEquals("₹300 per installment", text(weekendCup, R.id.textView_instalmentAmount2));
        weekendCup.findViewById(R.id.view_payFirstInstalment).performClick();
        until("confirmation", () -> showing("button_confirm"));
        View confirmation = Host.find(host.current(), "layout_secondFragmentContainer");
        assertEquals("Installment amount ₹300 Pay the first installment to reserve your seat.", text(confirmation, R.id.textView_accessFeeLabel)
                + " " + text(confirmation, R.id.textView_accessFee) + " " + text(confirmation, R.id.textView_confirmation));
        host.step("tap:button_confirm");
        until("instalment result", () -> showing("textView_instalmentSuccess"));
        assertEquals("You have paid 1 installment for WEEKEND CUP.", text("textView_instalmentSuccess"));
        // First instalment: 1000 − 300 leaves 700.
        assertEquals(700, server.balance(lobby.userId), 0);

        host.step("tap:button_InstalmentSuccess");
        until("tickets", () -> card("Weekend Cup") != null);
        host.step("back"); // closes Royal Entry

        // at the next start the lobby socket connects afresh; the purchase shows on the first opening
        LobbySocketBridge.disconnectLobbySocket();
        // The earlier setRoyalEntryValues message is cleared so the wait in connectLobbySocket
        // matches only the new connection's message.
        UnityPlayer.clearMessages();
        host.runUntil(UnityActivity.class, 2_000);
        connectLobbySocket(true);
        openRoyalEntry();
        pager().setCurrentItem(1, false);
        // The pending amount is the 500 fee less the 300 paid, so 200 remains.
        until("pending amount", () -> card("Weekend Cup") != null && card("Weekend Cup").findViewById(R.id.textView_amountPending).isShown());
        weekendCup = card("Weekend Cup");
        assertEquals("₹200 pending Pay installment 2/2", text(weekendCup, R.id.textView_amountPending) + " "
                + text(weekendCup, R.id.button_purchaseEntry));
        weekendCup.findViewById(R.id.button_purchaseEntry).performClick();
        until("confirmation", () -> showing("button_confirm"));
        confirmation = Host.find(host.current(), "layout_secondFragmentContainer");
        assertEquals("₹200 Do you want to pay installment 2?", text(confirmation, R.id.textView_accessFee) + " "
                + text(confirmation, R.id.textView_confirmation));
        host.step("tap:button_confirm");
        until("result", () -> showing("textView_purchaseSuccess"));
        assertEquals("Congratulations! Your entry is confirmed.", text("textView_purchaseSuccess"));
        // 700 − 200 leaves 500, and the ticket becomes fully bought ("2").
        assertEquals(500, server.balance(lobby.userId), 0);
        assertEquals("2", server.purchase(lobby.userId, "T2").get("ticketStatus"));
    }

    @Test
    public void aTicketSoldOutBeforeTheConfirmFailsWithSoldOut() throws Exception {
        server.setCash(lobby.userId, 1000, 0, 4);
        connectLobbySocket(true);
        openRoyalEntry();
        card("Grand Finale").findViewById(R.id.button_purchaseEntry).performClick();
        until("confirmation", () -> showing("button_confirm"));
        // All 100 seats are filled after the confirmation appears but before it is confirmed, so
        // the server refuses the purchase.
        server.playersJoin("T1", 100);
        host.step("tap:button_confirm");
        until("failure", () -> showing("textView_failureMessage"));
        assertEquals("Sold Out: Sorry, all seats for this tournament are sold out. [OK]",
                text("textView_header") + ": " + text("textView_failureMessage") + " [" + text("button_tryAgain") + "]");
        // A refused purchase leaves the balance and the purchase record untouched.
        assertEquals(1000, server.balance(lobby.userId), 0);
        assertNull(server.purchase(lobby.userId, "T1"));

        host.step("tap:button_tryAgain");
        // Back on the list, the card shows its no-seats group and disables purchase.
        until("sold-out card", () -> card("Grand Finale") != null && card("Grand Finale").findViewById(R.id.group_noSeatsRemaining).getVisibility() == View.VISIBLE);
        assertFalse(card("Grand Finale").findViewById(R.id.button_purchaseEntry).isEnabled());
    }

    @Test
    public void offlineTicketsNeedKycAndTheOfflineLimit() throws Exception {
        // The trailing true makes T3 an offline ticket: fee 2000, 20 seats, no instalments. It
        // becomes the third pager item.
        server.addRoyalEntryTicket("T3", "503", "Goa Live Final", 2000, 20, 0, true);
        server.setCash(lobby.userId, 5000, 0, 0); // KYC not done
        // Per the test's own comment, only 1000 of the offline limit remains, short of the 2000
        // fee.
        server.setOfflineLimit(lobby.userId, 10_000, 1000);
        connectLobbySocket(true);
        Activity screen = openRoyalEntry();
        pager().setCurrentItem(2, false);
        card("Goa Live Final").findViewById(R.id.button_purchaseEntry).performClick();
        // Offline tickets are checked at the purchase tap, so the failure comes without a
        // confirmation step.
        until("failure", () -> showing("textView_failureMessage"));
        assertEquals("Transaction Failed: Please complete your KYC to purchase this entry. [Submit KYC]",
                text("textView_header") + ": " + text("textView_failureMessage") + " [" + text("button_tryAgain") + "]");
        host.step("tap:button_tryAgain"); // off to KYC
        // Submit KYC leaves Royal Entry by finishing its activity.
        assertTrue(screen.isFinishing());

        server.setCash(lobby.userId, 5000, 0, 5); // KYC under review
        openRoyalEntry();
        pager().setCurrentItem(2, false);
        card("Goa Live Final").findViewById(R.id.button_purchaseEntry).performClick();
        until("failure", () -> showing("textView_failureMessage"));
        assertEquals("Your KYC is under review. You can purchase once it is approved.", text("textView_failureMessage"));

        server.setCash(lobby.userId, 5000, 0, 4); // KYC approved; 1000 of the offline limit left for a 2000 ticket
        host.step("tap:button_tryAgain");
        until("tickets", () -> tickets() == 3);
        pager().setCurrentItem(2, false);
        // The limits are read from the server again after try again. This waits until the fragment
        // holds KYC status 4; otherwise the tap would still fail with the under-review message.
        until("limits read afresh", () -> ((RoyalEntryFragment) ((RoyalEntryActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.layout_fragmentContainer)).getUserCashLimits().getKycStatus() == 4);
        card("Goa Live Final").findViewById(R.id.button_purchaseEntry).performClick();
        until("failure", () -> showing("textView_failureMessage"));
        // With KYC approved, the 1000 left cannot cover the 2000 fee.
        assertEquals("You have reached your deposit limit for this purchase.", text("textView_failureMessage"));
        assertNull(server.purchase(lobby.userId, "T3"));
    }

    @Test
    public void aShortBalanceReservesTheSeatForAddCashAndGivesItBackWhenUnpaid() throws Exception {
        // 200 against the 500 fee is 300 short.
        server.setCash(lobby.userId, 200, 2000, 4);
        connectLobbySocket(true);
        Activity screen = openRoyalEntry();
        card("Grand Finale").findViewById(R.id.button_purchaseEntry).performClick();
        Activity addCash = host.runUntil(RoyalEntryAddCashWebview.class, 10_000);
        // A short balance holds the seat with lobby frame mid 55 (status "1") and goes straight to
        // add cash, with no confirmation.
        assertTrue(server.socketFrames("/lobby").contains("{\"mid\":55,\"geoLocState\":\"Maharashtra\",\"ticketId\":\"T1\"}\r"));
        assertEquals("1", server.purchase(lobby.userId, "T1").get("ticketStatus")); // held for the add cash
        WebView page = webViewOf(addCash.getWindow().getDecorView());
        assertEquals(server.url() + "rcspa/addcash?multipleWebViewEnable=true", shadowOf(page).getLastLoadedUrl());
        // The payable amount stored for the add-cash page is the shortfall, 500 − 200 = 300.
        assertEquals(300, (int) PreferenceManager.getInstance(host.app).getPayableAmount());

        // the add cash page reports the payment (the payment stand-ins answer unpaid)
        ((RCWebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android"))
                .NativeActionHandler(7, "{\"data\":{\"widgetsource\":\"royal_entry\",\"ticketId\":\"T1\",\"success\":false,\"errorMessage\":\"Payment not completed\"}}");
        // The page's report with action 7 closes the add-cash screen at once.
        assertTrue(addCash.isFinishing());
        host.runUntil(RoyalEntryActivity.class, 5_000); // the host hands the page's result back to Royal Entry
        until("failure", () -> showing("textView_failureMessage"));
        assertEquals("Failure: Payment not completed", text("textView_header") + ": " + text("textView_failureMessage"));
        // An unpaid add cash releases the held seat with frame mid 57, and the balance stays at
        // 200.
        until("seat given back", () -> server.purchase(lobby.userId, "T1") == null);
        assertTrue(server.socketFrames("/lobby").contains("{\"mid\":57,\"ticketId\":\"T1\"}\r"));
        assertEquals(200, server.balance(lobby.userId), 0);
    }
}
