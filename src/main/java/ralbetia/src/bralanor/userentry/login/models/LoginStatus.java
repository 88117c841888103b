/*
 * Login state made of loggedIn, responsePage, loginId and userId, built directly or by Gson. With
 * no no-argument constructor, Gson creates it without running the constructor, so missing keys
 * give false and null rather than empty strings.
 */
package ralbetia.src.bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginStatus {
    @SerializedName("loggedIn") private boolean isLoggedIn;
    @SerializedName("responsePage") private String responsePage;
    @SerializedName("loginId") private String loginId;
    @SerializedName("userId") private String userId;

    /**
     * The empty-string defaults are overwritten right away, so the fields end up holding exactly
     * the arguments, null included.
     */
    public LoginStatus(boolean isLoggedIn, String responsePage, String loginId, String userId) {
        this.isLoggedIn = false;
        this.responsePage = "";
        this.loginId = "";
        this.userId = "";

        this.isLoggedIn = isLoggedIn;
        this.responsePage = responsePage;
        this.userId = userId;
        this.loginId = loginId;
    }

    public boolean isLoggedIn() {
        return this.isLoggedIn;
    }

    public String getResponsePage() {
        return this.responsePage;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public String getUserId() {
        return userId;
    }
}
