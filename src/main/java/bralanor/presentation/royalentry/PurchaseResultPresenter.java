/*
 * Sends analytics events for the purchase result screen. Each public send method starts a new
 * background Thread, so the caller returns at once and no analytics work runs on the calling
 * thread. Inside the thread, metadata is built through NativeUtil, wrapped as a JSON event by the
 * NewAnalytics singleton and sent, stamped with the current time in milliseconds when the thread
 * runs. Window events pass the window name as both the event name and the final argument. Click
 * events instead pass a shared lobby window name as the final argument.
 */
package bralanor.presentation.royalentry;

import android.content.Context;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

public class PurchaseResultPresenter implements PurchaseResultContract.Presenter {

    /**
     * Read from background threads to build metadata and get the analytics instance; the fragment
     * passes its activity.
     */
    private Context mContext;
    private PurchaseResultContract.View mView;

    public PurchaseResultPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void addView(PurchaseResultContract.View view) {
        mView = view;
    }

    @Override
    public void destroyView() {
        // Only the view reference is cleared; threads already started still send their events.
        mView = null;
    }

    @Override
    public void sendFullPurchaseSuccessWindowLoadedEvent(final String backendTournamentId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Full purchases pass false for the instalment flag and leave the instalment
                // number and failure reason null.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, false, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("view_displayed", "lobby/royalEntry/fullPurchaseSuccessWindow", metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/fullPurchaseSuccessWindow"));
            }
        }).start();
    }

    @Override
    public void sendFullPurchaseFailureWindowLoadedEvent(final String backendTournamentId, final String failureReason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The failure reason fills the last metadata slot; the fragment passes the message
                // text it displayed.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, false, null, null, null, null, failureReason);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("view_displayed", "lobby/royalEntry/fullPurchaseFailureWindow", metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/fullPurchaseFailureWindow"));
            }
        }).start();
    }

    @Override
    public void sendErrorShownEvent(final String eventId, final String ticketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null event id is sent as an empty string; error events use the other metadata
                // builder with only the ticket id.
                String eventID = eventId;
                if (eventId == null)
                    eventID = "";
                String metadata = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId, null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("gtm.shown", eventID, metadata, null, String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    @Override
    public void sendActionButtonClickedEvent(final int errorCode, final String ticketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String eventID = "";
                // These codes match the fragment's KYC not done, KYC under review and offline
                // limit constants. Any other code, including -1 and sold out, returns before
                // anything is sent.
                if (errorCode == 12014) {
                    eventID = "royal_entry/error/kyc_not_done/submit_kyc_proof_button_clicked";
                } else if (errorCode == 12015) {
                    eventID = "royal_entry/kyc_under_review_error/kyc_under_review_ok_button_click";
                } else if (errorCode == 12013) {
                    eventID = "royal_entry/deposit_limit_hit_failure/ok_button";
                } else {
                    return;
                }
                String metadata = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId, null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("gtm.click", eventID, metadata, null, String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    @Override
    public void sendInstallmentPurchaseSuccessWindowLoadedEvent(final String backendTournamentId, final int installmentNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The instalment number goes in the slot that full purchases leave null, alongside
                // a true instalment flag.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, true, null, installmentNum, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("view_displayed", "lobby/royalEntry/installmentSuccessWindow", metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/installmentSuccessWindow"));
            }
        }).start();
    }

    @Override
    public void sendInstallmentPurchaseFailureWindowLoadedEvent(final String backendTournamentId, final int installmentNum, final String failureReason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Combines the instalment number with the failure reason, so this event carries
                // both the instalment position and the message shown.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, true, null, installmentNum, null, null, failureReason);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("view_displayed", "lobby/royalEntry/installmentFailureWindow", metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/installmentFailureWindow"));
            }
        }).start();
    }

    @Override
    public void sendOkButtonClickedEvent(final String backendTournamentId, final boolean isInstallment, final Integer installmentNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag picks the event name and is also stored in the metadata. installmentNum
                // may be null, which the fragment passes for full purchases.
                String eventName = isInstallment ? "lobby/royalEntry/installmentSuccessWindow/okButtonClicked" : "lobby/royalEntry/fullPurchaseSuccessWindow/okButtonClicked";
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, isInstallment, null, installmentNum, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("clicked", eventName, metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow"));
            }
        }).start();
    }

    @Override
    public void sendTryAgainClickedEvent(final String backendTournamentId, final boolean isInstallment, final Integer installmentNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Mirrors the OK click event, but with the failure window names; it is sent for
                // every failure code, including those whose button is not labelled Try again.
                String eventName = isInstallment ? "lobby/royalEntry/installmentFailureWindow/tryAgainButtonClicked" : "lobby/royalEntry/fullPurchaseFailureWindow/tryAgainButtonClicked";
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, isInstallment, null, installmentNum, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified("clicked", eventName, metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow"));
            }
        }).start();
    }
}
