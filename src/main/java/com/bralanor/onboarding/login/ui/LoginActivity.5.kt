package com.bralanor.onboarding.login.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorAuthenticationActivity
import com.truecaller.android.sdk.ITrueCallback

class LoginActivity : AppCompatActivity(), View.OnClickListener,
    View.OnFocusChangeListener, SmsRetrieverCallback, ITrueCallback,
    KeyBoardStatusListener {
    lateinit var TAG: String
    lateinit var mBinding: ActivityLoginBinding
    private var mobile: String = ""
    internal var isOTPScreenShown: Boolean = false
    internal var isPasswordScreenShown: Boolean = false
    private var isOldLoginScreenShown: Boolean = false
    private var isAgeGatingDialogShown: Boolean = false
    private var CTAClicked: Boolean = false
    internal var loggingInVia : String? = ""

    private fun showInviteCodeField() {
        mBinding.inviteCodeErrorTv.visibility = View.GONE
        mBinding.haveInviteCodeTv.visibility = View.INVISIBLE
        mBinding.inviteCodeEt.visibility = View.VISIBLE
        setInviteCodeCrossButtonVisibility()
        LoginUtils.setEditTextBGColor(mBinding.inviteCodeEt, R.color.invite_code_edit_text, this)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showSignUpScreen() {
        Logger.d(TAG, "inputType3")
        CTAClicked = false
        // Stops the resend timer and the OTP auto-fill receiver, so neither keeps acting on the
        // mobile field after leaving the OTP step.
        mViewModel.stopResendOtpTimer()
        LoginUtils.unRegisterAutoFillOTPBR()
        isOTPScreenShown = false
        isOldLoginScreenShown = false
        loggingInVia = ""
        mBinding.registerBtn.text = resources.getText(R.string.get_started)
        mBinding.registerFormCL.background =
            resources.getDrawable(R.drawable.login_bg_with_cash_bonus)
        mBinding.prefixTV.visibility = View.VISIBLE
        mBinding.dividerView.visibility = View.VISIBLE
        mBinding.btnGetOtpOnCall.visibility = View.GONE
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        mBinding.mvResendOtp.visibility = View.INVISIBLE
        mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.GONE
        mBinding.forgotPassword.visibility = View.INVISIBLE
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.INVISIBLE
        mBinding.loginRegisterTV.visibility = View.VISIBLE
        mBinding.pwToggle.visibility = View.GONE
        mBinding.mobileEt.gravity = Gravity.FILL
        mBinding.mobileEt.hint = resources.getText(R.string.mobile_number_hint)
        mBinding.mobileEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        mBinding.mobileEt.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(10)) // added so that, at a time user can enter only 10 digit mobile no.
        LoginUtils.setLeftMargin(this, mBinding.mobileEt, 10f)
        // Restores a number typed earlier and puts the cursor after it. An empty value leaves the
        // field as it is.
        if (!TextUtils.isEmpty(mobile)) {
            mBinding.mobileEt.setText(mobile)
            mBinding.mobileEt.setSelection(mobile.length)
        }
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.mobileLoginFormCL.visibility = View.VISIBLE
        mBinding.oldLoginFormCL.visibility = View.GONE
        showViewsBasedOnFlavour()
        clearInviteCode()
        // The form is animated last, after every view's visibility for this screen has been set.
        animateRegistrationForm()
    }

    private fun showLoginSSVerificationScreen() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.text =
            mBinding.btnSwitchToPasswordOrOtp.resources.getText(R.string.text_login_with_password)
        showViewsForSecondStepScreen()
    }

    private fun showRegOTPVerificationScreen() {
        userInputType = 4
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        showViewsForSecondStepScreen()
    }

    private fun showErrorOnGenericET(string: String?) {
        mBinding.mobileNumberCL.background = getDrawable(R.drawable.custom_error_view)
        mBinding.editTextErrorTV.visibility = View.VISIBLE
        mBinding.editTextErrorTV.text = string
    }

    private fun showErrorOnTextView(textView: TextView, string: String?) {
        textView.visibility = View.VISIBLE
        textView.text = string
    }

    /**
     * Posted to the UI thread so callers on background threads can show the loader.
     */
    private fun showLoader() {
        runOnUiThread {
            Logger.e(TAG, "showLoader :: Show Loader Called...")
            mBinding.loaderLayout.parentLoader.visibility = View.VISIBLE
        }
    }

    /**
     * Only Play Store builds show the age checkbox. Both age-confirmation views always get the
     * same icon, taken from the stored confirmation.
     */
    private fun showViewsBasedOnFlavour() {
        if (mViewModel.isPlayStoreBuild()) {
            mBinding.checkboxTV.visibility = View.VISIBLE
            mBinding.loginMethodTV.visibility = View.GONE
            Logger.e(TAG, "showViewsBasedOnFlavour :: getHasUserEighteenConfirmed :: "+ mViewModel.getHasUserEighteenConfirmed())
            if ( mViewModel.getHasUserEighteenConfirmed()) {
                mBinding.checkboxTV.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.checked, 0, 0, 0
                )
                mBinding.ageGatingTV.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.checked, 0, 0, 0
                )
            } else {
                mBinding.checkboxTV.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.unchecked, 0, 0, 0
                )
                mBinding.ageGatingTV.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.unchecked, 0, 0, 0
                )
            }
        } else {
            mBinding.loginMethodTV.visibility = View.VISIBLE
            mBinding.checkboxTV.visibility = View.GONE
        }
    }

    private fun showViewsBasedOnConfigs() {
        checkCelebEnabled()
        showViewsBasedOnFlavour()
    }

    /**
     * Launches two-factor authentication and finishes this activity, so Back from that screen does
     * not return to the login form. The extra keys are plain strings and must match the names the
     * receiving activity reads.
     */
    internal fun showTwoFactorAuthPage(username: String, password: String, response: String, loginSource: Int) {
        val intent = Intent(this, TwoFactorAuthenticationActivity::class.java)
        intent.putExtra("response", response)
        intent.putExtra("username", username)
        intent.putExtra("password", password)
        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)
        // The login source is passed on unchanged so the next screen knows which login path led
        // there.
        intent.putExtra("login_source", loginSource)
        startActivity(intent)
        finish()
    }

    private fun showRegScreenFromAgeGating() {
        // The flag is cleared so the age-gating dialog counts as dismissed once the registration
        // form is back.
        isAgeGatingDialogShown = false
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTV.visibility = View.VISIBLE
        mBinding.ageGatingCL.visibility = View.GONE
        mBinding.termsAndConditionsTVAG.visibility = View.GONE
        mBinding.mobileEt.requestFocus()
    }

    private var userInputType: Int? = null
    private fun showOldLoginScreen() {
        mBinding.checkboxTV.visibility = View.GONE
        sendAnalytics("view_displayed", "landingScreen/loginForm")
        isOTPScreenShown = false
        isPasswordScreenShown = false
        isOldLoginScreenShown = true
        mBinding.mobileLoginFormCL.visibility = View.GONE
        mBinding.oldLoginFormCL.visibility = View.VISIBLE
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.emailErrorTv.visibility = View.GONE
        mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
        mBinding.mobileEt.clearFocus()
        mBinding.emailEt.requestFocus()
        val userNameForDisplay : String = mViewModel.getUserNameForDisplay()
        // Pre-fills the email field only when the stored name is not all digits, so a mobile
        // number is not put there. TextUtils.isDigitsOnly is true for an empty string, so an empty
        // name is skipped too.
        if (!TextUtils.isDigitsOnly(userNameForDisplay)) {
            mBinding.emailEt.setText(userNameForDisplay)
            mBinding.emailEt.setSelection(userNameForDisplay.length)
        }
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.INVISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.GONE
        mBinding.loginRegisterTV.visibility = View.VISIBLE
        mBinding.pwToggle.visibility = View.GONE
    }

    private fun showFullScreenWebView(url: String, title: String) {
        // When offline, a toast is shown instead of opening the web view.
        if (mViewModel.isConnected()) {
            mViewModel.showFullScreenWebView(url, title)
        } else {
            Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Immersive sticky mode hides the system bars. A swipe shows them briefly and they hide again.
     * The LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION flags keep the layout from resizing when the
     * bars toggle.
     */
    internal fun showFullScreen() {
        mBinding.parentLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
