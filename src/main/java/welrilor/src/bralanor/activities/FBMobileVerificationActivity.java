/*
 * Runs a mobile-number OTP verification step for the FB registration source and returns its
 * outcome to the calling activity. onCreate builds two presenters, reads the number, transaction
 * id, unique id and A/B config from the launching intent, and wires FBMobVerificationView with
 * this activity as its delegate. An OTP can arrive in three ways: already held by OTPRepository at
 * start, pushed later through onOtpReceived, or typed and submitted by the user. Each one goes to
 * OnboardingPresenter.authenticateOtpSocial with the loader shown, while resend and call requests
 * go through VerifyMobPresenter instead. Presenter callbacks hide the loader and update the view
 * on the UI thread, and success or ask-me-later ends the activity through sendStatusResult.
 */
package welrilor.src.bralanor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.utils.MobMandatoryRegMetadata;

import welrilor.src.bralanor.contracts.MobileVerificationViewDelegate;
import welrilor.src.bralanor.contracts.OnboardingContract;
import welrilor.src.bralanor.contracts.VerifyMobContract;
import welrilor.src.bralanor.presenters.OnboardingPresenter;
import welrilor.src.bralanor.presenters.VerifyMobPresenter;
import welrilor.src.bralanor.views.FBMobVerificationView;
import welrilor.src.bralanor.views.MobVerificationView;

public class FBMobileVerificationActivity extends Activity implements VerifyMobContract.View,
        MobileVerificationViewDelegate, OnboardingContract.View {
    /**
     * Values stored under KEY_MOB_VERIFICATION_RESULT. The activity result code itself is always
     * RESULT_OK, so callers must read this extra to tell success from cancellation.
     */
    public static final int MOB_VERIFICATION_SUCCESS = 1;
    public static final int MOB_VERIFICATION_CANCELLED = 2;
    public static final int MOB_VERIFICATION_FAILURE = 3;
    public static final int MOB_VERIFICATION_REQ_CODE = 2121;
    public static final String KEY_MOBILE_NUMBER = "KEY_MOBILE_NUMBER";
    public static final String KEY_MOB_VERIFICATION_RESULT = "KEY_MOB_VERIFICATION_RESULT";
    public static final String KEY_CHALLENGE = "KEY_CHALLENGE";
    public static final String KEY_UNIQUE_ID = "KEY_UNIQUE_ID";
    public static final String KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID";
    public static final String KEY_OTP_TRANSACTION_ID = "otpTransactionId";
    private VerifyMobContract.Presenter verifyMobPresenter;
    private ConfigABValue configABValue;
    private FBMobVerificationView fbMobVerificationView;
    /**
     * Starts empty but is replaced by the intent extra in loadBundle, which is null if the extra
     * is absent. onSaveAndGetOtpClicked overwrites it when the user edits the number.
     */
    private String mobile = "";
    private String otpTransactionId = "";
    private FrameLayout loaderLayout;
    private OnboardingPresenter onBoardingPresenter;
    private String uniqueIdentifier = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_mob_verify);
        // The presenters must exist before loadBundle, which pushes the intent values into
        // verifyMobPresenter. setUpViews must run before fetchOTPIfAvailable, which does nothing
        // while the view field is still null.
        verifyMobPresenter = new VerifyMobPresenter(getApplicationContext(), this);
        onBoardingPresenter = new OnboardingPresenter(this, getApplicationContext());
        loadBundle();
        setUpViews();
        fetchOTPIfAvailable();
    }

    /**
     * Both presenters subscribed to OTPRepository in onCreate. Neither stays subscribed, so later
     * OTPs do not reach this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        verifyMobPresenter.onDestroyCalled();
        OTPRepository.getInstance().unSubscribe(onBoardingPresenter);
    }

    /**
     * Handles an OTP that OTPRepository already holds when the screen opens, using the same rule
     * as onOtpReceived. The OTP is filled into the field and, unless the view is in change-number
     * mode, sent for authentication straight away.
     */
    private void fetchOTPIfAvailable() {
        String otp = OTPRepository.getInstance().getOtp();
        if (otp != null && verifyMobPresenter != null && fbMobVerificationView != null) {
            fbMobVerificationView.setAutofetchedOtp(otp);
            if (!fbMobVerificationView.isChangeNumberView()) {
                showLoader();
                onBoardingPresenter.authenticateOtpSocial("", mobile, otp, uniqueIdentifier);
            }
        }
    }

    private void loadBundle() {
        mobile = getIntent().getStringExtra(KEY_MOBILE_NUMBER);
        otpTransactionId = getIntent().getStringExtra(KEY_TRANSACTION_ID);
        // May be null when the caller sent no "abConfigData" extra; it is handed unchanged to the
        // view in setUpViews.
        configABValue = (ConfigABValue) getIntent().getParcelableExtra("abConfigData");
        uniqueIdentifier = getIntent().getStringExtra(KEY_UNIQUE_ID);
        verifyMobPresenter.setMobile(mobile);
        verifyMobPresenter.setOtpTransactionId(otpTransactionId);
        verifyMobPresenter.setSourceOfReg(MobMandatoryRegMetadata.Source.FB);
    }

    private void setUpViews() {
        loaderLayout = findViewById(R.id.loaderLayout);
        // 30 * 1000L is 30000 ms. The static call sets the limit on MobVerificationView as a
        // class, and the instance call starts this view's countdown from the same value.
        MobVerificationView.setTimerLimit(30 * 1000L);
        fbMobVerificationView = findViewById(R.id.vwFbMobileVerification);
        fbMobVerificationView.setRemainingTime(30 * 1000L);
        fbMobVerificationView.setDelegate(this);
        fbMobVerificationView.setConfigABValue(configABValue);

        fbMobVerificationView.setVisibility(View.VISIBLE);
        fbMobVerificationView.setSourceOfReg(MobMandatoryRegMetadata.Source.FB);
        fbMobVerificationView.initView(mobile);
        fbMobVerificationView.setLimitTranslationAnimation(true);
    }

    /**
     * Packs the outcome, the challenge and the current mobile into the reply, then finishes. For
     * example, success with challenge "c1" replies with KEY_MOB_VERIFICATION_RESULT 1,
     * KEY_CHALLENGE "c1" and KEY_MOBILE_NUMBER holding the number from the intent or the
     * change-number flow.
     */
    private void sendStatusResult(int result, String challenge) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MOB_VERIFICATION_RESULT, result);
        bundle.putString(KEY_CHALLENGE, challenge);
        bundle.putString(KEY_MOBILE_NUMBER, mobile);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fbMobVerificationView.askMeLaterTv.getVisibility() == View.VISIBLE) {
                sendStatusResult(MOB_VERIFICATION_CANCELLED, "");
            }
        }
        return true;
    }

    /**
     * Left empty. OTP delivery is handled in onOtpReceived below, whose name differs from this one
     * only in letter case.
     */
    @Override
    public void onOTPReceived(String otp) {

    }

    @Override
    public void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType, String errorMessage) {

    }

    @Override
    public void sendAnalytics(String gaViewName, String errorCode, Throwable error) {

    }

    @Override
    public void onOtpReceived(String otpStr) {
        Log.d("player_auth", "FBMobileVerificationActivity: onOtpReceived " + otpStr);
        if (verifyMobPresenter != null && fbMobVerificationView != null && otpStr != null) {
            fbMobVerificationView.setAutofetchedOtp(otpStr);
            // In change-number view the OTP is only filled in and is not sent for authentication.
            if (!fbMobVerificationView.isChangeNumberView()) {
                showLoader();
                onBoardingPresenter.authenticateOtpSocial("", mobile, otpStr, uniqueIdentifier);
            }
        }
    }

    @Override
    public void onSocialMobileVerified(String mobileNumber, String challengeValue) {
        sendStatusResult(MOB_VERIFICATION_SUCCESS, challengeValue);
    }

    /**
     * The code is parsed as an integer. "1" goes to handleResentOtpFailed(1, errorMessage), and
     * any other number, such as "5", goes to handleInvalidOtp(5) without the message.
     */
    @Override
    public void showSocialError(String errorCode, String errorMessage) {
        try {
            if (Integer.parseInt(errorCode) != 1) {
                handleInvalidOtp(Integer.parseInt(errorCode));
            } else {
                handleResentOtpFailed(Integer.parseInt(errorCode), errorMessage);
            }
        } catch (Exception e) {
            // A null or non-numeric code ends here, with the loader still visible and the view
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void handleValidOtp() {
        // runOnUiThread lets the presenter call these handlers from any thread: it runs the block
        // at once on the main thread or posts it there otherwise, since views may only be touched
        // on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });
    }

    @Override
    public void handleInvalidOtp(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                fbMobVerificationView.handleInvalidOtp(status);
            }
        });
    }

    @Override
    public void launchLobby(boolean new_user, boolean isAddCashAnim, String appBetaInstallName,
                            String source, boolean isApplyReferral) {
    }

    @Override
    public void handleResentOtpFailed(final int errorCode, final String errorDesc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                fbMobVerificationView.handleResentOtpFailed(errorCode, errorDesc);
            }
        });
    }

    @Override
    public void handleResentOtpSuccessful() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                fbMobVerificationView.handleResendOtpSuccessful();
            }
        });
    }

    @Override
    public void onVerifyOtpBtnClicked(final String otp) {
        // Uses the same submission call as an auto-filled OTP but has no change-number check, so a
        // typed OTP is sent in either view mode.
        if (verifyMobPresenter != null && fbMobVerificationView != null) {
            showLoader();
            onBoardingPresenter.authenticateOtpSocial("", mobile, otp, uniqueIdentifier);
        }
    }

    @Override
    public void removeHumanVerificationDialog(String message) {

    }

    @Override
    public void resetOtpVerificationRunningStatusWithDelay(int delay) {

    }

    @Override
    public void onResendOtpClicked() {
        // The loader shown here is hidden again by handleResentOtpSuccessful or
        // handleResentOtpFailed.
        showLoader();
        verifyMobPresenter.onResendOtpButtonClicked(null, false, true);
    }

    @Override
    public void onGetOtpOnCallClicked() {
        showLoader();
        // Same request as onResendOtpClicked, except the second argument is true.
        verifyMobPresenter.onResendOtpButtonClicked(null, true, true);
    }

    @Override
    public void onAskMeLaterClicked() {
        // A cancellation carries an empty challenge.
        sendStatusResult(MOB_VERIFICATION_CANCELLED, "");
    }

    @Override
    public void onSaveAndGetOtpClicked(String mobile) {
        // Stored before the request so that later OTP submissions and the returned
        // KEY_MOBILE_NUMBER use the edited number.
        this.mobile = mobile;
        showLoader();
        verifyMobPresenter.onResendOtpButtonClicked(mobile, false, true);
    }

    @Override
    public void showHumanVerificationDialog(String successMessage, String message) {

    }

    @Override
    public void showTwoFactorAuthPage(String userMessage, String error_code, String message, int flowSource) {

    }

    @Override
    public void showTutorial(String nextLobbyToRedirect) {

    }

    @Override
    public void trackDataForApiAndNotifierTimeDiff() {

    }

    @Override
    public void trackOnTutorialLoaded() {

    }

    @Override
    public void startMobVerificationFlow(String mobileNumber, boolean isLoginFlow, boolean isFromSocialLogin,
                                         String errorCode, Long callRequestedEpoch,
                                         String callRequestedReason, Long callVerifTimeInterval) {

    }

    @Override
    public void startAnalyticsService() {

    }
}
