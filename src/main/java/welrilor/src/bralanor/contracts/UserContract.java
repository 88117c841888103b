/*
 * Groups the interfaces shared by the login and registration screens. One View holds loader,
 * error, tutorial, lobby and field-suggestion callbacks, alongside separate presenters for general
 * user work, login, registration and invite-code checks. SplashContract.View and UserPresenterView
 * both extend View, so any method added to it must be implemented by every such view.
 */
package welrilor.src.bralanor.contracts;

import apps.rummycircle.com.mobilerummy.RegMobVerificationState;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import java.util.Set;

public class UserContract {
    public interface View {
        /**
         * The three showError overloads differ only in what detail they carry: none, a message or
         * a Throwable. An implementer must supply all three.
         */
        void showError(RummyEnums.ErrorType errorType);

        void showError(RummyEnums.ErrorType errorType, String errorMsg);

        void showError(RummyEnums.ErrorType type, Throwable error);

        void showLoader();

        void hideLoader();

        void showRealtimeError(RummyEnums.ErrorType type, String msg, boolean canRetry, boolean isLogin);

        void showHumanVerificationDialog(final String title, final String message);

        void showTwoFactorAuthPage(final String mobile, final String password, final String otpRefId, final int otpLength);

        void showTutorial(String url);

        void removeHumanVerificationDialog(final String userId);

        void launchLobby(final boolean autoJoinTourney, final boolean addCash, final String source, final String moduleCode, boolean isRewardsAvailable);

        void startAnalyticsService();

        void trackDataForApiAndNotifierTimeDiff();

        void trackOnTutorialLoaded();

        /**
         * Has a different parameter list from OnboardingContract.View.startMobVerificationFlow, so
         * a class implementing both views carries two separate overloads.
         */
        void startMobVerificationFlow(String mobile, String countryCode, boolean addcash, String source, boolean isSocial);

        /**
         * Both suggestion setters take a Set, so entries arrive without duplicates, and the type
         * promises no order.
         */
        void setDataToEmailField(Set<String> emails);

        void setDataToUserIDField(Set<String> userEmailPhoneSet);
    }

    public interface UserPresenter {
        /**
         * Takes the fields of both the login and registration forms plus isLogin, letting one
         * method serve either form.
         */
        boolean isUserFieldsValid(final String username, final String password, final String mobile, final String email, final String referralCode, final boolean isChecked, final boolean isLogin);

        String getCheckLoginData();

        void setConfigABValue(ConfigABValue configABValue);

        void syncLoginData(final String username, final String password, final int otpLength);

        void showTutorialOnceLoadedAndConfirmedFromEds();

        void handleRegMobVerificationState(RegMobVerificationState regMobVerificationState);

        void completeSocialRegistration(String mobile, String countryCode);

        void clearDisposable();

        void logout();

        void createAdapterData(boolean isLogin);

        boolean isValidLocation(boolean needCurrentLocation, int fetchInterval);
    }

    public interface LoginPresenter {
        void loginUser(String mobile, String pwd, String source);

        void autoLoginUser();

        void loginUserStep1PAJ2(final String mobile, final String source);

        void loginUserStep2PAJ2(final String mobile, final String pwd, final boolean isRememberMe, final int otpRequired, final String txnId, boolean allowAnonymousLogin, String source);

        void autoLoginUserPAJ2(String mobile, String allowAnonymousLogin, String source);

        void showTutorialOnceLoadedAndConfirmedFromEds();
    }

    public interface CombinePresenter {
    }

    public interface RegistrationPresenter {
        void registerUser(final String username, final String password, final String mobile, final String email, final String referralCode);

        void authenticateOtp(String otp);

        void registerUserWithFalconV2(final String username, final String password, final String referralCode);
    }

    /**
     * Nests its own View and Presenter for invite codes, unrelated to the outer View. The View
     * side has one callback for a valid code and one carrying an error message for an invalid
     * code.
     */
    public interface RegistrationWithInviteCode {
        interface View {
            void validInviteCodeEntered();

            void inValidInviteCodeEntered(String errorMsg);
        }

        interface Presenter {
            void verifyInviteCode(String data);

            void clearDisposable();
        }
    }

    /**
     * Adds the login-step-2 hand-off and OTP helpers to View.
     * resetOtpVerificationRunningStatusWithDelay takes its delay in milliseconds.
     */
    public interface UserPresenterView extends View {
        void startLoginStep2Flow(int option, int otp_length, String name, String mobile, String newUser);

        void resetOtpVerificationRunningStatusWithDelay(int millisecond);

        void unRegisterAutoFillOTPBR();
    }
}
