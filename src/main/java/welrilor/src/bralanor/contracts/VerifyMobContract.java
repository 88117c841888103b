/*
 * Contract for the mobile OTP verification screen. The View handles verify and resend outcomes and
 * OTPs read automatically, and the Presenter verifies or resends codes.
 */
package welrilor.src.bralanor.contracts;

import bralanor.utils.MECMobMandatoryRegMetadata;
import bralanor.utils.MobMandatoryRegMetadata;

public interface VerifyMobContract {
    interface View {
        void handleValidOtp();

        void handleInvalidOtp(int errorCode);

        void handleResentOtpSuccessful();

        void onOtpReceived(String otp);

        void resetOtpVerificationRunningStatusWithDelay(int milliseconds);

        void handleResentOtpFailed(int errorCode, String txnId);
    }

    /**
     * onVerifyOtpButtonClicked gets only the OTP. The transaction id, mobile, login flag and
     * source details reach the presenter only through the setters declared here.
     */
    interface Presenter {
        void onVerifyOtpButtonClicked(String otp);

        void setOtpTransactionId(String transactionId);

        void onResendOtpButtonClicked(String mobile, boolean newUser, boolean isAppOpenedByIntent);

        void setSourceScreen(MECMobMandatoryRegMetadata.SourceScreen sourceScreen);

        void setSourceOfReg(MobMandatoryRegMetadata.Source source);

        void setSourceForm(MECMobMandatoryRegMetadata.SourceForm sourceForm);

        void onDestroyCalled();

        void setIsLogin(boolean isLogin);

        void setMobile(String mobile);
    }
}
