/*
 * Holds one purchased-ticket record as read by Gson. It maps the JSON keys ticketId, ticketStatus,
 * reservationEnd, pendAmt and instPaid onto String fields, which the getters and setters expose
 * unchanged. Identity rests on the ticket id alone: equals and hashCode ignore status, amounts and
 * dates. Two records for the same ticket therefore count as one in a set or as a map key, even
 * when their other values differ.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

public class PurchaseDataEntity {

    @SerializedName("ticketId")
    private String mTicketId;

    @SerializedName("ticketStatus")
    private String mTicketStatus;

    @SerializedName("reservationEnd")
    private String mReservationEnd;

    /**
     * The amount and the installment count stay as raw strings, and nothing here parses or checks
     * them.
     */
    @SerializedName("pendAmt")
    private String mPendingAmount;

    @SerializedName("instPaid")
    private String mNoOfInstallmentsDone;

    public String getTicketId() {
        return mTicketId;
    }

    public String getTicketStatus() {
        return mTicketStatus;
    }

    public String getReservationEnd() {
        return mReservationEnd;
    }

    public String getNoOfInstallmentsDone() {
        return mNoOfInstallmentsDone;
    }

    public String getPendingAmount() {
        return mPendingAmount;
    }

    public void setTicketId(String mTicketId) {
        this.mTicketId = mTicketId;
    }

    public void setTicketStatus(String mTicketStatus) {
        this.mTicketStatus = mTicketStatus;
    }

    public void setReservationEnd(String mReservationEnd) {
        this.mReservationEnd = mReservationEnd;
    }

    public void setPendingAmount(String mPendingAmount) {
        this.mPendingAmount = mPendingAmount;
    }

    public void setNoOfInstallmentsDone(String mNoOfInstallmentsDone) {
        this.mNoOfInstallmentsDone = mNoOfInstallmentsDone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PurchaseDataEntity that = (PurchaseDataEntity) o;
        // Requires mTicketId to be non-null on this object, since it is dereferenced directly; a
        // null id on the other object simply yields false.
        return mTicketId.equals(that.mTicketId);
    }

    @Override
    public int hashCode() {
        return mTicketId.hashCode();
    }

    @Override
    public String toString() {
        return "PurchaseDataEntity{" +
                "mTicketId='" + mTicketId + '\'' +
                ", mTicketStatus='" + mTicketStatus + '\'' +
                ", mPendingAmount='" + mPendingAmount + '\'' +
                ", mReservationEnd='" + mReservationEnd + '\'' +
                ", mNoOfInstallmentsDone='" + mNoOfInstallmentsDone + '\'' +
                '}';
    }
}
