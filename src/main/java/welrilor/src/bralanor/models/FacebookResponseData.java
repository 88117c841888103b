/*
 * Gson target for response data that carries only the "register" flag.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookResponseData {
	@SerializedName("register")
	  private boolean isRegister;

	public boolean isRegister() {
		return isRegister;
	}
}
