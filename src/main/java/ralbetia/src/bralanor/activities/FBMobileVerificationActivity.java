/*
 * Runs a mobile verification screen for registrations tagged with
 * MobMandatoryRegMetadata.Source.FB. It reads the number, transaction id, A/B config and unique id
 * from the launching intent. It passes the number, transaction id and source to a
 * VerifyMobPresenter, and configures an FBMobVerificationView with the number, config and source.
 * An OTP can be typed, pushed through onOtpReceived or already held in OTPRepository, and in each
 * case it is checked by OnboardingPresenter.authenticateOtpSocial; resends and call requests go
 * through the VerifyMobPresenter instead. Presenter callbacks hide the loader and forward errors
 * to the view, and the screen ends through sendStatusResult, which hands a status code back to the
 * caller and finishes.
 */
package ralbetia.src.bralanor.activities;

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

import ralbetia.src.bralanor.contracts.MobileVerificationViewDelegate;
import ralbetia.src.bralanor.contracts.OnboardingContract;
import ralbetia.src.bralanor.contracts.VerifyMobContract;
import ralbetia.src.bralanor.presenters.OnboardingPresenter;
import ralbetia.src.bralanor.presenters.VerifyMobPresenter;
import ralbetia.src.bralanor.views.FBMobVerificationView;
import ralbetia.src.bralanor.views.MobVerificationView;

public class FBMobileVerificationActivity extends Activity implements VerifyMobContract.View, MobileVerificationViewDelegate, OnboardingContract.View {
    public static final String KEY_MOBILE_NUMBER = "KEY_MOBILE_NUMBER";
    public static final String KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID";
    public static final String KEY_MOB_VERIFICATION_RESULT = "KEY_MOB_VERIFICATION_RESULT";
    public static final String KEY_UNIQUE_ID = "KEY_UNIQUE_ID";
    public static final String KEY_CHALLENGE = "KEY_CHALLENGE";
    public static final String KEY_OTP_TRANSACTION_ID = "otpTransactionId";
    public static final int MOB_VERIFICATION_REQ_CODE = 2121;
    /**
     * Status values that sendStatusResult writes under KEY_MOB_VERIFICATION_RESULT. The activity
     * result code is RESULT_OK for every status, so callers learn the outcome only from this
     * extra.
     */
    public static final int MOB_VERIFICATION_SUCCESS = 1;
    public static final int MOB_VERIFICATION_CANCELLED = 2;
    public static final int MOB_VERIFICATION_FAILURE = 3;

    /**
     * These empty-string defaults are replaced in loadBundle by getStringExtra, which returns null
     * when the extra is absent, so mobile, otpTransactionId and uniqueIdentifier can be null
     * afterwards.
     */
    private String mobile = "";
    private String otpTransactionId = "";
    private FBMobVerificationView fbMobVerificationView;
    private ConfigABValue configABValue;
    private String uniqueIdentifier = "";
    private FrameLayout loaderLayout;

    private OnboardingPresenter onBoardingPresenter;


    private VerifyMobContract.Presenter verifyMobPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_mob_verify);
        // The order of these steps matters. The presenters are created first because loadBundle
        // pushes the intent values into verifyMobPresenter straight away. loadBundle must run
        // before setUpViews, which reads mobile and configABValue, and setUpViews must run before
        // fetchOTPIfAvailable, which needs fbMobVerificationView.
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
     * Picks up an OTP the repository already holds when the screen opens and fills it into the
     * view. Unless the change-number view is showing, it also submits the OTP at once with the
     * loader shown. When no OTP is stored, nothing happens and the code must come through
     * onOtpReceived or be typed.
     */
    private void fetchOTPIfAvailable() {
        String otp = OTPRepository.getInstance().getOtp();
        if (otp != null && verifyMobPresenter != null && fbMobVerificationView != null) {
            fbMobVerificationView.setAutofetchedOtp(otp);
            if (!fbMobVerificationView.isChangeNumberView()) {
                showLoader();
                // Every authenticateOtpSocial call here passes an empty string as the first
                // argument. The number comes from the intent or from the latest
                // onSaveAndGetOtpClicked.
                onBoardingPresenter.authenticateOtpSocial("", mobile, otp, uniqueIdentifier);
            }
        }
    }

    private void loadBundle() {
        mobile = getIntent().getStringExtra(KEY_MOBILE_NUMBER);
        otpTransactionId = getIntent().getStringExtra(KEY_TRANSACTION_ID);

        // The A/B config is read under the literal key abConfigData, not one of the KEY_
        // constants. A missing extra leaves configABValue null, and that null is passed straight
        // to the view.
        configABValue = getIntent().getParcelableExtra("abConfigData");
        uniqueIdentifier = getIntent().getStringExtra(KEY_UNIQUE_ID);


        verifyMobPresenter.setMobile(mobile);
        verifyMobPresenter.setOtpTransactionId(otpTransactionId);
        verifyMobPresenter.setSourceOfReg(MobMandatoryRegMetadata.Source.FB);
    }

    private void setUpViews() {
        loaderLayout = (FrameLayout) findViewById(R.id.loaderLayout);

        // The static timer limit and this view's starting remaining time are both 30000 ms, so the
        // countdown begins at 30 seconds and setTimerText shows it as "30 sec".
        MobVerificationView.setTimerLimit(30000);

        fbMobVerificationView = (FBMobVerificationView) findViewById(R.id.vwFbMobileVerification);
        fbMobVerificationView.setRemainingTime(30000);
        fbMobVerificationView.setDelegate(this);
        fbMobVerificationView.setConfigABValue(configABValue);
        fbMobVerificationView.setVisibility(View.VISIBLE);
        fbMobVerificationView.setSourceOfReg(MobMandatoryRegMetadata.Source.FB);
        fbMobVerificationView.initView(mobile);
        fbMobVerificationView.setLimitTranslationAnimation(true);
    }

    /**
     * Packs the status, the challenge and the current mobile number into the result intent, then
     * closes the screen with finish(). The result code is RESULT_OK for every status.
     */
    private void sendStatusResult(int status, String challenge) {
        Bundle bundleData = new Bundle();
        bundleData.putInt(KEY_MOB_VERIFICATION_RESULT, status);
        bundleData.putString(KEY_CHALLENGE, challenge);
        bundleData.putString(KEY_MOBILE_NUMBER, mobile);

        Intent data = new Intent();
        data.putExtras(bundleData);
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The returned value is always true. While the ask-me-later link is visible, back ends the
        // screen with MOB_VERIFICATION_CANCELLED and an empty challenge; the view hides that link
        // when it binds.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fbMobVerificationView.askMeLaterTv.getVisibility() == View.VISIBLE) {
                sendStatusResult(MOB_VERIFICATION_CANCELLED, "");
            }
        }
        return true;
    }

    //region Mobile Verification Contract
    @Override
    public void startMobVerificationFlow(String mobile, boolean isSocial, boolean isLogin, String uniqueIdentifier, Long reasonCode, String challenge, Long transactionId) {
        //Empty
    }

    @Override
    public void onOTPReceived(String otp) {
        //Empty
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType, String error) {
        //Empty
    }

    @Override
    public void launchLobby(boolean isDemoToBeShown, boolean isAddCashToBeShown, String url, String source, boolean isUserNameAutoAssigned) {
    }

    @Override
    public void resetOtpVerificationRunningStatusWithDelay(int milliSeconds) {
    }

    @Override
    public void showHumanVerificationDialog(String userName, String password) {
    }

    @Override
    public void showTutorial(String end) {
    }

    @Override
    public void showTwoFactorAuthPage(String userName, String password, String errorResponse, int sourceOfInvocation) {
        //Empty
    }

    @Override
    public void removeHumanVerificationDialog(String userName) {
    }

    @Override
    public void startAnalyticsService() {
    }

    @Override
    public void sendAnalytics(String eventID, String eventName, Throwable error) {
    }

    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
    }

    /**
     * Handles an OTP pushed while the screen is open, following the same path as
     * fetchOTPIfAvailable. A null OTP is ignored, and the OTP is auto-submitted unless the
     * change-number view is showing.
     */
    @Override
    public void onOtpReceived(final String otp) {
        Log.d("player_auth", "FBMobileVerificationActivity: onOtpReceived");
        if (verifyMobPresenter != null && fbMobVerificationView != null && otp != null) {
            fbMobVerificationView.setAutofetchedOtp(otp);
            if (!fbMobVerificationView.isChangeNumberView()) {
                showLoader();
                onBoardingPresenter.authenticateOtpSocial("", mobile, otp, uniqueIdentifier);
            }
        }
    }

    @Override
    public void handleValidOtp() {
        // Posted to the UI thread so the loader is hidden there whatever thread the presenter
        // calls back on. A valid OTP only hides the loader here; the success result is sent from
        // onSocialMobileVerified.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });
    }

    @Override
    public void handleInvalidOtp(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                fbMobVerificationView.handleInvalidOtp(errorCode);
            }
        });
    }

    @Override
    public void handleResentOtpFailed(final int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                fbMobVerificationView.handleResentOtpFailed(errorCode, errorMsg);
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

    //endregion

    //region Mobile Verification View Delegate
    @Override
    public void onVerifyOtpBtnClicked(final String otp) {
        // Unlike the auto-fetch paths, a manual verify is sent even from the change-number view,
        // and the OTP is not checked for null here.
        if (verifyMobPresenter != null && fbMobVerificationView != null) {
            showLoader();
            onBoardingPresenter.authenticateOtpSocial("", mobile, otp, uniqueIdentifier);
        }
    }

    @Override
    public void onResendOtpClicked() {
        showLoader();
        // Resend and get-OTP-on-call differ only in the second flag, which is false here and true
        // in onGetOtpOnCallClicked. Both pass null as the number, whereas onSaveAndGetOtpClicked
        // passes the newly entered one.
        verifyMobPresenter.onResendOtpButtonClicked(null, false, true);
    }

    @Override
    public void onGetOtpOnCallClicked() {
        showLoader();
        verifyMobPresenter.onResendOtpButtonClicked(null, true, true);
    }

    @Override
    public void onAskMeLaterClicked() {
        sendStatusResult(MOB_VERIFICATION_CANCELLED, "");
    }

    @Override
    public void onSaveAndGetOtpClicked(final String mobile) {
        // Stored so that later authenticateOtpSocial calls and the returned result both use the
        // newly entered number.
        this.mobile = mobile;
        showLoader();
        verifyMobPresenter.onResendOtpButtonClicked(mobile, false, true);
    }

    @Override
    public void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
    }

    //endregion
    @Override
    public void onSocialMobileVerified(String str, String challenge) {
        // A verified number ends the screen with MOB_VERIFICATION_SUCCESS and the challenge from
        // the response; the first argument is not used.
        sendStatusResult(MOB_VERIFICATION_SUCCESS, challenge);
    }

    @Override
    public void showSocialError(String errorCode, String message) {
        // Error codes arrive as strings. For example, "1" goes to handleResentOtpFailed together
        // with the message, while "4" goes to handleInvalidOtp(4) without it. A non-numeric code
        // throws NumberFormatException, which is caught and only printed.
        try {
            // error code 1 means the OTP could not be resent
            if (Integer.parseInt(errorCode) != 1) {
                handleInvalidOtp(Integer.parseInt(errorCode));
            } else {
                handleResentOtpFailed(Integer.parseInt(errorCode), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackOnTutorialLoaded() {

    }
}
