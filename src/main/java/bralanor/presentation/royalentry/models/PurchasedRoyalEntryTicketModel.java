/*
 * Holds the state of a purchased ticket as raw strings and parses them on read: null or empty
 * numeric fields read as 0, and a null id reads as an empty string. Equality and hash code depend
 * only on the ticket id, so two models with the same id count as the same item in collections.
 */
package bralanor.presentation.royalentry.models;

import android.text.TextUtils;

public class PurchasedRoyalEntryTicketModel {

    private String mTicketId;
    private String mTicketStatus;
    private String mReservationEndTime;
    private String mInstallmentsPaid;
    private String mPendingAmount;

    /**
     * Tickets are consider same on the basis of same ticketId
     * @param ticketId
     */
    public PurchasedRoyalEntryTicketModel(String ticketId){
        // Gives a model that serves only as an id for lookups; every other getter then returns its
        // default of 0 or null.
        mTicketId = ticketId;
    }

    public PurchasedRoyalEntryTicketModel(String ticketId,String ticketStatus,String reservationEndTime,String installmentsPaid,String pendingAmount){
        mTicketId = ticketId;
        mTicketStatus = ticketStatus;
        mReservationEndTime = reservationEndTime;
        mInstallmentsPaid = installmentsPaid;
        mPendingAmount = pendingAmount;

    }
    public String getTicketId() {
        return ((mTicketId != null) ? mTicketId : "");
    }

    public int getTicketStatus() {
       // A non-empty value that is not an integer makes Integer.parseInt throw
       // NumberFormatException.
       return ((mTicketStatus != null) && !TextUtils.isEmpty(mTicketStatus)) ? Integer.parseInt(mTicketStatus) : 0;
    }

    public String getReservationEndTime() {
        return mReservationEndTime;
    }

    public int getInstallmentsPaid() {
        return ((mInstallmentsPaid != null) && !TextUtils.isEmpty(mInstallmentsPaid)) ? Integer.parseInt(mInstallmentsPaid) : 0;
    }

    public int getPendingAmount(){
        // Rounds a fractional amount up: "12.30" gives 13, and "12" stays 12.
        return ((mPendingAmount != null) && !TextUtils.isEmpty(mPendingAmount)) ? (int) Math.ceil(Double.valueOf(Double.parseDouble(mPendingAmount))) : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PurchasedRoyalEntryTicketModel that = (PurchasedRoyalEntryTicketModel) obj;
        // Compares the stored id field directly, in line with hashCode, so equal models always
        // share a hash.
        return mTicketId.equals(that.mTicketId);
    }

    @Override
    public int hashCode() {
        return mTicketId.hashCode();
    }
}
