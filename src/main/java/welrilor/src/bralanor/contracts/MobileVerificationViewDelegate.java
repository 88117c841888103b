/*
 * Button actions of the mobile verification screen: get, resend or verify an OTP, save a number,
 * or defer.
 */
package welrilor.src.bralanor.contracts;

public interface MobileVerificationViewDelegate {

    void onGetOtpOnCallClicked();

    void onVerifyOtpBtnClicked(String otp);

    void onSaveAndGetOtpClicked(String mobile);

    void onResendOtpClicked();

    void onAskMeLaterClicked();
}
