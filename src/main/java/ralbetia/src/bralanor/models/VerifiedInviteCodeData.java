/*
 * Unwraps the "data" object of a verified invite code reply into InviteCodeResponseData.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class VerifiedInviteCodeData {

    @SerializedName("data")
    private InviteCodeResponseData responseData;

    public InviteCodeResponseData getResponseData() {
        return responseData;
    }
}
