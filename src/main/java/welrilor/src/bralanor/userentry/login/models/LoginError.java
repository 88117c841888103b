package welrilor.src.bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of a login response. It is also written back to JSON and read as
 * TwoFacAuthInfo by the 2FA screen, so the keys match that class.
 */
public class LoginError {

    @SerializedName("ErrorCode")
    private int errorCode;

    @SerializedName("reason")
    private String reason;

    @SerializedName("authType")
    private int authType;

    @SerializedName("email")
    private String emailId;

    @SerializedName("mobile")
    private String phNumber;

    @SerializedName("helpline")
    private String phoneSupport;

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }
}
