/*
 * Holds the JSON body for the resend-OTP POST, converting its string and boolean arguments so that
 * absent values drop out of the serialized request.
 */
package bralanor.mobverification.data.model;

import com.google.gson.annotations.SerializedName;

public class MobResendOtpRequest {
    @SerializedName("mobile")
    private String mobile;

    @SerializedName("journeyId")
    private String journeyId;

    /**
     * The journey type is written under the key "otpType", not "journeyType".
     */
    @SerializedName("otpType")
    private int journeyType;

    @SerializedName("transactionId")
    private Long transactionId;

    @SerializedName("otpOnCall")
    private Boolean otpOnCall;

    public MobResendOtpRequest(int journeyType, String mobile, String transactionId, boolean otpOnCall, String journeyId) {
        this.journeyType = journeyType;
        this.mobile = mobile;
        // For example, "12345" becomes 12345L, and a null string stays null.
        this.transactionId = transactionId==null?null:Long.parseLong(transactionId);
        // With false the field is null, and Gson skips null fields by default, so the key is sent
        // only as "otpOnCall": true.
        this.otpOnCall = otpOnCall?true:null;
        this.journeyId = journeyId;
    }
}
