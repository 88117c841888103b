/*
 * Same shape as MobResendOtpError. A missing errorCode reads as 0 and a missing errorMessage as
 * null.
 */
package bralanor.mobverification.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed HTTP call.
 */
public class VerifyMobError {
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
