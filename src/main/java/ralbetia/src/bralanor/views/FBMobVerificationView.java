/*
 * An Android view that reuses the inherited mobile OTP verification flow with its own layout and
 * simpler styling. bindViews inflates the layout, fills the inherited widget fields, underlines
 * the link-style labels and hides the ask-me-later label. Errors are shown by giving the field an
 * error background and revealing an error label. Any edit to the OTP field clears them again.
 * Buttons only change their enabled state, and no call-timing text is set.
 */
package ralbetia.src.bralanor.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

import java.util.Locale;

public class FBMobVerificationView extends MobVerificationView{

    public FBMobVerificationView(Context context) {
        super(context);
    }

    public FBMobVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBMobVerificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FBMobVerificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void bindViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot true adds the inflated views as children of this view, so the
        // findViewById calls below search this view's own tree.
        inflater.inflate(R.layout.view_fb_mobile_verification, this, true);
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

        changeNumberTv.setPaintFlags(changeNumberTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        askMeLaterTv.setPaintFlags(askMeLaterTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Hidden in this variant whatever the layout declares.
        askMeLaterTv.setVisibility(GONE);
        cancelTv.setPaintFlags(cancelTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        otpEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit to the OTP field, so error styling on both fields goes
                // away as soon as the user types.
                clearError();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void enableBtn(Button btn) {
        btn.setEnabled(true);
    }

    @Override
    protected void disableBtn(Button btn) {
        btn.setEnabled(false);
    }

    @Override
    protected void setSpannable(TextView otpStatus, int getCallAfterTime) {

    }

    @Override
    protected void showError(EditText editText, String error) {
        // Focus moves to the field in error before its background switches to the error drawable.
        editText.requestFocus();
        editText.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        errorTv.setVisibility(VISIBLE);
        showErrorOnTv(error);
    }

    @Override
    protected void clearError() {
        otpEt.setBackground(getResources().getDrawable(R.drawable.bg_edittext_otp));
        mobileEt.setBackground(getResources().getDrawable(R.drawable.bg_edittext_otp));
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
        // errors appear or clear.
        errorTv.setVisibility(INVISIBLE);
    }


    @Override
    protected void setTimerText(long remainingTime) {
        // Milliseconds are cut to whole seconds by integer division and padded to two digits. For
        // example, 65000 becomes "65 sec" and 4999 becomes "04 sec". Locale.ENGLISH keeps the
        // digits ASCII.
        otpTimerTv.setText(String.format(Locale.ENGLISH, "%02d", ((remainingTime / 1000))) + " sec");
    }

}
