/*
 * Gson target for a two-factor auth error: error code and message, auth type, mobile, email,
 * reason and helpline. reason and phoneSupport start as "" so they stay non-null when absent,
 * while the other strings read null then.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class TwoFacAuthInfo {

    @SerializedName("ErrorCode")
    int errorCode;

    @SerializedName("ErrorMessage")
    String errorMessage;

    @SerializedName("authType")
    int authType;

    @SerializedName("mobile")
    String phNumber;

    @SerializedName("email")
    String emailId;

    @SerializedName("reason")
    String reason = "";

    /**
     * Read from the "helpline" key.
     */
    @SerializedName("helpline")
    String phoneSupport = "";

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getReason() {
        return reason;
    }

    public int getAuthType() {
        return authType;
    }

    public String getPhNumber() {
        return phNumber;
    }

    public String getEmailId() {
        return emailId;
    }


    public String getPhoneSupport() {
        return phoneSupport;
    }
}
