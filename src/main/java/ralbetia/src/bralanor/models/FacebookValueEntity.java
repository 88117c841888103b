/*
 * Token data sent under "value" in FacebookRequestEntity: the auth token, the social user id and
 * whether a mobile number is required.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookValueEntity {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("social_userid")
    private String socialUserId;

    /**
     * False unless setIsMobileMandatory changes it.
     */
    @SerializedName("isMobileMandatory")
    private boolean isMobileMandatory = false;

    public void setSocialUserId(String socialUserId) {
        this.socialUserId = socialUserId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setIsMobileMandatory(boolean isMobileMandatory) {
        this.isMobileMandatory = isMobileMandatory;
    }
}
