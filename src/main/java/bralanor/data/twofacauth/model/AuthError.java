package bralanor.data.twofacauth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error part of the verify otp response. deviceId and verificationText are true when that field was
 * missing in the request.
 */
public class AuthError {

    @SerializedName("ErrorCode")
    private int errorCode = 0;

    @SerializedName("ErrorMessage")
    private String errorMessage = "";

    @SerializedName("deviceId")
    private boolean isDeviceIdMissing = false;

    @SerializedName("verificationText")
    private boolean isVerificationTextMissing = false;

    public boolean isDeviceIdMissing() {
        return isDeviceIdMissing;
    }

    public boolean isVerificationTextMissing() {
        return isVerificationTextMissing;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
