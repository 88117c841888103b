/*
 * Contract for OTP verification during login. The View shows outcomes, messages and the loader.
 * The Presenter verifies or resends codes, sends screen analytics and expands or collapses help
 * sections. ResendOTPLoginStep2Contract extends this interface, so the nested View and Presenter
 * names are inherited there.
 */
package welrilor.src.bralanor.contracts;

public interface VerifyOtpContract {
    interface View {
        void handleValidOtp();

        void handleInvalidOtp(int errorCode);

        void handleReSentOtpSuccessful();

        void handleReSentOtpFailed(int errorCode, String txnId);

        void showMessage(String msg);

        void hideLoader();
    }

    interface Presenter {
        void setUsername(String username);

        void onVerifyOtpButtonClicked(String otp, int otpLength);

        void onResendOtpButtonClicked(boolean passwordLogin, String mobile);

        void onDestroyCalled();

        void sendAnalyticsForBackButtonPressed();

        void sendAnalyticsForCloseButtonClick();

        void sendAnalyticsForMobileLostDetailsShown();

        void sendAnalyticsForMobileOutOfReachDetailsShown();

        void sendAnalyticsForMobileLostDetailsHide();

        void sendAnalyticsForMobileOutOfReachDetailsHide();

        void sendAnalyticsForDoNotHavePhoneNumberClick();

        void sendAnalyticsForDoNotHavePhoneNumberViewDisplay();

        void sendAnalyticsForSupportPhoneNumberClick();

        void sendAnalyticsForSupportEmailClick();

        void sendAnalyticsForOtpOnCallClicked();

        void sendAnalyticsForTwoFacAuthShown(int otpLength);

        /**
         * Spells out android.view.View because, inside this interface, the simple name View means
         * the nested VerifyOtpContract.View.
         */
        void collapse(final android.view.View answer, int durationInMillis);

        void expand(final android.view.View answer, int durationInMillis);
    }
}
