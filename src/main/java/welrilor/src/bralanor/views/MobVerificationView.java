/*
 * A custom RelativeLayout for phone OTP verification. It inflates a fixed layout and switches
 * between two modes: an OTP entry mode and a change-number mode. The isChangeNumberView flag and
 * the two animateShow methods keep the mode and the visibility of each child in step. A
 * CountDownTimer gates the resend and call-me links. User actions go to the delegate, and the host
 * reports results back through handleResendOtpSuccessful, handleResentOtpFailed, handleInvalidOtp
 * and setAutofetchedOtp. Analytics go to mecDelegate when the registration source is MEC, and
 * otherwise to NativeUtil.trackEvents. setSourceOfReg and the delegates must be set before
 * initView, because initView already branches on the source and fires analytics.
 */
package welrilor.src.bralanor.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import welrilor.src.bralanor.contracts.MobileVerificationViewDelegate;

public class MobVerificationView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    protected EditText            otpEt;
    public TextView            otpSentTv, otpTimerTv, resendOtpTv, getOtpOnCallTv, titleTv, otpStatus, askMeLaterTv, cancelTv;
    protected Button              verifyOtpBtn, saveAndGetOtpBtn;
    protected TextView            errorTv, changeNumberTv;
    protected EditText            mobileEt;
    private ConfigABValue         configABValue;
    /**
     * True only while setAutofetchedOtp writes into otpEt. It makes the OTP watcher skip its
     * automatic verify call, so an auto-fetched code waits for a tap on the verify button.
     */
    private boolean isManualTextChange = false;
    /**
     * Overwritten with millisUntilFinished on every timer tick.
     */
    private long remainingTime = TIMER_LIMIT;
    /**
     * mobile is the number the OTP was sent to. newMobile holds a number submitted from
     * change-number mode until the host reports the resend result: on success it replaces mobile,
     * and on failure it is cleared.
     */
    private String mobile,newMobile;
    private MobMandatoryRegMetadata.Source sourceOfReg;
    /**
     * Server error codes that getErrorMessage maps to specific messages; any other code gets the
     * generic message.
     */
    public static final int ERROR_CODE_OTP_EXPIRED = 85;
    public static final int ERROR_CODE_OTP_FAILED = 84;
    public static final int ERROR_CODE_OTP_THROTTLE = 87;
    /**
     * A resend failure with this code is shown with the generic message instead of the text the
     * host passes in.
     */
    final int ERROR_OTP_RESEND_FAILED = 1112;
    final int OTP_LENGTH = 6;
    final int PHONE_NUMBER_LENGTH = 10;
    private Context context;
    protected MobileVerificationViewDelegate   delegate;
    protected MECMobileVerificationViewDelegate mecDelegate;
    /**
     * Static, so setTimerLimit changes the countdown for every instance, but only for timers
     * started after the call.
     */
    private static long TIMER_LIMIT = 60000;
    private boolean              isTimerRunning = false;
    private boolean              isChangeNumberView = false;
    private CountDownTimer countDownTimer;
    private boolean limitTranslationAnimation = false;

    /**
     * All four constructors store the context and inflate the children, so every child field is
     * bound before any setter or initView runs.
     */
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

    protected void bindViews(Context context) {
        LayoutInflater        mInflater;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, and each lookup below searches
        // the inflated children.
        View resView = mInflater.inflate(R.layout.mobile_verification, this, true);
        otpEt = resView.findViewById(R.id.mv_otp_edit_text);
        mobileEt = resView.findViewById(R.id.mv_change_number_edit_text);
        otpSentTv = resView.findViewById(R.id.mv_status);
        otpTimerTv = resView.findViewById(R.id.mv_otp_timer);
        resendOtpTv = resView.findViewById(R.id.mv_resend_otp);
        getOtpOnCallTv = resView.findViewById(R.id.btn_get_otp_on_call);
        changeNumberTv = resView.findViewById(R.id.mv_change_number_tv);
        titleTv = resView.findViewById(R.id.mv_title);
        otpStatus = resView.findViewById(R.id.mv_otp_status);
        askMeLaterTv = resView.findViewById(R.id.mv_ask_me_later_tv);
        cancelTv = resView.findViewById(R.id.mv_cancel_tv);
        verifyOtpBtn = resView.findViewById(R.id.mv_verify_button);
        saveAndGetOtpBtn = resView.findViewById(R.id.mv_save_and_get_otp_btn);
        errorTv = resView.findViewById(R.id.mv_error_tv);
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

    public static void setTimerLimit(long timerLimit) {
        TIMER_LIMIT = timerLimit;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isChangeNumberView() {
        return isChangeNumberView;
    }

    /**
     * Wires both text watchers and the click listeners, shows the OTP mode and starts the first
     * resend countdown. Call it once per view: each call adds another pair of watchers.
     */
    public void initView(String mobile) {
        this.mobile = mobile;
        otpEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Dont care
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing the sixth digit enables verify, hides the keyboard and
                // submits at once. Deleting a digit back to five disables verify again. The cast
                // needs the view's context to be an Activity.
                if (s.length() == OTP_LENGTH) {
                    enableBtn(verifyOtpBtn);
                    NativeUtil.hideKeyboard((Activity) context);
                    if (!isManualTextChange) {
                        verifyOtpBtnClicked();
                    }

                } else {
                    disableBtn(verifyOtpBtn);
                }
                // In the MEC flow, typing does not clear a shown error.
                if (!isMECFlow())
                    clearError();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()==3){
                    mobileEt.setText(getContext().getString(R.string.mobile_num_prefix));
                    mobileEt.setSelection(4);

                }
            }
        });
        mobileEt.setOnFocusChangeListener(this);
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The save button is enabled for exactly 10 characters without the prefix string,
                // or 14 characters containing it. The code treats the prefix as four characters
                // long, so prefix plus 10 digits is 14.
                if((charSequence.length() == PHONE_NUMBER_LENGTH && !charSequence.toString().contains(getContext().getString(R.string.mobile_num_prefix))) || ((charSequence.length() == 14)&& charSequence.toString()
                                .contains(getContext().getString(R.string.mobile_num_prefix)))) {
                    enableBtn(saveAndGetOtpBtn);
                } else {
                    disableBtn(saveAndGetOtpBtn);
                }
                if (!isMECFlow())
                    clearError();

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If a backspace leaves only the first three characters of the prefix, the full
                // prefix is restored and the cursor placed after it, so the prefix cannot be
                // partly deleted.
                if(editable.length()==3 && editable.toString().equals(getContext().getString(R.string.mobile_num_prefix).substring(0,3))){
                    mobileEt.setText(getContext().getString(R.string.mobile_num_prefix));
                    mobileEt.setSelection(4);

                }
            }
        });
        // The MEC layout shows the number in a sub-title view looked up by id, while the other
        // flow uses otpSentTv.
        if (isMECFlow()) {
            TextView subTitleTV = findViewById(R.id.id_sub_title);
            subTitleTV.setText(getContext().getString(R.string.otp_sub_title_fill, mobile));
        } else {
            otpSentTv.setText(getContext().getString(R.string.otp_sent_to_phone, mobile));
        }
        setSpannable(cancelTv, R.string.cancel);
        setSpannable(askMeLaterTv, R.string.ask_me_later);
        disableBtn(verifyOtpBtn);
        disableBtn(saveAndGetOtpBtn);
        getOtpOnCallTv.setOnClickListener(this);
        resendOtpTv.setOnClickListener(this);
        verifyOtpBtn.setOnClickListener(this);
        saveAndGetOtpBtn.setOnClickListener(this);
        changeNumberTv.setOnClickListener(this);
        askMeLaterTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        startResendOtpTimer();
        animateShowVerifyOtpView();
        if (isMECFlow()) {
            mecDelegate.sendOTPShownAnalytics();
        } else {
            sendAnalytics("view_displayed", "verify_with_otp_shown");
        }
    }

    private boolean isMECFlow() {
        return sourceOfReg == MobMandatoryRegMetadata.Source.MEC;
    }

    protected void enableBtn(Button btn) {
        btn.setEnabled(true);
        btn.setBackgroundResource(R.drawable.registerbutbg);
        btn.setTextColor(ContextCompat.getColor(getContext(),R.color.user_register_color));
    }

    protected void disableBtn(Button btn) {
        btn.setEnabled(false);
        btn.setBackgroundResource(R.drawable.regbtnbg_disable);
        btn.setTextColor(ContextCompat.getColor(getContext(),R.color.mv_action_btn_disable_text));
    }

    /**
     * Runs from the timer's onFinish. In change-number mode the resend and call links stay hidden;
     * animateShowVerifyOtpView shows them later because isTimerRunning is then false.
     */
    private void onTimerExpired() {
        if (!isChangeNumberView) {
            resendOtpTv.setVisibility(VISIBLE);
            // Earlier fade-outs can leave the link at alpha 0, so setting VISIBLE alone would not
            // make it appear.
            setFullOpacity(resendOtpTv);
            getOtpOnCallTv.setVisibility(VISIBLE);
            setFullOpacity(getOtpOnCallTv);
        }
        otpTimerTv.setVisibility(INVISIBLE);
        otpStatus.setText(R.string.otp_didnt_receive);
    }

    /**
     * Fires the auto-fetch analytics, then fills otpEt and puts the cursor at the end. With the
     * flag set around setText, the six-character watcher enables verify but does not submit.
     */
    public void setAutofetchedOtp(String otp) {
        isManualTextChange = true;
        if (isMECFlow()) {
            mecDelegate.sendOTPAutofetchedAnalytics();
        } else {
            sendAnalytics("action_succeeded", "otp_autofetched");
        }
        otpEt.setText(otp);
        otpEt.setSelection(otpEt.getText().length());
        isManualTextChange = false;
    }

    /**
     * For example, code 85 gives the expired message and 86 falls through to the generic message.
     */
    public static String getErrorMessage(int code, Context ctx) {
        String errorMessage;
        switch (code) {
            case ERROR_CODE_OTP_FAILED:
                errorMessage = ctx.getResources().getString(R.string.invalid_otp_hint_text);

                break;
            case ERROR_CODE_OTP_EXPIRED:
                errorMessage = ctx.getResources().getString(R.string.otp_expired);
                break;
            case ERROR_CODE_OTP_THROTTLE:
                errorMessage = ctx.getResources().getString(R.string.otp_throttle);
                break;
            default:
                errorMessage = ctx.getResources().getString(R.string.something_went_wrong_try_again);
        }
        return errorMessage;
    }

    /**
     * MEC analytics receive both the numeric code and the resolved message; the other flow sends
     * only the message as failure_reason.
     */
    public void handleInvalidOtp(int errorCode) {
        String errorMsg = getErrorMessage(errorCode, getContext());
        showError(otpEt, errorMsg);
        if (isMECFlow()) {
            mecDelegate.sendOTPVerificationErrorAnalytics(errorCode, errorMsg);
        } else {
            sendErrorAnalytics(errorMsg, "otp_verification_error");
        }
    }

    public void handleInvalidOtp(String errorMsg) {
        showError(otpEt, errorMsg);
        sendErrorAnalytics(errorMsg, "otp_verification_error");
    }

    /**
     * Focuses the field, shows the message under the form and tints the field with the error
     * color. Below API 23 the background drawable is mutated first, so the color filter does not
     * spread to other views sharing that drawable.
     */
    protected void showError(EditText editText, String msg) {
        editText.requestFocus();
        showErrorOnTv(msg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.setBackgroundTintList(getContext().getColorStateList(R.color.error_color));
        } else {
            editText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Resets both input fields to white and hides the error line. onClick calls it before
     * dispatching, so each tap starts without a stale error.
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
        errorTv.setVisibility(INVISIBLE);
    }

    protected void showErrorOnTv(String msg) {
        errorTv.setVisibility(VISIBLE);
        errorTv.setText(getContext().getString(R.string.error_text, msg));
    }

    /**
     * Clears any typed OTP. A non-null newMobile means the failure belongs to a change-number
     * request, so that analytics event is sent and newMobile is dropped, leaving mobile unchanged.
     */
    public void handleResentOtpFailed(int errorCode, String errorMsg) {
        otpEt.setText("");
        String msg = errorMsg;
        if (errorCode == ERROR_OTP_RESEND_FAILED) {
            msg = getResources().getString(R.string.something_went_wrong_try_again);
        }
        if (newMobile != null) {
            if (isMECFlow()) {
                // MEC analytics receive the host's original message, even when the code is 1112
                // and msg was replaced.
                mecDelegate.sendChangeNumberErrorAnalytics(errorCode, errorMsg);
            } else {
                sendErrorAnalytics(msg, "change_number_verification_error");
            }
            newMobile = null;

        }
        // Outside MEC, a failure in change-number mode highlights the number field; every other
        // case only shows the text line.
        if (isChangeNumberView() && !isMECFlow()) {
            showError(mobileEt, msg);
        } else {
            showErrorOnTv(msg);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing an empty number field inserts the prefix and puts the cursor after it.
        if( v.getId() == R.id.mv_change_number_edit_text && hasFocus && mobileEt.length()==0){
            mobileEt.setText( getContext().getString(R.string.mobile_num_prefix));
            mobileEt.setSelection(4);

        }
    }

    /**
     * delegate must be non-null for the call, resend, verify and save taps, and mecDelegate must
     * be non-null whenever the source is MEC.
     */
    @Override
    public void onClick(View v) {
        clearError();
        switch (v.getId()) {
            case R.id.btn_get_otp_on_call:
                if (isMECFlow()) {
                    mecDelegate.sendOTPonCallClickedAnalytics();
                    mecDelegate.showToastonGetOtpOnCall();
                } else {
                    sendAnalytics("clicked", "get_otp_on_call");
                    Toast.makeText(getContext(), "You will get a call soon", Toast.LENGTH_LONG).show();
                }
                delegate.onGetOtpOnCallClicked();
                break;
            case R.id.mv_resend_otp:
                if (!isMECFlow()) {
                    sendAnalytics("clicked", "resend_otp");
                }
                delegate.onResendOtpClicked();
                break;
            case R.id.mv_verify_button:
                verifyOtpBtnClicked();
                break;
            case R.id.mv_change_number_tv:
                if (isMECFlow()) {
                    mecDelegate.sendChangeNoClickedAnalytics();
                } else {
                    sendAnalytics("clicked", "change_number");
                }
                animateShowChangeNumberView();
                break;
            case R.id.mv_save_and_get_otp_btn:
                if (isMECFlow()) {
                    mecDelegate.sendSaveAndGetOTPClickedAnalytics();
                } else {
                    sendAnalytics("clicked", "save_and_get_otp");
                }
                // Strips the prefix before the number is kept in newMobile.
                // handleResendOtpSuccessful or handleResentOtpFailed later decides whether it
                // becomes the current number.
                newMobile = getMobileNumber(mobileEt.getText().toString().trim());
                delegate.onSaveAndGetOtpClicked(newMobile);
                break;
            case R.id.mv_cancel_tv:
                if (isMECFlow()) {
                    mecDelegate.sendChangeNoCancelClickedAnalytics();
                } else {
                    sendAnalytics("clicked", "cancel_number_change");
                }
                animateShowVerifyOtpView();
                break;

        }
    }

    /**
     * Shared by the verify button and the six-digit auto-submit. It sends whatever otpEt holds,
     * without its own length check.
     */
    private void verifyOtpBtnClicked() {
        if (!isMECFlow()) {
            sendAnalytics("clicked", "verify_with_otp");
        }
        delegate.onVerifyOtpBtnClicked(otpEt.getText().toString());
    }

    /**
     * Tags the tracking event with with_change_number true when a pending new number exists, and
     * makes that number current. It then returns to OTP mode and restarts the countdown.
     */
    public void handleResendOtpSuccessful() {
        String mobVerInfoExtra = MobMandatoryRegMetadata.getMetadataExtra(null, sourceOfReg);
        String metaDataExtra;
        if (newMobile != null) {
            metaDataExtra = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(mobVerInfoExtra, "with_change_number", "true");
            mobile = newMobile;
            newMobile = null;
        } else {
            metaDataExtra = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(mobVerInfoExtra, "with_change_number", "false");
        }
        NativeUtil.trackEvents(getContext(), "send_otp_initiated", "otp_sent", null, metaDataExtra);
        // animateShowVerifyOtpView may have shown the resend and call links if the previous timer
        // had finished, so the next lines hide them again before the new countdown starts.
        animateShowVerifyOtpView();
        resendOtpTv.setVisibility(INVISIBLE);
        getOtpOnCallTv.setVisibility(INVISIBLE);
        otpTimerTv.setVisibility(VISIBLE);
        setFullOpacity(otpTimerTv);
        otpStatus.setText(R.string.otp_resend_in);
        startResendOtpTimer();
    }

    /**
     * Any earlier timer is cancelled first, so two timers never tick or fire onTimerExpired at
     * once. Ticks come every 1000 ms from TIMER_LIMIT down.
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
                // Repeated on every tick, so the ask-me-later link stays hidden while the
                // countdown runs.
                askMeLaterTv.setVisibility(GONE);
            }

            public void onFinish() {
                isTimerRunning = false;
                onTimerExpired();
            }
        }.start();

    }

    /**
     * The value shown is whole seconds left after a fixed 00: prefix. For example, 45000 ms shows
     * 00:45.
     */
    protected void setTimerText(long millisUntilFinished) {
        otpTimerTv.setText(String.format(Locale.ENGLISH, "00:%02d", millisUntilFinished / 1000));
    }

    /**
     * Switches to change-number mode. One TranslateAnimation, starting one OTP-field height below,
     * slides the number field, the cancel link and the save button up into place, while the OTP
     * controls fade out.
     */
    private void animateShowChangeNumberView() {
        isChangeNumberView = true;
        titleTv.setText(R.string.otp_change_mobile_number);
        startFadeInAnimation(titleTv);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, otpEt.getHeight(), 0);
        translateAnimation.setDuration(500);
        mobileEt.startAnimation(translateAnimation);
        startFadeInAnimation(mobileEt);
        mobileEt.setVisibility(VISIBLE);
        // Prefills the prefix plus the current number. This runs the number watcher, which enables
        // save when the result is 14 characters long.
        mobileEt.setText(getContext().getString(R.string.mobile_num_prefix) + mobile);
        mobileEt.setSelection(mobileEt.getText().length());
        errorTv.setVisibility(INVISIBLE);
        otpTimerTv.setVisibility(INVISIBLE);
        startFadeOutAnimation(otpTimerTv);
        // MEC uses GONE so hidden rows give up their space in the layout. The other flow uses
        // INVISIBLE, which keeps the space.
        if (isMECFlow()) {
            otpStatus.setVisibility(GONE);
            startFadeOutAnimation(otpTimerTv);
        } else {
            otpStatus.setVisibility(INVISIBLE);
            startFadeOutAnimation(otpTimerTv);
        }
        resendOtpTv.setVisibility(isMECFlow() ? GONE : INVISIBLE);
        startFadeOutAnimation(resendOtpTv);
        getOtpOnCallTv.setVisibility(isMECFlow() ? GONE : INVISIBLE);
        startFadeOutAnimation(getOtpOnCallTv);

        changeNumberTv.setVisibility(isMECFlow() ? GONE : INVISIBLE);
        startFadeOutAnimation(changeNumberTv);

        askMeLaterTv.setVisibility(GONE);
        cancelTv.startAnimation(translateAnimation);
        startFadeInAnimation(cancelTv);
        cancelTv.setVisibility(VISIBLE);
        saveAndGetOtpBtn.startAnimation(translateAnimation);
        startFadeInAnimation(saveAndGetOtpBtn);
        saveAndGetOtpBtn.setVisibility(VISIBLE);
        verifyOtpBtn.setVisibility(INVISIBLE);
        otpEt.setVisibility(INVISIBLE);
        otpSentTv.setText(getContext().getString(R.string.mv_current_number, mobile));
        startFadeInAnimation(otpSentTv);
    }

    /**
     * Animates alpha from 0 to 1 over 500 ms; the fade-out below runs the same range in reverse
     * and leaves the view at alpha 0.
     */
    private void startFadeInAnimation(TextView textView) {
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.start();
    }

    private void startFadeOutAnimation(TextView textView) {
        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.start();
    }

    /**
     * A zero-duration animator sets alpha straight to 1.
     */
    private void setFullOpacity(TextView textView) {
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        fadeInAnimation.setDuration(0);
        fadeInAnimation.start();
    }

    /**
     * Returns to OTP mode, sliding the OTP field and the verify button down from one field height
     * above. Which row is shown depends on isTimerRunning: the countdown while it runs, otherwise
     * the resend and call links.
     */
    private void animateShowVerifyOtpView() {
        isChangeNumberView = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -otpEt.getHeight(), 0);
        translateAnimation.setDuration(500);
        // The OTP field is cleared on each switch back, except in the MEC flow, which keeps what
        // was typed.
        if (!isMECFlow()) {
            otpEt.setText("");
        }
        otpEt.startAnimation(translateAnimation);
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
        verifyOtpBtn.startAnimation(translateAnimation);
        startFadeInAnimation(verifyOtpBtn);
        mobileEt.setVisibility(INVISIBLE);
        otpSentTv.setText(getContext().getString(R.string.otp_sent_to_phone, mobile));
        startFadeInAnimation(otpSentTv);
    }

    /**
     * Colors and underlines the whole string, so the text link looks like a hyperlink.
     */
    protected void setSpannable(TextView textView, int textResId) {
        SpannableString spannableString;
        spannableString =  new SpannableString(getResources().getString(textResId));
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.bright_yellow)), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * For example, the prefix followed by 10 digits, 14 characters, gives the 10 digits. Text
     * without the prefix is returned as is, and four or fewer characters give an empty string.
     */
    private String getMobileNumber(String mobileNum) {
            /* Removing prefix only if it exists. */
        if (!TextUtils.isEmpty(mobileNum) && mobileNum.length() > 4) {
            return mobileNum.contains(getContext().getString(R.string.mobile_num_prefix)) ?
                    mobileNum.substring(4) : mobileNum;
        }
        return "";
    }

    /**
     * JSONObject.put can throw, so the whole tracking step is wrapped: an analytics failure is
     * printed and never reaches the caller.
     */
    private void sendErrorAnalytics(String reason, String event) {
        try {
            JSONObject customMetadata = new JSONObject();
            customMetadata.put("failure_reason", reason);
            String mobVerErrorExtraMetadata = MobMandatoryRegMetadata.getMetadataExtra(customMetadata.toString(), sourceOfReg);
            NativeUtil.trackEvents(getContext(), "action_failed", event, null, mobVerErrorExtraMetadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the registration source metadata to the event so the tracking backend can tell the
     * flows apart.
     */
    private void sendAnalytics(String eventType, String eventName) {
        String mobVerExtra = MobMandatoryRegMetadata.getMetadataExtra(null, sourceOfReg);
        NativeUtil.trackEvents(getContext(), eventType, eventName, null, mobVerExtra);
    }

    public void setLimitTranslationAnimation(boolean limitTranslationAnimation) {
        this.limitTranslationAnimation = limitTranslationAnimation;
    }
    public String getMobile() {
        return mobile;
    }
}
