package welrilor.src.bralanor.contracts;

/**
 * Extending VerifyOtpContract shares only its namespace. The nested interfaces here do not extend
 * its View or Presenter.
 */
public interface ResendOTPLoginStep2Contract extends VerifyOtpContract {
    interface ResendOTPView {

        void handleReSentOtpLoginStep2Successful();

        void handleReSentOtpLoginStep2Failed(int errorCode, String txnId);

        void onOtpReceivedLoginStep2(String otp);

        void hideLoader();
    }

    interface ResendOTPPresenter {
        /**
         * otpLength and mobile are passed on every click rather than kept by the presenter.
         */
        void onResendOtpButtonClicked(boolean passwordLogin, int otpLength, String mobile);

        void setOtpTransactionId(String otpTransactionId);

        /**
         * To empty String after use.
         * Whenever the flow starts will have to re assign value using setOtpTransactionId(String id)
         */
        void clear();
        void onDestroyCalled();
    }
}
