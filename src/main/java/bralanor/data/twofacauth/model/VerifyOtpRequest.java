/*
 * Holds the three verify values fixed at construction. The fields are private and have no getters,
 * so only reflection-based serialization can read them.
 */
package bralanor.data.twofacauth.model;

/**
 * Model class for verify otp api.
 */
public class VerifyOtpRequest {

    private String verificationText = "";
    private String deviceId = "";
    private int authType = 0;


    public VerifyOtpRequest(String verificationText, String deviceId, int authType) {
        this.verificationText = verificationText;
        this.deviceId = deviceId;
        this.authType = authType;
    }
}
