package com.bralanor.onboarding.login.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    var isOTPScreenShown = false
    var isPasswordScreenShown = false
    var registrationFormAnimated = false
        private set

    val mViewModel by lazy { viewModels<LoginViewModel>().value }

    lateinit var mBinding: ActivityLoginBinding
    var registrationFormShown = false
        private set
    private var validInviteCodeEntered = false
    private var isAgeGatingDialogShown = false
    private var CTAClicked = false
    private var hasUserConfirmedEighteenPlus = false

    private var isOldLoginScreenShown = false

    private var isLogin : Boolean? = null
    private var reasonCode: Long? = null

    private var journeyType = 0

    private var status = 0

    /**
     * Read by both resend branches, so it must be assigned before either is tapped. Otherwise the
     * access throws.
     */
    private lateinit var mobile : String


    private fun checkAgeGatingClick(checkedView: TextView, checked: Boolean) {
        printLog("Aspire", "checkbox clicked: $checked")
        try {
            mBinding.ageGatingTV.isAllCaps = checked
            mBinding.ageGatingTV.isChecked = checked
            mBinding.ageGatingTV.setCompoundDrawablesWithIntrinsicBounds(
                if (checked) ContextCompat.getDrawable(
                    this,
                    R.drawable.enabled_checkbox
                ) else ContextCompat.getDrawable(this, R.drawable.disabled_checkbox), null, null, null
            )
            mBinding.checkboxTV.setCompoundDrawablesWithIntrinsicBounds(
                if (checked) ContextCompat.getDrawable(
                    this,
                    R.drawable.enabled_checkbox
                ) else ContextCompat.getDrawable(this, R.drawable.disabled_checkbox), null, null, null
            )
            hasUserConfirmedEighteenPlus = checked
            // The consent event is sent only when checking, never when unchecking.
            if(checked){
                sendAnalyticsForVendorEvents("clicked","clicked_consent","truecaller", "","")
            }
        } catch (e: Exception) {
            printStack(e)
        }
    }

    private fun passwordToggleLogic() {
        // The length is read before the transformation changes, and the selection is restored to
        // it afterwards. The cursor therefore always ends at the end of the text.
        val cursor = mBinding.passwordEt.text.toString().length
        // Only the shared password instance counts as masked. Any other method, including null, is
        // treated as visible, so the tap masks it.
        if (mBinding.passwordEt.transformationMethod == PasswordTransformationMethod.getInstance()) {
            //show password
            mBinding.passwordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            mBinding.pwToggle.setImageDrawable(resources.getDrawable(R.drawable.eye_hide))
        } else {
            mBinding.passwordEt.transformationMethod =
                PasswordTransformationMethod.getInstance()
            mBinding.pwToggle.setImageDrawable(resources.getDrawable(R.drawable.eye_show))
        }
        mBinding.passwordEt.setSelection(cursor)
    }

    private fun clearInviteCode() {
        mBinding.inviteCodeEt.text?.clear()
        validInviteCodeEntered = false
        mBinding.haveInviteCodeTv.visibility = View.VISIBLE
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.inviteCodeEt.removeTextChangedListener(inviteCodeWatcher)
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.clearInviteCodeIv.visibility = View.GONE
        setInviteCodeCrossButtonVisibility()
    }

    private fun showInviteCodeField() {
        requestFocusAndShowKeyboard(mBinding.inviteCodeEt)
        mBinding.apply {
            inviteCodeEt.visibility = View.VISIBLE
            clearInviteCodeIv.visibility = View.VISIBLE
            haveInviteCodeTv.visibility = View.GONE
        }
    }

    private fun setInviteCodeCrossButtonVisibility() {
        // The field counts as empty when hidden or blank. The cross stays visible if there is text
        // or a code has already been accepted.
        val isInviteCodeFieldEmpty =
            mBinding.inviteCodeEt.visibility == View.GONE || mBinding.inviteCodeEt.text.isNullOrEmpty()
        mBinding.clearInviteCodeIv.visibility =
            if (isInviteCodeFieldEmpty && !validInviteCodeEntered) View.GONE else View.VISIBLE
    }

    fun inValidInviteCodeEntered(message: String) {
        showInviteCodeField()
        validInviteCodeEntered = false
        // An empty message skips the error display, but the field state is still reset.
        if (message.isNotEmpty()) {
            showError(RummyEnums.ErrorType.INVITE_CODE_INVALID_FORMAT, message)
        }
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        setInviteCodeCrossButtonVisibility()
        mBinding.inviteCodeEt.addTextChangedListener(inviteCodeWatcher)
    }

    private fun verifyInviteCode() {
        var inviteCode = mBinding.inviteCodeEt.text.toString()
        // Lengths 1 to 7 are rejected locally, and exactly 8 goes to the server check. An empty
        // field or a longer one does nothing.
        if (inviteCode.length in 1..<8) {
            inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
        } else if (inviteCode.length == 8) {
            LoginUtils.hideKeyboard(this)
            mViewModel.verifyInviteCode(inviteCode)
        }
    }

    private val inviteCodeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            var inviteCode = mBinding.inviteCodeEt.text.toString()
            // Typing past the eighth position cuts the text back to its first 8 characters.
            if (start > 7) {
                mBinding.inviteCodeEt.setText(inviteCode.substring(0, 8))
                mBinding.inviteCodeEt.setSelection(inviteCode.length)
            }
            setInviteCodeCrossButtonVisibility()
        }

        override fun afterTextChanged(s: Editable?) {
            // The watcher detaches itself before the setText calls below, which would otherwise
            // re-enter afterTextChanged. It is re-attached as the last step.
            mBinding.inviteCodeEt.removeTextChangedListener(this)
            mBinding.clearInviteCodeIv.visibility = View.GONE
            val inviteCode = mBinding.inviteCodeEt.text.toString()
            val inviteCodeLength = inviteCode.length
            // Upper-casing runs only when some lowercase letter exists, which avoids a needless
            // setText. The cursor is put back at the end.
            val strLower = inviteCode.filter { it.isLowerCase() }
            if (strLower.isNotEmpty()) {
                mBinding.inviteCodeEt.setText(inviteCode.uppercase())
                mBinding.inviteCodeEt.setSelection(inviteCode.length)
            }
            // A full-length code that contains a space is trimmed. For example, "ABCD123 " (8
            // chars) becomes "ABCD123", and the cursor is placed at 7, one less than the old
            // length.
            if (inviteCodeLength == LoginUtils.referralCodeLength && inviteCode.contains(
                    " ",
                    false
                )
            ) {
                mBinding.inviteCodeEt.setText(inviteCode.trim())
                mBinding.inviteCodeEt.setSelection(inviteCodeLength - 1)
            }
            setInviteCodeCrossButtonVisibility()
            mBinding.inviteCodeEt.addTextChangedListener(this)
        }
    }

    private fun startResendOtpTimer() {
        mBinding.otpVerificationView.hideError()
        mBinding.otpVerificationView.startResendOtpTimer()
    }

    fun validInviteCodeEntered() {
        // Only an exact 8-character code is accepted, and any other length takes the invalid path.
        if (mBinding.inviteCodeEt.text.toString().length == 8) {
            validInviteCodeEntered = true
            mBinding.clearInviteCodeIv.visibility = View.GONE
            mBinding.validInviteCodeTickIv.visibility = View.VISIBLE
            setInviteCodeCrossButtonVisibility()
            var registrationPageMetadata = mViewModel.getRegistrationPageMetadata(
                inputMode = "email",
                message = "",
                requirement = ""
            )
            mViewModel.sendAnalyticsForInviteCodeCases(
                eventType = "view_displayed",
                screenName = "have_an_invite_code_tick",
                eventName = "have_an_invite_code_tick_shown",
                registrationPageMetaData = registrationPageMetadata
            )
        } else {
            inValidInviteCodeEntered(getString(R.string.invalid_invite_code))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun hideKeyboardOnTouch() {
        // Returning true consumes every touch on the parent layout. The keyboard is hidden, and
        // email or mobile focus dropped, only when soft keys are present.
        mBinding.parentLayout.setOnTouchListener { view, event ->
            if(LoginUtils.isSoftKeysPresent(this)){
                LoginUtils.hideKeyboard(this)
                if (mBinding.emailEt.hasFocus())
                    mBinding.emailEt.clearFocus()
                else if (mBinding.mobileEt.hasFocus())
                    mBinding.mobileEt.clearFocus()
            }
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 100, the result is handled only when the AB config enables the dialog on API
        // 22 or above. A non-OK result first reports failure with TrueError(12), and is then still
        // forwarded to the SDK handler when it is usable.
        if (requestCode == 100) {
            val mConfig = mViewModel.getABConfigValue()
            if (mConfig != null && mConfig.showTrueCallerDialog()&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
                showLoader()
                if(resultCode != Activity.RESULT_OK)
                    onFailureProfileShared(TrueError(12))
                if(LoginUtils.isTrueCallerUsable())
                    LoginUtils.handleTrueCallerActivityResult(this, requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        LoginUtils.hideKeyboard(this)
        // Back priority is: the OTP screen returns to the screen it came from, then the age gate
        // goes back to registration, then an animated registration form exits, and otherwise every
        // task activity is closed.
        if (isOTPScreenShown)
            if(isOldLoginScreenShown)
                showOldLoginScreen()
            else
                showSignUpScreen()
        else if (isAgeGatingDialogShown && !registrationFormAnimated) {
            showRegScreenFromAgeGating()
        }
        else if (registrationFormAnimated) {
            // The exit runs 150 ms later on the main looper, after the keyboard hide above has
            // been requested.
            Handler(Looper.getMainLooper()).postDelayed({
                if (LoginUtils.isNewLoginDialogEntry(this)) {
                    finishAffinity()
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }, 150L)
        }
        else finishAffinity()
    }

    override fun onClick(view: View?) {

        // Computed on every click, before dispatch, so both resend branches use the current state.
        // Only an explicit isLogin of false (not null) off the old login screen gives 8. Otherwise
        // a reasonCode whose OTP did not go to the mobile gives 7, and anything else gives 6.
        journeyType = if(isLogin == false && !isOldLoginScreenShown) 8
                        else if (reasonCode != null && !LoginUtils.isOTPSentToMobile(reasonCode!!)) 7
                        else 6


        when (view?.id) {

            R.id.signup_with_mobileTV -> {
                showSignUpScreen()
            }

            R.id.login_methodTV -> {
                sendAnalytics("clicked", "existing_user_click_here")
                showOldLoginScreen()
                clearInviteCode()
            }

            R.id.registerBtn -> {
                CTAClicked = true
                getStartedButtonClicked("")
            }

            R.id.login_button -> {
                loginButtonClicked()
            }

            R.id.mv_resend_otp -> {
                sendAnalytics("clicked", "resend_otp")
                startResendOtpTimer()
                mViewModel.onResendOtpButtonClicked(false, journeyType, mobile)
            }

            R.id.btn_get_otp_on_call -> {
                sendAnalytics("clicked", "get_otp_on_call")
                startResendOtpTimer()
                Toast.makeText(applicationContext, "You will get a call soon...", Toast.LENGTH_LONG).show()
                mViewModel.onResendOtpButtonClicked(true, journeyType, mobile)
            }

            R.id.btn_switch_to_passwordOrOtp -> {
                if(!isPasswordScreenShown) {
                    sendAnalytics("clicked", "login_with_password")
                }else{
                    sendAnalytics("clicked", "clicked_on_login_with_otp")
                }
                // The flag flips before the screen is redrawn, so the redraw shows the mode just
                // chosen.
                isPasswordScreenShown = !isPasswordScreenShown
                showLoginSSVerificationScreen()
            }

            R.id.clearEmaillv -> {
                mBinding.emailEt.setText("")
                mBinding.emailEt.background =
                    resources.getDrawable(R.drawable.edit_text_bg)
            }
            R.id.clearMobilelv -> {
                mBinding.mobileEt.setText("")
            }

            R.id.clearInviteCodeIv -> {
                // The first tap clears the text, and a tap on an already empty field collapses it.
                val count = mBinding.inviteCodeEt.text.length
                if (count > 0) mBinding.inviteCodeEt.setText("")
                else clearInviteCode()
            }

            R.id.haveInviteCodeTv -> {
                mViewModel.sendAnalyticsForInviteCodeCases(
                    eventType = "clicked",
                    screenName = "have_an_invite_code",
                    eventName = "have_an_invite_code_clicked",
                    registrationPageMetaData = mViewModel.getRegistrationPageMetadata(
                        inputMode = "phone",
                        message = "",
                        requirement = ""
                    )
                )
                showInviteCodeField()
            }

            R.id.pw_toggle -> {
                passwordToggleLogic()

            }

            R.id.forgot_password -> {
                redirectToForgotPassword()
            }

            // This view always unchecks and ageGatingTV always checks. Both views get the same
            // drawable, so they stay in step.
            R.id.checkboxTV -> {
                checkAgeGatingClick(mBinding.checkboxTV, false)
            }

            R.id.ageGatingTV -> {
                checkAgeGatingClick(mBinding.ageGatingTV, true)
            }

            R.id.backIV -> {
                onBackPressed()
            }
            // This button always shows the checkbox error. Onboarding proceeds only through
            // continueProgressBar once the box is confirmed.
            R.id.continueButton->{
                sendAnalyticsForVendorEvents("view_displayed","third_party_age_gate_error_shown","truecaller", "","")
                showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, resources.getString(R.string.confirmation_checkbox))
            }
            R.id.continueProgressBar -> {
                if(hasUserConfirmedEighteenPlus){
                    // Status maps to a bucket string. The initial 0 gives "1", 45 gives "2", and
                    // 100 or more gives "3".
                    val value = when {
                        status < 30 -> "1"
                        status in 31..59 -> "2"
                        else -> "3"
                    }
                    // Set before onboarding, so a repeated tap on this view maps to "3".
                    status = 100
                    onBoardUserViaTC(value)
                }
            }
        }
    }

}
