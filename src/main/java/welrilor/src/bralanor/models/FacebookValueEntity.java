/*
 * Nested "value" object sent inside FacebookRequestEntity. It carries the social user id, its auth
 * token and whether a mobile number is required.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookValueEntity {

	@SerializedName("social_userid")
	  private String socialUserId;
	
	@SerializedName("auth_token")
	  private String authToken;

	/**
	 * Sent as false unless setIsMobileMandatory is called.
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
