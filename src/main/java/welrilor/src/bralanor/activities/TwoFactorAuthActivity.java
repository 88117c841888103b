/*
 * Runs the second-factor step of a login: one EditText takes either a six-digit OTP or a ten-digit
 * phone number, and its hint doubles as the place where errors are shown. parseIntentBundle must
 * run first, since authType, phNumber and the credentials it sets drive the layout, the length
 * checks and the later login sync. Each verify or resend goes to VerifyOtpPresenter, which answers
 * through the handle… callbacks. A valid result hands off to LoginPresenter, and the screen then
 * shows the tutorial web view or starts UnityActivity. A help panel with two collapsible sections
 * can replace the body, tracked by isHelpDialogShowing and the two shown flags.
 */
package welrilor.src.bralanor.activities;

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

import welrilor.src.bralanor.contracts.UserContract;
import welrilor.src.bralanor.contracts.VerifyOtpContract;
import welrilor.src.bralanor.models.TwoFacAuthInfo;
import welrilor.src.bralanor.presenters.LoginPresenter;
import welrilor.src.bralanor.presenters.VerifyOtpPresenter;

/**
 * Second-factor screen shown after a login that needs an OTP. A code comes either from typing or
 * from OTPRepository, which this screen subscribes to. A valid code syncs the login and opens the
 * tutorial or the lobby. parseIntentBundle selects auth_ph when the login asks for the phone number,
 * else auth_otp.
 */
public class TwoFactorAuthActivity extends BaseActivity implements VerifyOtpContract.View, UserContract.View , View.OnClickListener,OTPSubscriber,Screen {

    /**
     * Log tag used by showTutorialOnceLoadedAndConfirmedFromEds.
     */
    public static final String TAG = "TwoFactorAuthActivity";
    /**
     * Duration handed to presenter.expand and presenter.collapse when a help section is toggled;
     * the help screen passes 0 instead to close both sections at once.
     */
    private static final int ANIMATION_DURATION = 600;
    /**
     * parseIntentBundle maps the response's auth type onto these two values, and
     * canEnableConfirmButton, initializeVisibilities and resetOtpHintText branch on them.
     */
    final  int auth_otp = 1 ;
    final  int auth_ph = 2 ;
    /**
     * handleInvalidOtp matches these error codes to hint messages; any code not listed there falls
     * through to the generic try_again text.
     */
    final  int ERROR_CODE_OTP_FAILED = 84;
    final  int ERROR_CODE_MOBILE_MISMATCH = 133;
    final  int ERROR_CODE_OTP_THROTTLE = 87;
    final int ERROR_CODE_OTP_EXPIRED = 85;
    final int ERROR_OTP_VERIFCATION_FAILED = 1111;
    final int ERROR_OTP_RESEND_FAILED = 1112;
    /**
     * The confirm button is enabled only when the input length equals one of these exactly.
     * initializeVisibilities caps typing at the same numbers through a LengthFilter.
     */
    final int OTP_LENGTH = 6;
    final int PHONE_NUMBER_LENGTH = 10;

    /**
     * Stays 0 when the intent's response can't be parsed, and then matches neither mode: no layout
     * branch runs and the confirm button never enables.
     */
    int authType;
    /**
     * Read from the intent, defaulting to ApplicationConstants.LOGGED_IN_VIA_RC, and passed
     * unchanged to syncLoginData.
     */
    int loginSource;
    String supportPhone = "";
    TextView sub_title, otp_not_received, timer, confirm_btn, mobileOutOfReach;
    TextView mobileOutOfReachDetails, mobileLostDetails, mobileLost, didNotReceiveOtp;
    TextView confirmIdentity, dont_have_mobile_number;
    Button backImageButton;

    EditText otp_edittext;
    VerifyOtpContract.Presenter presenter = null;
    LoginPresenter loginPresenter;
    String password;
    /**
     * Default kept when parseIntentBundle finds no valid response; presenter.setUsername receives
     * whatever value this holds after parsing.
     */
    String userName = "abcd";
    String emailId = "";
    String phNumber = "";
    /**
     * Length of the resend countdown in milliseconds, 60 seconds, restarted by each call to
     * showTimerForResendOtp.
     */
    long timer_limit = 60000;
    /**
     * True while the input's hint shows an error; the first tap on the field afterwards clears it
     * and restores the normal hint.
     */
    boolean errorShown = false;
    private TwoFacAuthInfo twoFacAuthInfo = null;
    private final int ERROR_CODE_FREQUENT_RESEND = 82;

    private ImageView closeWindowImageView;
    ImageView mobileIsOutOfReachArrow, mobileNumberLostArrow;
    LinearLayout resend_otp_layout;
    TextView resend_otp, otp_on_call;
    private ConstraintLayout constraintLayout;
    private RelativeLayout parentLayout, bodyLayout;
    private FrameLayout loaderLayout;
    /**
     * -1 means no confirm click has been timed; trackDataForApiAndNotifierTimeDiff reports only
     * when this is positive, so codes verified automatically send no timing event.
     */
    private long apiCallStartTime = -1;
    /**
     * Which help section is expanded; onClick flips these and onBackButtonPressed clears both.
     */
    private boolean outOfReachScreenShown = false, mobileLostScreenShown = false;
    private ScrollView mobileNumberLostLayout;
    /**
     * Guards onOtpReceived so a code delivered while a verification is running is not sent a
     * second time.
     */
    private boolean isOTPVerifying = false;
    /**
     * Lets onKeyDown treat the hardware back key as leaving the help panel rather than as a close
     * of the whole screen.
     */
    private boolean isHelpDialogShowing = false;

    /**
     * Runs after the first layout pass, when the views have real sizes, to pin the close icon onto
     * the dialog's corner.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed before the constraints change because applyTo triggers another layout, which
            // would otherwise call this again on every pass.
            parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            // The left margin is the dialog's width minus 70% of the icon width. For a 1000 px
            // dialog and a 100 px icon the margin is 930, so the icon spans 930 to 1030 and 30 px
            // of it hangs past the dialog's right edge. Integer math truncates: a 33 px icon gives
            // 462/20 = 23.
            set.connect(closeWindowImageView.getId(), ConstraintSet.LEFT, parentLayout.getId(), ConstraintSet.LEFT, parentLayout.getWidth() - (closeWindowImageView.getWidth() * 14 / 20));
            // The same rule on the vertical axis. An 800 px dialog and a 100 px icon give a bottom
            // margin of 730, so the icon's bottom sits 70 px below the dialog's top and 30 px of
            // it rises above that top.
            set.connect(closeWindowImageView.getId(), ConstraintSet.BOTTOM, parentLayout.getId(), ConstraintSet.BOTTOM, parentLayout.getHeight() - (closeWindowImageView.getHeight() * 14 / 20));
            // Changes only the close icon's connections; the other constraints come over unchanged
            // from the clone.
            set.applyTo(constraintLayout);
        }
    };

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                resetOtpHintText();
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before the layout is built, so onOtpReceived can run as soon as a code
        // arrives. The code-received path in onOtpReceived touches otp_edittext, which is only
        // assigned further down.
        OTPRepository.getInstance().subscribe(this);
        setContentView(R.layout.layout_twofa_activity);

        // The presenter gets this activity as its view, so each verify or resend result comes back
        // into the handle… methods below.
        presenter = new VerifyOtpPresenter(this, this);
        loaderLayout = (FrameLayout) findViewById(R.id.loaderLayout);
        sub_title = findViewById(R.id.id_sub_title);
        otp_edittext = findViewById(R.id.id_otp_ph_text);
        otp_not_received = findViewById(R.id.id_otp_not_received);
        timer = findViewById(R.id.id_timer);
        resend_otp_layout = findViewById(R.id.id_resend_otp_layout);
        resend_otp = resend_otp_layout.findViewById(R.id.id_resend);
        otp_on_call = resend_otp_layout.findViewById(R.id.otp_on_call);
        confirm_btn = findViewById(R.id.id_confirm_btn);
        otp_on_call.setText(Html.fromHtml(getResources().getString(R.string.otp_on_call)));
        resend_otp.setText(Html.fromHtml(getResources().getString(R.string.otp_resend)));
        parentLayout = findViewById(R.id.two_fac_auth_dialog);
        closeWindowImageView = findViewById(R.id.close_imageView);
        constraintLayout = findViewById(R.id.parentLayout);
        didNotReceiveOtp = resend_otp_layout.findViewById(R.id.id_otp_not_received);
        confirmIdentity = findViewById(R.id.id_title);
        dont_have_mobile_number = findViewById(R.id.dont_have_mobile_number);
        // The three link-style labels are underlined as a whole; makeViewHyperLink replaces the
        // text each view held before.
        makeViewHyperLink(getResources().getString(R.string.i_dont_have_mobile_number), dont_have_mobile_number);
        makeViewHyperLink(getResources().getString(R.string.otp_resend), resend_otp);
        makeViewHyperLink(getResources().getString(R.string.otp_on_call), otp_on_call);

        // Deferred until the dialog has been measured, since the close icon's offsets depend on
        // its width and height.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Only non-lite builds prepare the tutorial web view here, so in the lite flavour
        // tutorialWebView may stay unset and showTutorial falls through to the lobby.
        if (!NativeUtil.isRCLiteFlavour()) {
            initiateWebView(new Runnable() {
                @Override
                public void run() {
                    // Runnable passed to initiateWebView: it opens the lobby with no demo, no
                    // add-cash screen, no URL and no data.
                    launchLobby(false, false, null, null, false);
                }
            });
        }
        confirmIdentity.setTypeface(confirmIdentity.getTypeface(), Typeface.BOLD);
        confirm_btn.setTypeface(confirm_btn.getTypeface(), Typeface.BOLD);

        // The help panel's container; it and bodyLayout are swapped by
        // showFacingMobileNumberIssuesScreen and onBackButtonPressed.
        mobileNumberLostLayout = ((ScrollView) findViewById(R.id.mobileNumberIsLostLayout));

        bodyLayout = findViewById(R.id.id_body_layout);
        mobileOutOfReachDetails = (TextView) findViewById(R.id.mobileIsOutOfReach_details);
        mobileLostDetails = (TextView) findViewById(R.id.mobileNumberIsLost_details);
        mobileLost = (TextView) findViewById(R.id.mobileNumberIsLost);
        mobileOutOfReach = (TextView) findViewById(R.id.mobileIsOutOfReach);
        mobileIsOutOfReachArrow = (ImageView) findViewById(R.id.mobileIsOutOfReachArrow);
        mobileNumberLostArrow = (ImageView) findViewById(R.id.mobileNumberIsLostArrow);
        backImageButton = (Button) findViewById(R.id.backImageButton);

        // Needs mobileLostDetails, assigned just above, because the span is set on that view.
        setSpannableString();
        // The loader starts hidden; showLoader and hideLoader bracket each presenter request.
        hideLoader();

        // A tap on the background hides the caret; tapping the input brings it back.
        findViewById(R.id.parentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_edittext.setCursorVisible(false);
            }
        });

        // Must come before the next two calls, which read userName and authType as this sets them.
        parseIntentBundle();
        // If the intent response could not be parsed, the value passed here is the field's
        // default.
        presenter.setUsername(userName);
        // Sets hints, length caps and the resend area for the chosen mode. In OTP mode it also
        // starts the first resend countdown.
        initializeVisibilities(authType);
        setClickListeners();

        // Eventtracking
        presenter.sendAnalyticsForTwoFacAuthShown(authType);

        // A tap after an error clears the error state once. Later taps only show the caret.
        otp_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_edittext.setCursorVisible(true);
                // Only the first tap after an error restores the normal hint. The flag is reset so
                // later taps don't redo it.
                if (errorShown) {
                    errorShown = false;
                    resetOtpHintText();
                }
            }
        });

        // Re-checks the length on every change. Through enableConfirmBtn it also resets the hint
        // styling, which clears any error look as soon as the text changes.
        otp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example in OTP mode: 5 characters gives false and 6 gives true; the filter
                // prevents a 7th.
                boolean canEnable = canEnableConfirmButton(s.length());
                enableConfirmBtn(canEnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Handles the keyboard's action key: a complete entry is verified directly, without
        // pressing the confirm button.
        otp_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For the unspecified action, which hardware Enter can send, the keyboard is
                // hidden by hand and the event is consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    otp_edittext.setCursorVisible(false);
                    // getSystemService can return null, hence the check before hiding the
                    // keyboard.
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // An entry shorter than required is ignored here. No error hint is shown.
                    boolean canEnable = canEnableConfirmButton(v.getText().length());
                    if (canEnable) {
                        verifyPh_OTP(otp_edittext.getText().toString());
                    }
                    // Consumed, so no default editor handling follows this action.
                    return true;
                }
                // For Done, the keyboard is left to the default handling, which runs because this
                // path returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    otp_edittext.setCursorVisible(false);
                    boolean canEnable = canEnableConfirmButton(v.getText().length());
                    if (canEnable) {
                        verifyPh_OTP(otp_edittext.getText().toString());
                    }
                }
                // Any other action is left to the platform's default handling.
                return false;
            }
        });

        // Prepopulate the OTP if received from the BR
        String otp = OTPRepository.getInstance().getOtp();
        // A code already held by OTPRepository before this screen opened is filled in and verified
        // at once. setText also runs the watcher, so the confirm button enables.
        if (otp != null) {
            otp_edittext.setText(otp);
            // Sets isOTPVerifying, so a later onOtpReceived for the same code does nothing while
            // this check runs.
            verifyPh_OTP(otp);
        }

    }

    /**
     * Colours and underlines part of the lost-number details text so it looks like a link.
     */
    private void setSpannableString() {

        CharSequence tandcString = getResources().getText(R.string.mobile_number_is_lost_details);
        SpannableStringBuilder str = new SpannableStringBuilder(tandcString);
        // Characters 37 to 59 are styled; the resource string must be at least 60 characters long
        // or setSpan throws IndexOutOfBoundsException.
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_2fa)), 37, 60, 0);
        // Same range as the colour span. updateDrawState only adds the underline and keeps the
        // colour set above.
        str.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        }, 37, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops the view from flashing a selection colour when the span is
        // tapped.
        mobileLostDetails.setClickable(true);
        mobileLostDetails.setHighlightColor(Color.TRANSPARENT);
        mobileLostDetails.setText(str, TextView.BufferType.SPANNABLE);
    }


    /**
     * Wraps the whole string in one UnderlineSpan; an empty string gives a zero-length span and no
     * underline.
     */
    private void makeViewHyperLink(String s, TextView tv) {
        SpannableString text = new SpannableString(s);
        // Flag 0 is passed as the span mode.
        text.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        tv.setText(text);
    }

    /**
     * Confirm is allowed only when the length is exactly the mode's required count; a length over
     * the count is also rejected.
     */
    private boolean canEnableConfirmButton(int len) {
        // Switching on the int fields works because auth_otp and auth_ph are final and set to
        // constants, so they are compile-time constant case labels.
        switch (authType) {
            case auth_otp:
                return len == OTP_LENGTH;
            case auth_ph:
                return len == PHONE_NUMBER_LENGTH;
        }

        // Reached when authType is neither mode, for example 0 after a failed parse.
        return false;
    }

    /**
     * Reads the login response handed over as JSON in the "response" extra, together with the
     * credentials needed for the later login sync.
     */
    private void parseIntentBundle() {

        Intent intent = getIntent();
        // The whole 2FA state comes from this single JSON string extra.
        String jsonResponse = intent.getStringExtra("response");
        Gson gson = new Gson();
        // Gson returns null when the JSON string is null, which takes the else branch below.
        twoFacAuthInfo = gson.fromJson(jsonResponse, TwoFacAuthInfo.class);

        // Username, password and login source are read only on a successful parse; on failure they
        // keep their defaults.
        if (twoFacAuthInfo != null) {
            // Any auth type other than 2 is treated as OTP, so an unknown value such as 3 still
            // shows the OTP flow.
            authType = twoFacAuthInfo.getAuthType() == auth_ph ? auth_ph : auth_otp;
            emailId = twoFacAuthInfo.getEmailId();
            phNumber = twoFacAuthInfo.getPhNumber();
            supportPhone = twoFacAuthInfo.getPhoneSupport();
            // The credentials are kept for syncLoginData in handleValidOtp. This step does not
            // sign the user in again.
            userName = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            // If the extra is missing, this falls back to LOGGED_IN_VIA_RC.
            loginSource = getIntent().getIntExtra("login_source", ApplicationConstants.LOGGED_IN_VIA_RC);
        } else {
            // A failed parse is logged to Crashlytics with the raw response. The screen still
            // opens with authType unset.
            FirebaseCrashlytics.getInstance().log("1::2FA::VerifyOtpActivity:Exception while parsing Login response for 2FA - Response: " + jsonResponse);
        }
    }

    /**
     * Sets the input up for the given mode. Any other value leaves every view as the layout
     * defines it.
     */
    private void initializeVisibilities(int authType) {
        if (authType == auth_otp) {

            //sub-title shd be set here depending upon value of phNumber
            if (TextUtils.isEmpty(phNumber)) {
                // With no known number, the subtitle ends with the placeholder hint text instead.
                String subTitle = getResources().getString(R.string.otp_sub_title) + " " + getResources().getString(R.string.otp_ph_hint_text);
                sub_title.setText(subTitle);
            } else {
                // With a number, it is appended after a space to the OTP subtitle.
                sub_title.setText(getResources().getString(R.string.otp_sub_title) + " " + phNumber);
            }

            // OTP mode always shows the fixed OTP hint, even when a number is known.
            otp_edittext.setHint(getResources().getString(R.string.otp_hint_text));

            InputFilter[] filters = new InputFilter[1];
            // Caps typed or pasted input at 6 characters. The value matches OTP_LENGTH, so a full
            // entry is accepted.
            filters[0] = new InputFilter.LengthFilter(6);
            otp_edittext.setFilters(filters);

            // The resend row exists only in OTP mode. Phone mode hides it below.
            resend_otp_layout.setVisibility(View.VISIBLE);

            // The resend links stay hidden until this first countdown finishes.
            showTimerForResendOtp();
        } else if (authType == auth_ph) {
            // Phone mode asks the user to enter the registered number.
            sub_title.setText(getResources().getString(R.string.ph_sub_title));
            // The known number itself becomes the hint, so the user sees which number to confirm.
            if (phNumber.isEmpty()) {
                otp_edittext.setHint(getResources().getString(R.string.otp_ph_hint_text));
            } else {
                otp_edittext.setHint(phNumber);
            }
            InputFilter[] filters = new InputFilter[1];
            // Caps input at 10 characters, the same as PHONE_NUMBER_LENGTH.
            filters[0] = new InputFilter.LengthFilter(10);
            otp_edittext.setFilters(filters);
            // Phone mode has no code to resend, so the resend row is removed from the layout.
            resend_otp_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Every clickable view below goes to the single onClick switch, which chooses by view id.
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
     * Called on every text change, so the button follows the length and the hint returns to normal
     * on each keystroke.
     */
    private void enableConfirmBtn(boolean canEnable) {
        confirm_btn.setEnabled(canEnable);
        // Clears error colours and hint even when the button stays disabled.
        resetOtpHintText();
    }

    /**
     * Restores the mode's normal hint, colour and background after an error; it repeats the hint
     * choice made in initializeVisibilities.
     */
    private void resetOtpHintText() {
        // Any value other than auth_otp, including an unset 0, takes the phone-number branch here.
        if (authType == auth_otp) {
            otp_edittext.setHint(getResources().getString(R.string.otp_hint_text));
        } else {
            if (phNumber.isEmpty()) {
                otp_edittext.setHint(getResources().getString(R.string.otp_ph_hint_text));
            } else {
                otp_edittext.setHint(phNumber);
            }
        }
        // Colour and background are reset in both modes, undoing what showErrorInPlaceholder and
        // the showError methods apply.
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_otp_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_otp));
    }

    /**
     * Marks a verification in flight before the call, so a code that arrives meanwhile is ignored.
     * The screen's authType tells the presenter whether an OTP or a phone number is verified.
     */
    private void verifyPh_OTP(String ph_otp) {
        isOTPVerifying=true;
        showLoader();
        // isOTPVerifying is cleared only in handleValidOtp and handleInvalidOtp, so until one of
        // them runs, onOtpReceived ignores new codes.
        presenter.onVerifyOtpButtonClicked(ph_otp, authType);
    }
    /**
     * The transaction id ties the resend to the existing OTP request; isOtpOnCall picks a voice
     * call instead of a new message.
     */
    private void resendOTP(boolean isOtpOnCall, String transactionID) {
        showLoader();
        // The loader stays up until handleReSentOtpSuccessful or handleReSentOtpFailed hides it.
        presenter.onResendOtpButtonClicked(isOtpOnCall, transactionID);
    }

    /**
     * Lets the presenter release its work when the screen is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy.
        presenter.onDestroyCalled();
    }

    /**
     * Single click handler for every view registered in setClickListeners, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_resend:
                // Both resend paths read the stored transaction id at click time.
                resendOTP(false, PreferenceManager.getTransactionId());
                break;
            case R.id.id_confirm_btn:
                // Timed only here, so only a manual confirm yields the click-to-notifier timing
                // event.
                apiCallStartTime = System.currentTimeMillis();
                verifyPh_OTP(otp_edittext.getText().toString());
                break;
            case R.id.close_imageView:
                presenter.sendAnalyticsForCloseButtonClick();
                // finishAffinity also closes the activities below this one that share its task
                // affinity, not just this screen.
                finishAffinity();
                break;
            case R.id.otp_on_call:
                // Same as resend but by voice call; the call-specific analytics event is sent
                // after the request.
                resendOTP(true, PreferenceManager.getTransactionId());
                presenter.sendAnalyticsForOtpOnCallClicked();
                break;
            case R.id.dont_have_mobile_number:
                // Set before the panel opens, so the hardware back key in onKeyDown knows to
                // return to the body.
                isHelpDialogShowing = true;
                showFacingMobileNumberIssuesScreen();
                break;
            case R.id.mobileIsOutOfReach:
            case R.id.mobileIsOutOfReachArrow:
                // The text and its arrow both toggle the section. The flag tells whether this
                // click collapses or expands it.
                if (outOfReachScreenShown) {
                    outOfReachScreenShown = false;
                    manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);

                    presenter.sendAnalyticsForMobileOutOfReachDetailsHide();
                } else {
                    outOfReachScreenShown = true;
                    manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, false);

                    presenter.sendAnalyticsForMobileOutOfReachDetailsShown();

                    // Only one section is meant to be open: opening this one collapses the
                    // lost-number section if it is shown.
                    if (mobileLostScreenShown) {
                        manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
                        presenter.sendAnalyticsForMobileLostDetailsHide();
                    }
                }
                break;
            case R.id.mobileNumberIsLost:
            case R.id.mobileNumberIsLostArrow:
                // Mirror of the out-of-reach case, with the roles of the two sections swapped.
                if (mobileLostScreenShown) {
                    mobileLostScreenShown = false;
                    manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);

                    presenter.sendAnalyticsForMobileLostDetailsHide();
                } else {
                    mobileLostScreenShown = true;
                    manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, false);

                    presenter.sendAnalyticsForMobileLostDetailsShown();
                    // Opening this section collapses the out-of-reach section if it is open.
                    if (outOfReachScreenShown) {
                        manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);
                        presenter.sendAnalyticsForMobileOutOfReachDetailsHide();
                    }
                }
                break;
            // The on-screen back arrow clears the help flag itself, then restores the body.
            case R.id.backImageButton:
                isHelpDialogShowing = false;
                onBackButtonPressed();
                break;
        }
    }

    /**
     * down true means collapse and show the down arrow; false means expand and show the up arrow.
     */
    private void manageMobileNumberLostScreen(ImageView arrow, TextView details, boolean down) {
        // Arrow and details change together, so the icon always matches the section's new state.
        if (down) {
            arrow.setBackground(getResources().getDrawable(R.drawable.down_arrow));
            // The presenter animates the details view over ANIMATION_DURATION.
            presenter.collapse(details, ANIMATION_DURATION);
        } else {
            arrow.setBackground(getResources().getDrawable(R.drawable.up_arrow));
            presenter.expand(details, ANIMATION_DURATION);

        }
    }

    /**
     * Replaces the code-entry body with the help panel and turns the title into a back control.
     */
    private void showFacingMobileNumberIssuesScreen() {
        presenter.sendAnalyticsForDoNotHavePhoneNumberClick();
        //show back button and the facing issues screen

        confirmIdentity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_image_twofa, 0, 0, 0);
        // Padding between the back icon drawn left of the title and the title's text.
        confirmIdentity.setCompoundDrawablePadding(25);
        confirmIdentity.setText(getResources().getString(R.string.facing_issues_2fa));
        bodyLayout.setVisibility(View.GONE);
        backImageButton.setVisibility(View.VISIBLE);
        mobileNumberLostLayout.setVisibility(View.VISIBLE);

        // Duration 0 so both sections start collapsed without an animation when the panel opens.
        presenter.collapse(mobileOutOfReachDetails, 0);
        presenter.collapse(mobileLostDetails, 0);
        // This second event marks that the panel is displayed, after the click event sent at the
        // top.
        presenter.sendAnalyticsForDoNotHavePhoneNumberViewDisplay();

    }

    /**
     * Shared by the on-screen back arrow and the hardware back key while the help panel is open.
     */
    private void onBackButtonPressed() {
        presenter.sendAnalyticsForBackButtonPressed();

        // Flags are cleared first, so a later tap on either section starts by expanding it.
        mobileLostScreenShown = false;
        outOfReachScreenShown = false;
        // Both sections collapse with the animation, even if they were already closed.
        manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
        manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);

        // Reverses showFacingMobileNumberIssuesScreen: the body returns, the panel and back button
        // hide, and the title loses its icon.
        bodyLayout.setVisibility(View.VISIBLE);
        backImageButton.setVisibility(View.GONE);
        mobileNumberLostLayout.setVisibility(View.GONE);
        confirmIdentity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        confirmIdentity.setText(getResources().getString(R.string.otp_ph_title));
    }

    /**
     * Any touch while a view has focus hides the soft keyboard before the event is passed on as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        // getCurrentFocus is null when nothing is focused; then there is no window token to use.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The touch is still delivered, so taps and clicks work as normal after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Failed verification: it clears the in-flight flag so new codes are accepted, and puts the
     * error text in the input's hint.
     */
    @Override
    public void handleInvalidOtp(int errorCode) {
        // Cleared before anything else, so an auto-filled code can be verified again right after a
        // failure.
        isOTPVerifying=false;
        hideLoader();
        String errorMessage;
        // Example: code 85 shows otp_expired, while a code with no case here, such as 82, shows
        // try_again.
        switch (errorCode) {
            case ERROR_CODE_OTP_FAILED:
                errorMessage = getResources().getString(R.string.invalid_otp_hint_text);
                break;
            case ERROR_CODE_OTP_EXPIRED:
                errorMessage = getResources().getString(R.string.otp_expired);
                break;
            case ERROR_CODE_OTP_THROTTLE:
                errorMessage = getResources().getString(R.string.otp_throttle);
                break;
            case ERROR_CODE_MOBILE_MISMATCH:
                errorMessage = getResources().getString(R.string.invalid_ph_hint_text);
                break;
            case ERROR_OTP_VERIFCATION_FAILED:
                errorMessage = getResources().getString(R.string.otp_generalised_error);
                break;
            // Catches every code the cases above don't name.
            default:
                errorMessage = getResources().getString(R.string.try_again);
        }
        // This also empties the input, so the user retypes the whole code.
        showErrorInPlaceholder(errorMessage);

    }

    /**
     * Shows an error as the hint of the cleared input, drawn in error colours.
     */
    private void showErrorInPlaceholder(String errorMessage) {
        errorShown = true;
        // Clearing the text runs the watcher, which restores the normal hint. The error styling is
        // set after it, so it stays in place.
        otp_edittext.setText("");
        // resetOtpHintText undoes this colour and background on the next text change.
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        otp_edittext.setHint(errorMessage);
    }





    /**
     * Successful verification: the login sync starts, and the loader stays up until showTutorial
     * or launchLobby hides it.
     */
    @Override
    public void handleValidOtp() {
        // Cleared even though the screen is about to leave, so later codes are not blocked.
        isOTPVerifying=false;
        // Created lazily. showTutorialOnceLoadedAndConfirmedFromEds shares this instance, and
        // launchLobby reads from it.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this, this);
        }
        // The OTP check counts as verification, so the login goes on without the mobile
        // verification step.
        loginPresenter.handleRegMobVerificationState(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        // Uses the username, password and source parsed from the intent. If parsing failed, these
        // are the field defaults.
        loginPresenter.syncLoginData(userName, password, loginSource);
    }

    /**
     * A new code was sent: the input is cleared, the hint says so, and the countdown restarts.
     */
    @Override
    public void handleReSentOtpSuccessful() {
        hideLoader();
        // Cleared before the hint is set, so the watcher's hint reset does not overwrite
        // otp_resent.
        otp_edittext.setText("");
        // Only the hint text changes here. Colour and background keep their current state.
        otp_edittext.setHint(getResources().getString(R.string.otp_resent));
        // Hides the resend links again for another timer_limit.
        showTimerForResendOtp();
    }


    /**
     * Only codes 82 and 1112 change the screen. For other codes the loader is hidden and nothing
     * else changes.
     */
    @Override
    public void handleReSentOtpFailed(int errorCode, String errorMessage) {
        hideLoader();
        // Resending too often restarts the countdown and shows the message from the response in
        // the hint.
        if (errorCode == ERROR_CODE_FREQUENT_RESEND) {
            showTimerForResendOtp();
            otp_edittext.setText("");
            otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
            otp_edittext.setHint(errorMessage);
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
     * Shows a short toast. An empty message is ignored.
     */
    @Override
    public void showMessage(String message) {
        // Only emptiness is checked here.
        if (!message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void sendOTPTimeOutTrackingEvent() {

    }

    /**
     * Hides the resend links and shows a live countdown; the links come back when it finishes.
     */
    private void showTimerForResendOtp() {
        showTimerText();
        // The timer ticks once per second for timer_limit milliseconds.
        new CountDownTimer(timer_limit, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division floors the seconds: 59500 ms left gives 59.
                long secondsRemaining = millisUntilFinished / 1000;
                // Two-digit zero padding: 5 seconds shows "05 secs". The English locale keeps the
                // digits ASCII whatever the device language.
                timer.setText(String.format(Locale.ENGLISH, "%02d secs", secondsRemaining));
            }

            // Fires once when the countdown ends and brings the resend options back.
            public void onFinish() {
                hideTimerText();
            }

        }.start();
    }

    /**
     * Countdown state: the retry label and timer are shown, and both resend links are hidden.
     */
    private void showTimerText() {
        otp_not_received.setText(getResources().getString(R.string.otp_retry));
        timer.setVisibility(View.VISIBLE);
        resend_otp.setVisibility(View.GONE);
        otp_on_call.setVisibility(View.GONE);
    }

    /**
     * Opposite of showTimerText: the not-received label and both resend links return, and the
     * timer hides.
     */
    private void hideTimerText() {
        otp_not_received.setText(getResources().getString(R.string.otp_not_received));
        timer.setVisibility(View.GONE);
        resend_otp.setVisibility(View.VISIBLE);
        otp_on_call.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the tutorial decision to LoginPresenter, creating it if no verification has done so
     * yet.
     */
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
        // Same lazy creation as in handleValidOtp, so both paths use one presenter.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this, this);
        }
        loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
    }

    /**
     * The loader is a full overlay shown while a presenter request runs.
     */
    @Override
    public void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also called in onCreate, so the screen starts with the loader hidden.
     */
    @Override
    public void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void showHumanVerificationDialog(final String userId, final String tokenNo) {

    }

    @Override
    public void showTwoFactorAuthPage(String userId, String encrptPassword, String response, int logingSource) {

    }

    @Override
    public void setDataToEmailField(Set<String> arrayOfEmails) {

    }

    @Override
    public void setDataToUserIDField(Set<String> arrayOfEmails) {

    }

    @Override
    public void showError(RummyEnums.ErrorType eType) {

    }

    /**
     * Same error look as showErrorInPlaceholder: the text is cleared first, then the error styling
     * and message are applied.
     */
    @Override
    public void showError(RummyEnums.ErrorType eType, String error) {
        // Marks the error so the next tap on the field restores the normal hint.
        errorShown = true;
        otp_edittext.setText("");
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        otp_edittext.setHint(error);
    }

    @Override
    public void showError(RummyEnums.ErrorType eType, Throwable e) {

    }

    @Override
    public void showRealtimeError(RummyEnums.ErrorType errorType, String error, boolean logInPgScreen, boolean isRealtimeErrorShown) {

    }

    /**
     * Starts the tutorial in the prepared web view when one exists; otherwise it records the
     * failure and opens the lobby.
     */
    @Override
    public void showTutorial(String confirmationFromEDS) {

        hideLoader();
        // tutorialWebView is null when no web view was prepared, for example in the lite flavour.
        if (null != tutorialWebView) {
            tutorialWebView.setVisibility(View.VISIBLE);
            // Query params go in before startTutorial runs. For a confirmation value X the page
            // receives "end_screen=X&source=eds".
            tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + confirmationFromEDS + "&source=eds\");");
            tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
            // Hides the OTP dialog so the tutorial web view is the only thing left on screen.
            findViewById(R.id.verify_otp_dialog_layout).setVisibility(View.GONE);
            NativeUtil.trackEvents(this, "view_displayed",
                    "login-register/tutorialScreen",
                    UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO&end_screen=" + confirmationFromEDS + "&source=eds", NativeUtil.getTutorialLoadMetaData(this, -1, "2FA"));
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
        } else {
            NativeUtil.trackEvents(this, "action_failed",
                    "splash/login-register/tutorialLoad",
                    "splash/login-register/lobby", NativeUtil.getTutorialLoadMetaData(this, -1, "2FA", "Webview null"));
            // Called with every lobby option off.
            launchLobby(false, false, null, null, false);

        }
    }

    /**
     * Starts UnityActivity with the logged-in state and closes this screen.
     */
    @Override
    public void launchLobby(boolean shouldAutoDemoBeShown, boolean isAddCashToBeShown, String addCashUrl, String data, boolean isAutoAssigned) {
        // Login success is recorded before the lobby intent is built.
        trackLoginSuccess();

        String configData = PreferenceManager.getInstance(this).getConfigData();
        ConfigABValue configValue = new Gson().fromJson(configData, ConfigABValue.class);
        // Passes on a flag the launching activity may have set in this screen's intent. It
        // defaults to false.
        boolean isVisitorLocationDialogShown = getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
        // Stored so the lobby start can be timed from this moment.
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
        Intent i = new Intent(this, UnityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("loggedIn", true);
        // loginPresenter must already exist here, created by handleValidOtp or
        // showTutorialOnceLoadedAndConfirmedFromEds.
        bundle.putString("value", loginPresenter.getCheckLoginData());
        bundle.putBoolean("IS_DEMO_TO_BE_SHOWN", shouldAutoDemoBeShown);
        bundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown);
        bundle.putString("add_cash_url", addCashUrl);
        bundle.putString("loginSource", data);
        bundle.putBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
        bundle.putString("abConfigData", PreferenceManager.getInstance(this).getConfigData());
        bundle.putString("UNITY_DATA_MODEL_KEY", new Gson().toJson(UnityDataMapper.getInstance().getUnityDataModel()));
        i.putExtra("KEY_UNITY_BUNDLE", bundle);
        // REORDER_TO_FRONT brings an existing UnityActivity in the task to the front instead of
        // creating a second one.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        // Must follow startActivity to change the transition of that start.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Log.i("UNITY_BRIDGE_MAIN", "UnityActivity started TFA");

        hideLoader();
        // This screen closes after the handoff, so back from the lobby does not return to the OTP
        // screen.
        finish();
    }

    /**
     * Records the login success: through LoginPresenter if it exists, and always as a page event
     * chosen by the kind of user ID.
     */
    private void trackLoginSuccess() {
        // Without a presenter, only the page events below are sent.
        if (loginPresenter != null) {
            loginPresenter.trackLoginSuccess(true);
        }
        String userID = PreferenceManager.getInstance(this).getUserName();
        String mobRegRevampMeta = NativeUtil.getRegRevampMetaData(this, userID, null, null, "", null, -1, -1);
        // An ID containing '@' counts as an email login. Any other ID, such as digits only, takes
        // the plain login path.
        if (userID.contains("@")) {
            NativeUtil.trackEvents(this, null,
                    "/loginbuttonclicked/emailid/loginsuccess.html",
                    "/player/nativelobby.html",
                    MobMandatoryRegMetadata.getMetadataExtra(mobRegRevampMeta, null));
        } else {
            NativeUtil.trackEvents(this, null,
                    "/loginbuttonclicked/loginsuccess.html",
                    "/player/nativelobby.html",
                    MobMandatoryRegMetadata.getMetadataExtra(mobRegRevampMeta, null));
        }
    }

    /**
     * Reports how long the tutorial took to load, at most once per recorded start.
     */
    @Override
    public void trackOnTutorialLoaded() {
        // Reports only when a positive start time is recorded. Resetting it to -1 below stops
        // repeat reports.
        if (null != tutorialWebView && tutorialLoadStartTime > 0) {
            NativeUtil.trackEvents(this, "view_displayed",
                    "login-register/timeToLoadTutorialInBackground",
                    "login-register/tutorialLoad",
                    NativeUtil.getTutorialLoadMetaData(this, System.currentTimeMillis() - tutorialLoadStartTime, "2FA"));
            // Cleared so later calls send nothing until a new start time is recorded.
            tutorialLoadStartTime = -1;
        }
    }

    /**
     * Reports the time from the confirm click to this callback, with the current network type.
     */
    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
        // Stays -1 unless confirm was clicked, so auto-verified codes send nothing.
        if (apiCallStartTime > 0) {
            NativeUtil.trackEvents(this, "view_displayed",
                    "splash/login-register/timeBetweenButtonClickAndNotifier",
                    "splash/login-register/lobby",
                    NativeUtil.geAPICallMetaData(this, System.currentTimeMillis() - apiCallStartTime, "2fa", NetworkTypeUtil.getNetworkType(this)));
        }
    }

    @Override
    public void startMobVerificationFlow(String data, String userPhone, boolean b, String data1, boolean b1) {

    }

    @Override
    public void startAnalyticsService() {

    }

    @Override
    public void removeHumanVerificationDialog(String userId) {

    }


    /**
     * Handles the hardware back key: inside the help panel it returns to the body, otherwise it
     * records a close event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // 4 is KeyEvent.KEYCODE_BACK.
        if (keyCode == 4) {
            // From the help panel, back only restores the code-entry body and clears the flag.
            if(isHelpDialogShowing == true) {
                onBackButtonPressed();
                isHelpDialogShowing = false;
                return false;
            }
            // Outside the help panel, back sends the close analytics event.
            presenter.sendAnalyticsForCloseButtonClick();
        }
        // Every key other than the help-panel back case returns true.
        return true;
    }

    /**
     * Called by OTPRepository for each code it receives; the code is filled in and verified unless
     * a check is already running.
     */
    @Override
    public void onOtpReceived(String otp) {
        // While a check runs, the new code is dropped. It is neither stored nor retried
        // afterwards.
        if (!isOTPVerifying) {
            otp_edittext.setText(otp);
            verifyPh_OTP(otp);
        }
    }

    /**
     * Unregisters the auto-fill receiver through NativeUtil each time the screen stops. onCreate
     * does not register it again.
     */
    @Override
    public void onStop() {
        // Uses the application context, which outlives this activity.
        NativeUtil.getInstance().unRegisterAutoFillOTPBR(getApplicationContext());
        super.onStop();
    }

    /**
     * Identifies this screen to the Screen interface as TWO_FACTOR_AUTH.
     */
    @Override
    public ScreenType getScreenType() {
        return ScreenType.TWO_FACTOR_AUTH;
    }
}
