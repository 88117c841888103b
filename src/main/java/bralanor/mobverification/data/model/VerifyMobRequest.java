/*
 * JSON body for the verify-OTP POST, with each field written under the key named in its
 * annotation.
 */
package bralanor.mobverification.data.model;

import com.google.gson.annotations.SerializedName;

public class VerifyMobRequest {
    @SerializedName("journeyType")
    private int journeyType;

    @SerializedName("journeyId")
    private String journeyId;

    @SerializedName("otp")
    private String otp;

    /**
     * The arguments come in the order type, OTP, id, which differs from the field order.
     */
    public VerifyMobRequest(int journeyType, String otp, String journeyId) {
        this.journeyType = journeyType;
        this.otp = otp;
        this.journeyId = journeyId;
    }
}
