/*
 * Gson target for a login reply: redirect page, success flag, error code and message, a challenge,
 * and a nested LoginError. The strings start as "" and loginError as a new LoginError, so a
 * missing key leaves a non-null value. An explicit JSON null still overwrites these defaults with
 * null.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

import ralbetia.src.bralanor.userentry.login.models.LoginError;

public class LoginResponsePAJ2 {

    @SerializedName("responsePage")
    private String redirectPage = "";

    @SerializedName("success")
    private boolean isLoginSuccessful = false;

    /**
     * This key is capitalized as "ErrorCode", like "ErrorMessage", unlike the other keys here.
     */
    @SerializedName("ErrorCode")
    private int errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage = "";

    @SerializedName("challenge")
    private String challenge = "";

    @SerializedName("error")
    private LoginError loginError = new LoginError();

    public boolean isLoginSuccessful() {
        return isLoginSuccessful;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setLoginError(LoginError loginError) {
        this.loginError = loginError;
    }

    public LoginError getLoginError() {
        return loginError;
    }

    public String getRedirectPage() {
        return redirectPage;
    }
}
