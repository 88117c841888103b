/*
 * Callback that delivers a single eligibility flag once the ticket data arrives.
 */
package bralanor.PGDeeplink.router;

public interface RoyalEntryDataReceivedListener {
    void onTicketsDataReceived(boolean isEligible);
}
