package com.bralanor.onboarding.login.ui

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() , View.OnClickListener, View.OnFocusChangeListener , SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {
    private val TAG: String = LoginActivity::class.java.simpleName

    internal var isTutorialShown : Boolean = false
    private var isLogin: Boolean? = null

    private lateinit var mBinding : ActivityLoginBinding
    private var isPasswordVisible = false

    private var IS_LOBBY_LOADING_STARTED = false

    private var mTrueProfile: TrueProfile? = null

    private var isAgeGatingDialogShown = false

    private var trueCallerDialogShown = false

    private var apiCallStartTime: Long = 0
    private var apiCallSource: String = ""

    internal var isOTPScreenShown = false
    internal var isPasswordScreenShown = false
    private var registrationFormAnimated: Boolean = false

    internal var loggingInVia: String = ""
    private var registrationFormShown: Boolean = false
    private var isOTPAutoFetched: Boolean = false

    private var validInviteCodeEntered: Boolean = false

    private var CTAClicked: Boolean = false

    private var isOldLoginScreenShown: Boolean = false

    // Marks the entered invite code as invalid and shows the error for the invite code field
    internal fun inValidInviteCodeEntered(inviteCode: String?) {

        // Tracking metadata is built with "email" and an empty value alongside the rejected invite
        // code.
        val trackingMeta = mViewModel.getRegistrationPageMetadata("email", "", inviteCode)
            mViewModel.sendAnalyticsForInviteCodeCases(
                "view_displayed",
                "error_msg_shown_for_invite_code_field",
                "error_msg_shown_for_invite_code_field_shown", trackingMeta
            )

            // The valid flag and tick are cleared before the error is shown, so a previously
            // accepted code no longer shows as valid.
            validInviteCodeEntered = false
            mBinding.validInviteCodeTickIv.visibility = View.GONE
            setInviteCodeCrossButtonVisibility()
            showError(RummyEnums.ErrorType.INVITE_CODE, inviteCode)
    }

    private fun initLoginUI(){
        mViewModel.extractABConfig(intent?.extras)
        mViewModel.initLoginProcess()
        initializeTrueCallerSdk()
        mViewModel.initTutorialWebview(LoginUtils.getDisplayHeight(this), LoginUtils.getDisplayWidth(this))
        setupViewListeners()
        setupTextChangeListeners()
        setGradientsForViews()
        hideKeyboardOnTouch()
    }

    private fun initializeTrueCallerSdk() {
        Logger.e(TAG, "initializeTrueCallerSdk :: Truecaller Initialized called...")
        val configABValue = mViewModel.getABConfigValue()
        // A null AB config counts as disabled. Truecaller is also skipped below API 22
        // (LOLLIPOP_MR1).
        if(configABValue?.showTrueCallerDialog() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LoginUtils.initTrueCaller(this, this)
        }
    }

    internal fun launchLobby(
        isDemoToBeShown: Boolean,
        isAddCashToBeShown: Boolean,
        addCashUrl: String?,
        loginSource: String?,
        isLoginFlowCompleted: Boolean = true
    ){
        IS_LOBBY_LOADING_STARTED = true
        mViewModel.closeWebview()
        trueCallerDialogShown = false

        // isLogin is nullable, and null counts as "not a login", so an unset flag takes the
        // registration/old-login analytics path.
        if(isLogin != true){
                if(isOldLoginScreenShown.not()){
                    sendAnalytics("registration", "registration")
                    sendAnalytics("action_succeeded", "registration/otpverification/authentication")
                }else if(isOldLoginScreenShown && !TextUtils.isEmpty(loggingInVia)){
                    var metaData = mViewModel.getRegRevampMetaData(
                        mBinding.emailEt.text.toString(), "",
                        null, "", null, -1, -1
                    )
                    metaData = MobMandatoryRegMetadata.getMetadataExtra(
                        metaData,
                        MobMandatoryRegMetadata.Source.RC,
                        MobMandatoryRegMetadata.SourceScreen.RC_LOGIN,
                        false
                    )
                    if (loggingInVia.contains("mobile")) {
                        mViewModel.trackEvents(
                            "login",
                            "login",
                            "loginSuccessful",
                            MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                                metaData,
                                "login_mode",
                                "mobile"
                            )
                        )
                    } else {
                        mViewModel.trackEvents(
                            "login",
                            "login",
                            "loginSuccessful",
                            MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                                metaData,
                                "login_mode",
                                "RC"
                            )
                        )

                    }
                    }
        }
           // This is independent of isLogin. The verify_otp event is sent whenever the password
           // screen was not shown, including for registrations.
           if(isPasswordScreenShown.not()) {

                var metaData =  MobMandatoryRegMetadata.getMetadataExtra(null,MobMandatoryRegMetadata.Source.RC)
               // auto_verified is sent as the string "true" or "false", not a boolean.
               if (isOTPAutoFetched)
                   metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                       metaData,
                       "auto_verified",
                       "true"
                   )
               else
                   metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                       metaData,
                       "auto_verified",
                       "false"
                   )
                mViewModel.trackEvents(
                    "verify_otp",
                    "verify_otp",
                    "loginSuccessful",
                    metaData
                )
            }

        // Screen flags are cleared before the handoff so no OTP/password/tutorial state carries
        // into the next screen.
        isOldLoginScreenShown = false
        isOTPScreenShown = false
        isPasswordScreenShown = false
        isTutorialShown = false
        CTAClicked = false
        val bundle = Bundle()
        bundle.putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
        bundle.putString("add_cash_url", addCashUrl)
        bundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
        bundle.putString("loginSource", loginSource)
        // Always true here, whatever the caller passes.
        bundle.putBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)

        Log.e(TAG, "launchLobby :: is_add_cash_to_be_shown :: $isAddCashToBeShown :: Add Cah Url :: $addCashUrl")

        mViewModel.launchUnityActivity(bundle)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        // The response-flow job is cancelled and the loader hidden before finish(), so nothing
        // keeps updating this screen after the lobby starts.
        mViewModel.loginDSCancelModuleResponseFlowJob()
        hideLoader()
        finish()
    }

    private fun loginButtonClicked() {
        // Start time and source are recorded before the request is launched, so they cover the
        // whole call.
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "login"
        showLoader()
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            // Collection runs on the IO dispatcher. The field value is trimmed, and an empty
            // string is passed as the second argument.
            mViewModel.handleLoginButtonClick(mBinding.emailEt.text.toString().trim(), "").collect(LoginButtonCollector(this@LoginActivity))
        }
    }

    // Moves the form back to its start position and restores the celebrity view
    private fun resetFormOnBackPressed(activity: LoginActivity) {
        activity.run {
            mBinding.celebLayoutCl.backIV.visibility = View.GONE
            // Clears both translations in 100 ms, undoing the upward move.
            mBinding.animationForm.animate()?.translationX(0f)?.translationY(0f)?.setDuration(100)?.start()
            registrationFormAnimated = false
            mBinding.celebLayoutCl.celebIV.visibility = View.VISIBLE
            mBinding.parentLayout.background = resources.getDrawable(R.drawable.primary_bg)
            mBinding.mobileEt.clearFocus()
        }
    }

    private fun onBoardUserViaTC(timeElapsed: String) {
        // Runs only when the age-gating dialog was shown. The flag is cleared on every call
        // afterwards, so a repeated call does nothing until the dialog is shown again.
        if(isAgeGatingDialogShown) {
            showLoader()
            sendAnalyticsForVendorEvents(
                "view_displayed",
                "third_party_continue_clicked",
                "truecaller",
                "time_elapsed",
                timeElapsed
            )
            // Throws if no Truecaller profile has been stored by this point.
            mViewModel.onBoardUserViaTC(mTrueProfile!!)
        }
        isAgeGatingDialogShown = false
    }

    private fun passwordToggleLogic() {
        mViewModel.trackEvents(
            "registerPasswordEyeIconClick",
            "/registrationPage/passwordEyeIconClick.html",
            "/player/registrationPage.html",
            ""
        )
        if (!isPasswordVisible) {
            Logger.d(TAG, "inputType4")
            isPasswordVisible = true
            mBinding.pwToggle.setImageResource(R.drawable.password_visible)
            // Changing inputType can move the cursor. setSelection puts it back after the last
            // character.
            mBinding.mobileEt.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            mBinding.mobileEt.setSelection(mBinding.mobileEt.text.length)
        } else {
            Logger.d(TAG, "inputType5")
            isPasswordVisible = false
            mBinding.pwToggle.setImageResource(R.drawable.password_lock)
            mBinding.mobileEt.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            mBinding.mobileEt.setSelection(mBinding.mobileEt.text.length)
        }
    }

    /*
    Moves the registration form up below the online player count and switches to the secondary background
     */
    private fun reAnimateRegistrationForm() {
        Logger.e(TAG, "reAnimateRegistrationForm :: Called")
        Logger.e(TAG, "reAnimateRegistrationForm :: registrationFormAnimated is $registrationFormAnimated :: registrationFormShown is $registrationFormShown")
        // The animation runs once until resetFormOnBackPressed clears registrationFormAnimated. It
        // never runs before the form is shown.
        if(!registrationFormAnimated && registrationFormShown) {
            registrationFormAnimated = true

            // Focus is not taken away from the invite code field if the user is already typing
            // there.
            if(!mBinding.inviteCodeEt.hasFocus()){
                if(isOldLoginScreenShown) mBinding.emailEt.requestFocus()
                else mBinding.mobileEt.requestFocus()
            }

            mBinding.celebLayoutCl.backIV.visibility = View.VISIBLE
            mBinding.celebLayoutCl.celebIV.visibility = View.GONE
            mBinding.parentLayout.background = resources.getDrawable(R.drawable.secondary_bg)
            mBinding.animationForm.animate()
                .x(mBinding.animationForm.x)
                .y(mBinding.celebLayoutCl.onlinePlayersCL.onlinePlayerCountRootCl.y+430)
                .setDuration(150)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {

                        // The phone number picker opens only when the mobile field is focused and
                        // empty, and neither the OTP screen nor the old login screen is up.
                        if(mBinding.mobileEt.hasFocus() && mBinding.mobileEt.text.isEmpty() && !isOTPScreenShown && !isOldLoginScreenShown){
                            Logger.e(TAG, "onAnimationEnd :: Google Picker Selected....")
                            mViewModel.showGooglePhoneNumberPicker()
                        }
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
                .withEndAction {
                    // The end action writes the final position back to the view.
                    resetAnimatedFormPosition(this)
                }
                .start()
        }
    }

    // Keeps the form at the position the animation moved it to
    private fun resetAnimatedFormPosition(activity: LoginActivity) {
        activity.run {
            // x is written back unchanged. Only y is set to the animation's target.
            mBinding.animationForm.x = mBinding.animationForm.x
            mBinding.animationForm.y = mBinding.celebLayoutCl.onlinePlayersCL.onlinePlayerCountRootCl.y+430
        }
    }

    private fun redirectPrivacy(){
        mViewModel.trackEvents(
            "clicked",
            "landingScreen/registrationForm/privacyLink",
            "landingScreen/loginForm/privacy",
            mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1,-1)
        )
        // Play Store builds load a different privacy page path.
        if (mViewModel.isPlayStoreBuild())
            showFullScreenWebView("/tos/privacy-policy-ps.html", "portrait")
        else
            showFullScreenWebView("/privacy.html", "portrait")
    }

    private fun redirectToForgotPassword(){
        mViewModel.trackEvents(
            "clicked",
            "forgot_password_login",
            "landingScreen/loginForm/forgotPassword",
            mViewModel.getRegRevampMetaData(mBinding.emailEt.text.toString(), "", null, null, null, -1, -1)
        )
        showFullScreenWebView(
            "/player/account/forgot-password.html",
            "portrait",
        )
    }

}
