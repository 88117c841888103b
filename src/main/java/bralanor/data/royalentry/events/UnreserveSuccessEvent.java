/*
 * Immutable event holding the id of the unreserved ticket.
 */
package bralanor.data.royalentry.events;

/**
 * Ticket unreserved (mid 58).
 */
public class UnreserveSuccessEvent {
    private final String mTicketId;

    public UnreserveSuccessEvent(String ticketId) {
        mTicketId = ticketId;
    }
}
