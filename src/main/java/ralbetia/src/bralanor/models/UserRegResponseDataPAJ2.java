/*
 * Gson target for registration result data: the register flag, user id, login id, OTP transaction
 * id, mobile, a challenge and a pathCUserRef flag. It has only getters, and missing keys leave 0,
 * false or null.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class UserRegResponseDataPAJ2 {

    @SerializedName("register")
    private boolean register;

    @SerializedName("userId")
    private long userId;

    @SerializedName("loginId")
    private String loginId;

    @SerializedName("otpTransactionId")
    private long otpTransactionId;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("challenge")
    private String challenge;

    @SerializedName("pathCUserRef")
    private boolean pathCUserRef;

    public boolean isRegister() {
        return register;
    }

    public long getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public long getOtpTransactionId() {
        return otpTransactionId;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean getPathCUserRef() {
        return pathCUserRef;
    }

    public String getChallenge() {
        return challenge;
    }
}
