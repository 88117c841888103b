/*
 * Gson model of the verify otp answer. Each field starts with a default, so a key missing from the
 * JSON leaves false, an empty page or an empty AuthError instead of null.
 */
package bralanor.data.twofacauth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the verify otp api.
 */
public class AuthResponse {

    @SerializedName("success")
    private boolean isSuccessful = false;

    @SerializedName("responsePage")
    private String redirectPage = "";

    @SerializedName("error")
    private AuthError authError = new AuthError();

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getRedirectPage() {
        return redirectPage;
    }

    public AuthError getAuthError() {
        return authError;
    }
}
