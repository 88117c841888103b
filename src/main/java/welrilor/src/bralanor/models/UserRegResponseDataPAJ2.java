/*
 * Gson target for registration data: a login id, an OTP transaction id, a mobile number, a user
 * id, a challenge and two boolean flags.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class UserRegResponseDataPAJ2 {
	@SerializedName("loginId")
	private String loginId;

	/**
	 * otpTransactionId and userId are primitive longs, so each reads as 0 when missing from the
	 * reply.
	 */
	@SerializedName("otpTransactionId")
	private long	otpTransactionId;

	@SerializedName("mobile")
	private String mobile;

	/**
	 * Read as a boolean and returned by getPathCUserRef.
	 */
	@SerializedName("pathCUserRef")
	private boolean pathCUserRef;

	@SerializedName("register")
	private boolean register;

	@SerializedName("userId")
	private long userId;

	@SerializedName("challenge")
	private String challenge;

	public boolean isRegister() {
		return register;
	}

	public long getUserId() {
		return userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public long getOtpTransactionId() {
		return otpTransactionId;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean getPathCUserRef() {
		return pathCUserRef;
	}

	public String getChallenge() {
		return challenge;
	}
}
