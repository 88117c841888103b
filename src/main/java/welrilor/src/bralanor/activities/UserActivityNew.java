/*
 * Hosts both onboarding forms in one activity as a small state machine. showStep switches among
 * four form states, and each click sends the form's input to a presenter, which answers through
 * the view interfaces implemented here. Presenter callbacks such as startMobVerificationFlow and
 * startLoginStep2Flow store the server's reason code, challenge and transaction id in fields. The
 * OTP, resend and password handlers send these back on the next request. A solved captcha or an
 * OTP read from SMS re-enters the same submit handlers, and a finished login leaves through
 * showTutorial or launchLobby, which starts UnityActivity and finishes this screen.
 */
package welrilor.src.bralanor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.Data;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataMapper;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.google.gson.Gson;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import bralanor.PGDeeplink.router.DeepLinkRouteType;
import bralanor.PGDeeplink.router.RouterFactory;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.UrlUtil;
import bralanor.utils.workers.AnalyticsWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;

import welrilor.src.bralanor.contracts.OnboardingContract;
import welrilor.src.bralanor.contracts.ResendOTPLoginStep2Contract;
import welrilor.src.bralanor.contracts.UserContract;
import welrilor.src.bralanor.contracts.UserContractNew;
import welrilor.src.bralanor.presenters.LoginPresenter;
import welrilor.src.bralanor.presenters.OnboardingPresenter;
import welrilor.src.bralanor.presenters.RegistrationWithInviteCodePresenter;
import welrilor.src.bralanor.presenters.ResendOtpLoginStep2Presenter;
import welrilor.src.bralanor.presenters.UserPresenterNew;
import welrilor.src.bralanor.userentry.login.views.HumanVerificationActivity;

/**
 * Login and registration screen. The mobile form registers a new user, or logs in an existing
 * one, with an OTP (OnboardingPresenter). The username form logs in in two steps, the user name
 * first and then a password or an OTP (LoginPresenter). Both end in the tutorial or the lobby.
 */
public class UserActivityNew extends BaseActivity implements UserContract.UserPresenterView, OnboardingContract.View,
        UserContractNew.View, UserContract.RegistrationWithInviteCode.View, ResendOTPLoginStep2Contract.ResendOTPView,
        ITrueCallback, View.OnClickListener, AppSettings.DeeplinkHandler {

    public static final String TAG = "UserActivityNew";
    /**
     * Activity results with this code go to the Truecaller SDK, and only after it has been
     * initialised.
     */
    private static final int TRUECALLER_REQUEST_CODE = 100;
    /**
     * The countdown before resend is offered, in ms, ticking each second.
     */
    private static final long OTP_TIMER_LIMIT = 30000;
    /**
     * Both values are in ms and are passed to OnlinePlayersTimer, the length before the interval.
     */
    private static final long ONLINE_PLAYERS_CHANGE_INTERVAL = 1000;
    private static final long ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH = 200000;
    /**
     * The screen's steps; each shows one form.
     */
    private static final int STEP_MOBILE = 0;
    private static final int STEP_USERNAME = 1;
    /**
     * The password step shares the login form with the username step: the username is locked and
     * the password field is shown.
     */
    private static final int STEP_PASSWORD = 2;
    private static final int STEP_OTP = 3;

    /**
     * Read by OnlinePlayersTimer.
     */
    public TextView paj3OnlinePlayersTV;
    private LinearLayout onlinePlayersLayout, mobileFormLayout, loginFormLayout, otpFormLayout;
    private EditText mobileEt, inviteCodeEt, passwordEt, otpEt;
    private AutoCompleteTextView usernameEt;
    private CheckBox ageCheckBox;
    private Button loginBtn;
    private TextView otpSentTv, otpTimerTv, resendOtpTv, otpOnCallTv, switchLoginModeTv, errorTv;
    private FrameLayout loaderLayout;

    private OnboardingPresenter onboardingPresenter;
    private LoginPresenter loginPresenter;
    private UserPresenterNew userPresenterNew;
    private RegistrationWithInviteCodePresenter inviteCodePresenter;
    private ResendOtpLoginStep2Presenter resendOtpPresenter;
    /**
     * Comes from the intent or, failing that, from preferences; it gates Truecaller and is passed
     * to LoginPresenter and to the social verification screen.
     */
    private ConfigABValue configABValue;
    /**
     * At most one countdown exists; it is cancelled on a restart, on leaving the OTP step and in
     * onDestroy.
     */
    private CountDownTimer otpTimer;
    private OnlinePlayersTimer onlinePlayersTimer;
    /**
     * TruecallerSDK.clear and result forwarding are done only when init has run.
     */
    private boolean trueCallerInitialised = false;
    /**
     * A Truecaller profile waiting for the 18+ confirmation.
     */
    private TrueProfile trueProfile;

    /**
     * Changed only through showStep, which also keeps the visible form in line with it.
     */
    private int step = STEP_MOBILE;
    /**
     * True when the OTP form belongs to step 2 of the username form, false for the mobile form.
     */
    private boolean isLoginOtp = false;
    /**
     * Stops an SMS auto-fill from sending a second verify while one is pending. showOtpStep,
     * showError and the delayed reset clear it.
     */
    private boolean isOTPVerifying = false;
    /**
     * Set on the first step-2 submit; launchLobby then tracks login success through
     * LoginPresenter.
     */
    private boolean loggedInWithUsername = false;
    /**
     * Holds -1 until a request starts; each submit overwrites it, so the timing runs from the
     * latest click.
     */
    private long apiCallStartTime = -1;
    /**
     * The last invite code the server accepted; registering again with the same code skips the
     * check.
     */
    private String verifiedInviteCode = "";
    /**
     * Set only while a register click waits for the invite-code answer. showError clears it, so a
     * later valid answer only records the code.
     */
    private boolean registerAfterInviteCodeCheck = false;

    // Mobile form: the data returned by getOtp, sent back with the OTP.
    private String mobile = "";
    /**
     * Always stored as false, because social sign-ups leave showMobileOtpStep before the fields
     * are written.
     */
    private boolean isSocial = false;
    private boolean isLogin = false;
    private String uniqueIdentifier;
    /**
     * Null when the old startMobVerificationFlow overload started the OTP form.
     */
    private Long reasonCode;
    private String challenge;

    // Username form: the data returned by login step 1, sent back in step 2.
    private String userInput = "";
    /**
     * Set from step 1's answer; it decides which of password and OTP step 2 offers.
     */
    private int loginReasonCode;
    private String loginChallenge;
    /**
     * The password or OTP of the last step-2 attempt, sent again after a human verification.
     */
    private String loginSecret = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new);

        // The extra takes precedence, and the stored config is used when the screen was started
        // without it.
        configABValue = getIntent().getParcelableExtra("abConfigData");
        if (configABValue == null) {
            configABValue = PreferenceManager.getInstance(this).getConfigABValue();
        }
        // Remember-me is switched on each time this screen opens, whatever was stored before.
        PreferenceManager.getInstance(this).setRememberMe(true);

        onboardingPresenter = new OnboardingPresenter(this, this);
        loginPresenter = new LoginPresenter(this, this, this);
        loginPresenter.setConfigABValue(configABValue);
        inviteCodePresenter = new RegistrationWithInviteCodePresenter(this, this);
        resendOtpPresenter = new ResendOtpLoginStep2Presenter(this, this);
        // A shared instance, released for this view in onDestroy through onViewDestroyed.
        userPresenterNew = UserPresenterNew.getInstance(getApplicationContext(), this);

        // The views must be bound before showStep and the timers below, which use these fields.
        setupViews();

        // Preloads the tutorial web view; the lobby opens instead when it cannot be used.
        if (!NativeUtil.isRCLiteFlavour()) {
            initiateWebView(() -> launchLobby(false, false, null, null, false));
        }

        // A user id extra pre-fills the username field and opens the username step; the user still
        // has to press next.
        String userId = getIntent().getStringExtra("user_id");
        if (!TextUtils.isEmpty(userId)) {
            usernameEt.setText(userId);
            showStep(STEP_USERNAME);
        } else {
            showStep(STEP_MOBILE);
        }
        startTimerForOnlinePlayersChange();
        startTrueCaller();
        // getData is null when the screen is opened without a link, and routeResetPasswordLink
        // then does nothing.
        routeResetPasswordLink(getIntent().getData());
    }

    /**
     * AppSettings.handleUrl hands a reset-password link to the screen showing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so later reads such as the visitor-location
        // flag in launchLobby still see the first intent.
        routeResetPasswordLink(intent.getData());
    }

    /**
     * A reset-password link, forwarded by the splash or handed by AppSettings.handleUrl, opens its
     * page as the RESET_PASSWORD route does on a LOGIN screen.
     */
    private void routeResetPasswordLink(Uri uri) {
        // Null URIs and links that are not reset-password links are ignored; the router gets only
        // a weak reference to this screen.
        if (uri != null && canHandleUrl(uri)) {
            RouterFactory.createRouter(DeepLinkRouteType.RESET_PASSWORD).route(uri, new WeakReference<>(this));
        }
    }

    @Override
    public boolean canHandleUrl(Uri uri) {
        return NativeUtil.isResetPasswordUrl(uri.toString());
    }

    @Override
    public boolean isRunning() {
        // Reports false as soon as the activity is finishing, not only after it is destroyed.
        return !isFinishing();
    }

    private void setupViews() {
        onlinePlayersLayout = findViewById(R.id.online_players_layout);
        paj3OnlinePlayersTV = findViewById(R.id.online_players_count_tv);
        mobileFormLayout = findViewById(R.id.mobile_form_layout);
        loginFormLayout = findViewById(R.id.login_form_layout);
        otpFormLayout = findViewById(R.id.otp_form_layout);
        mobileEt = findViewById(R.id.mobile_et);
        inviteCodeEt = findViewById(R.id.invite_code_et);
        ageCheckBox = findViewById(R.id.age_checkbox);
        usernameEt = findViewById(R.id.username_et);
        passwordEt = findViewById(R.id.password_et);
        loginBtn = findViewById(R.id.login_btn);
        otpSentTv = findViewById(R.id.otp_sent_tv);
        otpEt = findViewById(R.id.otp_et);
        otpTimerTv = findViewById(R.id.otp_timer_tv);
        resendOtpTv = findViewById(R.id.resend_otp_tv);
        otpOnCallTv = findViewById(R.id.otp_on_call_tv);
        switchLoginModeTv = findViewById(R.id.switch_login_mode_tv);
        errorTv = findViewById(R.id.error_tv);
        loaderLayout = findViewById(R.id.loaderLayout);

        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.show_login_tv).setOnClickListener(this);
        findViewById(R.id.show_register_tv).setOnClickListener(this);
        findViewById(R.id.verify_otp_btn).setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        resendOtpTv.setOnClickListener(this);
        otpOnCallTv.setOnClickListener(this);
        switchLoginModeTv.setOnClickListener(this);

        // The box starts with the saved 18+ confirmation, and every change is saved back.
        ageCheckBox.setChecked(PreferenceManager.getInstance(this).getConfirmedEighteenPlus());
        ageCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceManager.getInstance(this).setConfirmedEighteenPlus(isChecked);
            // Ticking the box clears the error and sends any Truecaller profile that was waiting
            // for it; unticking only saves.
            if (isChecked) {
                errorTv.setVisibility(View.GONE);
                if (trueProfile != null) {
                    onBoardUserViaTrueCaller();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                onRegisterClicked();
                break;
            case R.id.show_login_tv:
                showStep(STEP_USERNAME);
                loginPresenter.createAdapterData(false);
                break;
            case R.id.show_register_tv:
                showStep(STEP_MOBILE);
                break;
            case R.id.login_btn:
                onLoginClicked();
                break;
            case R.id.verify_otp_btn:
                verifyOtp(otpEt.getText().toString());
                break;
            case R.id.resend_otp_tv:
                resendOtp(false);
                break;
            case R.id.otp_on_call_tv:
                resendOtp(true);
                break;
            case R.id.switch_login_mode_tv:
                // The switch only changes the form: going to OTP shows the form and restarts the
                // countdown, but it does not request a new OTP.
                if (step == STEP_PASSWORD) {
                    showOtpStep(userInput);
                } else {
                    showStep(STEP_PASSWORD);
                }
                break;
        }
    }

    /**
     * Shows the form of the given step and hides the others.
     */
    private void showStep(int newStep) {
        step = newStep;
        errorTv.setVisibility(View.GONE);
        mobileFormLayout.setVisibility(step == STEP_MOBILE ? View.VISIBLE : View.GONE);
        loginFormLayout.setVisibility(step == STEP_USERNAME || step == STEP_PASSWORD ? View.VISIBLE : View.GONE);
        otpFormLayout.setVisibility(step == STEP_OTP ? View.VISIBLE : View.GONE);
        // The username is locked outside the username step, so step 2 always uses the name step 1
        // answered for.
        usernameEt.setEnabled(step == STEP_USERNAME);
        passwordEt.setVisibility(step == STEP_PASSWORD ? View.VISIBLE : View.GONE);
        loginBtn.setText(step == STEP_PASSWORD ? R.string.user_login : R.string.user_next);
        // Leaving the OTP step stops the countdown, so its onFinish cannot reveal resend options
        // on another form.
        if (step != STEP_OTP && otpTimer != null) {
            otpTimer.cancel();
        }
        // The switch is offered in step 2 of the username form when both ways are allowed.
        boolean canSwitch = isLoginOtp && isLoginOtpAllowed() && isLoginPasswordAllowed()
                && (step == STEP_PASSWORD || step == STEP_OTP);
        // For example, with LOGIN_OTP_WITH_PASSWORD_SCREEN_CODE both checks pass and the link
        // shows; with LOGIN_OTP_ONLY_SCREEN_CODE the password is not allowed and the link is
        // hidden.
        switchLoginModeTv.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
        // The text names the mode the user is not currently in.
        switchLoginModeTv.setText(step == STEP_PASSWORD ? R.string.user_login_with_otp : R.string.user_login_with_password);
    }

    private void showOtpStep(String sentTo) {
        otpSentTv.setText(getString(R.string.user_otp_sent, sentTo));
        // Clears any earlier entry and resets the verifying flag, so an SMS auto-fill can submit
        // on the new form.
        otpEt.setText("");
        otpEt.setHint(R.string.user_otp_hint);
        isOTPVerifying = false;
        showStep(STEP_OTP);
        startOtpTimer();
        // The auto-fill receiver is enabled after the form is shown, because fillOtp acts only
        // while the step is STEP_OTP.
        NativeUtil.getInstance().enableBroadCastReceiverForAutoFillOTP(getApplicationContext());
    }

    /**
     * Reason codes 601 and 603 send the login OTP to the mobile, 605 and 606 to the e-mail.
     */
    private boolean isLoginOtpAllowed() {
        // Reads the stored loginReasonCode, so the answer is meaningful only after
        // startLoginStep2Flow.
        return loginReasonCode == ApplicationConstants.LOGIN_OTP_ONLY_SCREEN_CODE || loginReasonCode == ApplicationConstants.LOGIN_OTP_WITH_PASSWORD_SCREEN_CODE || loginReasonCode == ApplicationConstants.LOGIN_OTP_TO_EMAIL_ONLY_SCREEN_CODE || loginReasonCode == ApplicationConstants.LOGIN_OTP_TO_EMAIL_ONLY_WITH_PASSWORD_SCREEN_CODE;
    }

    /**
     * 603 and 606 allow both the OTP and the password; a code without an OTP asks the password.
     */
    private boolean isLoginPasswordAllowed() {
        // For example, LOGIN_OTP_ONLY_SCREEN_CODE allows the OTP only, while a code outside the
        // four OTP codes allows the password only.
        return !isLoginOtpAllowed() || loginReasonCode == ApplicationConstants.LOGIN_OTP_WITH_PASSWORD_SCREEN_CODE || loginReasonCode == ApplicationConstants.LOGIN_OTP_TO_EMAIL_ONLY_WITH_PASSWORD_SCREEN_CODE;
    }

    private void onRegisterClicked() {
        String mobileNumber = mobileEt.getText().toString();
        String inviteCode = inviteCodeEt.getText().toString();
        // Invalid input returns before the loader shows; the age checkbox is checked only after
        // both fields pass.
        if (!userPresenterNew.isValidMobile(mobileNumber) || !userPresenterNew.isValidInviteCode(inviteCode)) {
            return;
        }
        if (!ageCheckBox.isChecked()) {
            showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, getString(R.string.user_age_confirmation_error));
            return;
        }
        errorTv.setVisibility(View.GONE);
        showLoader();
        // A typed invite code is checked with the server first; registration goes on once it is
        // valid.
        if (!inviteCode.isEmpty() && !inviteCode.equals(verifiedInviteCode)) {
            // This flag makes validInviteCodeEntered continue to registerUser once the server
            // accepts the code.
            registerAfterInviteCodeCheck = true;
            inviteCodePresenter.verifyInviteCode(inviteCode);
            return;
        }
        // Reached with an empty invite code or with the code already verified.
        registerUser();
    }

    private void registerUser() {
        apiCallStartTime = System.currentTimeMillis();
        // Reads both fields again at send time rather than reusing the values validated in
        // onRegisterClicked.
        onboardingPresenter.registerUser(mobileEt.getText().toString(), inviteCodeEt.getText().toString());
    }

    private void onLoginClicked() {
        if (step == STEP_USERNAME) {
            // The name is trimmed before validation and is sent without surrounding spaces; the
            // password below is not trimmed.
            String input = usernameEt.getText().toString().trim();
            if (!userPresenterNew.isValidUserName(input)) {
                return;
            }
            userInput = input;
            errorTv.setVisibility(View.GONE);
            apiCallStartTime = System.currentTimeMillis();
            showLoader();
            // Kept on for a 2FA answer; LoginPresenter switches it off on every other error.
            NativeUtil.getInstance().enableBroadCastReceiverForAutoFillOTP(getApplicationContext());
            // The first attempt sends no captcha token; onActivityResult repeats this call with
            // the solved token.
            loginPresenter.loginUserStep1PAJ2(userInput, "");
        } else {
            // This branch serves the password step, the only other step that shows the login
            // button's form.
            String password = passwordEt.getText().toString();
            if (userPresenterNew.isValidPassword(password)) {
                submitLoginStep2(password, false, "");
            }
        }
    }

    private void submitLoginStep2(String secret, boolean isOtp, String captchaToken) {
        // The secret is kept so that a solved captcha can resend the same attempt.
        loginSecret = secret;
        loggedInWithUsername = true;
        errorTv.setVisibility(View.GONE);
        apiCallStartTime = System.currentTimeMillis();
        showLoader();
        // Sends the reason code and challenge stored from step 1 together with the secret.
        loginPresenter.loginUserStep2PAJ2(userInput, secret, isOtp, loginReasonCode, loginChallenge, true, captchaToken);
    }

    private void verifyOtp(String otp) {
        if (!userPresenterNew.isValidOTP(otp)) {
            return;
        }
        // Set before either request and cleared by showError or
        // resetOtpVerificationRunningStatusWithDelay.
        isOTPVerifying = true;
        // A login OTP goes as the step-2 secret; a mobile-form OTP goes to authenticateOtp with
        // the fields saved from startMobVerificationFlow.
        if (isLoginOtp) {
            submitLoginStep2(otp, true, "");
        } else {
            errorTv.setVisibility(View.GONE);
            apiCallStartTime = System.currentTimeMillis();
            showLoader();
            onboardingPresenter.authenticateOtp(mobile, otp, isSocial, isLogin, uniqueIdentifier, reasonCode, challenge);
        }
    }

    /**
     * Journey type 8 is a new registration, 6 an OTP sent to the mobile and 7 one sent elsewhere.
     */
    private void resendOtp(boolean otpOnCall) {
        Long code = isLoginOtp ? Long.valueOf(loginReasonCode) : reasonCode;
        // For example, the registration form (isLoginOtp and isLogin both false) gives 8. A mobile
        // login started by the old overload has a null code and gives 6. A login OTP with
        // LOGIN_OTP_TO_EMAIL_ONLY_SCREEN_CODE gives 7.
        int journeyType = !isLoginOtp && !isLogin ? 8 : (code != null && code != ApplicationConstants.LOGIN_OTP_ONLY_SCREEN_CODE && code != ApplicationConstants.LOGIN_OTP_WITH_PASSWORD_SCREEN_CODE) ? 7 : 6;
        errorTv.setVisibility(View.GONE);
        showLoader();
        // The countdown restarts before the answer arrives; handleReSentOtpLoginStep2Failed then
        // restarts it again or stops it.
        startOtpTimer();
        // The OTP goes to the username-form input for a login OTP and to the stored mobile number
        // otherwise.
        resendOtpPresenter.onResendOtpButtonClicked(otpOnCall, journeyType, isLoginOtp ? userInput : mobile);
    }

    /**
     * Hides resend and OTP-on-call until the countdown ends.
     */
    private void startOtpTimer() {
        // Cancelling first keeps a single countdown running.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        otpTimerTv.setVisibility(View.VISIBLE);
        resendOtpTv.setVisibility(View.GONE);
        otpOnCallTv.setVisibility(View.GONE);
        otpTimer = new CountDownTimer(OTP_TIMER_LIMIT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds; for example, 29500 ms left displays 29.
                otpTimerTv.setText(getString(R.string.user_otp_resend_in, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                showResendOptions();
            }
        }.start();
    }

    private void showResendOptions() {
        otpTimerTv.setVisibility(View.GONE);
        resendOtpTv.setVisibility(View.VISIBLE);
        otpOnCallTv.setVisibility(View.VISIBLE);
    }

    private void startTrueCaller() {
        // Truecaller starts only when an AB config exists and enables its dialog.
        if (configABValue != null && configABValue.showTrueCallerDialog()) {
            TruecallerSDK.init(new TruecallerSdkScope.Builder(this, this).consentMode(128).sdkOptions(16).build());
            trueCallerInitialised = true;
            // The profile is requested only when the SDK is usable on this device; its answer
            // arrives in onSuccessProfileShared or the failure callbacks.
            if (TruecallerSDK.getInstance().isUsable()) {
                TruecallerSDK.getInstance().getUserProfile(this);
            }
        }
    }

    private void onBoardUserViaTrueCaller() {
        showLoader();
        apiCallStartTime = System.currentTimeMillis();
        onboardingPresenter.onBoardUserViaTC(trueProfile);
        // Clearing the profile after handing it over stops a later tick of the age box from
        // sending it again.
        trueProfile = null;
    }

    @Override
    public void onSuccessProfileShared(TrueProfile profile) {
        trueProfile = profile;
        // Without the age confirmation the profile is kept, and ticking the box later sends it
        // through the checkbox listener.
        if (ageCheckBox.isChecked()) {
            onBoardUserViaTrueCaller();
        } else {
            showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, getString(R.string.user_age_confirmation_error));
        }
    }

    @Override
    public void onFailureProfileShared(TrueError trueError) {
        // Both Truecaller failures return to the mobile form for manual entry.
        hideLoader();
        showStep(STEP_MOBILE);
    }

    @Override
    public void onVerificationRequired(TrueError trueError) {
        hideLoader();
        showStep(STEP_MOBILE);
    }

    public void startTimerForOnlinePlayersChange() {
        String onlinePlayers = PreferenceManager.getInstance(this).getOnlineUsers();
        // The count is shown and animated only when it is digits only; for example, "12,345" fails
        // isDigitsOnly and no timer starts.
        if (!TextUtils.isEmpty(onlinePlayers) && TextUtils.isDigitsOnly(onlinePlayers)) {
            onlinePlayersLayout.setVisibility(View.VISIBLE);
            paj3OnlinePlayersTV.setText(onlinePlayers);
            onlinePlayersTimer = new OnlinePlayersTimer(onlinePlayers, new Random(), this,
                    ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH, ONLINE_PLAYERS_CHANGE_INTERVAL);
            onlinePlayersTimer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY) {
            // The solved captcha's token goes with the same login step again.
            if (resultCode == RESULT_OK && data != null) {
                String token = data.getStringExtra(HumanVerificationActivity.DATA_HUMAN_VERIFICATION_TOKEN);
                // The step at return time decides which request is retried with the token.
                if (step == STEP_USERNAME) {
                    showLoader();
                    loginPresenter.loginUserStep1PAJ2(userInput, token);
                } else {
                    // The stored secret is resent as an OTP when the OTP form is showing, and as a
                    // password otherwise.
                    submitLoginStep2(loginSecret, step == STEP_OTP, token);
                }
            }
        } else if (requestCode == FBMobileVerificationActivity.MOB_VERIFICATION_REQ_CODE) {
            // Only a successful verification that returns data continues; a cancel or failure
            // leaves the screen as it was.
            if (resultCode == RESULT_OK && data != null && data.getIntExtra(FBMobileVerificationActivity.KEY_MOB_VERIFICATION_RESULT, 0)
                    == FBMobileVerificationActivity.MOB_VERIFICATION_SUCCESS) {
                onSocialMobileVerified(data.getStringExtra(FBMobileVerificationActivity.KEY_MOBILE_NUMBER),
                        data.getStringExtra(FBMobileVerificationActivity.KEY_CHALLENGE));
            }
        } else if (requestCode == TRUECALLER_REQUEST_CODE && trueCallerInitialised) {
            // Truecaller's own result code is forwarded only after init has run.
            TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data);
        }
    }

    /**
     * The OTP and password steps go back to the form they came from.
     */
    @Override
    public void onBackPressed() {
        // For example, a login OTP goes back to the username form, a mobile OTP goes back to the
        // mobile form, and the first forms use the default back behaviour.
        if (step == STEP_PASSWORD || (step == STEP_OTP && isLoginOtp)) {
            showStep(STEP_USERNAME);
        } else if (step == STEP_OTP) {
            showStep(STEP_MOBILE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are stopped so that their callbacks do not update views after destroy.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (onlinePlayersTimer != null) {
            onlinePlayersTimer.cancel();
        }
        // Each presenter is released before the shared UserPresenterNew lets go of this view.
        onboardingPresenter.clearDisposable();
        loginPresenter.clearDisposable();
        inviteCodePresenter.clearDisposable();
        resendOtpPresenter.onDestroyCalled();
        UserPresenterNew.onViewDestroyed(this);
        // The SDK is cleared only when startTrueCaller initialised it.
        if (trueCallerInitialised) {
            TruecallerSDK.clear();
        }
    }

    // ---- Views of the presenters

    @Override
    public void showLoader() {
        // Posted to the UI thread so that presenters can call it from any thread.
        runOnUiThread(() -> loaderLayout.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideLoader() {
        runOnUiThread(() -> loaderLayout.setVisibility(View.GONE));
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType) {
        showError(errorType, getString(R.string.user_error_generic));
    }

    /**
     * Shows the message under the form. "doNothing" errors only hide the loader: a dialog or page
     * has taken over.
     */
    @Override
    public void showError(RummyEnums.ErrorType errorType, String error) {
        // The loader and both pending flags are reset before the DONT_DO_ANYTHING return, so even
        // a silent error ends a pending OTP verify or registration.
        hideLoader();
        isOTPVerifying = false;
        registerAfterInviteCodeCheck = false;
        if (errorType == RummyEnums.ErrorType.DONT_DO_ANYTHING) {
            return;
        }
        if (errorType == RummyEnums.ErrorType.TRUECALLER) {
            // A Truecaller error also returns to the mobile form before the message shows.
            showStep(STEP_MOBILE);
        }
        errorTv.setText(error);
        errorTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType, Throwable error) {
        // Prefers the cause's message; for example, a wrapped exception whose cause says "timeout"
        // shows "timeout".
        String message = error.getCause() != null && error.getCause().getMessage() != null
                ? error.getCause().getMessage() : error.getMessage();
        showError(errorType, message);
    }

    /**
     * isShown is false for a message that would cover an earlier one.
     */
    @Override
    public void showRealtimeError(RummyEnums.ErrorType errorType, String error, boolean isPostCTAClick, boolean isShown) {
        // When isShown is false nothing changes, the loader included.
        if (isShown) {
            showError(errorType, error);
        }
    }

    @Override
    public void showSocialError(String errorCode, String errorMessage) {
        showError(RummyEnums.ErrorType.OTP, errorMessage);
    }

    @Override
    public void sendAnalytics(String eventName, String extraBundle, Throwable error) {
        // error must be non-null, since its message goes into the metadata along with the
        // mobile-form number.
        NativeUtil.trackEvents(this, eventName, extraBundle, "landingScreen/registrationForm",
                NativeUtil.getAnalyticsMetadata(this, mobile, error.getMessage()));
    }

    @Override
    public void showHumanVerificationDialog(final String userName, final String password) {
        runOnUiThread(() -> {
            // The captcha screen is started for a result; its token comes back in
            // onActivityResult.
            Intent intent = new Intent(this, HumanVerificationActivity.class);
            intent.putExtra(HumanVerificationActivity.EXTRA_USERNAME_USED, userName);
            intent.putExtra(HumanVerificationActivity.EXTRA_PASSWORD_USED, password);
            startActivityForResult(intent, HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY);
        });
    }

    @Override
    public void removeHumanVerificationDialog(final String userName) {
        // Closes the captcha screen by the request code it was started with.
        runOnUiThread(() -> finishActivity(HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY));
    }

    /**
     * errorResponse is the login error JSON that the 2FA screen reads as TwoFacAuthInfo.
     */
    @Override
    public void showTwoFactorAuthPage(final String userName, final String password, final String errorResponse, final int loginSource) {
        runOnUiThread(() -> {
            // The two-factor screen replaces this one: it is started with the credentials and the
            // login error, and this screen then finishes.
            Intent intent = new Intent(this, OnBoardingActivitiesFactory.getInstance().getTwoFactorAuthActivity());
            intent.putExtra("response", errorResponse);
            intent.putExtra("username", userName);
            intent.putExtra("password", password);
            intent.putExtra("login_source", loginSource);
            // The visitor-location flag is copied from this screen's first intent.
            intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false));
            startActivity(intent);
            finish();
        });
    }

    /**
     * From the old registration flow: a social sign-up verifies its number on the FB screen, any
     * other goes to the OTP form.
     */
    @Override
    public void startMobVerificationFlow(String otpTransactionId, String mobile, boolean isSocial, String uniqueIdentifier, boolean isLogin) {
        // The old flow supplies no reason code or challenge, so both are stored as null, and the
        // transaction id is used as given.
        showMobileOtpStep(mobile, isSocial, isLogin, uniqueIdentifier, null, null, otpTransactionId);
    }

    @Override
    public void startMobVerificationFlow(String mobile, boolean isSocial, boolean isLogin, String uniqueIdentifier, Long reasonCode, String challenge, Long transactionId) {
        showMobileOtpStep(mobile, isSocial, isLogin, uniqueIdentifier, reasonCode, challenge, String.valueOf(transactionId));
    }

    private void showMobileOtpStep(String mobile, boolean isSocial, boolean isLogin, String uniqueIdentifier, Long reasonCode,
                                   String challenge, String transactionId) {
        hideLoader();
        // For a social sign-up the number is verified on the separate screen; its result comes
        // back through onActivityResult to onSocialMobileVerified, and no fields are stored here.
        if (isSocial) {
            Intent intent = new Intent(this, OnBoardingActivitiesFactory.getInstance().getFBMobileVerificationActivity());
            intent.putExtra(FBMobileVerificationActivity.KEY_MOBILE_NUMBER, mobile);
            intent.putExtra(FBMobileVerificationActivity.KEY_TRANSACTION_ID, transactionId);
            intent.putExtra(FBMobileVerificationActivity.KEY_UNIQUE_ID, uniqueIdentifier);
            intent.putExtra("abConfigData", configABValue);
            startActivityForResult(intent, FBMobileVerificationActivity.MOB_VERIFICATION_REQ_CODE);
            return;
        }
        this.mobile = mobile;
        this.isSocial = false;
        this.isLogin = isLogin;
        this.uniqueIdentifier = uniqueIdentifier;
        this.reasonCode = reasonCode;
        this.challenge = challenge;
        // Marks the OTP form as the mobile form's, which decides where verifyOtp, resendOtp and
        // back lead.
        isLoginOtp = false;
        // The transaction id is handed to the resend presenter for later resend requests.
        resendOtpPresenter.setOtpTransactionId(transactionId);
        showOtpStep(mobile);
    }

    /**
     * Called by LoginPresenter after login step 1: the reason code, the input type, the user name
     * as typed, the challenge and the OTP transaction id.
     */
    @Override
    public void startLoginStep2Flow(int reasonCode, int inputType, String userInput, String challenge, String transactionId) {
        hideLoader();
        // userInput is replaced with the server's copy of the name, which step 2 and resend use.
        this.userInput = userInput;
        loginReasonCode = reasonCode;
        loginChallenge = challenge;
        // Set even when only the password is allowed, so that back returns to the username form.
        isLoginOtp = true;
        resendOtpPresenter.setOtpTransactionId(transactionId);
        // When an OTP is allowed the OTP form opens first, even if a password is allowed too; the
        // switch link then offers the password.
        if (isLoginOtpAllowed()) {
            showOtpStep(userInput);
        } else {
            passwordEt.setText("");
            showStep(STEP_PASSWORD);
        }
    }

    /**
     * LoginPresenter calls this from its worker thread.
     */
    @Override
    public void resetOtpVerificationRunningStatusWithDelay(int millisecond) {
        // Posted to the main looper, so the flag is cleared on the UI thread after the delay; for
        // example, 2000 clears it 2 s later.
        new Handler(Looper.getMainLooper()).postDelayed(() -> isOTPVerifying = false, millisecond);
    }

    @Override
    public void unRegisterAutoFillOTPBR() {
        NativeUtil.getInstance().unRegisterAutoFillOTPBR(getApplicationContext());
    }

    @Override
    public void onOTPReceived(String otp) {
        fillOtp(otp);
    }

    @Override
    public void onOtpReceivedLoginStep2(String otp) {
        fillOtp(otp);
    }

    /**
     * An OTP read from the SMS is filled in and sent, unless one is already being verified.
     */
    private void fillOtp(final String otp) {
        runOnUiThread(() -> {
            // Ignored when the OTP form is not showing, when a verify is pending, or when the OTP
            // is null; verifyOtp still validates the value.
            if (step == STEP_OTP && !isOTPVerifying && otp != null) {
                otpEt.setText(otp);
                verifyOtp(otp);
            }
        });
    }

    @Override
    public void handleReSentOtpLoginStep2Successful() {
        otpEt.setText("");
        // The field is emptied and its hint tells the user that a new OTP was sent.
        otpEt.setHint(R.string.user_otp_resent);
    }

    /**
     * 82 means a resend too soon: the server's message is shown and the countdown runs again.
     */
    @Override
    public void handleReSentOtpLoginStep2Failed(int errorCode, String errorMessage) {
        if (errorCode == 82) {
            startOtpTimer();
            showError(RummyEnums.ErrorType.OTP, errorMessage);
        } else {
            // Any other failure stops the countdown and offers resend at once.
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            showResendOptions();
            showError(RummyEnums.ErrorType.OTP, getString(R.string.user_otp_resend_failed));
        }
    }

    @Override
    public void validInviteCodeEntered() {
        // Records the code as it reads now, so registering again with it skips the check.
        verifiedInviteCode = inviteCodeEt.getText().toString();
        // Continues to registration only when a register click is waiting; a code checked on its
        // own is just recorded.
        if (registerAfterInviteCodeCheck) {
            registerAfterInviteCodeCheck = false;
            registerUser();
        }
    }

    @Override
    public void inValidInviteCodeEntered(String errorMsg) {
        showError(RummyEnums.ErrorType.INVITE_CODE, errorMsg);
    }

    @Override
    public void onSocialMobileVerified(String mobile, String challenge) {
        showLoader();
        onboardingPresenter.completeSocialRegistration(mobile, challenge);
    }

    @Override
    public void setDataToUserIDField(Set<String> userIds) {
        // Fills the username dropdown with the suggestions, copied into a list in the set's
        // iteration order.
        usernameEt.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(userIds)));
    }

    @Override
    public void setDataToEmailField(Set<String> emails) {
        // E-mail suggestions go into the same field.
        setDataToUserIDField(emails);
    }

    @Override
    public void startAnalyticsService() {
        NativeUtil.createWorker(this, new Data.Builder(), "analyticsSender", AnalyticsWorker.class);
    }

    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
        // Only the presenter that logged the user in gets the tutorial message from EDS.
        onboardingPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
        loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
    }

    @Override
    public void showTutorial(String confirmationFromEDS) {
        hideLoader();
        // The preloaded web view is shown over the hidden form, and the tutorial gets the EDS end
        // screen and source=eds before it starts.
        if (null != tutorialWebView) {
            tutorialWebView.setVisibility(View.VISIBLE);
            tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + confirmationFromEDS + "&source=eds\");");
            tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
            findViewById(R.id.user_form_scroll).setVisibility(View.GONE);
            NativeUtil.trackEvents(this, "view_displayed",
                    "login-register/tutorialScreen",
                    UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO&end_screen=" + confirmationFromEDS + "&source=eds", NativeUtil.getTutorialLoadMetaData(this, -1, "login-register"));
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
        } else {
            NativeUtil.trackEvents(this, "action_failed",
                    "splash/login-register/tutorialLoad",
                    "splash/login-register/lobby", NativeUtil.getTutorialLoadMetaData(this, -1, "login-register", "Webview null"));
            // Without a web view, the failure is tracked and the lobby opens instead.
            launchLobby(false, false, null, null, false);
        }
    }

    /**
     * Opens the lobby with the check-login data that the presenters stored.
     */
    @Override
    public void launchLobby(boolean shouldAutoDemoBeShown, boolean isAddCashToBeShown, String addCashUrl, String data, boolean isAutoAssigned) {
        // Login success is tracked here only for username logins.
        if (loggedInWithUsername) {
            loginPresenter.trackLoginSuccess(false);
        }
        boolean isVisitorLocationDialogShown = getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
        Intent i = new Intent(this, UnityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("loggedIn", true);
        // Passes the check-login data saved in preferences before the lobby was launched.
        bundle.putString("value", PreferenceManager.getInstance(this).getCheckLoginData());
        bundle.putBoolean("IS_DEMO_TO_BE_SHOWN", shouldAutoDemoBeShown);
        bundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown);
        bundle.putString("add_cash_url", addCashUrl);
        // The data argument is passed on as the lobby's loginSource.
        bundle.putString("loginSource", data);
        bundle.putBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
        bundle.putString("abConfigData", PreferenceManager.getInstance(this).getConfigData());
        bundle.putString("UNITY_DATA_MODEL_KEY", new Gson().toJson(UnityDataMapper.getInstance().getUnityDataModel()));
        i.putExtra("KEY_UNITY_BUNDLE", bundle);
        // Brings an existing UnityActivity in the task to the front instead of creating another
        // instance.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Log.i("UNITY_BRIDGE_MAIN", "UnityActivity started, UserActivityNew");

        hideLoader();
        // This screen finishes, so back from the lobby does not return to it.
        finish();
    }

    @Override
    public void trackOnTutorialLoaded() {
        // Without a web view nothing is tracked and the start time is kept.
        if (null != tutorialWebView && tutorialLoadStartTime > 0) {
            NativeUtil.trackEvents(this, "view_displayed",
                    "login-register/timeToLoadTutorialInBackground",
                    "login-register/tutorialLoad",
                    NativeUtil.getTutorialLoadMetaData(this, System.currentTimeMillis() - tutorialLoadStartTime, "login-register"));
            // Reset to -1 so the load time is reported only once.
            tutorialLoadStartTime = -1;
        }
    }

    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
        // For example, a click at t and a notifier at t + 1800 report 1800 ms. The start time is
        // not reset, so later calls measure from the same click.
        if (apiCallStartTime > 0) {
            NativeUtil.trackEvents(this, "view_displayed",
                    "splash/login-register/timeBetweenButtonClickAndNotifier",
                    "splash/login-register/lobby",
                    NativeUtil.geAPICallMetaData(this, System.currentTimeMillis() - apiCallStartTime, "login-register", NetworkTypeUtil.getNetworkType(this)));
        }
    }
}
