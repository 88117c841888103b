package bralanor.domain.royalentry;

import io.reactivex.Observable;

import java.util.List;

/**
 * Royal Entry tickets and purchases. Requests return nothing: their answers arrive as events on
 * RxBus.
 */
public interface RoyalEntryRepository {

    Observable<List<PurchasedTicket>> cloudPurchasedTickets();

    Observable<List<PurchasedTicket>> purchasedTickets();

    Observable<List<RoyalEntryTicket>> royalTickets();

    void purchaseTicket(String geoState, String ticketId, boolean installmentAvailable);

    void fetchRoyalEntryAvailability();

    void reserveTicket(String geoState, String ticketId);

    void unreserveTicket(String ticketId);

    void cashLimitAndBalance();

    boolean checkRoyalEntryAvailability();

    String fetchTicketId(String tournamentId);
}
