/*
 * Gson target for login data: a transaction id, a challenge string, and int codes for user input,
 * auth status and reason, each with a getter and setter.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponseDataPAJ2 {

	/**
	 * A primitive long, so it stays 0 when "transactionId" is missing.
	 */
	@SerializedName("transactionId")
	private long transactionId;

	@SerializedName("challenge")
	private String challenge;

	/**
	 * Like the other int fields, it stays 0 when its key is absent.
	 */
	@SerializedName("userInput")
	private int userInput;

	@SerializedName("authStatus")
	private int authStatus;

	@SerializedName("reasonCode")
	private int reasonCode;

	public int getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getUserInput() {
		return userInput;
	}

	public void setUserInput(int userInput) {
		this.userInput = userInput;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

}
