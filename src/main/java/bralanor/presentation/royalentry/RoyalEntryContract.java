/*
 * Defines the View and Presenter interfaces for the royal entry ticket screen. The presenter is
 * given a view with addView and released with destroyView. It fetches cash limits and ticket
 * lists, validates purchases and sends analytics events. The View side receives the data and the
 * purchase outcomes: confirmation, add cash, failed reservation or error.
 */
package bralanor.presentation.royalentry;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.UserCashLimitsModel;

import java.util.List;

public interface RoyalEntryContract {

    interface View {
        /**
         * These getters let the presenter read cash limits, balance and add-cash limit from the
         * view.
         */
        UserCashLimitsModel getUserCashLimits();

        double getBalance();

        double getAddCashLimit();

        void updateUserCashLimits(UserCashLimitsModel data);

        void showNetworkError();

        void showProcessingLoader();

        void hideProcessingLoader();

        void refreshRoyalEntryTickets(List<RoyalEntryTicketModel> data);

        void refreshPurchasedTickets(List<PurchasedRoyalEntryTicketModel> data);


        void onRoyalEntryTicketsFetched(List<RoyalEntryTicketModel> data);

        void onPurchasedRoyalEntryTicketsFetched(List<PurchasedRoyalEntryTicketModel> data);

        /**
         * Every purchase outcome callback receives the PurchaseInfoModel; the failure callbacks
         * also receive the PurchaseResponseModel.
         */
        void onReservationFailed(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel response);

        void launchConfirmationFlow(PurchaseInfoModel purchaseInfoModel);

        void launchAddCashFlow(PurchaseInfoModel purchaseInfoModel);

        void onPurchaseErrorOccured(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel response);
    }

    interface Presenter {

        void addView(View view);

        void destroyView();

        void getUserCashLimits();

        void getRoyalEntryTickets();

        void getLatestRoyalEntryTickets();

        void validatePrePurchase(PurchaseInfoModel purchaseInfoModel);

        void unReserveTicket(String ticketId);

        void startListeningForSystemPermissionEvent(PurchaseInfoModel purchaseInfoModel);

        /**
         * The only presenter method that returns a value; the others return nothing.
         */
        boolean checkAndProcessForOffline(PurchaseInfoModel purchaseInfoModel);

        /**
         * Analytics arguments use boxed Integer and Boolean types, so callers can pass null for
         * any of them.
         */
        void sendRoyalEntryMultipleInstallmentPayBtnClicked(String ticketId,Integer currentInstalment,Integer totalInstallments,Integer amount);

        void sendRoyalEntryInstallmentViewDisplayedEvent(String ticketId);

        void sendRoyalEntryBackBtnClickedOnMultipleInstallmentView(String ticketId);

        void sendRoyalEntryViewDetailsClickedEvent(String ticketId);

        void sendRoyalEntryInfoButtonClickedEvent(String ticketId);

        void sendRoyalEntryPayFullAmountClickedEvent(String ticketId,Boolean isAddCashFlow);

        void sendRoyalEntryPayInstallmentClickedEvent(String ticketId, Boolean isAddCashFlow, Integer installnmentNumber);

        void sendRoyalEntryDisplayedEvent();

        void sendRoyalEntryTicketShownEvent(String ticketId, Integer amount,Boolean isInstalmentAvailable, Boolean isInstalment);

        void sendRoyalEntryLoadTicketsEvent(String key,Integer amount, String status);

        void sendRoyalEntryPurchaseEntryBtnClickedEvent(String ticketId, Integer amount, Boolean needAddCash, Boolean isInstalment);

        void sendRoyalEntryTermsAndConditionsLinkClickedEvent(String ticketId);

        void sendRoyalEntryClosedEvent();
    }
}
