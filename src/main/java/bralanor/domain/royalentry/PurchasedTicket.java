/*
 * Plain mutable holder for one purchased or reserved ticket. It does no parsing or checking, so
 * counts, amounts and the reservation end stay text for the caller to convert. Any field never set
 * stays null.
 */
package bralanor.domain.royalentry;

/**
 * A ticket the user has bought or reserved. Every value is the server's text.
 */
public class PurchasedTicket {

    private String mTicketId;
    private String mTicketStatus;
    private String mReservationEnd;
    /**
     * Kept as text, so parse it before comparing or adding.
     */
    private String mNoOfInstallmentsDone;
    private String mPendingAmount;

    public String getTicketId() {
        return mTicketId;
    }

    public void setTicketId(String ticketId) {
        mTicketId = ticketId;
    }

    public String getTicketStatus() {
        return mTicketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        mTicketStatus = ticketStatus;
    }

    public String getReservationEnd() {
        return mReservationEnd;
    }

    public void setReservationEnd(String reservationEnd) {
        mReservationEnd = reservationEnd;
    }

    public String getNoOfInstallmentsDone() {
        return mNoOfInstallmentsDone;
    }

    public void setNoOfInstallmentsDone(String noOfInstallmentsDone) {
        mNoOfInstallmentsDone = noOfInstallmentsDone;
    }

    public String getPendingAmount() {
        return mPendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        mPendingAmount = pendingAmount;
    }
}
