/*
 * Gson model for the "data" object of a registration response. It carries either the outcome of a
 * registration (ids, path, OTP transaction, mobile) or a success flag with an error. Each
 * constructor sets only one of these two shapes, and the other fields keep their initializers.
 * ErrorCode and ErrorMessage have no setter or constructor argument, so only deserialization fills
 * them.
 */
package ralbetia.src.bralanor.userentry.userregistration.models;

import com.google.gson.annotations.SerializedName;

public class UserRegistrationResponseData {

    @SerializedName("register")
    private String register = "";
    @SerializedName("pathCUserRef")
    private String path = "";
    @SerializedName("userId")
    private String userID = "";
    @SerializedName("loginId")
    private String loginID = "";
    @SerializedName("otpTransactionId")
    private String otpTransactionId = "";
    @SerializedName("mobile")
    private String mobile ="";
    /**
     * UserRegistrationResponse.isSuccessful also checks this flag, so success can come from either
     * level of the JSON.
     */
    @SerializedName("success")
    private boolean isSuccessful = false;
    @SerializedName("error")
    private UserRegistrationError error = null;
    /**
     * The key is capitalized, unlike the others. It is boxed so that a missing code stays null
     * instead of becoming 0.
     */
    @SerializedName("ErrorCode")
    private Integer errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    public UserRegistrationResponseData(String register, String path, String userID, String loginID, String otpTransactionId, String mobile) {
        this.register = register;
        this.path = path;
        this.userID = userID;
        this.loginID = loginID;
        this.otpTransactionId = otpTransactionId;
        this.mobile = mobile;
    }

    public UserRegistrationResponseData(boolean isSuccessful, UserRegistrationError error) {
        this.isSuccessful = isSuccessful;
        this.error = error;
    }


    public String getRegister() {
        return register;
    }

    public String getPath() {
        return path;
    }

    public String getUserID() {
        return userID;
    }

    public String getLoginID() {
        return loginID;
    }

    public String getOtpTransactionId() {
        return otpTransactionId;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public UserRegistrationError getError() {
        return error;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage(){
        return errorMessage;
    }
}
