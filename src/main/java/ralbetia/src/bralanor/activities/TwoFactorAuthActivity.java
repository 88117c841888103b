/*
 * Runs the two-factor login step: it reads a JSON challenge from the launching intent and asks
 * either for a 6-digit OTP or for a 10-digit phone number. The code is checked by a
 * VerifyOtpPresenter, which reports back through handleValidOtp, handleInvalidOtp and the resend
 * callbacks. On success a LoginPresenter syncs the login and ends in showTutorial or launchLobby,
 * which opens UnityActivity and finishes this screen. OTPs that arrive through the OTPRepository
 * subscription are typed in and verified automatically, and isOTPVerifying keeps a second
 * verification from starting while one is in flight. A help panel with two collapsible sections
 * replaces the input body while isHelpDialogShowing is true.
 */
package ralbetia.src.bralanor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.RegMobVerificationState;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataMapper;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.utils.MobMandatoryRegMetadata;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.UrlUtil;

import java.util.Locale;
import java.util.Set;

import org.cocos2dx.javascript.ApplicationConstants;

import ralbetia.src.bralanor.contracts.UserContract;
import ralbetia.src.bralanor.contracts.VerifyOtpContract;
import ralbetia.src.bralanor.models.TwoFacAuthInfo;
import ralbetia.src.bralanor.presenters.LoginPresenter;
import ralbetia.src.bralanor.presenters.VerifyOtpPresenter;

public class TwoFactorAuthActivity extends BaseActivity implements VerifyOtpContract.View, UserContract.View, View.OnClickListener, OTPSubscriber, Screen {

    public static final String TAG = "TwoFactorAuthActivity";
    private static final int ANIMATION_DURATION = 600;
    /**
     * Holds auth_otp (1) or auth_ph (2) after parseIntentBundle; it stays 0 when the intent JSON
     * cannot be parsed, and then no input length can enable confirmation.
     */
    int authType;
    final int auth_otp = 1;
    final int auth_ph = 2;

    /**
     * Server error codes that handleInvalidOtp turns into hint messages; 1111 and 1112 are
     * compared against codes passed into the verify and resend callbacks.
     */
    final int ERROR_CODE_OTP_FAILED = 84;
    final int ERROR_CODE_MOBILE_MISMATCH = 133;
    final int ERROR_CODE_OTP_THROTTLE = 87;
    final int ERROR_CODE_OTP_EXPIRED = 85;
    final int ERROR_OTP_VERIFCATION_FAILED = 1111;
    final int ERROR_OTP_RESEND_FAILED = 1112;
    final int OTP_LENGTH = 6;
    final int PHONE_NUMBER_LENGTH = 10;
    String supportPhone = "";
    String userName = "abcd";
    String password, emailId = "", phNumber = "";
    /**
     * Resend cooldown in milliseconds, so 60000 gives a 60-second countdown with one tick per
     * second.
     */
    long timer_limit = 60000;
    /**
     * Set whenever an error is shown as the input hint, so that the next tap on the field restores
     * the normal hint and styling.
     */
    boolean errorShown = false;
    private TwoFacAuthInfo twoFacAuthInfo = null;
    /**
     * Resend error that restarts the countdown in handleReSentOtpFailed instead of only showing
     * "try again".
     */
    private final int ERROR_CODE_FREQUENT_RESEND = 82;
    VerifyOtpContract.Presenter presenter = null;
    int loginSource;
    TextView sub_title = null, confirmIdentity, dont_have_mobile_number,
            mobileLost, mobileLostDetails, mobileOutOfReachDetails, mobileOutOfReach;
    EditText otp_edittext = null;
    LinearLayout resend_otp_layout = null;
    TextView resend_otp = null, otp_on_call = null, confirm_btn = null, otp_not_received = null, timer = null,
        didNotReceiveOtp;
    LoginPresenter loginPresenter;
    private ImageView closeWindowImageView;
    ImageView mobileNumberLostArrow, mobileIsOutOfReachArrow;
    Button backImageButton;
    private ConstraintLayout constraintLayout;
    private RelativeLayout parentLayout, bodyLayout;
    private ScrollView mobileNumberLostLayout;

    private FrameLayout loaderLayout;
    /**
     * Time of the confirm-button click; -1 means no manual click happened, and then
     * trackDataForApiAndNotifierTimeDiff reports nothing.
     */
    private long apiCallStartTime = -1;

    /**
     * The first two flags track which help section is expanded, isOTPVerifying blocks auto-filled
     * OTPs during a verification, and isHelpDialogShowing makes the back key close the help panel.
     */
    private boolean isOutOfReachScreenShown = false, isMobileLostScreenShown = false,
                    isOTPVerifying = false, isHelpDialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing first lets onOtpReceived deliver a code that arrives while the screen is
        // open; a code that arrived earlier is picked up from the repository at the end of
        // onCreate.
        OTPRepository.getInstance().subscribe(this);
        setContentView(R.layout.layout_twofa_activity);
        presenter = new VerifyOtpPresenter(this, this);
        loaderLayout = findViewById(R.id.loaderLayout);
        sub_title = findViewById(R.id.id_sub_title);
        otp_edittext = findViewById(R.id.id_otp_ph_text);
        otp_not_received = findViewById(R.id.id_otp_not_received);
        timer = findViewById(R.id.id_timer);
        resend_otp_layout = findViewById(R.id.id_resend_otp_layout);
        resend_otp = resend_otp_layout.findViewById(R.id.id_resend);
        otp_on_call = resend_otp_layout.findViewById(R.id.otp_on_call);
        confirm_btn = findViewById(R.id.id_confirm_btn);
        didNotReceiveOtp = resend_otp_layout.findViewById(R.id.id_otp_not_received);
        confirmIdentity = findViewById(R.id.id_title);
        otp_on_call.setText(Html.fromHtml(getResources().getString(R.string.otp_on_call)));
        resend_otp.setText(Html.fromHtml(getResources().getString(R.string.otp_resend)));

        parentLayout = findViewById(R.id.two_fac_auth_dialog);
        closeWindowImageView = findViewById(R.id.close_imageView);
        constraintLayout = findViewById(R.id.parentLayout);

        dont_have_mobile_number = findViewById(R.id.dont_have_mobile_number);
        makeViewHyperLink(getResources().getString(R.string.i_dont_have_mobile_number), dont_have_mobile_number);
        makeViewHyperLink(getResources().getString(R.string.otp_resend), resend_otp);
        makeViewHyperLink(getResources().getString(R.string.otp_on_call), otp_on_call);


        // Runs once after the first layout pass, when the parent and close icon have real sizes to
        // position against.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);


        // Outside the lite flavour a web view is prepared, and its completion callback opens the
        // lobby with every optional flag off.
        if (!NativeUtil.isRCLiteFlavour()) {
            initiateWebView(new Runnable() {
                @Override
                public void run() {
                    launchLobby(false, false, null, null, false);
                }
            });
        }

        confirmIdentity.setTypeface(confirmIdentity.getTypeface(), Typeface.BOLD);
        confirm_btn.setTypeface(confirm_btn.getTypeface(), Typeface.BOLD);


        mobileNumberLostLayout = findViewById(R.id.mobileNumberIsLostLayout);
        bodyLayout = findViewById(R.id.id_body_layout);

        mobileOutOfReachDetails = findViewById(R.id.mobileIsOutOfReach_details);
        mobileLostDetails = findViewById(R.id.mobileNumberIsLost_details);
        mobileLost = findViewById(R.id.mobileNumberIsLost);
        mobileOutOfReach = findViewById(R.id.mobileIsOutOfReach);
        mobileIsOutOfReachArrow = findViewById(R.id.mobileIsOutOfReachArrow);
        mobileNumberLostArrow = findViewById(R.id.mobileNumberIsLostArrow);
        backImageButton = findViewById(R.id.backImageButton);
        setSpannableString();

        hideLoader();
        View mainLayout = findViewById(R.id.parentLayout);
        // Tapping the background hides the caret; tapping the field shows it again.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_edittext.setCursorVisible(false);
            }
        });

        // Parsing must come before the username, visibilities and analytics below, because all of
        // them read values filled in here.
        parseIntentBundle();
        presenter.setUsername(userName);
        initializeVisibilities(authType);
        setClickListeners();
        presenter.sendAnalyticsForTwoFacAuthShown(authType);

        otp_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp_edittext.setCursorVisible(true);
                // After an error hint, the first tap clears the error look even before anything is
                // typed.
                if (errorShown) {
                    errorShown = false;
                    resetOtpHintText();
                }
            }
        });

        otp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, including the setText calls in the error handlers, so each
                // change re-evaluates the button and also resets the hint through
                // enableConfirmBtn.
                enableConfirmBtn(canEnableConfirmButton(charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Submits on the keyboard action when the length is exactly right; for example, a 5-digit
        // OTP only closes the keyboard and does not verify.
        otp_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The unspecified action also hides the soft keyboard and consumes the event by
                // returning true; the DONE branch leaves the keyboard to the system.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    otp_edittext.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    if (canEnableConfirmButton(textView.getText().length())) {
                        verifyPh_OTP(otp_edittext.getText().toString());
                    }

                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    otp_edittext.setCursorVisible(false);
                    if (canEnableConfirmButton(textView.getText().length())) {
                        verifyPh_OTP(otp_edittext.getText().toString());
                    }
                }
                return false;
            }

        });

        // Handle auto-fill otp if present in repository.
        String otp = OTPRepository.getInstance().getOtp();
        // This runs after parseIntentBundle, so authType is already set when the stored code is
        // verified.
        if (otp != null) {
            otp_edittext.setText(otp);
            verifyPh_OTP(otp);
        }
    }

    /**
     * Places the close icon so that 70% of its width and height hangs outside the dialog's
     * top-right corner.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so the layout pass that applyTo triggers does not run this listener
            // again.
            parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // The icon size is multiplied by 14 before dividing by 20 to keep integer precision; a
            // 40 px icon in a 300 px parent gives 560/20 = 28, so the margin is 272, and a 33 px
            // icon gives 462/20 = 23 after truncation.
            constraintSet.connect(closeWindowImageView.getId(), ConstraintSet.LEFT, parentLayout.getId(), ConstraintSet.LEFT, parentLayout.getWidth() - (closeWindowImageView.getWidth() * 14 / 20));
            constraintSet.connect(closeWindowImageView.getId(), ConstraintSet.BOTTOM, parentLayout.getId(), ConstraintSet.BOTTOM, parentLayout.getHeight() - (closeWindowImageView.getHeight() * 14 / 20));
            constraintSet.applyTo(constraintLayout);
        }
    };

    /**
     * Colours and underlines characters 37 to 59 of the lost-number text; the resource string must
     * be at least 60 characters long, or setSpan throws. The click handler does nothing, and the
     * transparent highlight hides the press colour.
     */
    private void setSpannableString() {
        CharSequence textToSpan = getResources().getText(R.string.mobile_number_is_lost_details);

        SpannableStringBuilder ssb = new SpannableStringBuilder(textToSpan);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.text_color_2fa));
        ssb.setSpan(fcs, 37, 60, 0);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {

            }
        };
        ssb.setSpan(clickableSpan, 37, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mobileLostDetails.setClickable(true);
        mobileLostDetails.setHighlightColor(Color.TRANSPARENT);
        mobileLostDetails.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Underlines the whole string. For the resend and call views this replaces the HTML-derived
     * text set earlier in onCreate, so the raw resource string is what is shown.
     */
    private void makeViewHyperLink(String text, TextView textView) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        textView.setText(content);
    }


    /**
     * Exact length match only: in OTP mode 6 characters gives true and 5 or 7 give false; in phone
     * mode only 10 gives true; any other authType gives false.
     */
    private boolean canEnableConfirmButton(int textLength) {
        boolean enableButton = false;
        switch (authType) {
            case auth_otp:
                enableButton = (textLength == OTP_LENGTH);
                break;

            case auth_ph:
                enableButton = (textLength == PHONE_NUMBER_LENGTH);
                break;

            default:
                enableButton = false;
                break;
        }

        return enableButton;
    }

    /**
     * Gson returns null for a missing "response" extra or for JSON that maps to null, and then
     * only a crash-log line is written, leaving authType, emailId, phNumber and the credentials at
     * their defaults.
     */
    private void parseIntentBundle() {
        String twoFacAuthResp = getIntent().getStringExtra("response");
        Gson gson = new Gson();
        twoFacAuthInfo = gson.fromJson(twoFacAuthResp, TwoFacAuthInfo.class);
        if (twoFacAuthInfo != null) {
            // auth_ph when the login asks for the phone number, else auth_otp.
            authType = twoFacAuthInfo.getAuthType() == auth_ph ? auth_ph : auth_otp;
            emailId = twoFacAuthInfo.getEmailId();
            phNumber = twoFacAuthInfo.getPhNumber();
            supportPhone = twoFacAuthInfo.getPhoneSupport();
            userName = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            // The source defaults to 890 when the extra is absent and is later passed to
            // syncLoginData.
            loginSource = getIntent().getIntExtra("login_source", 890);
        } else {
            FirebaseCrashlytics.getInstance().log("1::2FA::VerifyOtpActivity:Exception while parsing Login response for 2FA - Response: " + twoFacAuthResp);
        }
    }

    /**
     * OTP mode shows the target number or a placeholder, limits input to 6 characters and starts
     * the resend countdown; phone mode limits input to 10 characters and hides every resend
     * option. Any other value changes nothing.
     */
    private void initializeVisibilities(int authType) {
        if (authType == 1) {
            if (TextUtils.isEmpty(phNumber)) {
                sub_title.setText(getResources().getString(R.string.otp_sub_title) + " " + getResources().getString(R.string.otp_ph_hint_text));
            } else {
                sub_title.setText(getResources().getString(R.string.otp_sub_title) + " " + phNumber);
            }
            otp_edittext.setHint(getResources().getString(R.string.otp_hint_text));

            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = (new InputFilter.LengthFilter(OTP_LENGTH));

            otp_edittext.setFilters(filterArray);

            resend_otp_layout.setVisibility(View.VISIBLE);
            showTimerForResendOtp();
        } else if (authType == 2) {
            sub_title.setText(getResources().getString(R.string.ph_sub_title));
            if (phNumber.isEmpty())
                otp_edittext.setHint(getResources().getString(R.string.otp_ph_hint_text));
            else
                otp_edittext.setHint(phNumber);

            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = (new InputFilter.LengthFilter(PHONE_NUMBER_LENGTH));
            otp_edittext.setFilters(filterArray);
            resend_otp_layout.setVisibility(View.GONE);
        }
    }


    /**
     * All buttons go to this activity's onClick, which dispatches on the view id.
     */
    private void setClickListeners() {
        otp_edittext.setOnEditorActionListener(onEditorActionListener);
        confirm_btn.setOnClickListener(this);
        resend_otp.setOnClickListener(this);
        otp_on_call.setOnClickListener(this);
        closeWindowImageView.setOnClickListener(this);
        dont_have_mobile_number.setOnClickListener(this);
        mobileLost.setOnClickListener(this);
        mobileOutOfReach.setOnClickListener(this);
        mobileNumberLostArrow.setOnClickListener(this);
        mobileIsOutOfReachArrow.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
    }

    /**
     * Also resets the hint on every call, so typing after an error clears the error styling.
     */
    private void enableConfirmBtn(boolean enable) {
        confirm_btn.setEnabled(enable);
        resetOtpHintText();
    }

    /**
     * Restores the mode-specific hint, for example the known phone number in phone mode, together
     * with the normal colour and background.
     */
    private void resetOtpHintText() {
        if (authType == auth_otp)
            otp_edittext.setHint(getResources().getString(R.string.otp_hint_text));
        else if (phNumber.isEmpty())
            otp_edittext.setHint(getResources().getString(R.string.otp_ph_hint_text));
        else
            otp_edittext.setHint(phNumber);

        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_otp_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_otp));
    }

    /**
     * Sets isOTPVerifying before the request so that onOtpReceived ignores codes until a result
     * callback clears it; the loader stays visible until a result or navigation hides it.
     */
    private void verifyPh_OTP(String authDetails) {
        isOTPVerifying = true;
        showLoader();
        presenter.onVerifyOtpButtonClicked(authDetails, authType);
    }

    /**
     * The stored transaction id is sent as the previous response, and isVoiceCall picks a call
     * instead of a text message; the loader is hidden in both resend callbacks.
     */
    private void resendOTP(boolean isVoiceCall, String previousResponse) {
        showLoader();
        presenter.onResendOtpButtonClicked(isVoiceCall, previousResponse);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroyCalled();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_confirm_btn:
                // The click time is recorded here only, so auto-filled and keyboard submissions
                // are not timed.
                apiCallStartTime = System.currentTimeMillis();
                verifyPh_OTP(otp_edittext.getText().toString());
                break;
            case R.id.id_resend:
                resendOTP(false, PreferenceManager.getTransactionId());
                break;
            case R.id.otp_on_call:
                resendOTP(true, PreferenceManager.getTransactionId());
                presenter.sendAnalyticsForOtpOnCallClicked();
                break;
            // Closes this activity and every activity below it in the same task.
            case R.id.close_imageView:
                presenter.sendAnalyticsForCloseButtonClick();
                finishAffinity();
                break;
            case R.id.dont_have_mobile_number:
                isHelpDialogShowing = true;
                showFacingMobileNumberIssuesScreen();
                break;
            case R.id.backImageButton:
                isHelpDialogShowing = false;
                onBackButtonPressed();
                break;
            // The arrow and the label toggle the same section; opening one section also collapses
            // the other if it is open.
            case R.id.mobileIsOutOfReachArrow:
            case R.id.mobileIsOutOfReach:
                if(isOutOfReachScreenShown) {
                    isOutOfReachScreenShown = false;
                    manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);
                    presenter.sendAnalyticsForMobileOutOfReachDetailsHide();
                } else {
                    isOutOfReachScreenShown = true;
                    manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, false);
                    presenter.sendAnalyticsForMobileOutOfReachDetailsShown();
                    if(isMobileLostScreenShown) {
                        manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
                        presenter.sendAnalyticsForMobileLostDetailsHide();
                    }
                }
                break;
            case R.id.mobileNumberIsLost:
            case R.id.mobileNumberIsLostArrow:
                if(isMobileLostScreenShown) {
                    isMobileLostScreenShown = false;
                    manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
                    presenter.sendAnalyticsForMobileLostDetailsHide();
                } else {
                    isMobileLostScreenShown = true;
                    manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, false);
                    presenter.sendAnalyticsForMobileLostDetailsShown();
                    if(isOutOfReachScreenShown) {
                        manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);
                        presenter.sendAnalyticsForMobileOutOfReachDetailsHide();
                    }
                }
                break;
        }
    }

    /**
     * isClosing picks the down arrow and a collapse, otherwise the up arrow and an expand, both
     * animated over ANIMATION_DURATION (600).
     */
    private void manageMobileNumberLostScreen(ImageView arrowImageView, TextView detailsView, boolean isClosing) {
        if(isClosing) {
            arrowImageView.setBackground(getResources().getDrawable(R.drawable.down_arrow));
            presenter.collapse(detailsView, ANIMATION_DURATION);
        } else {
            arrowImageView.setBackground(getResources().getDrawable(R.drawable.up_arrow));
            presenter.expand(detailsView, ANIMATION_DURATION);
        }
    }

    /**
     * Swaps the OTP body for the help panel and collapses both sections with zero duration, so
     * they open closed without an animation.
     */
    private void showFacingMobileNumberIssuesScreen() {
        presenter.sendAnalyticsForDoNotHavePhoneNumberClick();
        confirmIdentity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_image_twofa,0,0, 0);
        confirmIdentity.setCompoundDrawablePadding(25);
        confirmIdentity.setText(getResources().getString(R.string.facing_issues_2fa));
        bodyLayout.setVisibility(View.GONE);
        backImageButton.setVisibility(View.VISIBLE);
        mobileNumberLostLayout.setVisibility(View.VISIBLE);
        presenter.collapse(mobileOutOfReachDetails,0);
        presenter.collapse(mobileLostDetails,0);
        presenter.sendAnalyticsForDoNotHavePhoneNumberViewDisplay();
    }

    /**
     * Reverses showFacingMobileNumberIssuesScreen: it clears both section flags, collapses both
     * sections, and restores the body, the title text and the title with no drawable.
     */
    private void onBackButtonPressed() {
        presenter.sendAnalyticsForBackButtonPressed();
        isOutOfReachScreenShown = false;
        isMobileLostScreenShown = false;
        manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
        manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);
        bodyLayout.setVisibility(View.VISIBLE);
        backImageButton.setVisibility(View.GONE);
        mobileNumberLostLayout.setVisibility(View.GONE);
        confirmIdentity.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);
        confirmIdentity.setText(getResources().getString(R.string.otp_ph_title));
    }

    /**
     * Resets the hint when the keyboard reports DONE, and returns false so the default handling
     * still runs.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                resetOtpHintText();
            }
            return false;
        }

    };


    /**
     * Clears the verifying flag and the loader, then maps the code to a message; for example 84
     * shows the invalid-OTP text and any unlisted code shows "try again".
     */
    @Override
    public void handleInvalidOtp(int errorCode) {
        isOTPVerifying = false;
        hideLoader();
        String str = null;
        switch (errorCode) {
            case ERROR_CODE_MOBILE_MISMATCH:
                str = getResources().getString(R.string.invalid_ph_hint_text);
                break;

            case ERROR_CODE_OTP_FAILED:
                str = getResources().getString(R.string.invalid_otp_hint_text);
                break;

            case ERROR_CODE_OTP_THROTTLE:
                str = getResources().getString(R.string.otp_throttle);
                break;

            case ERROR_CODE_OTP_EXPIRED:
                str = getResources().getString(R.string.otp_expired);
                break;

            case ERROR_OTP_VERIFCATION_FAILED:
                str = getResources().getString(R.string.otp_generalised_error);
                break;

            default:
                str = getResources().getString(R.string.try_again);
                break;
        }
        showErrorInPlaceholder(str);
    }

    /**
     * The text is cleared before the error styling is applied, because setText fires the watcher,
     * which resets the hint and background; in the reverse order the error look would be wiped at
     * once.
     */
    private void showErrorInPlaceholder(String error) {
        errorShown = true;
        otp_edittext.setText("");
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        otp_edittext.setHint(error);
    }


    /**
     * The loader stays visible because the login sync continues; it is hidden later by
     * showTutorial or launchLobby.
     */
    @Override
    public void handleValidOtp() {
        isOTPVerifying = false;
        if(loginPresenter == null){
            loginPresenter = new LoginPresenter(this, this);
        }

        // Marks that no mobile verification is needed before syncing with the credentials and
        // source taken from the intent.
        loginPresenter.handleRegMobVerificationState(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        loginPresenter.syncLoginData(userName, password, loginSource);
    }

    /**
     * Clearing the text resets the hint through the watcher, so the resent message is set
     * afterwards and then the countdown restarts.
     */
    @Override
    public void handleReSentOtpSuccessful() {
        hideLoader();
        otp_edittext.setText("");
        otp_edittext.setHint(getResources().getString(R.string.otp_resent));
        showTimerForResendOtp();
    }

    @Override
    public void handleReSentOtpFailed(int errorCode, String error) {
        hideLoader();
        // Only codes 82 and 1112 change the input field; every other code just hides the loader.
        // As in showErrorInPlaceholder, the text is cleared before the error styling.
        if (errorCode == ERROR_CODE_FREQUENT_RESEND) {
            showTimerForResendOtp();

            otp_edittext.setText("");
            otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
            otp_edittext.setHint(error);
            errorShown = true;
        } else if (errorCode == ERROR_OTP_RESEND_FAILED) {
            otp_edittext.setText("");
            otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
            otp_edittext.setHint(getResources().getString(R.string.try_again));
            errorShown = true;
        }


    }

    /**
     * An empty message is skipped, so a blank toast is never shown.
     */
    @Override
    public void showMessage(String msg) {
        if (!msg.isEmpty())
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps the resend links for the countdown text, which counts down from timer_limit and
     * restores the links on finish.
     */
    private void showTimerForResendOtp() {
        showTimerText();
        new CountDownTimer(timer_limit, 1000) {
            public void onTick(long millisUntilFinished) {
                long timeLeft = millisUntilFinished / 1000;
                // Whole seconds remaining, zero-padded to two digits; for example 9400 ms left
                // shows "09 secs".
                timer.setText(String.format(Locale.ENGLISH,"%02d secs", timeLeft));
            }

            public void onFinish() {
                hideTimerText();
            }
        }.start();
    }

    private void showTimerText() {
        otp_not_received.setText(getResources().getString(R.string.otp_retry));
        timer.setVisibility(View.VISIBLE);
        resend_otp.setVisibility(View.GONE);
        otp_on_call.setVisibility(View.GONE);
    }

    private void hideTimerText() {
        otp_not_received.setText(getResources().getString(R.string.otp_not_received));
        timer.setVisibility(View.GONE);
        resend_otp.setVisibility(View.VISIBLE);
        otp_on_call.setVisibility(View.VISIBLE);
    }


    /**
     * Creates the login presenter lazily, as handleValidOtp does, so it works whichever path
     * reaches it first.
     */
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
        if (loginPresenter == null)
            loginPresenter = new LoginPresenter(this, this);

        loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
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
    public void removeHumanVerificationDialog(String userName) {

    }

    @Override
    public void showError(RummyEnums.ErrorType errorCode) {

    }

    /**
     * Shows a login error as the input hint in the same way as showErrorInPlaceholder, clearing
     * the text before styling it.
     */
    @Override
    public void showError(RummyEnums.ErrorType errorCode, String errorMessage) {
        errorShown = true;
        otp_edittext.setText("");
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        otp_edittext.setHint(errorMessage);
    }

    @Override
    public void setDataToEmailField(Set<String> dataSet) {

    }

    @Override
    public void setDataToUserIDField(Set<String> dataSet) {

    }

    @Override
    public void showTwoFactorAuthPage(String username, String password, String response, int source) {
        // do nothing
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType, Throwable throwable) {

    }

    @Override
    public void showHumanVerificationDialog(final String userName, final String password) {

    }

    /**
     * With a tutorial web view it passes the end screen and source to the tutorial script, starts
     * it, hides the OTP dialog and logs the view; without one it logs the failure and opens the
     * lobby directly.
     */
    @Override
    public void showTutorial(final String tutorialType) {
        hideLoader();
        if (tutorialWebView != null) {
            tutorialWebView.setVisibility(View.VISIBLE);
            // tutorialType is placed inside a quoted JavaScript string, so its value becomes part
            // of the query parameters the script receives.
            tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"" + "end_screen=" + tutorialType + "&source=eds" + "\");");
            tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");

            findViewById(R.id.verify_otp_dialog_layout).setVisibility(View.GONE);

            String TUTORIAL_URL = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO&end_screen=" + tutorialType + "&source=eds";
            NativeUtil.trackEvents(this, "view_displayed", "login-register/tutorialScreen", TUTORIAL_URL, NativeUtil.getTutorialLoadMetaData(this, -1L, "2FA"));
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
        } else {
            NativeUtil.trackEvents(this, "action_failed", "splash/login-register/tutorialLoad", "splash/login-register/lobby", NativeUtil.getTutorialLoadMetaData(this, -1L, "2FA", "Webview null"));
            launchLobby(false, false, null, null, false);
        }
    }

    /**
     * Records login success, then starts UnityActivity with a bundle of login data, flags, config
     * and serialized Unity data, and finishes this screen. The check-login data is read from
     * loginPresenter.
     */
    @Override
    public void launchLobby(boolean isDemoTobeShown, boolean isAddCashToBeShown, String addCashUrl, String loginSource, boolean isUserNameAutoAssigned) {
        trackLoginSuccess();
        String abConfig = PreferenceManager.getInstance(this).getConfigData();
        ConfigABValue configABValue = (new Gson()).fromJson(abConfig, ConfigABValue.class);
        boolean isLocationDialogShown = getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();

        Intent intent = new Intent(TwoFactorAuthActivity.this, UnityActivity.class);

        Bundle unityBundle = new Bundle();

        unityBundle.putBoolean("loggedIn",true);
        unityBundle.putString("value",loginPresenter.getCheckLoginData());
        unityBundle.putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoTobeShown);
        unityBundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown);
        unityBundle.putString("add_cash_url", addCashUrl);
        unityBundle.putString("loginSource",loginSource);
        unityBundle.putBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", isLocationDialogShown);
        unityBundle.putString("abConfigData",PreferenceManager.getInstance(this).getConfigData());

        unityBundle.putString("UNITY_DATA_MODEL_KEY", new Gson().toJson(UnityDataMapper.getInstance().getUnityDataModel()));

        intent.putExtra("KEY_UNITY_BUNDLE",unityBundle);
        // REORDER_TO_FRONT brings an existing UnityActivity instance forward instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Log.i("UNITY_BRIDGE_MAIN","UnityActivity started TFA");
        hideLoader();
        finish();
    }

    /**
     * A stored username containing "@" is reported as an email login; any other username is
     * reported as the plain login path.
     */
    private void trackLoginSuccess() {
        if (loginPresenter != null)
            loginPresenter.trackLoginSuccess(true);

        String loginProvider = PreferenceManager.getInstance(this).getUserName();
        String newRegRevampMetaData = NativeUtil.getRegRevampMetaData(this, loginProvider, null, null, "", null, -1, -1);
        if (loginProvider.contains("@")) {
            NativeUtil.trackEvents(this, null, "/loginbuttonclicked/emailid/loginsuccess.html", "/player/nativelobby.html", MobMandatoryRegMetadata.getMetadataExtra(newRegRevampMetaData, null));
        } else {
            NativeUtil.trackEvents(this, null, "/loginbuttonclicked/loginsuccess.html", "/player/nativelobby.html", MobMandatoryRegMetadata.getMetadataExtra(newRegRevampMetaData, null));
        }
    }

    /**
     * Reports tutorial load time once, then resets the start time to -1 so later calls send
     * nothing.
     */
    @Override
    public void trackOnTutorialLoaded() {
        if (tutorialWebView != null && tutorialLoadStartTime > 0) {
            NativeUtil.trackEvents(this, "view_displayed", "login-register/timeToLoadTutorialInBackground", "login-register/tutorialLoad", NativeUtil.getTutorialLoadMetaData(this, (System.currentTimeMillis() - tutorialLoadStartTime), "2FA"));
            tutorialLoadStartTime = -1;
        }
    }

    /**
     * Reports the time from the confirm click to this callback; it sends nothing when no manual
     * click set apiCallStartTime.
     */
    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
        if (apiCallStartTime > 0) {
            NativeUtil.trackEvents(this, "view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier", "splash/login-register/lobby",
                    NativeUtil.geAPICallMetaData(this, (System.currentTimeMillis() - apiCallStartTime), "2fa", NetworkTypeUtil.getNetworkType(this)));
        }
    }


    /**
     * While the help panel is open, back returns to the OTP body and the method returns false;
     * otherwise back only sends close analytics. Every other path returns true.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isHelpDialogShowing) {
                onBackButtonPressed();
                isHelpDialogShowing = false;
                return false;
            }
            presenter.sendAnalyticsForCloseButtonClick();
        }
        return true;
    }

    @Override
    public void startMobVerificationFlow(String OTPTransactionId, String userName, boolean isRecoverAccountFlow, String additionalInfo, boolean isReadOnly) { }

    @Override
    public void sendOTPTimeOutTrackingEvent() { }

    @Override
    public void showRealtimeError(RummyEnums.ErrorType errorType, String errorMessage, boolean isLogoutOccured, boolean isErrorMessageToBeShown) { }

    @Override
    public void startAnalyticsService(){ }

    /**
     * Any touch while a view has focus hides the soft keyboard, then the event is dispatched
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * An OTP arriving while a verification is running is dropped; otherwise it is typed into the
     * field and verified immediately.
     */
    @Override
    public void onOtpReceived(String otp) {
        if (!isOTPVerifying) {
            otp_edittext.setText(otp);
            verifyPh_OTP(otp);
        }
    }

    /**
     * Unregisters the auto-fill OTP receiver before the superclass stop handling.
     */
    @Override
    public void onStop() {
        NativeUtil.getInstance().unRegisterAutoFillOTPBR(getApplicationContext());
        super.onStop();
    }

    /**
     * Identifies this screen as the two-factor step to screen-based navigation.
     */
    @Override
    public ScreenType getScreenType() {
        return ScreenType.TWO_FACTOR_AUTH;
    }

}
