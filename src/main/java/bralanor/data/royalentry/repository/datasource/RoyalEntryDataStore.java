/*
 * Declares the local and cloud Royal Entry data stores side by side. Local methods take raw JSON
 * text to save or merge, and expose the stored tickets and purchases as Observables. Every cloud
 * method returns void, so a caller gets nothing back directly from a cloud request.
 */
package bralanor.data.royalentry.repository.datasource;

import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;

import io.reactivex.Observable;

import java.util.List;

/**
 * Royal Entry data stores: the local one keeps what the lobby socket sent, the cloud one sends
 * requests over the lobby socket.
 */
public interface RoyalEntryDataStore {

    interface local {
        void saveRoyalEntryTickets(String ticketEntityMap);

        void savePurchaseTickets(String purchaseTickets);

        void updateRoyalEntryTickets(String differenceJson);

        void updatePurchaseTicketStatus(String updateTicketStatus);

        Observable<List<PurchaseDataEntity>> purchasedTickets();

        Observable<List<RoyalEntryTicketEntity>> royalEntryTickets();

        void saveRoyalEntryAvailablitity(boolean switchValue);

        /**
         * Read synchronously, unlike the ticket lists, so the caller gets the last saved value at
         * once.
         */
        boolean royalEntryAvailability();

        String fetchTicketId(String tourId);
    }

    interface cloud {
        void getUserPurchasedTickets();

        void purchaseTicket(String geoLocState, String ticketId, boolean isInstallment);

        void reserveTicket(String geoLocState, String ticketId);

        void unreserveTicket(String ticketId);

        void cashLimitAndBalance();

        void fetchRoyalEntryAvailability();
    }
}
