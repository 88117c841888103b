package bralanor.data.twofacauth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the falcon send otp api; a transaction id above zero means the OTP was sent.
 */
public class ResendOtpFalconResponse {

    @SerializedName("transactionId")
    private long transactionId = 0l;

    public long getTransactionId() {
        return transactionId;
    }
}
