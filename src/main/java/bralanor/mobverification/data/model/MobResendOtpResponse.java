package bralanor.mobverification.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the send otp api. A numeric transactionId in the JSON is read as text.
 */
public class MobResendOtpResponse {
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMsg;

    @SerializedName("success")
    private boolean success;

    @SerializedName("transactionId")
    private String transactionId;

    public boolean isSuccessful() {
        return success;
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
}
