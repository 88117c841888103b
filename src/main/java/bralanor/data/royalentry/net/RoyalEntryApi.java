package bralanor.data.royalentry.net;

/**
 * Entry point for Royal Entry messages received on the lobby socket (raw JSON).
 */
public interface RoyalEntryApi {
    void saveRoyalEntryTickets(String ticketsJson);

    void savePurchaseTickets(String purchaseTicketsJson);

    void updatePurchaseTicketStatus(String ticketStatusJson);

    void updateRoyalEntryTickets(String differenceJson);

    void saveRoyalEntryAvailability(boolean isRoyalEntryAvailable);
}
