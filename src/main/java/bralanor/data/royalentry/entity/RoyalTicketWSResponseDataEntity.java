/*
 * Holds a ticket response as parsed by Gson: ticket state, pending amount, installments paid, an
 * error message and code, cash balance, availableACL, an offline limit and a KYC status. Nearly
 * every value is a raw String left for callers to interpret. The exceptions are the royal-entry
 * flag, which getIsRoyalEntryAvailable turns into a boolean, the OfflineLimit object and the int
 * kycStatus.
 */
package bralanor.data.royalentry.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import bralanor.presentation.royalentry.models.OfflineLimit;

public class RoyalTicketWSResponseDataEntity {

    @SerializedName("ticketId")
    private String mTicketId;

    /**
     * The JSON key here is lowercase ticketstatus, unlike the ticketStatus key that the purchase
     * record uses.
     */
    @SerializedName("ticketstatus")
    private String mTicketStatus;

    @SerializedName("reservationEnd")
    private String mReservationEnd;

    @SerializedName("pendAmt")
    private String mPendingAmount;

    @SerializedName("instPaid")
    private String mInstallmentPaid;

    @SerializedName("errorMessage")
    private String mErrorMessage;

    /**
     * Defaults to "0", so the getter yields "0" rather than null when the response has no
     * cashBalance key.
     */
    @SerializedName("cashBalance")
    private String mCashBalance = "0";

    /**
     * Same "0" default as the cash balance, for responses without availableACL.
     */
    @SerializedName("availableACL")
    private String mAvailableAcl = "0";

    /**
     * Kept as text; nothing here converts it to a boolean, unlike royalEntryAvailable.
     */
    @SerializedName("success")
    private String mSuccess;

    @SerializedName("isInstallment")
    private String mIsInstallment;

    @SerializedName("errorCode")
    private String mErrorCode;
    
    /**
     * Read only through getIsRoyalEntryAvailable, and there is no setter for it.
     */
    @SerializedName("royalEntryAvailable")
    private String mIsRoyalEntryAvailable;

    @SerializedName("offlineLimit")
    private OfflineLimit offlineLimit;

    /**
     * A primitive int, so a response without kyc_status leaves it at 0.
     */
    @SerializedName("kyc_status")
    private int kycStatus;
    public String getTicketId() {
        return mTicketId;
    }

    public String getTicketStatus() {
        return mTicketStatus;
    }

    public String getReservationEnd() {
        return mReservationEnd;
    }

    public String getPendingAmount() {
        return mPendingAmount;
    }

    public String getInstallmentPaid() {
        return mInstallmentPaid;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getCashBalance() {
        return mCashBalance;
    }

    public String getAvailableAcl() {
        return mAvailableAcl;
    }

    public String getSuccess() {
        return mSuccess;
    }

    public String getIsInstallment() {
        return mIsInstallment;
    }

    public String getErrorCode() {
        return mErrorCode;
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

    public void setInstallmentPaid(String mInstallmentPaid) {
        this.mInstallmentPaid = mInstallmentPaid;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public void setCashBalance(String mCashBalance) {
        this.mCashBalance = mCashBalance;
    }

    public void setAvailableAcl(String mAvailableAcl) {
        this.mAvailableAcl = mAvailableAcl;
    }

    public void setSuccess(String mSuccess) {
        this.mSuccess = mSuccess;
    }

    public void setIsInstallment(String mIsInstallment) {
        this.mIsInstallment = mIsInstallment;
    }

    public void setErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public boolean getIsRoyalEntryAvailable() {

        // Returns false for null or empty text. Otherwise Boolean.parseBoolean gives true only for
        // "true" in any letter case, so "yes" or "1" also yield false.
        if(!TextUtils.isEmpty(mIsRoyalEntryAvailable)){
            return Boolean.parseBoolean(mIsRoyalEntryAvailable);
        }
        return false;
    }

    public OfflineLimit getOfflineLimit() {
        return offlineLimit;
    }

    public void setOfflineLimit(OfflineLimit offlineLimit) {
        this.offlineLimit = offlineLimit;
    }

    public int getKycStatus() {
        return kycStatus;
    }

    public void setKycStatus(int kycStatus) {
        this.kycStatus = kycStatus;
    }
}
