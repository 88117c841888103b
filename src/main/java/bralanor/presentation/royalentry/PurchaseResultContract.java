/*
 * The View declares no methods, so addView only hands the presenter a reference. The instalment
 * event methods take the instalment number as an int.
 */
package bralanor.presentation.royalentry;

/**
 * Contract between the purchase result screen and its presenter, which only sends analytics.
 */
public interface PurchaseResultContract {

    interface View {
    }

    interface Presenter {
        void addView(View view);

        void destroyView();

        void sendFullPurchaseSuccessWindowLoadedEvent(String backendTournamentId);

        void sendFullPurchaseFailureWindowLoadedEvent(String backendTournamentId, String failureReason);

        void sendErrorShownEvent(String eventId, String ticketId);

        void sendActionButtonClickedEvent(int errorCode, String ticketId);

        void sendInstallmentPurchaseSuccessWindowLoadedEvent(String backendTournamentId, int installmentNum);

        void sendInstallmentPurchaseFailureWindowLoadedEvent(String backendTournamentId, int installmentNum, String failureReason);

        /**
         * installmentNum is boxed here and in sendTryAgainClickedEvent, so a caller can pass null
         * alongside isInstallment false.
         */
        void sendOkButtonClickedEvent(String backendTournamentId, boolean isInstallment, Integer installmentNum);

        void sendTryAgainClickedEvent(String backendTournamentId, boolean isInstallment, Integer installmentNum);
    }
}
