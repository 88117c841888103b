/*
 * Callbacks that OTPRepository invokes on its current subscriber, one when an OTP arrives and one
 * when the OTP times out.
 */
package apps.rummycircle.com.mobilerummy.otpmanager;

public interface OTPSubscriber {
    void onOtpReceived(String otp);
    void sendOTPTimeOutTrackingEvent();
}
