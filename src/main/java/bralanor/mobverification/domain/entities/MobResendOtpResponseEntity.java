/*
 * Domain result of an OTP resend, filled through setters. A success flag and an error code and
 * message can be set together. Fields never set stay false, null or 0.
 */
package bralanor.mobverification.domain.entities;

/**
 * Result of an OTP resend.
 */
public class MobResendOtpResponseEntity {
    boolean isSuccess;
    /**
     * Text, matching MobResendOtpResponse, which reads a numeric JSON id as a string.
     */
    String transactionId;
    int errorCode;
    String errorMsg;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
