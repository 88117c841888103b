/*
 * Gson target whose only content is the InviteCodeResponseData found under "data".
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class VerifiedInviteCodeData {
	@SerializedName("data")
	private InviteCodeResponseData responseData;

	public InviteCodeResponseData getResponseData() {
		return responseData;
	}
}
