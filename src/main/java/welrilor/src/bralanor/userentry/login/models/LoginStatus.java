/*
 * Login state either read by Gson from loggedIn, responsePage, loginId and userId, or built
 * directly.
 */
package welrilor.src.bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginStatus {

    @SerializedName("loggedIn")
    private boolean isLoggedIn = false;

    @SerializedName("responsePage")
    private String responsePage = "";

    @SerializedName("loginId")
    private String loginId = "";

    @SerializedName("userId")
    private String userId = "";

    /**
     * Because this is the only constructor, Gson builds instances without calling it, so the field
     * initializers are skipped and a missing key yields false or null, not an empty string. The
     * arguments are stored as given, nulls included.
     */
    public LoginStatus(boolean isLoggedIn, String responsePage, String loginId, String userId) {
        this.isLoggedIn = isLoggedIn;
        this.responsePage = responsePage;
        this.userId = userId;
        this.loginId = loginId;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public String getResponsePage() {
        return responsePage;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUserId() {
        return userId;
    }
}
