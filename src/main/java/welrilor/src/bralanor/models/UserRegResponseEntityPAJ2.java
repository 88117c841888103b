/*
 * Gson target for a registration reply. It wraps UserRegResponseDataPAJ2 under "data" and adds a
 * success value, an error code and message, and a response page.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class UserRegResponseEntityPAJ2 {

	/**
	 * A String rather than a boolean, so a JSON true arrives as the text "true".
	 */
	@SerializedName("success")
	private String success;

	@SerializedName("data")
	private UserRegResponseDataPAJ2 userData;

	@SerializedName("ErrorMessage")
	private String errorMessage;

	@SerializedName("ErrorCode")
	private int errorCode;
	
	@SerializedName("responsePage")
	private String responsePage;
	
	public String getSuccess() {
		return success;
	}
	public UserRegResponseDataPAJ2 getUserData() {
		return userData;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
}
