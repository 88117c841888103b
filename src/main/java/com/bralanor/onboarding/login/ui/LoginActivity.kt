package com.bralanor.onboarding.login.ui

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.factory.LoginViewModelFactoryProvider
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.launch

// Login and registration screen: animates and validates the registration form, handles age gating,
// the invite code and the loader.
class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback,
ITrueCallback, KeyBoardStatusListener {

    internal lateinit var mBinding: ActivityLoginBinding
    internal val TAG: String = "LoginActivity"

    private var hasUserConfirmedEighteenPlus: Boolean = false
    private var isAgeGatingDialogShown: Boolean = false

    private var validInviteCodeEntered: Boolean = false

    internal var isOTPScreenShown: Boolean = false
    private var isOldLoginScreenShown: Boolean = false
    internal var isPasswordScreenShown: Boolean = false
    private var isPasswordVisible: Boolean = false
    internal var isTutorialShown: Boolean = false
    private var isOTPAutoFetched: Boolean = false
    private var CTAClicked: Boolean = false
    private var trueCallerDialogShown: Boolean = false

    private var parentWidth: Int = 0
    private var parentHeight: Int = 0

    private var registrationFormShown: Boolean = false
    private var registrationFormAnimated: Boolean = false

    private fun animateCelebView() {
        checkCelebEnabled()
        animateRegistrationForm()
    }

    private fun animateRegistrationForm() {
        // This is skipped while the OTP screen is shown, or once registrationFormAnimated is true.
        if (!isOTPScreenShown && !registrationFormAnimated) {
            registrationFormShown = true
            val fadeInAnimation: Animation = AnimationUtils.makeInChildBottomAnimation(this)
            fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    mBinding.celebLayoutCl.bestRummyIV.visibility = View.GONE
                    mBinding.parentLayout.background = resources.getDrawable(R.drawable.primary_bg)
                    enableRegistrationFormViews()
                    // Truecaller login starts only if its dialog has not been shown yet.
                    if(!trueCallerDialogShown){
                        startTrueCallerLogin()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            // Both views share one Animation object and its listener. Enabling the form and
            // starting Truecaller hang off that listener's end callback.
            mBinding.registerFormCL.startAnimation(fadeInAnimation)
            mBinding.termsAndConditionsTV.startAnimation(fadeInAnimation)
            // The mobile field gets focus only when the view model already reports a valid number.
            if (mViewModel.checkIfValidMobileNumber()) {
                mBinding.mobileEt.requestFocus()
            }
            checkCelebEnabled()
        }
    }

    private fun getStartedButtonClicked(source: String = "") {

        Logger.e(TAG, "getStartedButtonClicked :: Fucntion Called")
        // The start time and source are recorded before the loader appears, so the measured time
        // includes the request.
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "register"
        showLoader()
        if (isOldLoginScreenShown) {

            Logger.e(TAG, "getStartedButtonClicked :: isOldLoginScreenShown True")
            // isDigitsOnly is also true for an empty string, so an empty email field counts as
            // "mobile".
            loggingInVia = if (TextUtils.isDigitsOnly(mBinding.emailEt.text.toString())) "mobile" else "RC"
            if (!isPasswordScreenShown) {
                if (mViewModel.isValidOTP(mBinding.mobileEt.text.toString())) {
                    sendAnalytics("clicked", "verify_cta")
                    // On the old login screen, mobileEt holds the OTP or the password, and the
                    // third argument tells the two apart: true for OTP, false for password.
                    // reasonCode must already be set on this path, or the !! throws.
                    mViewModel.loginUserStep2PAJ2(
                        userInput,
                        mBinding.mobileEt.text.toString(),
                        true,
                        reasonCode!!.toInt(),
                        challenge,
                        true,
                        ""
                    )
                }
            } else {
                LoginUtils.hideKeyboard(this)
                if (mViewModel.isValidPassword(mBinding.mobileEt.text.toString()))
                    mViewModel.loginUserStep2PAJ2(
                        userInput,
                        mBinding.mobileEt.text.toString(),
                        false,
                        reasonCode!!.toInt(),
                        challenge,
                        true,
                        ""
                    )
            }
        } else {
            Logger.e(TAG, "getStartedButtonClicked :: isOldLoginScreenShown False")
            // On the OTP screen, mobileEt is reused as the OTP input. If the OTP is invalid, the
            // else branch below is skipped by its own guard, so no request is sent.
            if (isOTPScreenShown && mViewModel.isValidOTP(mBinding.mobileEt.text.toString())) {
                Logger.e(TAG, "getStartedButtonClicked :: Authenticating the OTP...")
                mViewModel.authenticateOtp(
                    mobile,
                    mBinding.mobileEt.text.toString(),
                    java.lang.Boolean.TRUE == isSocial,
                    java.lang.Boolean.TRUE == isLogin,
                    uniqueIdentifier ?: "",
                    reasonCode,
                    challenge ?: ""
                )
            } else {
                if (!isOldLoginScreenShown && !isPasswordScreenShown && !isOTPScreenShown) {
                    val mobile = mBinding.mobileEt.text.toString()
                    val inviteCode = mBinding.inviteCodeEt.text.toString()
                    if (mViewModel.isValidMobile(mobile)) {
                        if (hasUserConfirmedEighteenPlus) {
                            // An empty invite code lets registration proceed. A non-empty one must
                            // already have been validated.
                            if (inviteCode.isNotEmpty() && !validInviteCodeEntered) {
                                inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
                            } else {
                                // The mobile number is stored with a "+91-" prefix.
                                loginVia = "+91-$mobile";
                                mViewModel.registerUser(mobile, inviteCode)
                                trackRegistrationCTAClickEvent()
                            }
                        } else {
                            // Without the 18+ confirmation, no registration call is made. The age
                            // gate error is tracked and the checkbox error is shown instead.
                            val metadataExtra: String =
                                MobMandatoryRegMetadata.getMetadataExtra(
                                    null,
                                    MobMandatoryRegMetadata.Source.RC
                                )
                            mViewModel.trackEvents(
                                "age_gate_error_shown",
                                "age_gate_error_shown",
                                "age_gate_error",
                                metadataExtra
                            )
                            showError(
                                RummyEnums.ErrorType.CHECKBOX_CONFIRMATION,
                                resources.getString(R.string.confirmation_checkbox)
                            )
                        }
                    }
                }
            }
        }
    }

    // Hides the soft keyboard and restores full screen; never consumes the touch.
    private fun hideKeyboardOnTouch(v: View, event: MotionEvent): Boolean {
        try {
            val inputManager: InputMethodManager = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            if (currentFocus != null) inputManager.hideSoftInputFromWindow(
                currentFocus?.windowToken,
                0
            )
            showFullScreen()
        } catch (e: Throwable) {
        }
        return false
    }

    /**
     * Toggles the 18+ confirmation. The flag is flipped last, so the branch taken reflects the
     * state before the click. skipEvents selects the Truecaller vendor events instead of the plain
     * age gate event.
     */
    private fun checkAgeGatingClick(changeColorTextView: TextView, skipEvents: Boolean) {
        if (hasUserConfirmedEighteenPlus) {
            changeColorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unchecked, 0, 0, 0)
            mViewModel.setHasUserConfirmedUserEighteen(false)
            if(skipEvents) {
                sendAnalyticsForVendorEvents(
                    "clicked",
                    "third_party_age_gate_checkbox_ticked",
                    "truecaller",
                    "checkbox",
                    "uncheck"
                )
                // Unchecking on the vendor path resets status to -2 and puts the continue button
                // back in place of the progress bar.
                status = -2
                mBinding.continueProgressBar.visibility = View.INVISIBLE
                mBinding.continueProgressBarTV.visibility = View.INVISIBLE
                mBinding.continueButton.visibility = View.VISIBLE
            }
            hasUserConfirmedEighteenPlus = false
        } else {
            mBinding.confirmationErrorTv.visibility = View.GONE
            mBinding.ageGatingErrorTV.visibility = View.GONE
            changeColorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0)
            mViewModel.setHasUserConfirmedUserEighteen(true)
            // metadataExtra is only used when skipEvents is false.
            val metadataExtra: String = MobMandatoryRegMetadata.getMetadataExtra(
                null,
                MobMandatoryRegMetadata.Source.RC
            )
            if (skipEvents) {
                sendAnalyticsForVendorEvents(
                    "clicked",
                    "third_party_age_gate_checkbox_ticked",
                    "truecaller",
                    "checkbox",
                    "check"
                )
            } else {
                mViewModel.trackEvents(
                    "age_gate_ticked",
                    "age_gate_ticked",
                    "age_gate_ticked",
                    metadataExtra
                )
            }
            // The progress bar replaces the continue button only while the age gating dialog is
            // shown.
            if (isAgeGatingDialogShown) {
                mBinding.continueProgressBar.visibility = View.VISIBLE
                mBinding.continueProgressBarTV.visibility = View.VISIBLE
                mBinding.continueButton.visibility = View.GONE
                setProgressBar()
            }
            hasUserConfirmedEighteenPlus = true
        }
    }

    internal fun hideLoader() {
        // This may be called off the main thread, so the view change is posted to the UI thread.
        runOnUiThread {
            Logger.e(TAG, "hideLoader :: Hide Loader Called...")
            mBinding.loaderLayout.parentLoader.visibility = View.GONE
        }
    }

    private fun enableRegistrationFormViews() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTV.visibility = View.VISIBLE
        mBinding.celebLayoutCl.onlinePlayersCL.onlinePlayerCountRootCl.visibility = View.VISIBLE
    }

    private fun checkCelebEnabled() {
        // Each call launches a new collection on the IO dispatcher, tied to lifecycleScope and
        // cancelled with it.
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getABConfigValueAsFlow().collect(ABConfigCollector(this@LoginActivity))
        }
    }

    private fun clearInviteCode() {
        setInviteCodeCrossButtonVisibility()
        mBinding.inviteCodeEt.setText("")
        mBinding.inviteCodeEt.clearFocus()
        // Focus returns to the mobile field only outside the old login screen.
        if (!isOldLoginScreenShown) mBinding.mobileEt.requestFocus()
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.clearInviteCodeIv.visibility = View.GONE
        mBinding.inviteCodeErrorTv.visibility = View.INVISIBLE
        mBinding.haveInviteCodeTv.visibility = View.VISIBLE
    }

    internal fun autofillInviteCode(inviteCode: String) {
        // The field is made visible before the code is filled in.
        showInviteCodeField()
        mBinding.inviteCodeEt.setText(inviteCode)
    }

    /**
     * The view model is created on first access and scoped to this activity through
     * ViewModelProvider.
     */
    internal val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(
            this, LoginViewModelFactoryProvider()
        ).get(
            LoginViewModel::class.java
        )
    }

    internal var IS_LOBBY_LOADING_STARTED = false

    private var apiCallStartTime: Long = -1L
    private var journeyType: Int = -1

    private var apiCallSource: String = ""
    private var status: Int = -1

    internal var loggingInVia: String = ""
    internal var loginVia: String? = null
    private var userInput: String = ""
    private var userInputType: Int? = null

    private var mobile: String = ""
    private var isSocial: Boolean? = null
    private var isLogin: Boolean? = null
    private var uniqueIdentifier: String? = null
    private var challenge: String? = null
    private var reasonCode: Long? = null
    private var transactionId: Long? = null
    private var mTrueProfile: TrueProfile? = null

    private var celebImageWidth = 0
}
