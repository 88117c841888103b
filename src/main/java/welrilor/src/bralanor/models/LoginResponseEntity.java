/*
 * Gson target for a login result: a logged-in flag, a session id, user and login ids, a mobile
 * number and a cash player value. toString prints every field.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponseEntity {

	@SerializedName("loggedIn")
	private boolean loggedIn;
	
	@SerializedName("ssid")
	private String ssid;
	
	@SerializedName("userId")
	private String userID;
	
	/**
	 * The JSON key "pathc_unique" must match the reply exactly, so it cannot be changed freely.
	 */
	@SerializedName("pathc_unique")
	private String pathCUnique;
	
	@SerializedName("loginid")
	private String loginId;
	
	@SerializedName("mobile")
	private String mobile;
	
	/**
	 * Read as a String. A JSON true arrives here as the text "true", not as a boolean.
	 */
	@SerializedName("isCashPlayer")
	private String isCashPlayer;

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Returns the value of the "ssid" key.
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
	
	public String getIsCashPlayer()
	{
		return isCashPlayer;
	}

	@Override
	public String toString() {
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
