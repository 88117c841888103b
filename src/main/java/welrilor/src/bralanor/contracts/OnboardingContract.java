/*
 * Pairs an onboarding Presenter with the View it works against, covering sign-up by username and
 * mobile, OTP checks, social sign-up with a country code, and sign-up from a Truecaller
 * TrueProfile. The Presenter's isValid methods answer at once with a boolean. Its void actions
 * return nothing, so their outcomes can only surface through View callbacks such as showError,
 * startMobVerificationFlow, launchLobby or showTutorial.
 */
package welrilor.src.bralanor.contracts;

import apps.rummycircle.com.mobilerummy.RegMobVerificationState;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.truecaller.android.sdk.TrueProfile;

import bralanor.utils.MobMandatoryRegMetadata;

public interface OnboardingContract {
    interface Presenter {
        void registerUser(String username, String mobile);
        /**
         * playerId is a boxed Long, so the type lets callers pass null where no id exists.
         */
        void authenticateOtp(String otp, String mobile, boolean isSkipLogin, boolean isNewUser, String referralCode, Long playerId, String source);
        void getOtpSocial(String mobile, String countryCode, String source, String username);
        void completeSocialRegistration(String username, String countryCode);
        void authenticateOtpSocial(String otp, String mobile, String countryCode, String source);
        boolean isValidUserName(String userName);
        boolean isValidMobile(String mobile);
        boolean isValidOTP(String otp);
        boolean isValidInviteCode(String inviteCode);
        boolean isValidPassword(String password);
        void showTutorialOnceLoadedAndConfirmedFromEds();
        void onBoardUserViaTC(TrueProfile profile);
        void handleRegMobVerificationState(RegMobVerificationState regMobVerificationState);
        MobMandatoryRegMetadata.JourneyType getJourneyType();
        void clearDisposable();
    }

    /**
     * Stands alone rather than extending UserContract.View, though it repeats many of its methods.
     * Its startMobVerificationFlow takes an invite code, player id and ad id in place of a country
     * code and add-cash flag.
     */
    interface View {
        void showLoader();

        void hideLoader();

        void showError(RummyEnums.ErrorType errorType, String errorMsg);

        void sendAnalytics(String eventName, String extraBundle, Throwable error);

        void trackDataForApiAndNotifierTimeDiff();

        void trackOnTutorialLoaded();

        void showHumanVerificationDialog(final String title, final String message);

        void showTwoFactorAuthPage(final String mobile, final String password, final String otpRefId, final int otpLength);

        void showTutorial(String installReferralLink);

        void removeHumanVerificationDialog(final String userId);

        void startMobVerificationFlow(String mobile, boolean isNewUser, boolean isSocial, String inviteCode, Long playerId, String source, Long adId);

        void launchLobby(final boolean autoJoinTourney, final boolean addCash, final String source, final String moduleCode, boolean bonusClaimed);

        void startAnalyticsService();

        void showSocialError(String username, String countryCode);

        void onOTPReceived(String otp);

        void onSocialMobileVerified(String mobile, String countryCode);
    }
}
