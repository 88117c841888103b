/*
 * The View methods are the callbacks a purchase reports through: the loader toggles, then either
 * success with instalment details or failure with an error code and message. addView links a view
 * and destroyView ends that link.
 */
package bralanor.presentation.royalentry;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;

/**
 * Contract between the purchase confirmation screen and its presenter.
 */
public interface PurchaseContract {

    interface View {
        void handlePurchaseSuccess(boolean isSuccess, String ticketId, boolean isInstalment, int instalmentsPaid);

        void handlePurchaseFailure(boolean isSuccess, String ticketId, int errorCode, String errorMessage);

        void showProcessingLoader();

        void hideProcessingLoader();
    }

    interface Presenter {
        void addView(View view);

        void destroyView();

        void purchaseTicket(PurchaseInfoModel purchaseInfoModel);
    }
}
