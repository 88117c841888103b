/*
 * Gson model of a login reply. Gson runs this no-argument constructor, so a reply without error or
 * responsePage keeps a fresh LoginError and an empty string instead of null. If success is absent,
 * it stays false.
 */
package ralbetia.src.bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("success") private boolean isLoginSuccessful = false;
    @SerializedName("error") private LoginError loginError;
    @SerializedName("responsePage") private String redirectPage;

    public LoginResponse() {
        loginError = new LoginError();
        redirectPage = "";
    }

    public boolean isLoginSuccessful() {
        return this.isLoginSuccessful;
    }

    public void setLoginError(LoginError loginError) {
        this.loginError = loginError;
    }

    public LoginError getLoginError() {
        return this.loginError;
    }

    public String getRedirectPage() {
        return redirectPage;
    }
}
