/*
 * Gson target for an OTP verification error, with the details nested under "error" in the inner
 * Error class. The outer field starts as a new Error, so getError returns non-null when the key is
 * absent.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class VerifyOtpError {

	@SerializedName("error")
	private Error error = new Error();

	public Error getError() {
		return error;
	}

	public class Error{
		@SerializedName("ErrorCode")
		int errorEcode = 0;
		@SerializedName("ErrorMessage")
		String errorMessage = "";
		/**
		 * The "deviceId" and "verificationText" keys are read as booleans into these flags, which
		 * are false by default.
		 */
		@SerializedName("deviceId")
		boolean isDeviceIdMissing = false;

		@SerializedName("verificationText")
		boolean isVerificationTextMissing = false;

		public int getErrorEcode() {
			return errorEcode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public boolean isDeviceIdMissing() {
			return isDeviceIdMissing;
		}

		public boolean isVerificationTextMissing() {
			return isVerificationTextMissing;
		}
	}
}
