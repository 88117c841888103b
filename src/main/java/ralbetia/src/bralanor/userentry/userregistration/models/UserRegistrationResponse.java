package ralbetia.src.bralanor.userentry.userregistration.models;

import com.google.gson.annotations.SerializedName;

/**
 * Stores the Json response received from the user registration.
 * Format of response is:
 * <p>
 * {
 * "success": true,
 * "responsePage": "OD-RUM2",
 * "data": {
 * "userId": "",
 * "register": "success",
 * "loginId": "",
 * "pathCUserRef": ""
 * }
 * }
 */
public class UserRegistrationResponse {

    /**
     * This is null when the response has no "data" object. isSuccessful() checks for that, but
     * getData() callers must check too.
     */
    @SerializedName("data")
    private UserRegistrationResponseData data;

    @SerializedName("success")
    private boolean isSuccessful = false;

    /**
     * There is no no-arg constructor, so Gson skips field initializers. A missing key leaves this
     * null, not "".
     */
    @SerializedName("responsePage")
    private String responsePage = "";

    public UserRegistrationResponse(UserRegistrationResponseData data, String responsePage, boolean isSuccessful) {
        this.data = data;
        this.responsePage = responsePage;
        this.isSuccessful = isSuccessful;

    }

    public boolean isSuccessful() {
        // Success may also be reported by the data member, so check it as well.
        return isSuccessful || (data != null && data.isSuccessful());
    }

    public String getResponsePage() {
        return responsePage;
    }

    public UserRegistrationResponseData getData() {
        return data;
    }

}
