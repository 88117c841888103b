/*
 * Holds the body for the falcon resend-OTP call, filled once by the constructor from
 * TwoFacAuthRepositoryFalconImpl.resendOTP.
 */
package bralanor.data.twofacauth.model;

/**
 * Model class for resend otp api.
 */
public class ResendOtpFalconRequest {

    private boolean otpOnCall = false;
    private long transactionId = 0l;
    private int otpType = 0;
    private String mobile = "";


    public ResendOtpFalconRequest(boolean otpOnCall, long transactionId, int journeyType, String mobile) {
        this.otpOnCall = otpOnCall;
        this.transactionId = transactionId;
        // The journey type argument is stored in the otpType field.
        this.otpType = journeyType;
        this.mobile = mobile;
    }
}
