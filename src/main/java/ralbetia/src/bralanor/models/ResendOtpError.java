/*
 * Gson target for a resend-OTP reply. When keys are absent, success stays false, the error code 0
 * and the message "".
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class ResendOtpError {

    @SerializedName("success")
    private boolean isSuccess = false;

    @SerializedName("ErrorCode")
    int errorEcode = 0;

    @SerializedName("ErrorMessage")
    String errorMessage = "";

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorEcode() {
        return errorEcode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
