/*
 * Gson target for a user reply: user data under "data", an error code and message, a success value
 * kept as a String, and a UserRegistrationError under "error". Object fields are null and
 * errorCode is 0 when their keys are absent.
 */
package welrilor.src.bralanor.models;

import apps.rummycircle.com.mobilerummy.model.UserData;

import com.google.gson.annotations.SerializedName;

import welrilor.src.bralanor.userentry.userregistration.models.UserRegistrationError;

public class UserResponseEntity {

	@SerializedName("data")
	private UserData userData;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("ErrorCode")
    private int errorCode;

    @SerializedName("success")
    private String success;

    @SerializedName("error")
    private UserRegistrationError userRegistrationError;

	public String getSuccess() {
		return success;
	}
	public UserData getUserData() {
		return userData;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public UserRegistrationError getUserRegistrationError() {
		return userRegistrationError;
	}
}
