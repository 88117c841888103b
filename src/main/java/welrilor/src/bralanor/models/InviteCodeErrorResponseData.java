package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of a failed invite-code check.
 */
public class InviteCodeErrorResponseData {

	@SerializedName("errorCode")
	private String errorCode;

	@SerializedName("errorMessage")
	private String errorMessage;
}
