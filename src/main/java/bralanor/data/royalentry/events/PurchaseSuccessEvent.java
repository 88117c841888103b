/*
 * Immutable record of a completed purchase. All three values are kept as received and none of them
 * is parsed.
 */
package bralanor.data.royalentry.events;

/**
 * Ticket purchased (mid 54). isInstallment and the number of instalments paid are the server's
 * text.
 */
public class PurchaseSuccessEvent {
    private final String mTicketId;
    private final String mIsInstallment;
    private final String mNoOfInstallmentsPaid;

    public PurchaseSuccessEvent(String ticketId, String isInstallment, String noOfInstallmentsPaid) {
        mTicketId = ticketId;
        mIsInstallment = isInstallment;
        mNoOfInstallmentsPaid = noOfInstallmentsPaid;
    }

    public String getTicketId() {
        return mTicketId;
    }

    /**
     * Returns text rather than a boolean, so callers have to compare the string themselves.
     */
    public String isInstallment() {
        return mIsInstallment;
    }

    /**
     * This is text too and needs converting before any arithmetic.
     */
    public String getNoOfInstallmentsPaid() {
        return mNoOfInstallmentsPaid;
    }
}
