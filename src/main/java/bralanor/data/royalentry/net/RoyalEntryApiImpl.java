/*
 * Passes each API call straight to one method of the local data store given at construction, with
 * the raw JSON or the flag unchanged. Parsing, storage and any events belong to the store.
 */
package bralanor.data.royalentry.net;

import bralanor.data.royalentry.repository.datasource.RoyalEntryDataStore;

/**
 * Hands each lobby-socket message to the local data store.
 */
public class RoyalEntryApiImpl implements RoyalEntryApi {

    /**
     * Set once in the constructor and never replaced.
     */
    private final RoyalEntryDataStore.local mRoyalEntryDataStore;

    /**
     * The store must not be null, because each method calls it without a check.
     */
    public RoyalEntryApiImpl(RoyalEntryDataStore.local royalEntryDataStore) {
        mRoyalEntryDataStore = royalEntryDataStore;
    }

    @Override
    public void saveRoyalEntryTickets(String ticketsJson) {
        mRoyalEntryDataStore.saveRoyalEntryTickets(ticketsJson);
    }

    @Override
    public void savePurchaseTickets(String purchaseTicketsJson) {
        mRoyalEntryDataStore.savePurchaseTickets(purchaseTicketsJson);
    }

    @Override
    public void updatePurchaseTicketStatus(String ticketStatusJson) {
        mRoyalEntryDataStore.updatePurchaseTicketStatus(ticketStatusJson);
    }

    @Override
    public void updateRoyalEntryTickets(String differenceJson) {
        mRoyalEntryDataStore.updateRoyalEntryTickets(differenceJson);
    }

    @Override
    public void saveRoyalEntryAvailability(boolean isRoyalEntryAvailable) {
        // The availability flag goes to the store's saveRoyalEntryAvailablitity method under that
        // spelling.
        mRoyalEntryDataStore.saveRoyalEntryAvailablitity(isRoyalEntryAvailable);
    }
}
