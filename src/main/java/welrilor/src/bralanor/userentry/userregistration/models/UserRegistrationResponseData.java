/*
 * Payload found under data in a registration reply, covering both a success shape (register, path,
 * ids, OTP transaction id, mobile) and a failure shape (success flag, error object, code and
 * message). When built through either constructor, the string fields not passed in keep their
 * empty-string initializers, and errorCode and errorMessage stay null.
 */
package welrilor.src.bralanor.userentry.userregistration.models;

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
    private String mobile = "";

    @SerializedName("success")
    private boolean isSuccessful = false;

    @SerializedName("error")
    private UserRegistrationError error = null;

    /**
     * Boxed Integer, and no constructor sets it, so an absent code stays null and can be told
     * apart from zero.
     */
    @SerializedName("ErrorCode")
    private Integer errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    /**
     * Success-shaped constructor that leaves isSuccessful false and error null. A response built
     * this way reports failure from isSuccessful unless the enclosing response's own flag is true.
     */
    public UserRegistrationResponseData(String register, String path, String userID, String loginID, String otpId, String mob) {
        this.register = register;
        this.path = path;
        this.userID = userID;
        this.loginID = loginID;
        this.otpTransactionId = otpId;
        this.mobile = mob;
    }

    /**
     * Failure-shaped constructor that sets only the flag and the error; the id, path and mobile
     * fields keep their empty defaults.
     */
    public UserRegistrationResponseData(boolean success, UserRegistrationError error) {
        this.isSuccessful = success;
        this.error = error;

    }

    public String getRegister() { return register;}
    public String getPath() { return path;}
    public String getUserID() { return userID;}
    public String getLoginID() { return loginID;}
    public String getOtpTransactionId() { return otpTransactionId;}
    public String getMobile() { return mobile;}
    public boolean isSuccessful() {return isSuccessful;}
    public UserRegistrationError getError() {return error;}
    public Integer getErrorCode() {return errorCode;}
    public String getErrorMessage() {return errorMessage;}

}
