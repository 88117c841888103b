package bralanor.data.twofacauth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the resend otp api.
 */
public class ResendOtpResponse {

    @SerializedName("success")
    private boolean isSuccessful = false;

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
