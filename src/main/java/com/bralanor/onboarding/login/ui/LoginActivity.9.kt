package com.bralanor.onboarding.login.ui

import android.text.TextUtils
import android.util.Log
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
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {
    val TAG = LoginActivity::class.java.simpleName
    lateinit var mBinding: ActivityLoginBinding
    private var isOTPAutoFetched = false
    var isPasswordScreenShown = false
    var isTutorialShown = false
    var isOTPScreenShown = false
    var registrationFormAnimated = false
    var registrationFormShown = false
    private var mTrueProfile: TrueProfile? = null
    private var isOldLoginScreenShown = false
    private var isAgeGatingDialogShown = false
    private var CTAClicked = false
    private var hasUserConfirmedEighteenPlus = false
    private var trueCallerDialogShown = false

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (view?.id == R.id.mobileEt) {
            if (hasFocus) {
                Logger.e(TAG, "onFocusChange :: Has Focus on Mobile Edit Text")
                LoginUtils.showKeyboard(this, mBinding.mobileEt)
                mBinding.mobileEt.requestFocus()
                if (isOTPScreenShown) {
                    mViewModel.trackEvents(
                        "clicked",
                        "click_on_enter_otp_field",
                        "landingScreen/registrationForm",
                        mViewModel.getRegRevampMetaData(
                            "",
                            null,
                            null,
                            null,
                            null,
                            -1,
                            -1
                        )
                    )
                } else {
                    mViewModel.trackEvents(
                        "clicked",
                        "landingScreen/registrationForm/mobile",
                        "landingScreen/registrationForm",
                        mViewModel.getRegRevampMetaData(
                            "",
                            null,
                            null,
                            null,
                            null,
                            -1,
                            -1
                        )
                    )
                }
            }
            // While the OTP screen is up, mobileEt holds the OTP (see onOtpReceived), so number
            // prefill and mobile validation are skipped.
            if (isOTPScreenShown) {
                return
            } else if (hasFocus) {
                if (mBinding.mobileEt.text.toString().isEmpty() && !isOldLoginScreenShown) {
                    // The display username is used only when no mobile number is stored, and it
                    // must still pass the ten-digit check.
                    var mobileNumber = mViewModel.getMobileNumber()
                    if (mobileNumber.isEmpty()) {
                        mobileNumber = mViewModel.getUserNameForDisplay()
                    }
                    // Prefill only accepts exactly ten digits, e.g. "9876543210". On a match the
                    // caret goes to the end, the keyboard is hidden, and the picker and Truecaller
                    // steps are skipped.
                    if (!TextUtils.isEmpty(mobileNumber) && TextUtils.isDigitsOnly(mobileNumber) && mobileNumber.length == 10) {
                        mBinding.mobileEt.setText(mobileNumber)
                        mBinding.mobileEt.setSelection(mobileNumber.length)
                        LoginUtils.hideKeyboard(this)
                        return
                    } else if (!registrationFormAnimated) {
                        reAnimateRegistrationForm()
                    } else {
                        mViewModel.showGooglePhoneNumberPicker()
                        initializeTrueCallerSdk()
                    }
                    try {
                        // A missing AB config value fails here and is handled by the catch below
                        val trueCallerDialogShown: Boolean = if (LoginUtils.isTrueCallerUsable()) {
                            mViewModel.getABConfigValue()?.showTrueCallerDialog()!!
                        } else {
                            false
                        }
                        // With no Truecaller dialog, an unanimated form is animated and nothing
                        // else is shown on this focus.
                        if (!trueCallerDialogShown) {
                            if (!registrationFormAnimated) {
                                Logger.e(TAG, "onFocusChange :: Again calling Reanimate screen...")
                                reAnimateRegistrationForm()
                                return
                            }
                        }
                        // The picker is requested only when the field is still empty and no picker
                        // request is pending, so focus changes don't stack requests.
                        if (registrationFormAnimated && mBinding.mobileEt.text.isEmpty() && !mViewModel.isPhonePickerRequestInProgress()) {
                            mViewModel.showGooglePhoneNumberPicker()
                            return
                        }
                    } catch (exp: Exception) {
                        exp.printStackTrace()
                        Logger.e(TAG, "Error in Focus Changed :: Error is $exp")
                    }
                }
                return
            } else if (!hasFocus && !isOldLoginScreenShown && !trueCallerDialogShown) {
                // An empty field is not validated on focus loss.
                val mobileNumber = mBinding.mobileEt.text.toString()
                if (mobileNumber.isNotEmpty()) {
                    mViewModel.isValidMobile(mobileNumber)
                }
                return
            } else {
                return
            }
        } else if (view?.id == R.id.inviteCodeEt) {
            if (hasFocus && mBinding.inviteCodeEt.text.isEmpty()) {
                LoginUtils.showKeyboard(this, mBinding.inviteCodeEt)
                mBinding.inviteCodeEt.requestFocus()
                if (!registrationFormAnimated) {
                    reAnimateRegistrationForm()
                }
            }
            // Focus loss verifies the invite code unless the CTA was clicked. Analytics are sent
            // either way.
            if (!hasFocus && !CTAClicked) {
                verifyInviteCode()
            }
            if (!hasFocus) {
                sendAnalytics(
                    "action_succeeded",
                    "focus_out_of_invite_code"
                )
                return
            }
            return
        } else if (view?.id == R.id.emailEt) {
            if (!hasFocus) {
                // The username is trimmed, so surrounding spaces never reach validation.
                mViewModel.isValidUserName(mBinding.emailEt.text.toString().trim())
                return
            } else {
                sendAnalytics(
                    "clicked",
                    "landingscreen/loginform/username"
                )
                val userName = mViewModel.getAutoAssignUserName()
                // A non-empty auto-assigned name replaces whatever the field already holds on
                // every focus gain.
                if (userName.isNotEmpty()) {
                    mBinding.emailEt.setText(userName)
                }
                LoginUtils.showKeyboard(this, mBinding.emailEt)
                mBinding.emailEt.requestFocus()
                return
            }
        } else {
            return
        }
    }

    override fun onOtpReceived(otp: String) {
        Logger.e(TAG, "onOtpReceived :: Otp Received")
        sendAnalytics(
            "action_succeeded",
            "otp_autofetched"
        )
        // An auto-fetched OTP is always tracked, but it is only applied while the OTP screen is
        // shown and the password screen is not.
        if (isOTPScreenShown && !isPasswordScreenShown) {
            // The flag is set before submitting, so it is already true while
            // getStartedButtonClicked runs.
            isOTPAutoFetched = true
            mBinding.mobileEt.setText(otp)
            mBinding.mobileEt.setSelection(otp.length)
            LoginUtils.hideKeyboard(this)
            getStartedButtonClicked("")
        }
    }

    override fun onOtpRequestTimedOut() {
        val json = JSONObject()
        json.put(
            LoginConstants.TRACKING_FAILURE_REASON_METADATA,
            LoginConstants.TRACKING_FAILURE_METADATA_OTP_AUTOFETCH_TIMEOUT_VAL
        )
        val metaData =
            MobMandatoryRegMetadata.getMetadataExtra(
                json.toString(),
                MobMandatoryRegMetadata.Source.RC
            )
        mViewModel.trackEvents(
            "action_failed",
            "otp_autofetched",
            "",
            metaData
        )
        Logger.e(TAG, "onOtpRequestTimedOut :: Auto fetch otp Timed out")
    }

    override fun onPause() {
        super.onPause()
        // Tutorial sound stops on every pause and resumes only if the tutorial was shown.
        mViewModel.turnOffTutorialSound()
    }

    override fun onResume() {
        super.onResume()
        Logger.e("LoginViewModel", "onResume :: isTutorialShown is $isTutorialShown")
        if (isTutorialShown) {
            mViewModel.turnOnTutorialSound()
        }
    }

    override fun onSoftKeyboardVisibilityChanged(keyboardVisible: Boolean) {
        Logger.e(
            TAG,
            "onSoftKeyboardVisibilityChanged :: Keyboard vsibility changed :: Keyboard status is :: $keyboardVisible"
        )

        // Both showing and hiding the keyboard trigger the form animation until it has run once.
        if (!registrationFormAnimated) {
            reAnimateRegistrationForm()
        }
    }

    override fun onSuccessProfileShared(trueProfile: TrueProfile) {
        hideLoader()
        // The profile is kept in a field because the age-gating branch does not onboard here.
        mTrueProfile = trueProfile
        // Play Store builds require the 18+ confirmation before onboarding through Truecaller.
        // Other builds onboard directly and mark the age dialog as handled.
        if (mViewModel.isPlayStoreBuild()) {
            if (hasUserConfirmedEighteenPlus) {
                isAgeGatingDialogShown = true
                onBoardUserViaTC("3")
            } else {
                showAgeGatingDialog()
            }
        } else {
            isAgeGatingDialogShown = true
            onBoardUserViaTC("3")
        }
        mViewModel.trackEvents(
            "gtm.click",
            "tc_click_on_use_phone_number",
            "",
            mViewModel.getRegRevampMetaData(
                "",
                null,
                null,
                null,
                null,
                -1,
                -1
            )
        )
    }

    override fun onVerificationRequired(trueError: TrueError?) {
        hideLoader()
        Log.d(TAG, "onVerificationRequired :: Error is $trueError")
        // When Truecaller needs verification, the flow falls back to the registration form.
        if (!registrationFormAnimated) {
            reAnimateRegistrationForm()
        }
    }
}
