/*
 * Immutable event naming the reserved ticket by the id given at construction.
 */
package bralanor.data.royalentry.events;

/**
 * Ticket reserved (mid 56).
 */
public class ReserveSuccessEvent {
    private final String mTicketId;

    public ReserveSuccessEvent(String ticketId) {
        mTicketId = ticketId;
    }

    public String getTicketId() {
        return mTicketId;
    }
}
