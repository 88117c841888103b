/*
 * Holds the "status" string inside the data of a verified invite code reply.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class InviteCodeResponseData {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
