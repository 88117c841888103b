/*
 * Gson target for a resend-OTP reply. When their keys are absent, the success flag, error code and
 * message default to false, 0 and an empty string.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class ResendOtpError {


	@SerializedName("ErrorCode")
	int errorEcode = 0;

	@SerializedName("ErrorMessage")
	String errorMessage = "";

	@SerializedName("success")
	private boolean isSuccess = false;

	public boolean isSuccess() {
		return isSuccess;
	}

	public int getErrorEcode() {
		return errorEcode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
