package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the first login step (getLogin). ErrorCode and ErrorMessage are capitalised in the
 * JSON, unlike success and data.
 */
public class LoginResponseEntityPAJ2 {

	@SerializedName("success")
	private boolean success = false;

	@SerializedName("data")
	private LoginResponseDataPAJ2 data;

	@SerializedName("ErrorCode")
	private int errorCode;

	@SerializedName("ErrorMessage")
	private String errorMessage;

	public boolean getSuccess() {
		return success;
	}

	public LoginResponseDataPAJ2 getData() {
		return data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
