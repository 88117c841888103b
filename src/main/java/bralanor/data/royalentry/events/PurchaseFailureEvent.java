/*
 * Immutable record of a failed purchase: the server's message, its error code and the ticket id,
 * all fixed at construction.
 */
package bralanor.data.royalentry.events;

/**
 * Ticket purchase (mid 54) failed.
 */
public class PurchaseFailureEvent {
    private final String mErrorMessage;
    private final String mErrorCode;
    private final String mTicketId;

    public PurchaseFailureEvent(String errorMessage, String errorCode, String ticketId) {
        mErrorMessage = errorMessage;
        // The error code is kept as text, not parsed to a number.
        mErrorCode = errorCode;
        mTicketId = ticketId;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
