/*
 * Gson target for a login reply. The implicit no-argument constructor runs the field initializers,
 * so a reply lacking success, error or responsePage leaves false, an empty LoginError and an empty
 * string.
 */
package welrilor.src.bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("success")
    private boolean isLoginSuccessful = false;

    @SerializedName("error")
    private LoginError loginError = new LoginError();

    @SerializedName("responsePage")
    private String redirectPage = "";

    public boolean isLoginSuccessful() {
        return isLoginSuccessful;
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
