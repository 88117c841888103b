/*
 * Runs a phone-number OTP verification screen with two modes: entering the OTP, and changing the
 * mobile number. The constructors inflate the layout, and initView then wires the text watchers
 * and click listeners, starts the resend countdown and shows the OTP mode. User actions go out
 * through delegate, and the host reports results back through handleInvalidOtp,
 * handleResendOtpSuccessful and handleResentOtpFailed. The state that decides what the animations
 * reveal is isChangeNumberView, isTimerRunning and the mobile/newMobile pair. setSourceOfReg and
 * both delegates must be set before initView, because MEC flows route analytics through
 * mecDelegate while clicks still call delegate.
 */
package ralbetia.src.bralanor.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;

import bralanor.utils.MobMandatoryRegMetadata;
import bralanor.utils.NativeUtil;

import java.util.Locale;

import org.cocos2dx.javascript.MECMobileVerificationViewDelegate;
import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.MobileVerificationViewDelegate;

public class MobVerificationView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener{

    /**
     * Server error codes that getErrorMessage turns into specific strings; any other code falls
     * back to the generic message.
     */
    public final static int ERROR_CODE_OTP_FAILED = 84;
    public final static int ERROR_CODE_OTP_EXPIRED = 85;
    public final static int ERROR_CODE_OTP_THROTTLE = 87;
    /**
     * A resend failure with this code shows the generic message in place of the server's text.
     */
    final int ERROR_OTP_RESEND_FAILED = 1112;

    /**
     * The OTP field enables verify only at exactly this length, and a typed OTP is submitted as
     * soon as it reaches it.
     */
    final int OTP_LENGTH = 6;
    /**
     * Digits without the prefix. The number field also accepts this length plus 4 when the prefix
     * is present, which matches setSelection(4) and getMobileNumber.
     */
    final int PHONE_NUMBER_LENGTH = 10;

    protected EditText mobileEt;
    protected EditText otpEt;
    protected TextView resendOtpTv;
    protected Button verifyOtpBtn;
    protected Button saveAndGetOtpBtn;
    protected TextView otpSentTv;
    protected TextView changeNumberTv;
    protected TextView errorTv;
    protected TextView otpTimerTv;
    protected TextView getOtpOnCallTv;
    protected TextView titleTv;
    protected TextView otpStatus;
    public TextView askMeLaterTv;
    protected TextView cancelTv;

    /**
     * mobile is the confirmed number shown to the user. newMobile is non-null only while a
     * save-and-get-OTP request is waiting for a result, and that result either promotes it to
     * mobile or discards it.
     */
    private String mobile;
    private String newMobile;

    private ConfigABValue configABValue;

    private Context context;
    private boolean isTimerRunning;
    private CountDownTimer countDownTimer;

    /**
     * True only while setAutofetchedOtp writes the field, so the watcher enables verify without
     * submitting.
     */
    private boolean isManualTextChange = false;

    private boolean isChangeNumberView;
    /**
     * Static, so the value is shared by every instance. It is read only when a new countdown is
     * built, so setTimerLimit affects later timers, not the running one.
     */
    private static long TIMER_LIMIT = 60 * 1000;
    /**
     * Overwritten with the milliseconds left on each countdown tick.
     */
    private long remainingTime = TIMER_LIMIT;
    private boolean limitTranslationAnimation;

    protected MobileVerificationViewDelegate delegate = null;
    protected MECMobileVerificationViewDelegate mecDelegate = null;

    private MobMandatoryRegMetadata.Source sourceOfReg;

    public MobVerificationView(Context context) {
        super(context);
        this.context = context;
        bindViews(context);
    }

    public MobVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bindViews(context);
    }

    public MobVerificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindViews(context);
    }

    public MobVerificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        bindViews(context);
    }

    /**
     * Inflates the layout with this view as its parent, then caches every child. All later methods
     * assume these lookups succeeded, so the layout must contain each id.
     */
    protected void bindViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mobile_verification, this, true);

        otpEt = (EditText) findViewById(R.id.mv_otp_edit_text);
        mobileEt = (EditText) findViewById(R.id.mv_change_number_edit_text);
        otpSentTv = (TextView) findViewById(R.id.mv_status);
        otpTimerTv = (TextView) findViewById(R.id.mv_otp_timer);
        resendOtpTv = (TextView) findViewById(R.id.mv_resend_otp);
        getOtpOnCallTv = (TextView) findViewById(R.id.btn_get_otp_on_call);
        changeNumberTv = (TextView) findViewById(R.id.mv_change_number_tv);
        titleTv = (TextView) findViewById(R.id.mv_title);
        otpStatus = (TextView) findViewById(R.id.mv_otp_status);
        askMeLaterTv = (TextView) findViewById(R.id.mv_ask_me_later_tv);
        cancelTv = (TextView) findViewById(R.id.mv_cancel_tv);
        verifyOtpBtn = (Button) findViewById(R.id.mv_verify_button);
        saveAndGetOtpBtn = (Button) findViewById(R.id.mv_save_and_get_otp_btn);

        errorTv = (TextView) findViewById(R.id.mv_error_tv);
    }

    public void setConfigABValue(ConfigABValue configABValue) {
        this.configABValue = configABValue;
    }

    public void setDelegate(MobileVerificationViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setMECDelegate(MECMobileVerificationViewDelegate mecDelegate) {
        this.mecDelegate = mecDelegate;
    }

    public void setSourceOfReg(MobMandatoryRegMetadata.Source sourceOfReg) {
        this.sourceOfReg = sourceOfReg;
    }

    public static void setTimerLimit(long TIMER_LIMIT) {
        MobVerificationView.TIMER_LIMIT = TIMER_LIMIT;
    }

    public void setRemainingTime(long remainingTime){
        this.remainingTime = remainingTime;
    }

    public boolean isChangeNumberView(){
        return isChangeNumberView;
    }

    /**
     * Order matters here: the watchers are attached before anything calls setText, and the timer
     * starts before the view animation.
     */
    public void initView(final String mobile) {

        this.mobile = mobile;

        otpEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching six characters enables verify and hides the keyboard. It submits
                // immediately unless the text came from setAutofetchedOtp. The cast means the view
                // must be created with an Activity context.
                if (s.length() == OTP_LENGTH) {
                    enableBtn(verifyOtpBtn);
                    NativeUtil.hideKeyboard(((Activity) context));
                    if(!isManualTextChange) {
                        verifyOtpBtnClicked();
                    }
                } else {
                    disableBtn(verifyOtpBtn);
                }
                // In the MEC flow an error stays visible while the user edits; otherwise any edit
                // clears it.
                if(!isMECFlow()) {
                    clearError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()==3) {
                    mobileEt.setText(getContext().getString(R.string.mobile_num_prefix));
                    mobileEt.setSelection(4);
                }
            }
        });
        mobileEt.setOnFocusChangeListener(this);
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Save is enabled for 10 characters without the prefix or 14 with it. For example,
                // a prefix plus 10 digits gives 14 and enables save, while 13 characters disables
                // it.
                if ((s.length() == PHONE_NUMBER_LENGTH && !s.toString().contains(getContext().getString(R.string.mobile_num_prefix))) ||
                        (s.length() == PHONE_NUMBER_LENGTH + 4 && s.toString().contains(getContext().getString(R.string.mobile_num_prefix)))) {
                    enableBtn(saveAndGetOtpBtn);
                } else {
                    disableBtn(saveAndGetOtpBtn);
                }
                if(!isMECFlow()) {
                    clearError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the user erases the prefix down to its first three characters, the full
                // prefix is restored and the cursor is placed after it, so the prefix cannot be
                // partly deleted.
                if(s.length() == 3 && s.toString().equals(getContext().getString(R.string.mobile_num_prefix).substring(0, 3))){
                    mobileEt.setText(getContext().getString(R.string.mobile_num_prefix));
                    mobileEt.setSelection(4);
                }
            }
        });
        // The MEC layout shows the number in a subtitle; the other flow shows it in the status
        // line.
        if(isMECFlow()) {
            TextView subTitleTv = (TextView) findViewById(R.id.id_sub_title);
            subTitleTv.setText(getContext().getString(R.string.otp_sub_title_fill, mobile));
        } else {
            otpSentTv.setText(getContext().getString(R.string.otp_sent_to_phone, mobile));
        }

        setSpannable(cancelTv, R.string.cancel);

        setSpannable(askMeLaterTv, R.string.ask_me_later);


        // Both actions start disabled until a watcher sees a valid length.
        disableBtn(verifyOtpBtn);
        disableBtn(saveAndGetOtpBtn);

        getOtpOnCallTv.setOnClickListener(this);
        resendOtpTv.setOnClickListener(this);
        verifyOtpBtn.setOnClickListener(this);
        saveAndGetOtpBtn.setOnClickListener(this);
        changeNumberTv.setOnClickListener(this);
        askMeLaterTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        // Starting the timer first sets isTimerRunning, so animateShowVerifyOtpView shows the
        // countdown instead of the resend options.
        startResendOtpTimer();
        animateShowVerifyOtpView();

        // mecDelegate must be non-null at this point in the MEC flow.
        if(isMECFlow()) {
            mecDelegate.sendOTPShownAnalytics();
        } else {
            sendAnalytics("view_displayed", "verify_with_otp_shown");
        }
    }

    private boolean isMECFlow() {
        return sourceOfReg == MobMandatoryRegMetadata.Source.MEC;
    }

    /**
     * Besides the enabled flag, the background and text colour are swapped so the state is
     * visible.
     */
    protected void enableBtn(Button button) {
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.registerbutbg);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.user_register_color));
    }

    protected void disableBtn(Button button) {
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.regbtnbg_disable);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.mv_action_btn_disable_text));
    }



    /**
     * The resend and call options appear only in OTP mode. In change-number mode they stay hidden,
     * and animateShowVerifyOtpView reveals them later because isTimerRunning is then false.
     * setFullOpacity is needed because an earlier fade-out left their alpha at 0.
     */
    private void onTimerExpired() {
        if(!isChangeNumberView){
            resendOtpTv.setVisibility(VISIBLE);
            setFullOpacity(resendOtpTv);
            getOtpOnCallTv.setVisibility(VISIBLE);
            setFullOpacity(getOtpOnCallTv);
        }
        otpTimerTv.setVisibility(INVISIBLE);
        otpStatus.setText(R.string.otp_didnt_receive);
    }

    /**
     * The flag brackets setText so the watcher enables verify but skips auto-submit. The cursor
     * then moves to the end of the filled text.
     */
    public void setAutofetchedOtp(String otp) {
        isManualTextChange = true;
        if(isMECFlow()) {
            mecDelegate.sendOTPAutofetchedAnalytics();
        } else {
            sendAnalytics("action_succeeded", "otp_autofetched");
        }
        otpEt.setText(otp);
        otpEt.setSelection(otpEt.getText().length());
        isManualTextChange = false;
    }

    /**
     * Maps a code to a string resource, with the generic message as the default. For example, 85
     * gives the expired text and 86 gives the generic one.
     */
    public static String getErrorMessage(int error, Context ctx) {
        int errMsg = R.string.something_went_wrong_try_again;

        switch (error) {
            case ERROR_CODE_OTP_FAILED:
                errMsg = R.string.invalid_otp_hint_text;
                break;

            case ERROR_CODE_OTP_EXPIRED:
                errMsg = R.string.otp_expired;
                break;

            case ERROR_CODE_OTP_THROTTLE:
                errMsg = R.string.otp_throttle;
        }

        return ctx.getResources().getString(errMsg);
    }

    /**
     * Shows the mapped message on the OTP field. MEC analytics get both the code and the text, and
     * the other flow gets only the text.
     */
    public void handleInvalidOtp(int error) {
        String errMsg = getErrorMessage(error, getContext());

        showError(otpEt, errMsg);
        if (isMECFlow()) {
            mecDelegate.sendOTPVerificationErrorAnalytics(error, errMsg);
        } else {
            sendErrorAnalytics(errMsg, "otp_verification_error");
        }
    }

    /**
     * Shows a caller-supplied message and always reports through the non-MEC tracking path.
     */
    public void handleInvalidOtp(String error) {
        showError(otpEt, error);
        sendErrorAnalytics(error, "otp_verification_error");
    }

    /**
     * Focuses the field, writes the message, and tints the field in the error colour. Before API
     * 23 the background drawable is mutated first, so the colour filter does not spread to other
     * views sharing that drawable.
     */
    protected void showError(EditText field, String message) {
        field.requestFocus();
        showErrorOnTv(message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            field.setBackgroundTintList(getContext().getColorStateList(R.color.error_color));
        } else {
            field.getBackground().mutate().setColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Resets both fields to white and hides the error, whichever field showed it. onClick and the
     * watchers call this before each new action.
     */
    protected void clearError() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            otpEt.setBackgroundTintList(getContext().getColorStateList(com.truecaller.android.sdk.R.color.white));
            mobileEt.setBackgroundTintList(getContext().getColorStateList(com.truecaller.android.sdk.R.color.white));
        } else {
            otpEt.getBackground().mutate().setColorFilter(getResources().getColor(com.truecaller.android.sdk.R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
            mobileEt.getBackground().mutate().setColorFilter(getResources().getColor(com.truecaller.android.sdk.R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
        }
        // INVISIBLE rather than GONE keeps the error line's layout space.
        errorTv.setVisibility(View.INVISIBLE);
    }
    protected void showErrorOnTv(String msg) {
        errorTv.setVisibility(VISIBLE);
        errorTv.setText(getContext().getString(R.string.error_text, msg));
    }

    /**
     * Clears the OTP and may swap the message for the generic one. A non-null newMobile means the
     * failed request was a number change, so change-number analytics are sent and the pending
     * number is dropped. MEC analytics receive the raw errorMsg, and the other path receives the
     * possibly replaced text.
     */
    public void handleResentOtpFailed(int errorCode, String errorMsg) {
        otpEt.setText("");

        String errMsg = errorMsg;
        if (ERROR_OTP_RESEND_FAILED == errorCode) {
            errMsg = getResources().getString(R.string.something_went_wrong_try_again);
        }

        if (newMobile != null) {
            if (isMECFlow()) {
                mecDelegate.sendChangeNumberErrorAnalytics(errorCode, errorMsg);
            } else {
                sendErrorAnalytics(errMsg, "change_number_verification_error");
            }
            newMobile = null;
        }
        // Only the non-MEC change-number mode marks the number field itself; every other case just
        // writes the error line.
        if (isChangeNumberView() && !isMECFlow()) {
            showError(mobileEt, errMsg);
        } else {
            showErrorOnTv(errMsg);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing an empty number field seeds it with the prefix and places the cursor after it.
        if (v.getId() == R.id.mv_change_number_edit_text && hasFocus && mobileEt.length() == 0 ) {
            mobileEt.setText(getContext().getString(R.string.mobile_num_prefix));
            mobileEt.setSelection(4);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click clears the current error before the action runs.
        clearError();
        switch (v.getId()) {
            case (R.id.btn_get_otp_on_call):
                if (isMECFlow()) {
                    mecDelegate.sendOTPonCallClickedAnalytics();
                    mecDelegate.showToastonGetOtpOnCall();
                } else {
                    sendAnalytics("clicked", "get_otp_on_call");
                    Toast.makeText(getContext(), "You will get a call soon", Toast.LENGTH_LONG).show();
                }
                // delegate is called in both flows, so it must be set even when mecDelegate
                // handles analytics.
                delegate.onGetOtpOnCallClicked();
                break;

            case (R.id.mv_resend_otp):
                if (!isMECFlow()) {
                    sendAnalytics("clicked", "resend_otp");
                }
                delegate.onResendOtpClicked();
                break;

            case (R.id.mv_verify_button):
                verifyOtpBtnClicked();
                break;

            case (R.id.mv_save_and_get_otp_btn):
                if (isMECFlow()) {
                    mecDelegate.sendSaveAndGetOTPClickedAnalytics();
                } else {
                    sendAnalytics("clicked", "save_and_get_otp");
                }
                // Storing the stripped number lets handleResendOtpSuccessful and
                // handleResentOtpFailed tell a change-number request apart from a plain resend.
                newMobile = getMobileNumber(mobileEt.getText().toString().trim());
                delegate.onSaveAndGetOtpClicked(newMobile);
                break;

            case (R.id.mv_change_number_tv):
                if (isMECFlow()) {
                    mecDelegate.sendChangeNoClickedAnalytics();
                } else {
                    sendAnalytics("clicked", "change_number");
                }
                animateShowChangeNumberView();
                break;

            case (R.id.mv_cancel_tv):
                if (isMECFlow()) {
                    mecDelegate.sendChangeNoCancelClickedAnalytics();
                } else {
                    sendAnalytics("clicked", "cancel_number_change");
                }
                animateShowVerifyOtpView();
                break;

            default:
                break;
        }
    }

    /**
     * Shared by the verify button and the auto-submit in the OTP watcher. It passes the raw field
     * text, whose length the watcher has checked only on the auto-submit path.
     */
    private void verifyOtpBtnClicked() {
        if(!isMECFlow()) {
            sendAnalytics("clicked", "verify_with_otp");
        }
        delegate.onVerifyOtpBtnClicked(otpEt.getText().toString());
    }

    /**
     * Tags the tracking event with with_change_number true or false. A pending newMobile becomes
     * mobile here, before animateShowVerifyOtpView rebuilds the status text with it.
     */
    public void handleResendOtpSuccessful() {
        String metaData = MobMandatoryRegMetadata.getMetadataExtra(null, sourceOfReg);
        if (newMobile != null) {
            metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, "with"+"_change_number","true");
            this.mobile = newMobile;
            newMobile = null;
        } else {
            metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, "with"+"_change_number","false");
        }
        NativeUtil.trackEvents(getContext(), "send_otp_initiated", "otp_sent", null, metaData);
        animateShowVerifyOtpView();
        // animateShowVerifyOtpView may just have faded in the resend options, because the old
        // timer had finished, so they are hidden again and the countdown is shown for the new
        // timer.
        resendOtpTv.setVisibility(INVISIBLE);
        getOtpOnCallTv.setVisibility(INVISIBLE);
        otpTimerTv.setVisibility(VISIBLE);
        setFullOpacity(otpTimerTv);
        otpStatus.setText(R.string.otp_resend_in);

        startResendOtpTimer();
    }

    /**
     * Cancelling any previous countdown keeps a single timer ticking. Ticks arrive about once a
     * second from TIMER_LIMIT down, and each tick also keeps ask-me-later hidden.
     */
    private void startResendOtpTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        isTimerRunning = true;

        countDownTimer = new CountDownTimer(TIMER_LIMIT, 1000) {

            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                setTimerText(remainingTime);
                askMeLaterTv.setVisibility(GONE);
            }

            public void onFinish() {
                isTimerRunning = false;
                onTimerExpired();
            }

        };
        countDownTimer.start();
    }

    protected void setTimerText(long millisUntilFinished) {
        // Shows whole seconds after truncating division, with the minutes fixed at 00. For
        // example, 45300 ms left gives 45 and displays "00:45".
        otpTimerTv.setText(String.format(Locale.ENGLISH,"00:%02d", millisUntilFinished / 1000));
    }

    /**
     * Switches to change-number mode. The slide starts one OTP-field height below and moves up
     * into place, and the same animation object drives the number field, cancel link and save
     * button.
     */
    private void animateShowChangeNumberView() {
        isChangeNumberView = true;
        titleTv.setText(R.string.otp_change_mobile_number);

        startFadeInAnimation(titleTv);

        TranslateAnimation slide = new TranslateAnimation(0, 0, otpEt.getHeight(), 0);
        slide.setDuration(500);

        mobileEt.startAnimation(slide);
        startFadeInAnimation(mobileEt);
        mobileEt.setVisibility(VISIBLE);
        // Pre-fills the prefix plus the current number. With a 10-digit mobile that makes 14
        // characters, so the number watcher enables save right away.
        mobileEt.setText(getContext().getString(R.string.mobile_num_prefix)+mobile);
        mobileEt.setSelection(mobileEt.getText().length());
        errorTv.setVisibility(INVISIBLE);

        otpTimerTv.setVisibility(INVISIBLE);
        startFadeOutAnimation(otpTimerTv);

        // The MEC flow collapses the OTP-mode controls with GONE; the other flow keeps their space
        // with INVISIBLE.
        if (isMECFlow()) {
            otpStatus.setVisibility(GONE);
            startFadeOutAnimation(otpTimerTv);

            resendOtpTv.setVisibility(GONE);
            startFadeOutAnimation(resendOtpTv);

            getOtpOnCallTv.setVisibility(GONE);
            startFadeOutAnimation(getOtpOnCallTv);

            changeNumberTv.setVisibility(GONE);
            startFadeOutAnimation(changeNumberTv);

        } else {
            otpStatus.setVisibility(INVISIBLE);
            startFadeOutAnimation(otpTimerTv);

            resendOtpTv.setVisibility(INVISIBLE);
            startFadeOutAnimation(resendOtpTv);

            getOtpOnCallTv.setVisibility(INVISIBLE);
            startFadeOutAnimation(getOtpOnCallTv);

            changeNumberTv.setVisibility(INVISIBLE);
            startFadeOutAnimation(changeNumberTv);
        }

        askMeLaterTv.setVisibility(GONE);


        cancelTv.startAnimation(slide);
        startFadeInAnimation(cancelTv);
        cancelTv.setVisibility(VISIBLE);
        saveAndGetOtpBtn.startAnimation(slide);
        startFadeInAnimation(saveAndGetOtpBtn);
        saveAndGetOtpBtn.setVisibility(VISIBLE);
        verifyOtpBtn.setVisibility(INVISIBLE);
        otpEt.setVisibility(INVISIBLE);

        // The status line switches to showing the current number while it is being edited.
        otpSentTv.setText(getContext().getString(R.string.mv_current_number, mobile));
        startFadeInAnimation(otpSentTv);
    }

    /**
     * Animates alpha from 0 to 1 over 500 ms; visibility is set separately by the callers.
     */
    private void startFadeInAnimation(TextView textView) {
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.start();
    }

    /**
     * Leaves alpha at 0 when done, so a later reveal needs a fade-in or setFullOpacity.
     */
    private void startFadeOutAnimation(TextView textView) {
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
        fadeOutAnimator.setDuration(500);
        fadeOutAnimator.start();
    }

    /**
     * A zero-length animation that jumps alpha straight to 1.
     */
    private void setFullOpacity(TextView textView) {
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        fadeInAnimator.setDuration(0);
        fadeInAnimator.start();
    }

    /**
     * Returns to OTP mode with a slide from one field height above. Outside MEC the typed OTP is
     * cleared. isTimerRunning decides whether the countdown or the resend options appear.
     */
    private void animateShowVerifyOtpView() {
        isChangeNumberView = false;
        TranslateAnimation slide = new TranslateAnimation(0, 0, -otpEt.getHeight(), 0);
        slide.setDuration(500);
        if(!isMECFlow()) {
            otpEt.setText("");
        }
        otpEt.startAnimation(slide);
        startFadeInAnimation(otpEt);
        otpEt.setVisibility(VISIBLE);
        titleTv.setText(R.string.verify_with_otp);

        startFadeInAnimation(titleTv);
        if (!isMECFlow()) {
            startFadeInAnimation(otpStatus);
            otpStatus.setVisibility(VISIBLE);
        }
        errorTv.setVisibility(INVISIBLE);

        if (isTimerRunning) {
            startFadeInAnimation(otpTimerTv);
            otpTimerTv.setVisibility(VISIBLE);
        } else {
            startFadeInAnimation(resendOtpTv);
            resendOtpTv.setVisibility(VISIBLE);

            startFadeInAnimation(getOtpOnCallTv);
            getOtpOnCallTv.setVisibility(VISIBLE);
        }

        changeNumberTv.setVisibility(VISIBLE);

        startFadeInAnimation(changeNumberTv);

        askMeLaterTv.setVisibility(GONE);

        cancelTv.setVisibility(INVISIBLE);
        saveAndGetOtpBtn.setVisibility(INVISIBLE);
        verifyOtpBtn.setVisibility(VISIBLE);
        verifyOtpBtn.startAnimation(slide);
        startFadeInAnimation(verifyOtpBtn);
        mobileEt.setVisibility(INVISIBLE);
        otpSentTv.setText(getContext().getString(R.string.otp_sent_to_phone, mobile));
        startFadeInAnimation(otpSentTv);
    }

    /**
     * Colours and underlines the whole string so the text reads as a link.
     */
    protected void setSpannable(TextView textView, int strId){
        SpannableString spannableString = new SpannableString(getResources().getString(strId));
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.bright_yellow)),
                0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    // Strips the 4-character country prefix if present
    private String getMobileNumber(String number) {
        // Returns "" for empty input or input of 4 characters or fewer. If the prefix appears
        // anywhere, the first 4 characters are dropped; otherwise the text is returned unchanged.
        // For example, 10 plain digits come back as they are.
        if (!TextUtils.isEmpty(number) && number.length() > 4) {
            String prefix = getContext().getString(R.string.mobile_num_prefix);
            return number.contains(prefix)?number.substring(4): number;
        }
        return "";
    }

    /**
     * Wraps the reason in a JSON extra under failure_reason. Any exception is only printed, so a
     * tracking failure never reaches the UI.
     */
    private void sendErrorAnalytics(String failureReason, String eventId) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("failure_reason", failureReason);
            String metadata = MobMandatoryRegMetadata.getMetadataExtra(extra.toString(), sourceOfReg);
            NativeUtil.trackEvents(getContext(), "action_failed", eventId, null, metadata);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendAnalytics(String state, String eventId) {
        String metadata = MobMandatoryRegMetadata.getMetadataExtra(null, sourceOfReg);
        NativeUtil.trackEvents(getContext(), state, eventId, null, metadata);
    }

    public void setLimitTranslationAnimation(boolean limitTranslationAnimation) {
        this.limitTranslationAnimation = limitTranslationAnimation;
    }

    /**
     * Changes only when a resend succeeds for a new number, so it never returns a number that is
     * still pending.
     */
    public String getMobile() {
        return mobile;
    }
}
