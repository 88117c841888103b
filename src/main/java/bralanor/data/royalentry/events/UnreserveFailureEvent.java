/*
 * Immutable record of a failed unreservation: message, error code and ticket id, fixed at
 * construction.
 */
package bralanor.data.royalentry.events;

/**
 * Ticket unreservation (mid 58) failed.
 */
public class UnreserveFailureEvent {
    private final String mErrorMessage;
    private final String mErrorCode;
    private final String mTicketId;

    public UnreserveFailureEvent(String errorMessage, String errorCode, String ticketId) {
        mErrorMessage = errorMessage;
        mErrorCode = errorCode;
        mTicketId = ticketId;
    }
}
