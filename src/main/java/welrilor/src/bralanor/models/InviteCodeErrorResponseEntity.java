/*
 * Gson target for an invite code error reply. Its success flag, error code and message are all
 * read as strings, and it also holds a nested data object.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class InviteCodeErrorResponseEntity {
	@SerializedName("success")
	private String success;
	
	@SerializedName("errorCode")
	private String errorCode;
	
	@SerializedName("errorMessage")
	private String errorMessage;
	
	/**
	 * Null when the reply has no "data" key.
	 */
	@SerializedName("data")
	private InviteCodeErrorResponseData responseData;

	public String getSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public InviteCodeErrorResponseData getResponseData() {
		return responseData;
	}
}
