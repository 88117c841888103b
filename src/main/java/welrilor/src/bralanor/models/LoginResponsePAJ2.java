/*
 * Gson target for a login reply: a success flag, an error code and message, a challenge, a nested
 * LoginError and a response page. Every non-primitive field starts with a non-null default. A
 * missing key therefore leaves an empty string or a new LoginError rather than null.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

import welrilor.src.bralanor.userentry.login.models.LoginError;

public class LoginResponsePAJ2 {

	@SerializedName("success")
	private boolean isLoginSuccessful = false;
	/**
	 * The key is "ErrorCode" with a capital E; it reads as 0 when absent.
	 */
	@SerializedName("ErrorCode")
	private int errorCode;
	@SerializedName("ErrorMessage")
	private String errorMessage = "";
	@SerializedName("challenge")
	private String challenge = "";
	@SerializedName("error")
	private LoginError loginError = new LoginError();
	@SerializedName("responsePage")
	private String redirectPage = "";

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
