/*
 * Gson target for a login payload: the logged-in flag, session id, user id, a "pathc_unique"
 * value, login id, mobile and cash-player value. Missing keys leave false or null.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponseEntity {
    @SerializedName("loggedIn")
    private boolean loggedIn;

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("userId")
    private String userID;

    @SerializedName("pathc_unique")
    private String pathCUnique;

    @SerializedName("loginid")
    private String loginId;

    @SerializedName("mobile")
    private String mobile;

    /**
     * Parsed as a String, not a boolean, so callers compare its text.
     */
    @SerializedName("isCashPlayer")
    private String isCashPlayer;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns the value read from the "ssid" key.
     */
    public String getSessionId() {
        return ssid;
    }

    public String getUserID() {
        return userID;
    }

    public String getPathCUnique() {
        return pathCUnique;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIsCashPlayer() {
        return isCashPlayer;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order, with string values quoted.
        return "LoginResponseEntity{" +
                "loggedIn=" + loggedIn +
                ", ssid='" + ssid + '\'' +
                ", userID='" + userID + '\'' +
                ", pathCUnique='" + pathCUnique + '\'' +
                ", loginId='" + loginId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", isCashPlayer='" + isCashPlayer + '\'' +
                '}';
    }
}
