/*
 * Top-level registration reply, mapped by Gson from the success, responsePage and data keys.
 * Success can be reported at either level, and isSuccessful merges the two.
 */
package welrilor.src.bralanor.userentry.userregistration.models;

import com.google.gson.annotations.SerializedName;

public class UserRegistrationResponse {

    @SerializedName("success")
    private boolean isSuccessful = false;

    @SerializedName("responsePage")
    private String responsePage = "";

    @SerializedName("data")
    private UserRegistrationResponseData data;


    public UserRegistrationResponse(UserRegistrationResponseData responseData, String response, boolean success) {
        this.data = responseData;
        this.responsePage = response;
        this.isSuccessful = success;

    }
    /**
     * True if the top-level flag is true; otherwise falls back to data's own flag. For example,
     * success=false with data.success=true gives true, and a null data gives false.
     */
    public boolean isSuccessful() {
        boolean status = isSuccessful;
        if(!status && data != null) {
            status = data.isSuccessful();
        }
        return status;
    }

    public String getResponsePage() {
        return responsePage;
    }

    public UserRegistrationResponseData getData() {
        return data;
    }
}
