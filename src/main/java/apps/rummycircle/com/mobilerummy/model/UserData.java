/*
 * Gson model of a JSON object with a register flag and four string values; absent keys leave the
 * strings null and register false, and with no setters, Gson is the only thing that sets them.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

public class UserData {

    @SerializedName("register")
    private boolean register;

    @SerializedName("userId")
    private String userId;

    @SerializedName("loginId")
    private String loginId;

    @SerializedName("otpTransactionId")
    private String otpTransactionId;

    @SerializedName("mobile")
    private String mobile;

    public boolean isRegister() {
        return register;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getOtpTransactionId() {
        return otpTransactionId;
    }

    public String getMobile() {
        return mobile;
    }
}
