package apps.rummycircle.com.mobilerummy.otpmanager;

public class OTPRepository {
    private OTPSubscriber otpSubscriber = null;
    private String otp;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class OTPRepositoryHolder {
        static final OTPRepository INSTANCE = new OTPRepository();
    }

    private OTPRepository() {

    }

    public static OTPRepository getInstance() {

        return OTPRepositoryHolder.INSTANCE;
    }

    public void subscribe(OTPSubscriber otpSubscriber) {
        this.otpSubscriber = otpSubscriber;
    }

    public void unSubscribe() {
        this.otpSubscriber = null;
    }

    /**
     * Removes otpSubscriber only while it is the one subscribed, so a screen going away does not
     * drop the subscription of a screen opened after it.
     */
    public void unSubscribe(OTPSubscriber otpSubscriber) {
        if (this.otpSubscriber == otpSubscriber)
            this.otpSubscriber = null;
    }

    public void onOTPTimeOut() {
        if (otpSubscriber != null)
            otpSubscriber.sendOTPTimeOutTrackingEvent();
    }

    /**
     * With a subscriber, the OTP goes straight to it. Otherwise it is kept for one later getOtp.
     */
    public void saveOtp(String otp) {
        if (otpSubscriber != null) {
            this.otp = null;
            otpSubscriber.onOtpReceived(otp);
        } else {
            this.otp = otp;
        }
    }

    /**
     * Read-once: the second call returns null.
     */
    public String getOtp() {
        String otp = this.otp;
        this.otp = null;
        return otp;
    }

}
