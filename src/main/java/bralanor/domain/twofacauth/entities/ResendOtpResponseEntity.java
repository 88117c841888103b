/*
 * Domain holder of a resend result. Here the transaction id is text, while the Falcon response
 * carries it as a long, so moving it across needs a conversion.
 */
package bralanor.domain.twofacauth.entities;

/**
 * Result of an OTP resend.
 */
public class ResendOtpResponseEntity {
    boolean isSucess;
    String transactionId;

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
