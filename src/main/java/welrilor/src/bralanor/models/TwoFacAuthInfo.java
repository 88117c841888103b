/*
 * Gson target for error details that FacebookResponseEntity exposes through getError. They include
 * an auth type, a mobile number, an email, a reason and a helpline number.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class TwoFacAuthInfo {

	@SerializedName("ErrorCode")
	int errorCode;
	@SerializedName("ErrorMessage")
	String errorMessage;
	/**
	 * reason and helpline default to empty strings. The other strings stay null when their keys
	 * are absent.
	 */
	@SerializedName("reason")
	String reason = "";
	@SerializedName("authType")
	int authType;
	@SerializedName("mobile")
	String phNumber;
	@SerializedName("email")
	String emailId;
	@SerializedName("helpline")
	String phoneSupport = "";

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getReason() {
		return reason;
	}

	public int getAuthType() {
		return authType;
	}

	public String getPhNumber() {
		return phNumber;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getPhoneSupport() {
		return phoneSupport;
	}
}
