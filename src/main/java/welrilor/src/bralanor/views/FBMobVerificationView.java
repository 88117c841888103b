/*
 * Binds the widgets of the view_fb_mobile_verification layout into fields inherited from
 * MobVerificationView. It also supplies this layout's versions of the timer text, button enabling
 * and error display hooks. At bind time the change-number, ask-me-later and cancel links are
 * underlined and ask-me-later is hidden. A text watcher then clears the error display as soon as
 * the OTP text begins to change.
 */
package welrilor.src.bralanor.views;

import android.annotation.TargetApi;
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

public class FBMobVerificationView extends MobVerificationView {

    public FBMobVerificationView(Context context) {
        super(context);
    }

    public FBMobVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBMobVerificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument constructor is limited to API 21 and above, matching the View constructor
     * it forwards to.
     */
    @TargetApi(21)
    public FBMobVerificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void bindViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot set to true places the layout's views under this view, which
        // is why the findViewById calls that follow can find them.
        layoutInflater.inflate(R.layout.view_fb_mobile_verification, this, true);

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

        // Ask-me-later starts hidden, and the activity's back handling returns a cancelled result
        // only while this link is visible.
        askMeLaterTv.setVisibility(GONE);

        cancelTv.setPaintFlags(cancelTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        otpEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing in beforeTextChanged resets both fields and hides the message on the
                // first keystroke or paste after an error, before the new text lands.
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
    protected void setTimerText(long remainingTime) {
        // Converts milliseconds to whole seconds by integer division and pads them to two digits:
        // 30000 gives "30 sec", 5400 gives "05 sec" and 999 gives "00 sec". Locale.ENGLISH keeps
        // the digits Western whatever the device locale.
        otpTimerTv.setText(String.format(Locale.ENGLISH, "%02d", (remainingTime / 1000)) + " sec");
    }

    @Override
    protected void enableBtn(Button btn) {
        // Enabling and disabling only toggle the button's enabled state; no style change is made
        // here.
        btn.setEnabled(true);
    }

    @Override
    protected void disableBtn(Button btn) {
        btn.setEnabled(false);
    }

    @Override
    protected void showError(EditText editText, String error) {
        // Focuses the failing field and gives it the error background; the message text itself is
        // set by the inherited showErrorOnTv.
        editText.requestFocus();
        editText.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        errorTv.setVisibility(VISIBLE);
        showErrorOnTv(error);
    }

    @Override
    protected void clearError() {
        // Both fields are reset whichever one showed the error. INVISIBLE rather than GONE keeps
        // the error line's space, so the layout does not shift.
        otpEt.setBackground(getResources().getDrawable(R.drawable.bg_edittext_otp));
        mobileEt.setBackground(getResources().getDrawable(R.drawable.bg_edittext_otp));
        errorTv.setVisibility(INVISIBLE);
    }

    @Override
    protected void setSpannable(TextView otpTimerTv, int duration) {
    }
}
