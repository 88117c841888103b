/*
 * Only the success flag and ticket id are fixed at construction. The error code, message,
 * instalment flag and instalments paid are set afterwards, and they read 0, null or false whenever
 * their setter is not called.
 */
package bralanor.presentation.royalentry.models;

import java.io.Serializable;

/**
 * Outcome of a purchase, reservation or pre-purchase check, passed to the result screen.
 */
public class PurchaseResponseModel implements Serializable {

    private boolean mIsSuccess;
    private String mTicketId;
    private int mErrorCode;
    private String mErrorMessage;
    private boolean mIsInstalment;
    /**
     * A result that never calls setInstalmentsPaid reports 0 here, the same as an instalment
     * purchase with none paid.
     */
    private int mInstalmentsPaid;

    public PurchaseResponseModel(boolean isSuccess, String ticketId) {
        mIsSuccess = isSuccess;
        mTicketId = ticketId;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getTicketId() {
        return mTicketId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public boolean isInstalment() {
        return mIsInstalment;
    }

    public void setIsInstalment(boolean isInstalment) {
        mIsInstalment = isInstalment;
    }

    public int getInstalmentsPaid() {
        return mInstalmentsPaid;
    }

    public void setInstalmentsPaid(int instalmentsPaid) {
        mInstalmentsPaid = instalmentsPaid;
    }
}
