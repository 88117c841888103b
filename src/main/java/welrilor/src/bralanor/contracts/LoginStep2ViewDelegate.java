/*
 * Actions the second login step's view hands to its handler: checking the password, verifying the
 * OTP with the password, remember-me and forced-login flags, resending or calling for an OTP,
 * changing the entry and forgot password.
 */
package welrilor.src.bralanor.contracts;

public interface LoginStep2ViewDelegate {
    public boolean validatePasswordLoginStep2(String password);

    void onLoginStep2VerifyOtpBtnClicked(
            String otp,
            String password,
            boolean _isRememberMe,
            int otpLength,
            String mobile,
            boolean _is_forced_login
    );

    void onLoginStep2GetOtpOnCallClicked(int otpLength);

    void onLoginStep2ChangeCTAClicked();

    void onLoginStep2RememberMeClicked(boolean isChecked, String password);

    void onLoginStep2ForgotPasswordClicked();

    void onLoginStep2ResendOtpClicked(int otpLength);
}
