/*
 * Gson target for a Facebook sign-in response: a success flag, the data, an error parsed as
 * TwoFacAuthInfo, and two status codes.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookResponseEntity {

    @SerializedName("success")
    private boolean success;

    @SerializedName("data")
    private FacebookResponseData data;

    @SerializedName("error")
    private TwoFacAuthInfo error;

    @SerializedName("statusCode")
    private int statusCode;

    /**
     * Starts at -1 so that a missing "sCode" key can be told apart from a sent 0.
     */
    @SerializedName("sCode")
    private int sCode = -1;

    public int getStatusCode() {
        return statusCode;
    }

    public int getsCode() {
        return sCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public FacebookResponseData getData() {
        return data;
    }

    public TwoFacAuthInfo getError() {
        return error;
    }
}
