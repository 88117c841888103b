/*
 * Gson target for an invite code error reply. success is parsed as a String, so callers compare
 * text rather than a boolean, and the nested data is read as InviteCodeErrorResponseData.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class InviteCodeErrorResponseEntity {

    @SerializedName("success")
    private String success;

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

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
