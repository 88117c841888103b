/*
 * Holds the body for the plain resend-OTP call, filled once by the constructor from
 * TwoFacAuthRepositoryImpl.resendOTP.
 */
package bralanor.data.twofacauth.model;

/**
 * Model class for resend otp api.
 */
public class ResendOtpRequest {

    private boolean otpOnCall = false;
    private String transactionId = "";
    private int journeyType = 0;
    private String mobile = "";


    public ResendOtpRequest(boolean otpOnCall, String transactionId, int journeyType, String mobile) {
        this.otpOnCall = otpOnCall;
        // The transaction id is kept as the caller's string, with no numeric conversion.
        this.transactionId = transactionId;
        this.journeyType = journeyType;
        this.mobile = mobile;
    }
}
