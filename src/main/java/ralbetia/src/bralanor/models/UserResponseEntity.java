/*
 * Gson target for a user reply: a String success, UserData under "data", a UserRegistrationError
 * under "error", and a top-level error code and message. Missing keys leave null or 0, so callers
 * check before use.
 */
package ralbetia.src.bralanor.models;

import apps.rummycircle.com.mobilerummy.model.UserData;

import com.google.gson.annotations.SerializedName;

import ralbetia.src.bralanor.userentry.userregistration.models.UserRegistrationError;

public class UserResponseEntity {

    @SerializedName("success")
    private String success;

    @SerializedName("data")
    private UserData userData;

    @SerializedName("error")
    private UserRegistrationError userRegistrationError;

    @SerializedName("ErrorCode")
    private int errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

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
