/*
 * Gson target for the "data" object of a Facebook sign-in response; register stays false when its
 * key is absent.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookResponseData {

    @SerializedName("register")
    private boolean isRegister;

    public boolean isRegister() {
        return isRegister;
    }
}
