/*
 * Gson target for the verify-OTP reply, holding a status flag, the mobile number and error
 * details.
 */
package bralanor.mobverification.data.model;

import com.google.gson.annotations.SerializedName;

public class VerifyMobResponse {
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMsg;

    @SerializedName("status")
    private boolean status;

    /**
     * Read as a JSON number into a long; if the key is missing the primitive stays 0.
     */
    @SerializedName("mobile")
    private long mobile;

    /**
     * Exposes the raw "status" value as the success flag.
     */
    public boolean isSuccessful() {
        return status;
    }

    public long getMobile() {
        return mobile;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
