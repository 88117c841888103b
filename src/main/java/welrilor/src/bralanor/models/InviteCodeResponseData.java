/*
 * Gson target for invite code data that holds only a status string.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class InviteCodeResponseData {
	@SerializedName("status")
	private String status;

	public String getStatus() {
		return status;
	}
}
