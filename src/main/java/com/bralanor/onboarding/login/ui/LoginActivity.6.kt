package com.bralanor.onboarding.login.ui

import android.annotation.SuppressLint
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback, ITrueCallback,
    KeyBoardStatusListener {
    private var uniqueIdentifier: String? = null
    private var isLogin: Boolean? = false
    private var reasonCode: Long? = null
    private var transactionId: Long? = null
    private var challenge: String? = null
    private var isSocial: Boolean? = false
    private var journeyType = 0
    private var apiCallSource: String = ""
    private var trueCallerDialogShown = false
    private var celebImageWidth = 0
    private var parentWidth = 0
    private var parentHeight = 0
    internal lateinit var mBinding: ActivityLoginBinding
    private var isOldLoginScreenShown = false
    internal var isOTPScreenShown = false
    internal var isPasswordScreenShown = false
    private var hasUserConfirmedEighteenPlus = false
    private var userInputType: Int? = null
    private var userInput: String? = null
    private var apiCallStartTime = 0L
    private lateinit var mobile: String
    internal val TAG: String = "LoginActivity"

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showViewsForSecondStepScreen() {
        // A null transaction id is passed to the view model as 0 rather than skipped.
        getMViewModel().updateOtpTransactionId(transactionId?.toLong() ?: 0)
        isOTPScreenShown = true
        journeyType = 6
        animateRegistrationForm()
        setInviteCodeCrossButtonVisibility()
        LoginUtils.enableBRForOTPAutoFetch(this)
        mBinding.checkboxTV.visibility = View.GONE
        mBinding.mobileLoginFormCL.visibility = View.VISIBLE
        mBinding.oldLoginFormCL.visibility = View.GONE
        mBinding.loginMethodTV.visibility = View.GONE
        mBinding.registerFormCL.background = resources.getDrawable(R.drawable.login_bg)
        mBinding.prefixTV.visibility = View.GONE
        mBinding.dividerView.visibility = View.GONE
        mBinding.haveInviteCodeTv.visibility = View.INVISIBLE
        mBinding.clearInviteCodeIv.visibility = View.GONE
        mBinding.clearMobilelv.visibility = View.INVISIBLE
        mBinding.clearEmaillv.visibility = View.INVISIBLE
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.VISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.VISIBLE
        mBinding.registerBtn.text = resources.getText(R.string.verify_txt)
        // The same field held the mobile number, so it is emptied before it takes an OTP or
        // password.
        mBinding.mobileEt.setText("")
        LoginUtils.setLeftMargin(this, mBinding.mobileEt, 0f)
        mBinding.loginRegisterTV.visibility = View.INVISIBLE
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.inviteCodeErrorTv.visibility = View.INVISIBLE
        mBinding.emailErrorTv.visibility = View.GONE
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.mobileEt.gravity = Gravity.CENTER

        // Password entry when already chosen or when OTP isn't offered for this reason code; otherwise OTP entry
        when {
            isPasswordScreenShown || (reasonCode != null && reasonCode != 0.toLong() &&
                    !LoginUtils.isOTPOptionAvailableToUser(reasonCode)) -> {
                Logger.d(TAG, "inputType1")
                // Setting this flag keeps later calls in password mode, because the first
                // condition then holds by itself.
                isPasswordScreenShown = true
                // The two entry modes are exclusive, so the OTP flag is cleared here.
                isOTPScreenShown = false
                mBinding.forgotPassword.visibility = View.VISIBLE
                mBinding.btnGetOtpOnCall.visibility = View.GONE
                mBinding.mvResendOtp.visibility = View.INVISIBLE
                mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
                mBinding.btnSwitchToPasswordOrOtp.text = resources.getText(R.string.text_login_with_otp)
                mBinding.mvLoginWithPasswordOrOtp.text = resources.getText(R.string.verify_with_password)
                mBinding.mvOtpSentToEmailOrMobile.text = resources.getText(R.string.enter_valid_password)
                mBinding.pwToggle.visibility = View.VISIBLE
                mBinding.pwToggle.background = resources.getDrawable(R.drawable.password_lock)
                // The password variation masks the typed text. The 40-character filter below caps
                // its length.
                mBinding.mobileEt.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                mBinding.mobileEt.hint = resources.getText(R.string.text_enter_password)
                mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
                sendAnalytics("view_displayed", "verify_with_password_shown_login")
            }

            else -> {
                Logger.d(TAG, "inputType2")
                isOTPScreenShown = true
                mBinding.mvResendOtp.visibility = View.VISIBLE
                mBinding.forgotPassword.visibility = View.INVISIBLE
                mBinding.mvLoginWithPasswordOrOtp.text = resources.getText(R.string.verify_with_otp)
                mBinding.mvOtpSentToEmailOrMobile.text = resources.getText(R.string.login_otp_sent_to_phone_only)
                // Digits are masked like a password, and the 6-character filter below matches the
                // "6 digits" hint.
                mBinding.mobileEt.inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                mBinding.mobileEt.hint = resources.getText(R.string.enter_6_digits_otp)
                mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                mBinding.pwToggle.visibility = View.GONE
                // This also clears the field and the error text again, and hides the call option
                // until the timer flow shows it.
                startResendOtpTimer()
                sendAnalytics("view_displayed", "verify_with_otp_shown")
            }
        }

        // A null reasonCode makes the let return null, which is not true, so the switch button
        // stays hidden.
        if (isOldLoginScreenShown && reasonCode?.let { LoginUtils.isLoginWithOtherOptionAvailableOrNot(it) } == true) {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        } else {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        }
        setOTPSentInfo()
        mBinding.mobileEt.requestFocus()
    }

    internal fun startLoginStep2Flow(
        reasonCodeValue: Int,
        inputType: Int,
        userInput: String,
        challenge: String?,
        transactionIdText: String?
    ) {
        // A reason code of 0 is not treated as one that blocks OTP; the password branch checks for
        // both null and 0.
        this.reasonCode = reasonCodeValue.toLong()
        this.challenge = challenge
        // transactionIdText must be null or a decimal Long string, because toLong throws on
        // anything else. Null stays null and later becomes 0 for the view model.
        this.transactionId = transactionIdText?.toLong()
        this.userInputType = inputType
        this.userInput = userInput

        hideLoader()
        mBinding.emailEt.setText(userInput)
        // Puts the cursor after the pre-filled input so the user can keep typing.
        mBinding.emailEt.setSelection(userInput.length)
        showLoginSSVerificationScreen()
    }

    private fun startLoginUIProcess() {
        hasUserConfirmedEighteenPlus = getMViewModel().getHasUserConfirmedUserEighteen()
        // post defers the work until after layout, so width and height are measured values rather
        // than 0.
        mBinding.parentLayout.post {
            mBinding.celebLayoutCl.celebIV.translationX = 0f
            parentWidth = mBinding.parentLayout.width
            parentHeight = mBinding.parentLayout.height
            // A measured width is saved for later launches. A width of 0 falls back to the last
            // saved value.
            if (parentWidth > 0) getMViewModel().setParentWidthInDb(parentWidth) else parentWidth = getMViewModel().getParentWidthFromDb()
        }
        mBinding.celebLayoutCl.celebIV.post {
            celebImageWidth = mBinding.celebLayoutCl.celebIV.width
            // The celeb animation runs only once a parent width is known; while it is still 0 the
            // animation is skipped.
            if (parentWidth != 0) animateCelebView()
        }
    }

    internal fun startMobVerificationFlow(
        mobile: String,
        isSocial: Boolean,
        isLogin: Boolean,
        uniqueIdentifier: String?,
        reasonCode: Long?,
        challenge: String?,
        transactionId: Long?
    ) {
        Logger.e(TAG, "startMobVerificationFlow :: ")
        hideLoader()
        this.mobile = mobile
        this.isSocial = isSocial
        this.isLogin = isLogin
        this.uniqueIdentifier = uniqueIdentifier
        this.reasonCode = reasonCode
        this.challenge = challenge
        this.transactionId = transactionId
        showRegOTPVerificationScreen()
    }

    private fun startResendOtpTimer() {
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
        mBinding.mobileEt.setText("")
        isOTPScreenShown = true
        mBinding.btnGetOtpOnCall.visibility = View.GONE
        mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
        getMViewModel().startResendOtpTimer()
    }

    private fun startTrueCallerLogin() {
        val abConfigValue = getMViewModel().getABConfigValue()
        // A null AB config counts as "don't show". The SDK check limits the dialog to API 22 and
        // above.
        if (abConfigValue?.showTrueCallerDialog() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (LoginUtils.isTrueCallerUsable()) {
                // The flag is set before the profile request, so it is already true when the
                // callback returns.
                trueCallerDialogShown = true
                LoginUtils.getTrueCallerProfile(this)
                getMViewModel().trackEvents(
                    "gtm.shown",
                    "true_caller_popup_shown", "",
                    getMViewModel().getRegRevampMetaData("", null, null, null, null, -1, -1)
                )
            }
        }
    }

    internal fun trackDataForApiAndNotifierTimeDiff() {
        getMViewModel().trackDataForApiAndNotifierTimeDiff(apiCallStartTime, apiCallSource)
    }

    private fun trackRegistrationCTAClickEvent() {
        var metadata = getMViewModel().getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        // Marks the keypad-click extra as false and tags the event source as RC before it is
        // tracked.
        metadata = MobMandatoryRegMetadata.getMetadataExtra(
            MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                metadata, LoginConstants.TRACKING_KEYPAD_CLICK_METADATA, false
            ),
            MobMandatoryRegMetadata.Source.RC
        )
        getMViewModel().trackEvents(
            "clicked",
            "get_started_with_mobile", "player/nativelobby.html", metadata
        )
    }

}
