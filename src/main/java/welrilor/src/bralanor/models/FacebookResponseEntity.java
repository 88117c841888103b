/*
 * Gson target for a social login reply: a success flag, TwoFacAuthInfo error details, a data
 * payload and two status codes.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookResponseEntity {

	@SerializedName("success")
	  private boolean success;
	
	@SerializedName("error")
	  private TwoFacAuthInfo error;
	
	@SerializedName("data")
	  private FacebookResponseData data;

	@SerializedName("statusCode")
	private int statusCode;
		
	/**
	 * Defaults to -1, so a reply without "sCode" can be told apart from one that sends 0.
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
