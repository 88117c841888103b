package bralanor.domain.twofacauth.entities;

/**
 * Error of an OTP verification. deviceId and verificationText are true when that field was missing.
 */
public class ErrorEntity {
    int errorCode;
    String errorMessage;
    boolean deviceId;
    boolean verificationText;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setDeviceId(boolean deviceId) {
        this.deviceId = deviceId;
    }

    public void setVerificationText(boolean verificationText) {
        this.verificationText = verificationText;
    }
}
