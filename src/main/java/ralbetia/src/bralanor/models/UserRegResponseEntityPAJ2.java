/*
 * Gson target for a registration reply that wraps UserRegResponseDataPAJ2. success is a String,
 * and the error code and message use the capitalized "ErrorCode" and "ErrorMessage" keys.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class UserRegResponseEntityPAJ2 {

    @SerializedName("success")
    private String success;

    @SerializedName("data")
    private UserRegResponseDataPAJ2 userData;

    @SerializedName("ErrorCode")
    private int errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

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
