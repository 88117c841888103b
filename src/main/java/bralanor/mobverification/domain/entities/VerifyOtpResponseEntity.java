/*
 * Domain result of an OTP check, filled field by field through setters by the verify mapper.
 */
package bralanor.mobverification.domain.entities;

public class VerifyOtpResponseEntity {
    /**
     * The fields have package access, so classes in this package can read or write them without
     * going through the accessors.
     */
    boolean isMobVerificationSuccessful;
    /**
     * Stays 0 when the response carried no mobile number.
     */
    long mobile;
    int errorCode;
    String errorMsg;

    public boolean isMobVerificationSuccessful() {
        return isMobVerificationSuccessful;
    }

    public long getMobile() {
        return mobile;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setMobVerificationSuccessful(boolean mobVerificationSuccessful) {
        isMobVerificationSuccessful = mobVerificationSuccessful;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
