/*
 * Runs the onboarding screen where a new user registers with a mobile number, or an existing user
 * logs in with a username or email, and then verifies with an OTP or a password before the lobby
 * opens. One input field, mobileEt, holds a mobile number, an OTP or a password depending on
 * boolean screen flags such as isOTPScreenShown, isOldLoginScreenShown and isPasswordScreenShown,
 * and those flags also decide what the main button, the text watchers and back navigation do.
 * Requests go to LoginViewModel. Results come back through flows that onCreate collects with
 * collector objects, which call internal methods such as startMobVerificationFlow,
 * startLoginStep2Flow, showError and launchLobby. Truecaller and SMS-retriever results arrive
 * through the implemented callback interfaces, and the Truecaller age gate adds a timed
 * auto-continue bar driven by a background thread.
 */
package com.bralanor.onboarding.login.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import bralanor.RNModules.reverie.view.MainActivity
import com.bralanor.coregame.KrakenApplication
import bralanor.utils.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import apps.rummycircle.com.mobilerummy.util.RummyEnums.ErrorType
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.KotlinSoftKeyboardStatusProvider
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.factory.LoginViewModelFactoryProvider
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorAuthenticationActivity
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.launch
import org.json.JSONObject

// Login and registration screen: animates and validates the registration form, handles age gating,
// the invite code and the loader.
class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback,
ITrueCallback, KeyBoardStatusListener {

    /**
     * Inflated in onCreate before any other method touches a view; being lateinit, any access
     * before that throws UninitializedPropertyAccessException. It is internal, so other classes in
     * the module, such as the collectors handed this activity, can reach the views.
     */
    internal lateinit var mBinding: ActivityLoginBinding

    internal val TAG: String = "LoginActivity"

    /**
     * Local copy of the 18+ confirmation. startLoginUIProcess seeds it from the view model, and
     * checkAgeGatingClick flips it and writes it back through setHasUserConfirmedUserEighteen.
     * Registration in getStartedButtonClicked and a tap on the continue progress bar only go ahead
     * while it is true.
     */
    private var hasUserConfirmedEighteenPlus: Boolean = false

    /**
     * True while the Truecaller age-gate panel is up or a Truecaller onboarding is armed.
     * onBoardUserViaTC only onboards when it is set and clears it afterwards, so a second trigger
     * of the same continue, such as a tap and the progress bar finishing, does nothing.
     */
    private var isAgeGatingDialogShown: Boolean = false

    /**
     * Set only by validInviteCodeEntered() once an 8-character code has been accepted, and cleared
     * when the code is shortened or rejected. getStartedButtonClicked refuses to register while a
     * typed invite code has not set this flag.
     */
    private var validInviteCodeEntered: Boolean = false

    /**
     * True while mobileEt holds an OTP rather than a mobile number. It changes what the register
     * button submits, makes the mobileEt watcher auto-submit at 6 digits, and sends back
     * navigation to the first-step screen.
     */
    internal var isOTPScreenShown: Boolean = false

    /**
     * True while the username/email login form replaces mobile registration.
     * getStartedButtonClicked then uses the loginUserStep2PAJ2 path, and back from the OTP screen
     * returns to this form.
     */
    private var isOldLoginScreenShown: Boolean = false

    /**
     * True while the second-step field takes a password. The switch button toggles it, and
     * showViewsForSecondStepScreen forces it on when the reason code offers no OTP option.
     */
    internal var isPasswordScreenShown: Boolean = false

    /**
     * Tracks the eye-icon state, so passwordToggleLogic knows which input type to switch to next.
     */
    private var isPasswordVisible: Boolean = false

    /**
     * onResume turns the tutorial sound back on only while this is true, and launchLobby clears
     * it.
     */
    internal var isTutorialShown: Boolean = false

    /**
     * Set by onOtpReceived before it fills the field. The mobileEt watcher then skips its own
     * 6-digit auto-submit, so an auto-read OTP is submitted once, and launchLobby reports the flag
     * as auto_verified.
     */
    private var isOTPAutoFetched: Boolean = false

    /**
     * True from a register-button tap until showError, showSignUpScreen or launchLobby clears it.
     * While it is set, the invite code field losing focus does not call verifyInviteCode, so the
     * tap does not start a second invite-code check.
     */
    private var CTAClicked: Boolean = false

    /**
     * Set when a Truecaller profile request starts. The form entry animation starts Truecaller
     * login only while this is false, and while it is true mobileEt losing focus skips number
     * validation. launchLobby and onDestroy reset it.
     */
    private var trueCallerDialogShown: Boolean = false

    /**
     * Width of the root layout, measured in startLoginUIProcess. When the measurement is 0, the
     * width stored in the view model is used instead, and the celebrity animation starts only if
     * the result is non-zero.
     */
    private var parentWidth: Int = 0

    /**
     * Height of the root layout, measured together with parentWidth.
     */
    private var parentHeight: Int = 0

    /**
     * Set when the form's entry animation starts. reAnimateRegistrationForm does nothing until
     * then, so the form cannot be raised before it has appeared.
     */
    private var registrationFormShown: Boolean = false

    /**
     * True while the form sits in its raised position. It stops both the raise and the entry
     * animation from running again until resetFormOnBackPressed clears it, and it decides what
     * back and focus events do.
     */
    private var registrationFormAnimated: Boolean = false

    /**
     * Reads the celebrity AB config and plays the form entry animation; startLoginUIProcess calls
     * it once the layout has a non-zero width.
     */
    private fun animateCelebView() {
        checkCelebEnabled()
        animateRegistrationForm()
    }

    /**
     * Slides the form and the terms text in from the bottom. It is skipped on the OTP screen or
     * when the form is already raised, so showSignUpScreen and showViewsForSecondStepScreen can
     * call it freely. Focus moves to mobileEt only when the view model's checkIfValidMobileNumber
     * returns true.
     */
    private fun animateRegistrationForm() {
        if (!isOTPScreenShown && !registrationFormAnimated) {
            registrationFormShown = true
            val fadeInAnimation: Animation = AnimationUtils.makeInChildBottomAnimation(this)
            fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // The views are made visible only when the slide-in ends. The background then
                // changes, and Truecaller login starts unless a dialog was already requested in
                // this visit.
                override fun onAnimationEnd(animation: Animation?) {
                    mBinding.celebLayoutCl.bestRummyIV.visibility = View.GONE
                    mBinding.parentLayout.background = resources.getDrawable(R.drawable.primary_bg)
                    enableRegistrationFormViews()
                    if(!trueCallerDialogShown){
                        startTrueCallerLogin()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            mBinding.registerFormCL.startAnimation(fadeInAnimation)
            mBinding.termsAndConditionsTV.startAnimation(fadeInAnimation)
            if (mViewModel.checkIfValidMobileNumber()) {
                mBinding.mobileEt.requestFocus()
            }
            checkCelebEnabled()
        }
    }

    /**
     * Handles the main button and the automatic OTP submits, in three branches. On the old login
     * screen it sends the second login step with the OTP or password. On the registration OTP
     * screen it authenticates the OTP. On the bare registration form it checks the mobile number,
     * the age gate and the invite code, then registers. The loader is shown first, and showError
     * or a later result hides it.
     */
    private fun getStartedButtonClicked(source: String = "") {

        Logger.e(TAG, "getStartedButtonClicked :: Fucntion Called")
        // The start time and source let trackDataForApiAndNotifierTimeDiff report how long the
        // response took.
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "register"
        showLoader()
        if (isOldLoginScreenShown) {

            Logger.e(TAG, "getStartedButtonClicked :: isOldLoginScreenShown True")
            // Digits-only text in the username field is logged as a mobile login and anything else
            // as an RC login; for example "9876543210" gives "mobile" and "player1" gives "RC".
            // launchLobby reads this for the login_mode field.
            loggingInVia = if (TextUtils.isDigitsOnly(mBinding.emailEt.text.toString())) "mobile" else "RC"
            if (!isPasswordScreenShown) {
                // On the OTP screen mobileEt holds the OTP, and the third argument true marks an
                // OTP, against false in the password branch below. reasonCode must have been set
                // by startLoginStep2Flow, since the !! throws while it is still null.
                if (mViewModel.isValidOTP(mBinding.mobileEt.text.toString())) {
                    sendAnalytics("clicked", "verify_cta")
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
                // The password branch hides the keyboard before validating. If isValidPassword
                // rejects the input, no request is sent.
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
            // Registration OTP path. The nullable Boolean fields are compared with TRUE, so a null
            // isSocial or isLogin is sent as false, and a null uniqueIdentifier or challenge is
            // sent as an empty string.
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
                // Reached when the OTP screen is up but the OTP fails isValidOTP. This guard then
                // skips registration, so OTP text is never sent as a mobile number.
                if (!isOldLoginScreenShown && !isPasswordScreenShown && !isOTPScreenShown) {
                    val mobile = mBinding.mobileEt.text.toString()
                    val inviteCode = mBinding.inviteCodeEt.text.toString()
                    if (mViewModel.isValidMobile(mobile)) {
                        if (hasUserConfirmedEighteenPlus) {
                            // An empty invite code is allowed, but a typed one must already be
                            // confirmed; for example "AB12" with no confirmation shows the
                            // invalid-code error and no registration request is made.
                            if (inviteCode.isNotEmpty() && !validInviteCodeEntered) {
                                inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
                            } else {
                                // Stores the number with the +91- prefix, and the OTP-sent message
                                // built in setOTPSentInfo shows this text.
                                loginVia = "+91-$mobile";
                                mViewModel.registerUser(mobile, inviteCode)
                                trackRegistrationCTAClickEvent()
                            }
                        } else {
                            // The age gate is not confirmed, so the error is tracked and the
                            // checkbox error is shown; showError also hides the loader shown
                            // above.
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
        // Any Throwable from the input manager or the system UI flags is caught, so the touch
        // handling returns normally.
        try {
            val inputManager: InputMethodManager = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // The keyboard is hidden only when some view has focus, because the window token comes
            // from the focused view.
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
     * Toggles the 18+ confirmation: it updates the checkbox icon, the view model and the
     * analytics. skipEvents is true for the Truecaller age-gate checkbox. That box sends vendor
     * events, and unticking it cancels the auto-continue by setting status to -2. The progress
     * thread then increments it to -1, sees a negative value and breaks, and the continue button
     * comes back.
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
            // Ticking the box inside the age-gate panel swaps the continue button for the progress
            // bar and starts the timer. If the timer reaches 100, onboarding continues without a
            // further tap.
            if (isAgeGatingDialogShown) {
                mBinding.continueProgressBar.visibility = View.VISIBLE
                mBinding.continueProgressBarTV.visibility = View.VISIBLE
                mBinding.continueButton.visibility = View.GONE
                setProgressBar()
            }
            hasUserConfirmedEighteenPlus = true
        }
    }

    /**
     * runOnUiThread runs the block at once on the main thread or posts it there otherwise, so code
     * running on a background dispatcher can call this.
     */
    internal fun hideLoader() {
        runOnUiThread {
            Logger.e(TAG, "hideLoader :: Hide Loader Called...")
            mBinding.loaderLayout.parentLoader.visibility = View.GONE
        }
    }

    /**
     * Reveals the registration form, the terms text and the online player count; the entry
     * animation's end callback calls it.
     */
    private fun enableRegistrationFormViews() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTV.visibility = View.VISIBLE
        mBinding.celebLayoutCl.onlinePlayersCL.onlinePlayerCountRootCl.visibility = View.VISIBLE
    }

    /**
     * Collects the AB config flow on the IO dispatcher inside lifecycleScope, so the collection is
     * cancelled when the activity is destroyed. Each call launches one more collection.
     */
    private fun checkCelebEnabled() {
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getABConfigValueAsFlow().collect(CelebEnabledCollector(this@LoginActivity))
        }
    }

    /**
     * Collapses the invite code field back to the "have an invite code" link. Setting empty text
     * runs the invite code watcher, which clears validInviteCodeEntered, and clearing focus runs
     * onFocusChange, where verifyInviteCode ignores the empty code. Focus returns to mobileEt only
     * on the registration form.
     */
    private fun clearInviteCode() {
        setInviteCodeCrossButtonVisibility()
        mBinding.inviteCodeEt.setText("")
        mBinding.inviteCodeEt.clearFocus()
        if (!isOldLoginScreenShown) mBinding.mobileEt.requestFocus()
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.clearInviteCodeIv.visibility = View.GONE
        mBinding.inviteCodeErrorTv.visibility = View.INVISIBLE
        mBinding.haveInviteCodeTv.visibility = View.VISIBLE
    }

    /**
     * Opens the invite code field and fills it. An 8-character code reaches the field's watcher,
     * which starts server verification.
     */
    internal fun autofillInviteCode(inviteCode: String) {
        showInviteCodeField()
        mBinding.inviteCodeEt.setText(inviteCode)
    }

    /**
     * Created on first access through ViewModelProvider with the given factory, so the instance is
     * scoped to this activity. The first access comes from initLoginUI in onCreate.
     */
    internal val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(
            this, LoginViewModelFactoryProvider()
        ).get(
            LoginViewModel::class.java
        )
    }

    /**
     * launchLobby sets this to true just before it hands off to the lobby.
     */
    internal var IS_LOBBY_LOADING_STARTED = false

    /**
     * Time of the last register or login tap, -1 before any tap; it is reported together with
     * apiCallSource.
     */
    private var apiCallStartTime: Long = -1L

    /**
     * onClick recomputes this before every tap: 8 for registration, 7 when the reason code says
     * the OTP did not go to a mobile number, and 6 otherwise. showViewsForSecondStepScreen also
     * sets it to 6, and it is passed with every resend request.
     */
    private var journeyType: Int = -1

    private var apiCallSource: String = ""

    /**
     * Progress counter for the age-gate auto-continue. It is shared by the counting thread, the
     * main-thread posts and the click handlers: 0 to 100 while counting, 100 stops the loop, and a
     * negative value cancels it.
     */
    private var status: Int = -1

    /**
     * Set to "mobile" or "RC" on the old login path and reset to "" by showSignUpScreen.
     * launchLobby and showError read it to choose which analytics to send.
     */
    internal var loggingInVia: String = ""

    internal var loginVia: String? = null

    /**
     * Username, email or number from the first login step. startLoginStep2Flow stores it, and it
     * is sent again with the second step.
     */
    private var userInput: String = ""

    /**
     * Chooses the message in setOTPSentInfo: 1 phone, 2 username, 3 email, 4 phone only; null or
     * any other value uses the "none" message. Registration OTP sets 4.
     */
    private var userInputType: Int? = null

    /**
     * Mobile number of the registration OTP flow. It is used for OTP authentication and resends,
     * and it is refilled into the field when the user returns to sign-up.
     */
    private var mobile: String = ""

    /**
     * Null until startMobVerificationFlow stores it; getStartedButtonClicked sends null as false.
     */
    private var isSocial: Boolean? = null

    /**
     * Null until startMobVerificationFlow. launchLobby treats anything but true as a registration,
     * and onClick uses false to pick journey type 8.
     */
    private var isLogin: Boolean? = null

    /**
     * Sent as an empty string when null during OTP authentication.
     */
    private var uniqueIdentifier: String? = null

    /**
     * Set by both the login and the registration flows and passed back with the verification
     * request.
     */
    private var challenge: String? = null

    /**
     * Set by both flows. It decides between password and OTP entry, whether the switch button is
     * shown, the OTP-sent wording and the journey type.
     */
    private var reasonCode: Long? = null

    /**
     * Passed to updateOtpTransactionId, with 0 sent while it is null.
     */
    private var transactionId: Long? = null

    /**
     * Stored by onSuccessProfileShared before onBoardUserViaTC reads it with !!, which throws if
     * no profile has arrived.
     */
    private var mTrueProfile: TrueProfile? = null

    /**
     * Width of the celebrity image, measured after layout in startLoginUIProcess.
     */
    private var celebImageWidth = 0

    // Marks the entered invite code as invalid and shows the error for the invite code field
    internal fun inValidInviteCodeEntered(inviteCode: String?) {

        // The argument is the message text that showError puts under the field. Analytics are sent
        // first, then the tick is hidden and the cross button is recomputed for the current
        // length.
        val trackingMeta = mViewModel.getRegistrationPageMetadata("email", "", inviteCode)
            mViewModel.sendAnalyticsForInviteCodeCases(
                "view_displayed",
                "error_msg_shown_for_invite_code_field",
                "error_msg_shown_for_invite_code_field_shown", trackingMeta
            )

            validInviteCodeEntered = false
            mBinding.validInviteCodeTickIv.visibility = View.GONE
            setInviteCodeCrossButtonVisibility()
            showError(RummyEnums.ErrorType.INVITE_CODE, inviteCode)
    }

    /**
     * Order matters here: the AB config is pulled from the intent extras first, because
     * initializeTrueCallerSdk reads it right after. The tutorial web view is sized to the display,
     * and the listeners are attached last.
     */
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

    /**
     * The SDK starts only when the AB config enables the Truecaller dialog and the API level is 22
     * (LOLLIPOP_MR1) or higher. A null config yields null, not true, so it counts as disabled.
     */
    private fun initializeTrueCallerSdk() {
        Logger.e(TAG, "initializeTrueCallerSdk :: Truecaller Initialized called...")
        val configABValue = mViewModel.getABConfigValue()
        if(configABValue?.showTrueCallerDialog() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LoginUtils.initTrueCaller(this, this)
        }
    }

    /**
     * Sends the success analytics, resets every screen flag, asks the view model to open the lobby
     * with a bundle of the launch options, cancels the login response job, hides the loader and
     * finishes this activity. Collectors reach it once login or registration completes.
     */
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

        // A null or false isLogin is handled as registration. Registration sends the registration
        // events; the old login screen sends loginSuccessful with login_mode "mobile" or "RC"; an
        // old login screen with an empty loggingInVia sends nothing here.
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
           // Every path except the password screen also sends verify_otp, with auto_verified
           // "true" when the OTP was filled by onOtpReceived.
           if(isPasswordScreenShown.not()) {

                var metaData =  MobMandatoryRegMetadata.getMetadataExtra(null,MobMandatoryRegMetadata.Source.RC)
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

        // The flags are reset before leaving, so a reused instance does not open on a stale OTP or
        // password screen.
        isOldLoginScreenShown = false
        isOTPScreenShown = false
        isPasswordScreenShown = false
        isTutorialShown = false
        CTAClicked = false
        // Keys read by the lobby launch, including add-cash URL and demo flags; the visitor
        // location dialog is always marked as shown.
        val bundle = Bundle()
        bundle.putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
        bundle.putString("add_cash_url", addCashUrl)
        bundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
        bundle.putString("loginSource", loginSource)
        bundle.putBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)

        Log.e(TAG, "launchLobby :: is_add_cash_to_be_shown :: $isAddCashToBeShown :: Add Cah Url :: $addCashUrl")

        mViewModel.launchUnityActivity(bundle)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        // The login response job is cancelled before finish.
        mViewModel.loginDSCancelModuleResponseFlowJob()
        hideLoader()
        finish()
    }

    /**
     * First step of the username/email login. The trimmed text goes to the view model, and its
     * result flow is collected on the IO dispatcher by LoginButtonClickedCollector. Each tap
     * launches a new collection.
     */
    private fun loginButtonClicked() {
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "login"
        showLoader()
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.handleLoginButtonClick(mBinding.emailEt.text.toString().trim(), "").collect(LoginButtonClickedCollector(this@LoginActivity))
        }
    }

    // Moves the form back to its start position and restores the celebrity view
    private fun resetFormOnBackPressed(activity: LoginActivity) {
        activity.run {
            mBinding.celebLayoutCl.backIV.visibility = View.GONE
            mBinding.animationForm.animate()?.translationX(0f)?.translationY(0f)?.setDuration(100)?.start()
            // Clearing the flag lets reAnimateRegistrationForm raise the form again on the next
            // focus or keyboard change.
            registrationFormAnimated = false
            mBinding.celebLayoutCl.celebIV.visibility = View.VISIBLE
            mBinding.parentLayout.background = resources.getDrawable(R.drawable.primary_bg)
            mBinding.mobileEt.clearFocus()
        }
    }

    /**
     * Sends the Truecaller profile for onboarding, with timeElapsed as the bucket "1", "2" or "3"
     * from the progress bar. It acts only while isAgeGatingDialogShown is set and always clears
     * it, so a later trigger of the same continue is ignored. onSuccessProfileShared must have
     * stored mTrueProfile first.
     */
    private fun onBoardUserViaTC(timeElapsed: String) {
        if(isAgeGatingDialogShown) {
            showLoader()
            sendAnalyticsForVendorEvents(
                "view_displayed",
                "third_party_continue_clicked",
                "truecaller",
                "time_elapsed",
                timeElapsed
            )
            mViewModel.onBoardUserViaTC(mTrueProfile!!)
        }
        isAgeGatingDialogShown = false
    }

    /**
     * Flips between a visible and a hidden password on the shared field, swaps the eye icon, then
     * moves the cursor to the end of the existing text.
     */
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
        // Runs once per raise: registrationFormAnimated must be false and the form must already
        // have started its entry animation.
        if(!registrationFormAnimated && registrationFormShown) {
            registrationFormAnimated = true

            // Focus is moved only when the invite code field does not own it, so raising the form
            // does not pull focus away from the invite code field.
            if(!mBinding.inviteCodeEt.hasFocus()){
                if(isOldLoginScreenShown) mBinding.emailEt.requestFocus()
                else mBinding.mobileEt.requestFocus()
            }

            mBinding.celebLayoutCl.backIV.visibility = View.VISIBLE
            mBinding.celebLayoutCl.celebIV.visibility = View.GONE
            mBinding.parentLayout.background = resources.getDrawable(R.drawable.secondary_bg)
            // The target y is the online player count's y plus 430 pixels, reached in 150 ms;
            // resetAnimatedFormPosition uses the same offset.
            mBinding.animationForm.animate()
                .x(mBinding.animationForm.x)
                .y(mBinding.celebLayoutCl.onlinePlayersCL.onlinePlayerCountRootCl.y+430)
                .setDuration(150)
                .setListener(object : Animator.AnimatorListener {
                    // When the raise ends on an empty, focused mobile field on the registration
                    // form, the Google phone number picker is offered.
                    override fun onAnimationEnd(animation: Animator) {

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
                    // Runs after the listener's end callback and pins the form to its animated
                    // position.
                    resetAnimatedFormPosition(this)
                }
                .start()
        }
    }

    // Keeps the form at the position the animation moved it to
    private fun resetAnimatedFormPosition(activity: LoginActivity) {
        activity.run {
            mBinding.animationForm.x = mBinding.animationForm.x
            // This offset must match the one in reAnimateRegistrationForm, or the form jumps when
            // the animation ends.
            mBinding.animationForm.y = mBinding.celebLayoutCl.onlinePlayersCL.onlinePlayerCountRootCl.y+430
        }
    }

    /**
     * Play Store builds open a separate privacy page. showFullScreenWebView checks connectivity
     * before anything opens.
     */
    private fun redirectPrivacy(){
        mViewModel.trackEvents(
            "clicked",
            "landingScreen/registrationForm/privacyLink",
            "landingScreen/loginForm/privacy",
            mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1,-1)
        )
        if (mViewModel.isPlayStoreBuild())
            showFullScreenWebView("/tos/privacy-policy-ps.html", "portrait")
        else
            showFullScreenWebView("/privacy.html", "portrait")
    }

    /**
     * Tracks the click with the username field text as metadata, then opens the forgot-password
     * page.
     */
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

    /**
     * Same choice of page by build as redirectPrivacy, with metadata from the mobile field.
     */
    private fun redirectToTerms() {
        mViewModel.trackEvents("clicked", "landingScreen/registrationForm/TermsAndConditionLink", "landingScreen/loginForm/termsAndCondition", mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1))
        if (mViewModel.isPlayStoreBuild()) {
            showFullScreenWebView("/tos/terms-of-service-ps.html", "portrait")
        } else {
            showFullScreenWebView("/terms.html", "portrait")
        }
    }

    /**
     * Only acts when the form is raised. It moves the form to a 50 px and the terms text to a 25
     * px translation over 50 ms. The values are absolute targets, so repeated errors do not push
     * the views further down.
     */
    private fun scrollDownOnError() {
        if (registrationFormAnimated) {
            val objectAnimator = ObjectAnimator.ofFloat(mBinding.registerFormCL, View.TRANSLATION_Y, 50f)
            objectAnimator.duration = 50
            objectAnimator.start()
            val objAnimator = ObjectAnimator.ofFloat(mBinding.termsAndConditionsTV, View.TRANSLATION_Y, 25f)
            objAnimator.duration = 50
            objAnimator.start()
        }
    }

    /**
     * Common event with an empty key path and the RC metadata, also logged to Logcat.
     */
    private fun sendAnalytics(actionType: String, elementTitle: String) {
        val metaData: String = MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)
        mViewModel.trackEvents(actionType, elementTitle, "", metaData)
        Log.d("Sending events", "EventName : " + actionType + ", EventID : " + elementTitle + ", Metadata : " + metaData)
    }

    /**
     * In the showError calls, action_source receives the error message. isViewDisplayed chooses
     * between "view_displayed" and "action_failed", and each call in this class passes true.
     */
    private fun sendAnalyticsForErrorCases(eventId: String, keyPath: String, inputEnteredByUser: String, action_source: String, sourceScreen: MobMandatoryRegMetadata.SourceScreen, fkey: Boolean, isViewDisplayed: Boolean) {
        val metaData: String =
            mViewModel.getRegRevampMetaData(inputEnteredByUser, "", null, action_source, null,
                -1, -1)
        val mobMandatoryRegMetadata: String = MobMandatoryRegMetadata.getMetadataExtra(metaData, MobMandatoryRegMetadata.Source.RC,sourceScreen, fkey)
        if (isViewDisplayed) {
            mViewModel.trackEvents("view_displayed", eventId, keyPath, mobMandatoryRegMetadata)
        } else {
            mViewModel.trackEvents("action_failed", eventId, keyPath, mobMandatoryRegMetadata)
        }
    }

    /**
     * The vendor name is always added to the metadata; the extra key/value pair is added only when
     * extraKey is non-empty, so showAgeGatingDialog, which passes "", sends only the vendor.
     */
    private fun sendAnalyticsForVendorEvents(
        eventId: String,
        eventName: String,
        vendor_name: String,
        extraKey: String?,
        extraValue: String?
    ) {
        var metaData = MobMandatoryRegMetadata.getMetadataExtra(
            null,
            MobMandatoryRegMetadata.Source.RC
        )
        metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
            metaData,
            "third_party_vendor",
            vendor_name
        )
        if (!TextUtils.isEmpty(extraKey)) {
            metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                metaData,
                extraKey,
                extraValue
            )
        }
        Log.d("Vendor events", "eventId: $eventId, eventName: $eventName, metadata: $metaData")
        mViewModel.trackEvents(eventId, eventName, "", metaData)
    }

    /**
     * Builds the metadata from the username field and uses elementTitle as both element title and
     * key path.
     */
    internal fun sendInValidOtpErrorAnalyticsEvent(eventId: String, elementTitle: String, actionSource: String) {
            val metaData: String = mViewModel.getRegRevampMetaData(mBinding.emailEt.text.toString(), "", null, actionSource,
                null,
                -1, -1)
            val mobMandatoryRegMetadata: String =
                mViewModel.getMobMandatoryRegMetadata(metaData, MobMandatoryRegMetadata.Source.RC, MobMandatoryRegMetadata.SourceScreen.RC_REG, false)
            mViewModel.trackEvents(eventId, elementTitle, elementTitle, mobMandatoryRegMetadata)

    }

    /**
     * API 23 and above tints the background. Older versions mutate the background drawable before
     * filtering it, so the colour does not spread to other views sharing that drawable.
     */
    private fun setEditTextBGColor(editText : EditText, bgColor: Int){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.backgroundTintList = getColorStateList(bgColor)
        } else {
            editText.background.mutate().setColorFilter(resources.getColor(bgColor), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Builds the terms line as the leading text, the terms link, "and" and the policy link. The
     * spans are placed by counting back from the current end, so the offsets 3, 4 and 14 depend on
     * the lengths of rr_tc and rr_policy and must change with those strings. The same spannable is
     * set on the form and on the age-gate panel.
     */
    private fun setGradientsForTermsAndCondition(tCS: String) {
        val spannableString = SpannableStringBuilder(tCS)
        spannableString.append(resources.getText(R.string.rr_tc))
        // A space goes 3 characters before the end. The last 3 characters then become bold and
        // yellow, and the click span covers the last 4, which include that space.
        spannableString.insert(spannableString.length - 3, " ")
        spannableString.setSpan(StyleSpan(Typeface.BOLD), spannableString.length - 3, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.button_yellow)), spannableString.length - 3, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val terms = object : ClickableSpan() {
            override fun onClick(view: View) {
                redirectToTerms()
            }

            // Leaving updateDrawState empty skips the default link styling, so no underline or
            // link colour replaces the yellow span.
            override fun updateDrawState(ds: TextPaint) {

            }
        }
        spannableString.setSpan(terms, spannableString.length - 4, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.insert(spannableString.length, " ")
        spannableString.append(resources.getText(R.string.rr_and))
        spannableString.insert(spannableString.length, " ")
        spannableString.append(resources.getText(R.string.rr_policy))
        // The last 14 characters, the policy text, become bold, yellow and clickable.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), spannableString.length - 14, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.button_yellow)), spannableString.length - 14, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val policy = object : ClickableSpan() {
            override fun onClick(view: View) {
                redirectPrivacy()
            }

            override fun updateDrawState(ds: TextPaint) {

            }
        }
        spannableString.setSpan(policy, spannableString.length - 14, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The Play Store ending is appended after the spans, so it carries no link.
        if (mViewModel.isPlayStoreBuild()) {
            spannableString.append(resources.getString(R.string.tcppPS_end))
        }
        mBinding.termsAndConditionsTV.isClickable = true
        mBinding.termsAndConditionsTV.highlightColor = Color.TRANSPARENT
        // LinkMovementMethod is needed for the ClickableSpans to receive taps; the transparent
        // highlight hides the tap flash.
        mBinding.termsAndConditionsTV.movementMethod = LinkMovementMethod.getInstance()
        mBinding.termsAndConditionsTV.setText(spannableString, TextView.BufferType.SPANNABLE)
        mBinding.termsAndConditionsTVAG.isClickable = true
        mBinding.termsAndConditionsTVAG.highlightColor = Color.TRANSPARENT
        mBinding.termsAndConditionsTVAG.movementMethod = LinkMovementMethod.getInstance()
        mBinding.termsAndConditionsTVAG.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Play Store and other builds use different leading text for the terms line.
     */
    private fun setGradientsForViews() {
        if (mViewModel.isPlayStoreBuild()) {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcppPS).toString())
        } else {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcpp).toString())
        }
    }

    /**
     * A visible invite field shows the cross button unless it holds exactly 8 characters; for
     * example "AB12" shows the cross, and "AB12CD34" hides it so the tick can show. A hidden field
     * always hides the cross.
     */
    private fun setInviteCodeCrossButtonVisibility() {
        if (mBinding.inviteCodeEt.visibility == View.VISIBLE) {
            if (mBinding.inviteCodeEt.text.length != 8) {
                mBinding.clearInviteCodeIv.visibility = View.VISIBLE
            } else {
                mBinding.clearInviteCodeIv.visibility = View.GONE
            }
        } else {
            mBinding.clearInviteCodeIv.visibility = View.GONE
        }
    }

    private fun setOTPSentInfo() {
        var spannableString: SpannableString? = null
        // The password screen takes priority over userInputType. For types 2 and 3 the wording
        // also depends on whether the reason code is an email-only OTP flow.
        if (isPasswordScreenShown) {
            spannableString = SpannableString(resources.getString(R.string.enter_valid_password, loginVia))
        } else if (userInputType != null) {
            when (userInputType) {
                1 -> spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_phone, "+91 " + loginVia))
                2 -> if (LoginUtils.isOTPtoEmailOnlyFlow(reasonCode)) {
                    spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_username_email))
                } else {
                    spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_username))
                }
                3 -> if (LoginUtils.isOTPtoEmailOnlyFlow(reasonCode)) {
                    spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_email_only, loginVia))
                } else {
                    spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_email, loginVia))
                }
                4 -> spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_phone_only, loginVia))
                else -> spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_none, loginVia))
            }
        } else {
            spannableString = SpannableString(resources.getString(R.string.login_otp_sent_to_none, loginVia))
        }
        // The "change" link stops the resend timer, unregisters the SMS receiver, leaves the OTP
        // screen, clears the field and returns to the old login form or to sign-up.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                mViewModel.stopResendOtpTimer()
                LoginUtils.unRegisterAutoFillOTPBR()
                isOTPScreenShown = false
                sendAnalytics("clicked", "change_email_phone_login")
                mBinding.mobileEt.setText("")
                if (isOldLoginScreenShown) {
                    if (mBinding.emailEt.text.toString().isNotEmpty()) {
                        mBinding.clearEmaillv.visibility = View.VISIBLE
                    }
                    showOldLoginScreen()
                } else {
                    showSignUpScreen()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val sequence = resources.getString(R.string.text_change)
        // The match is case sensitive. The link and white colour run from the first occurrence of
        // the change text to the end of the message; a message without that text gets no link.
        if (spannableString.toString().contains(sequence, false)) {
            spannableString.setSpan(clickableSpan, spannableString.toString().indexOf(sequence, 0, false), spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.white)), spannableString.toString().indexOf(sequence, 0, false), spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mBinding.mvOtpSentToEmailOrMobile.text = spannableString
        mBinding.mvOtpSentToEmailOrMobile.movementMethod = LinkMovementMethod.getInstance()
        mBinding.mvOtpSentToEmailOrMobile.highlightColor = Color.TRANSPARENT
    }

    /**
     * A background thread raises status from 0 to 100, about 30 ms per step, so roughly 3 seconds
     * in total. Each step posts a main-thread update 30 ms later that reads status as it is at
     * that moment. The post that sees 100 sets -2, empties the bar and continues with
     * onBoardUserViaTC("3"). A tap sets 100 to stop the loop early.
     */
    private fun setProgressBar() {
        status = 0
        Thread(Runnable {
            while (true) {
                // Returning here skips the reset at the bottom of the thread, so only the
                // negative-status break reaches it.
                if (status >= 100) {
                    return@Runnable
                }
                status += 1
                // A negative status means the timer was finished and reset
                if (status < 0) {
                    break
                }
                //   Update the progress bar and display the current value
                try {
                    Thread.sleep(30)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // The runnable is posted to the main looper because the progress bar and
                // onboarding must run on the UI thread.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(Runnable {
                    mBinding.continueProgressBar.setProgress(status)
                    if (status == 100){
                        status = -2
                        mBinding.continueProgressBar.setProgress(0)
                        onBoardUserViaTC("3")
                    }
                }, 30)
            }
            mBinding.continueProgressBar.setProgress(0)
        }).start()
    }

    /**
     * The activity's onFocusChange serves all three input fields and tells them apart by view id.
     */
    private fun setupFocusListeners() {
        mBinding.mobileEt.onFocusChangeListener = this
        mBinding.emailEt.onFocusChangeListener = this
        mBinding.inviteCodeEt.onFocusChangeListener = this
    }

    /**
     * Every clickable view goes to onClick, which dispatches by view id.
     */
    private fun setupOnClickListeners() {
        mBinding.continueButton.setOnClickListener(this);
        mBinding.continueProgressBar.setOnClickListener(this);
        mBinding.ageGatingTV.setOnClickListener(this);
        mBinding.pwToggle.setOnClickListener(this);
        mBinding.forgotPassword.setOnClickListener(this);
        mBinding.btnSwitchToPasswordOrOtp.setOnClickListener(this);
        mBinding.validInviteCodeTickIv.setOnClickListener(this);
        mBinding.checkboxTV.setOnClickListener(this);
        mBinding.validInviteCodeTickIv.setOnClickListener(this);
        mBinding.registerBtn.setOnClickListener(this);
        mBinding.signupWithMobileTV.setOnClickListener(this);
        mBinding.loginMethodTV.setOnClickListener(this);
        mBinding.loginButton.setOnClickListener(this);
        mBinding.btnSwitchToPasswordOrOtp.setOnClickListener(this);
        mBinding.mvResendOtp.setOnClickListener(this);
        mBinding.clearMobilelv.setOnClickListener(this);
        mBinding.clearEmaillv.setOnClickListener(this);
        mBinding.clearInviteCodeIv.setOnClickListener(this);
        mBinding.haveInviteCodeTv.setOnClickListener(this);
        mBinding.celebLayoutCl.backIV.setOnClickListener(this);
        mBinding.btnGetOtpOnCall.setOnClickListener(this)
    }

    /**
     * The mobileEt watcher serves the mobile number, the OTP and the password alike, so its checks
     * read the screen flags. Any edit first clears the field's error.
     */
    private fun setupTextChangeListeners() {
        mBinding.mobileEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(valueEntered : Editable?) {}

            override fun beforeTextChanged(valueEntered : CharSequence?, start : Int, count : Int, after : Int) {
                mBinding.editTextErrorTV.visibility = View.GONE
                mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
            }

            override fun onTextChanged(valueEntered : CharSequence, start : Int, before : Int, count : Int) {
                // The numeric keyboard is signed (see showSignUpScreen), so a lone minus can be
                // typed. It is wiped here, and setText re-enters this watcher with empty text.
                if(valueEntered.toString() == "-"){
                    mBinding.mobileEt.setText("")
                    return
                }
               // if text field is not empty and password screen is not shown yet then show clear button else hide clear button
                if(valueEntered.length > 0 && !isPasswordScreenShown)
                    // The clear button is hidden on the password screen, where the eye toggle
                    // sits.
                    mBinding.clearMobilelv.visibility = View.VISIBLE
                else
                    mBinding.clearMobilelv.visibility = View.INVISIBLE

               // only if OTP is not autofetched and manually entered and OTP screen is shown and pwd screen is not shown then call getStartedButtonClicked()
                if(!this@LoginActivity.isOTPAutoFetched &&  this@LoginActivity.isOTPScreenShown && !this@LoginActivity.isPasswordScreenShown){
                    // WE ARE ONLY CHECKING FOR OTP HERE THIS TIME ( 6 CHARACTER CHECK)
                    if(valueEntered.length == 6){
                        /**
                         * Analytics for OTP manually entered
                         */
                        sendAnalytics("clicked", "otp_manually_entered")
                        /**
                         * Close keyboard when OTP is typed
                         */
                        LoginUtils.hideKeyboard(this@LoginActivity)
                        // A manually typed sixth OTP digit submits at once; auto-read OTPs skip
                        // this because onOtpReceived sets isOTPAutoFetched first and submits by
                        // itself.
                        getStartedButtonClicked("")
                    }

                }

                if(!isPasswordScreenShown){
                    // Ten characters is a complete mobile number, so the keyboard is hidden.
                    if(valueEntered.length == 10){
                        LoginUtils.hideKeyboard(this@LoginActivity)
                    }
                }
            }

        })



        mBinding.inviteCodeEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(valueEntered : Editable?) {}

            override fun beforeTextChanged(valueEntered : CharSequence?, start : Int, count : Int, after : Int) {
                mBinding.inviteCodeErrorTv.visibility = View.GONE
                LoginUtils.setEditTextBGColor(mBinding.inviteCodeEt, R.color.invite_code_edit_text, this@LoginActivity)
            }

            override fun onTextChanged(valueEntered : CharSequence, start : Int, before : Int, count : Int) {
                // Under 8 characters the code is marked unconfirmed and the tick hidden. Exactly 8
                // starts verifyInviteCode, which hides the keyboard and asks the view model to
                // check it.
                if(mBinding.inviteCodeEt.text.toString().length < 8 ){
                    validInviteCodeEntered = false
                    mBinding.validInviteCodeTickIv.visibility = View.GONE
                    reAnimateRegistrationForm()
                }
                else if(valueEntered.length == 8)
                    verifyInviteCode()

                //for checking visibility of the cross button for invite code
                setInviteCodeCrossButtonVisibility()
            }

        })

        // The username/email watcher clears the error text on change and resets the error
        // background and shows the clear button once text exists.
        mBinding.emailEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(valueEntered : CharSequence?, start : Int, count : Int, after : Int) {
                //Don't do anything
            }

            override fun onTextChanged(valueEntered : CharSequence?, start : Int, before : Int, count : Int) {
              mBinding.emailErrorTv.visibility = View.GONE
            }

            // as soon as the text of editText field gets changed this fun will be triggered
            override fun afterTextChanged(valueEntered : Editable) {
                if(valueEntered.length > 0) {
                    mBinding.emailEt.background = resources.getDrawable(R.drawable.edit_text_bg)
                    mBinding.clearEmaillv.visibility = View.VISIBLE
                }else
                    mBinding.clearEmaillv.visibility = View.INVISIBLE
            }

        })


        // Done on mobileEt submits only on the old login's password screen. OTPs submit through
        // the watcher and registration through the button, and the action is consumed in all three
        // cases.
        mBinding.mobileEt.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    if (mBinding.mobileEt.text.toString().trim().isNotEmpty() && isOldLoginScreenShown)
                    {
                        // If old login screen is not shown then don't call this method i.e. in case of registration form only
                        if(isPasswordScreenShown){
                            getStartedButtonClicked("")
                        }

                    }

                    LoginUtils.hideKeyboard(this@LoginActivity)
                    true
                }
                else -> {
                    false
                }
            }
        }

        // Done on the username field starts the first login step when the text is not blank.
        mBinding.emailEt.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    LoginUtils.hideKeyboard(this@LoginActivity)
                    if(mBinding.emailEt.text.toString().trim().isNotEmpty())
                        loginButtonClicked()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * The upper-case helper is applied to the invite field before the click and focus listeners
     * are attached.
     */
    private fun setupViewListeners() {
        LoginUtils.convertToUpperCase(mBinding.inviteCodeEt)

        setupOnClickListeners();

        setupFocusListeners();
    }

    private fun showAgeGatingDialog(){
         //send analytics showing dialog for age gating
        sendAnalyticsForVendorEvents("view_displayed", "third_party_age_gate_shown", "truecaller","","" )
        // Swaps the registration form and terms for the age-gate panel with its own copy of the
        // terms text; showRegScreenFromAgeGating reverses this.
        isAgeGatingDialogShown = true
        mBinding.registerFormCL.visibility = View.GONE
        mBinding.termsAndConditionsTV.visibility = View.GONE
        mBinding.ageGatingCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTVAG.visibility = View.VISIBLE
    }

    /**
     * Single entry point for errors from the view model and this screen. CTAClicked is cleared and
     * the loader hidden before the switch, so every error type, even DONT_DO_ANYTHING, ends the
     * pending request state. A null errorType falls to the else branch and shows a toast.
     */
    fun showError(errorType: ErrorType?, error: String?) {
        Logger.e(TAG, "showError :: Show Error Method called :: Error Type is :: " + errorType + " :: Error is :: " + error);
        CTAClicked = false

        hideLoader()
        when (errorType) {
            ErrorType.PASSWORD -> {
                error?.let { sendAnalyticsForErrorCases("password_error_shown","password_error_shown","",it,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true) }
                showErrorOnGenericET(error);
            }
            ErrorType.OTP -> {
                error?.let { sendAnalyticsForErrorCases("otp_verification_error","otp_verification_error","",it,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true) }
                showErrorOnGenericET(error);
            }
            ErrorType.USERNAME -> {
                // Username errors are tracked only when loggingInVia is "email" or "username"; for
                // other values the error is shown without tracking.
                if(loggingInVia.equals("email")){
                    error?.let {
                        sendAnalyticsForErrorCases("emailid_error_shown","emailid_error_shown",mBinding.emailEt.text.toString(),it,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                    }
                }
                else if(loggingInVia.equals("username")){
                    error?.let {
                        sendAnalyticsForErrorCases("uername_error_shown","uername_error_shown",mBinding.emailEt.text.toString(),it,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                    }
                }
               if(isOldLoginScreenShown){
                    mBinding.emailEt.background=resources.getDrawable(R.drawable.custom_error_view)
               }
                showErrorOnTextView(mBinding.emailErrorTv, error)
            }


            // Invite code errors colour the field red and show the message; Play Store builds also
            // scroll the form.
            ErrorType.INVITE_CODE -> {
                setEditTextBGColor(mBinding.inviteCodeEt, R.color.error_color)
                showErrorOnTextView(mBinding.inviteCodeErrorTv, error)


                // Scroll to the error if invite code is incorrect ( in case of PlayStore build )
                if(mViewModel.isPlayStoreBuild())
                    scrollDownOnError()
            }

            ErrorType.MOBILE ->{

                error?.let {
                    sendAnalyticsForErrorCases("mobile_number_error_shown","mobile_number_error_shown","",it,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                }
                showErrorOnGenericET(error);

                // Scroll to the error if mobile number is incorrect ( in case of PlayStore build )
                if(mViewModel.isPlayStoreBuild()){
                    scrollDownOnError()
                }



            }
            ErrorType.DONT_DO_ANYTHING ->{
                //Don't do anything
            }

            // A Truecaller failure shows a toast and returns from the age-gate panel to the
            // registration form.
            ErrorType.TRUECALLER->{

                Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
                showRegScreenFromAgeGating()
            }

            // Both checkbox error texts are shown, covering the registration form and the age-gate
            // panel.
            ErrorType.CHECKBOX_CONFIRMATION -> {
                scrollDownOnError()
                mBinding.confirmationErrorTv.visibility = View.VISIBLE
                mBinding.ageGatingErrorTV.visibility = View.VISIBLE
            }

            else -> Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Shows the invite code input in place of the link, with the neutral background colour and the
     * right cross-button state.
     */
    private fun showInviteCodeField() {
        mBinding.inviteCodeErrorTv.visibility = View.GONE
        mBinding.haveInviteCodeTv.visibility = View.INVISIBLE
        mBinding.inviteCodeEt.visibility = View.VISIBLE
        setInviteCodeCrossButtonVisibility()
        LoginUtils.setEditTextBGColor(mBinding.inviteCodeEt, R.color.invite_code_edit_text, this)
    }

    /**
     * Resets to the mobile registration form. It stops the OTP timer and SMS receiver, turns
     * mobileEt into a 10-digit signed numeric field with a left margin for the prefix, refills the
     * stored mobile, collapses the invite code field and replays the entry animation, which does
     * nothing when the form is raised.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showSignUpScreen() {
        Logger.d(TAG, "inputType3")
        CTAClicked = false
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
        // The stored number is refilled with the cursor at its end, so a user coming back from the
        // OTP screen can edit it.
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
        animateRegistrationForm()
    }

    /**
     * Second step for the old login. The switch button starts as "login with password";
     * showViewsForSecondStepScreen may relabel it or hide it depending on isPasswordScreenShown
     * and the reason code.
     */
    private fun showLoginSSVerificationScreen() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.text =
            mBinding.btnSwitchToPasswordOrOtp.resources.getText(R.string.text_login_with_password)
        showViewsForSecondStepScreen()
    }

    /**
     * Type 4 makes setOTPSentInfo use the phone-only message, and registration has no switch to
     * password.
     */
    private fun showRegOTPVerificationScreen() {
        userInputType = 4
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        showViewsForSecondStepScreen()
    }

    /**
     * Marks the shared field as failed; the mobileEt watcher clears this on the next edit.
     */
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
     * Same main-thread handling as hideLoader.
     */
    private fun showLoader() {
        runOnUiThread {
            Logger.e(TAG, "showLoader :: Show Loader Called...")
            mBinding.loaderLayout.parentLoader.visibility = View.VISIBLE
        }
    }

    /**
     * Play Store builds show the 18+ checkbox and hide the existing-user link; both checkbox icons
     * follow the view model's stored confirmation. Other builds do the reverse.
     */
    private fun showViewsBasedOnFlavour() {
        if (mViewModel.isPlayStoreBuild()) {
            mBinding.checkboxTV.visibility = View.VISIBLE
            mBinding.loginMethodTV.visibility = View.GONE
            Logger.e(TAG, "showViewsBasedOnFlavour :: getHasUserEighteenConfirmed :: "+ mViewModel.hasUserEighteenConfirmed)
            if ( mViewModel.hasUserEighteenConfirmed) {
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
     * Hands the credentials and the login response to the two-factor screen as intent extras and
     * finishes this activity.
     */
    internal fun showTwoFactorAuthPage(username: String, password: String, response: String, loginSource: Int) {
        val intent = Intent(this, TwoFactorAuthenticationActivity::class.java)
        intent.putExtra("response", response)
        intent.putExtra("username", username)
        intent.putExtra("password", password)
        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)
        intent.putExtra("login_source", loginSource)
        startActivity(intent)
        finish()
    }

    /**
     * Returns from the age-gate panel to the registration form and clears the panel flag.
     */
    private fun showRegScreenFromAgeGating() {
        isAgeGatingDialogShown = false
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTV.visibility = View.VISIBLE
        mBinding.ageGatingCL.visibility = View.GONE
        mBinding.termsAndConditionsTVAG.visibility = View.GONE
        mBinding.mobileEt.requestFocus()
    }

    /**
     * Switches to the username/email form, clears the OTP and password flags and any errors, and
     * moves focus to the username field. A stored display name is prefilled only when it is not
     * all digits.
     */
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
        if (!TextUtils.isDigitsOnly(userNameForDisplay)) {
            mBinding.emailEt.setText(userNameForDisplay)
            mBinding.emailEt.setSelection(userNameForDisplay.length)
        }
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.INVISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.GONE
        mBinding.loginRegisterTV.visibility = View.VISIBLE
        mBinding.pwToggle.visibility = View.GONE
    }

    /**
     * Without a connection, only a toast is shown.
     */
    private fun showFullScreenWebView(url: String, title: String) {
        if (mViewModel.isConnected()) {
            mViewModel.showFullScreenWebView(url, title)
        } else {
            Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Immersive sticky full screen. The touch handler applies it again after hiding the keyboard.
     */
    internal fun showFullScreen() {
        mBinding.parentLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Shared second-step setup for the login and registration flows. isOTPScreenShown is set
     * before animateRegistrationForm, so no entry animation replays, and the SMS receiver is
     * registered for OTP auto-read. The field is cleared and reconfigured for password or OTP, and
     * setOTPSentInfo then replaces the message text set in the branches.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showViewsForSecondStepScreen() {
        // A null transaction id is sent as 0.
        mViewModel.updateOtpTransactionId(transactionId?.toLong() ?: 0)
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
            // A null or zero reason code always leads to OTP entry unless the password screen was
            // already chosen; a non-zero code without an OTP option forces password entry.
            isPasswordScreenShown || (reasonCode != null && reasonCode != 0.toLong() &&
                    !LoginUtils.isOTPOptionAvailableToUser(reasonCode)) -> {
                Logger.d(TAG, "inputType1")
                isPasswordScreenShown = true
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
                mBinding.mobileEt.inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                mBinding.mobileEt.hint = resources.getText(R.string.enter_6_digits_otp)
                mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                mBinding.pwToggle.visibility = View.GONE
                // Starting the timer clears the field again and hides the call option until the
                // view model's timer flow changes it.
                startResendOtpTimer()
                sendAnalytics("view_displayed", "verify_with_otp_shown")
            }
        }

        // The switch between password and OTP appears only on the old login, and only when
        // LoginUtils reports another option for this reason code.
        if (isOldLoginScreenShown && reasonCode?.let { LoginUtils.isLoginWithOtherOptionAvailableOrNot(it) } == true) {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        } else {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        }
        setOTPSentInfo()
        mBinding.mobileEt.requestFocus()
    }

    /**
     * Stores the first-step login response and opens the verification screen with the entered
     * identifier put back in the username field. transactionIdText must be numeric or null,
     * because toLong throws NumberFormatException on other text.
     */
    internal fun startLoginStep2Flow(
        reasonCodeValue: Int,
        inputType: Int,
        userInput: String,
        challenge: String?,
        transactionIdText: String?
    ) {
        this.reasonCode = reasonCodeValue.toLong()
        this.challenge = challenge
        this.transactionId = transactionIdText?.toLong()
        this.userInputType = inputType
        this.userInput = userInput

        hideLoader()
        mBinding.emailEt.setText(userInput)
        mBinding.emailEt.setSelection(userInput.length)
        showLoginSSVerificationScreen()
    }

    /**
     * The two posts run after layout, in the order queued. The parent's size is read first, so the
     * celebrity post sees parentWidth. A 0 width falls back to the value stored in the view model,
     * and if that is also 0 no entry animation starts.
     */
    private fun startLoginUIProcess() {
        hasUserConfirmedEighteenPlus = mViewModel.hasUserConfirmedUserEighteen
        mBinding.parentLayout.post {
            mBinding.celebLayoutCl.celebIV.translationX = 0f
            parentWidth = mBinding.parentLayout.width
            parentHeight = mBinding.parentLayout.height
            if (parentWidth > 0) mViewModel.setParentWidthInDb(parentWidth) else parentWidth = mViewModel.getParentWidthFromDb()
        }
        mBinding.celebLayoutCl.celebIV.post {
            celebImageWidth = mBinding.celebLayoutCl.celebIV.width
            if (parentWidth != 0) animateCelebView()
        }
    }

    /**
     * Stores the registration OTP context from the view model, then shows the OTP screen;
     * getStartedButtonClicked and the resend actions read these fields.
     */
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

    /**
     * Clears the error and the field, keeps the OTP flag on and hides the call option, then starts
     * the view model's resend countdown.
     */
    private fun startResendOtpTimer() {
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
        mBinding.mobileEt.setText("")
        isOTPScreenShown = true
        mBinding.btnGetOtpOnCall.visibility = View.GONE
        mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
        mViewModel.startResendOtpTimer()
    }

    /**
     * Same AB and API-level gate as initializeTrueCallerSdk, plus LoginUtils.isTrueCallerUsable.
     * The flag is set before the profile request, and the result comes back through
     * onActivityResult and the ITrueCallback methods.
     */
    private fun startTrueCallerLogin() {
        val abConfigValue = mViewModel.getABConfigValue()
        if (abConfigValue?.showTrueCallerDialog() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (LoginUtils.isTrueCallerUsable()) {
                trueCallerDialogShown = true
                LoginUtils.getTrueCallerProfile(this)
                mViewModel.trackEvents(
                    "gtm.shown",
                    "true_caller_popup_shown", "",
                    mViewModel.getRegRevampMetaData("", null, null, null, null, -1, -1)
                )
            }
        }
    }

    /**
     * Reports elapsed time against the start time and source recorded at the last register or
     * login tap.
     */
    internal fun trackDataForApiAndNotifierTimeDiff() {
        mViewModel.trackDataForApiAndNotifierTimeDiff(apiCallStartTime, apiCallSource)
    }

    /**
     * Adds the keypad-click flag as false to the registration metadata before tracking the
     * get-started tap.
     */
    private fun trackRegistrationCTAClickEvent() {
        var metadata = mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        metadata = MobMandatoryRegMetadata.getMetadataExtra(
            MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                metadata, LoginConstants.TRACKING_KEYPAD_CLICK_METADATA, false
            ),
            MobMandatoryRegMetadata.Source.RC
        )
        mViewModel.trackEvents(
            "clicked",
            "get_started_with_mobile", "player/nativelobby.html", metadata
        )
    }

    /**
     * Codes of 1 to 7 characters get the invalid error, exactly 8 go to the view model for
     * checking, and an empty code does nothing; for example "AB12" shows the error.
     */
    private fun verifyInviteCode() {
        var inviteCode = mBinding.inviteCodeEt.text.toString()
        if (inviteCode.length in 1..<8) {
            inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
        } else if (inviteCode.length == 8) {
            LoginUtils.hideKeyboard(this)
            mViewModel.verifyInviteCode(inviteCode)
        }
    }

    /**
     * Text watcher that keeps the invite code at most 8 characters, upper-cases it and trims a
     * space at the referral length. afterTextChanged removes this watcher while it edits, so its
     * own setText calls do not re-enter it.
     */
    private val inviteCodeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            var inviteCode = mBinding.inviteCodeEt.text.toString()
            // An edit starting past the eighth character cuts the text back to its first 8
            // characters.
            if (start > 7) {
                mBinding.inviteCodeEt.setText(inviteCode.substring(0, 8))
                mBinding.inviteCodeEt.setSelection(inviteCode.length)
            }
            setInviteCodeCrossButtonVisibility()
        }

        override fun afterTextChanged(s: Editable?) {
            mBinding.inviteCodeEt.removeTextChangedListener(this)
            mBinding.clearInviteCodeIv.visibility = View.GONE
            val inviteCode = mBinding.inviteCodeEt.text.toString()
            val inviteCodeLength = inviteCode.length
            val strLower = inviteCode.filter { it.isLowerCase() }
            if (strLower.isNotEmpty()) {
                mBinding.inviteCodeEt.setText(inviteCode.uppercase())
                mBinding.inviteCodeEt.setSelection(inviteCode.length)
            }
            // A full-length code containing a space is trimmed, and the cursor is placed one
            // before the old end.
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

    /**
     * Confirms the code only if the field still holds exactly 8 characters. If the text changed
     * while the check was pending, the code is reported as invalid instead.
     */
    fun validInviteCodeEntered() {
        if (mBinding.inviteCodeEt.text.toString().length == 8) {
            validInviteCodeEntered = true
            mBinding.clearInviteCodeIv.visibility = View.GONE
            mBinding.validInviteCodeTickIv.visibility = View.VISIBLE
            setInviteCodeCrossButtonVisibility()
            var registrationPageMetadata = mViewModel.getRegistrationPageMetadata(
                "email",
                "",
                ""
            )
            mViewModel.sendAnalyticsForInviteCodeCases(
                "view_displayed",
                "have_an_invite_code_tick",
                "have_an_invite_code_tick_shown",
                registrationPageMetadata
            )
        } else {
            inValidInviteCodeEntered(getString(R.string.invalid_invite_code))
        }
    }

    /**
     * Touches on the root layout hide the keyboard and clear focus from the username or mobile
     * field, but only when LoginUtils.isSoftKeysPresent returns true. The listener returns true,
     * so the root layout consumes every touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun hideKeyboardOnTouch() {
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
        // Request code 100 is handled as the Truecaller result. A non-OK result is first reported
        // as TrueError(12), which onFailureProfileShared handles without tracking, and the data
        // then goes to the SDK when it is usable.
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
        // Back from the OTP screen returns to the screen that started it. On the password screen
        // isOTPScreenShown is false, so back falls through to the later branches.
        if (isOTPScreenShown)
            if(isOldLoginScreenShown)
                showOldLoginScreen()
            else
                showSignUpScreen()
        else if (isAgeGatingDialogShown && !registrationFormAnimated) {
            // An age-gate panel over an unraised form goes back to the registration form.
            showRegScreenFromAgeGating()
        }
        else if (registrationFormAnimated) {
            // A raised form waits 150 ms, then either closes the whole task or opens MainActivity,
            // depending on LoginUtils.isNewLoginDialogEntry. With nothing shown, back closes the
            // task.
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

        // Worked cases: isLogin false on registration gives 8; isLogin null with a reason code
        // whose OTP did not go to mobile gives 7; everything else, including a null reason code,
        // gives 6.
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

            // CTAClicked is set before submitting, so the invite field losing focus during the tap
            // does not verify the code again.
            R.id.registerBtn -> {
                CTAClicked = true
                getStartedButtonClicked("")
            }

            R.id.login_button -> {
                loginButtonClicked()
            }

            // Restarts the countdown, then asks for the OTP again; the first argument is false for
            // SMS here and true for the call option below.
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

            // The flag is flipped before the screen is rebuilt, because
            // showViewsForSecondStepScreen reads it to choose password or OTP entry.
            R.id.btn_switch_to_passwordOrOtp -> {
                if(!isPasswordScreenShown) {
                    sendAnalytics("clicked", "login_with_password")
                }else{
                    sendAnalytics("clicked", "clicked_on_login_with_otp")
                }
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

            // The first tap on the cross empties the code; a tap on an already empty field
            // collapses the whole invite section.
            R.id.clearInviteCodeIv -> {
                val count = mBinding.inviteCodeEt.text.length
                if (count > 0) mBinding.inviteCodeEt.setText("")
                else clearInviteCode()
            }

            R.id.haveInviteCodeTv -> {
                mViewModel.sendAnalyticsForInviteCodeCases(
                    "clicked",
                    "have_an_invite_code",
                    "have_an_invite_code_clicked",
                    mViewModel.getRegistrationPageMetadata(
                        "phone",
                        "",
                        ""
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

            R.id.checkboxTV -> {
                checkAgeGatingClick(mBinding.checkboxTV, false)
            }

            R.id.ageGatingTV -> {
                checkAgeGatingClick(mBinding.ageGatingTV, true)
            }

            R.id.backIV -> {
                onBackPressed()
            }
            // The plain continue button means the box was not ticked, so it only tracks and shows
            // the checkbox error.
            R.id.continueButton->{
                sendAnalyticsForVendorEvents("view_displayed","third_party_age_gate_error_shown","truecaller", "","")
                showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, resources.getString(R.string.confirmation_checkbox))
            }
            // Tapping the running bar continues at once. Status becomes a bucket: for example 10
            // gives "1", 45 gives "2" and 80 gives "3". Setting 100 ends the timer loop before
            // onboarding.
            R.id.continueProgressBar -> {
                if(hasUserConfirmedEighteenPlus){
                    val value = when {
                        status < 30 -> "1"
                        status in 31..59 -> "2"
                        else -> "3"
                    }
                    status = 100
                    onBoardUserViaTC(value)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * To Request window with out title bar
         */
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        /**
         * To make window full screen
         */
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The binding must be set before showFullScreen and initLoginUI, which both reach views
        // through it.
        mBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        showFullScreen()
        KrakenApplication.setCurrentActivity(this)
        // Passes this activity as the KeyBoardStatusListener; onSoftKeyboardVisibilityChanged
        // raises the form.
        KotlinSoftKeyboardStatusProvider(this, this)
        initLoginUI()

        /*Initializing listeners and collectors*/

        lifecycleScope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
            // Every view-model flow is collected in lifecycleScope, so the collectors stop when
            // the activity is destroyed; InviteCodeCollector serves both invite code flows.
            mViewModel.getIsLaunchedFromSplashScreen().collect(SplashCheckCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getOnlinePlayerCount().collect(OnlinePlayersCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getInviteCodeIfAvailable().collect(
                InviteCodeCollector(
                    this@LoginActivity
                )
            )
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getGooglePhonePickerFlow().collect(
                MobileNumberCollector(this@LoginActivity)
            )
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getRummyErrorFlow().collect(ErrorPairCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getLoginStepsFlow().collect(LoginStepsCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getOtpResendCounterFlow().collect(
                OtpResendCollector(
                    this@LoginActivity
                )
            )
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getInviteCodeFlow().collect(InviteCodeCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getLoginViaTextFlow().collect(LoginViaCollector(this@LoginActivity))
        }

        // Runs after the collectors are attached: it measures the layout, which leads to the entry
        // animation, and then applies the config- and build-based views.
        startLoginUIProcess()
        showViewsBasedOnConfigs()

    }

    /**
     * Unregisters the SMS receiver and resets the Truecaller flag; the Truecaller instance is
     * destroyed only when the AB config enabled it.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.e(TAG, "Login Activity onDestroy called")
        LoginUtils.unRegisterAutoFillOTPBR()
        trueCallerDialogShown = false
        mViewModel.getABConfigValue()?.let {
            if (it.showTrueCallerDialog())
                LoginUtils.destroyTrueCallerInstance()
        }
    }

    /**
     * On any Truecaller failure the loader goes away and the form is raised so the number can be
     * typed by hand.
     */
    override fun onFailureProfileShared(trueError: TrueError) {
        hideLoader()
        if (!registrationFormAnimated)
            reAnimateRegistrationForm()
        // Error type 14 is tracked as a user rejection, type 12 is not tracked
        when (trueError.errorType) {
            // A user rejection is tracked as tc_user_rejected; error type 12 is the code
            // onActivityResult sends for a non-OK result.
            14 -> {
                mViewModel.trackEvents(
                    "action_failed", "tc_user_rejected",
                    "",
                    metaData = mViewModel.getRegRevampMetaData("", null, null, null, null, -1, -1)
                )
            }
            12 -> {
            }
            else -> {
                mViewModel.trackEvents(
                    "registration_failed", "tc_registration_failed",
                    "",
                    metaData = mViewModel.getRegRevampMetaData("", null, null, null, null, -1, -1)
                )
            }
        }
    }

    /**
     * Handles focus for the three inputs. The mobile field shows the keyboard and tracks focus; on
     * registration it prefills a stored 10-digit number or raises the form and offers the picker,
     * and on losing focus it validates the number. The invite field verifies its code when it
     * loses focus, and the username field validates on losing focus and prefills an auto-assigned
     * name on gaining it.
     */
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
            // On the OTP screen focus changes end after the tracking above, so no number prefill
            // or picker runs over the OTP field.
            if (isOTPScreenShown) {
                return
            } else if (hasFocus) {
                if (mBinding.mobileEt.text.toString().isEmpty() && !isOldLoginScreenShown) {
                    // The view model's mobile number is preferred and the display name is the
                    // fallback. Either is prefilled only when it is exactly 10 digits; for example
                    // "9876543210" is filled, while "98765" or "player1" is not.
                    var mobileNumber = mViewModel.getMobileNumber()
                    if (mobileNumber.isEmpty()) {
                        mobileNumber = mViewModel.getUserNameForDisplay()
                    }
                    if (!TextUtils.isEmpty(mobileNumber) && TextUtils.isDigitsOnly(mobileNumber) && mobileNumber.length == 10) {
                        mBinding.mobileEt.setText(mobileNumber)
                        mBinding.mobileEt.setSelection(mobileNumber.length)
                        LoginUtils.hideKeyboard(this)
                        return
                    } else if (!registrationFormAnimated) {
                        // With no number to prefill, an unraised form is raised; a raised one
                        // offers the Google picker and initialises Truecaller again.
                        reAnimateRegistrationForm()
                    } else {
                        mViewModel.showGooglePhoneNumberPicker()
                        initializeTrueCallerSdk()
                    }
                    try {
                        // A missing AB config value fails here and is handled by the catch below
                        val trueCallerDialogShown: Boolean = if (LoginUtils.isTrueCallerUsable()) {
                            // The result goes into a local val that shadows the field
                            // trueCallerDialogShown, so the field is left unchanged.
                            mViewModel.getABConfigValue()?.showTrueCallerDialog()!!
                        } else {
                            false
                        }
                        if (!trueCallerDialogShown) {
                            if (!registrationFormAnimated) {
                                Logger.e(TAG, "onFocusChange :: Again calling Reanimate screen...")
                                reAnimateRegistrationForm()
                                return
                            }
                        }
                        // The picker is not requested while an earlier picker request is still in
                        // progress.
                        if (registrationFormAnimated && mBinding.mobileEt.text.isEmpty() && !mViewModel.isPhonePickerRequestInProgress) {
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
                val mobileNumber = mBinding.mobileEt.text.toString()
                if (mobileNumber.isNotEmpty()) {
                    mViewModel.isValidMobile(mobileNumber)
                }
                return
            } else {
                return
            }
        } else if (view?.id == R.id.inviteCodeEt) {
            // Focusing an empty invite field shows the keyboard and raises the form, so the field
            // stays above the keyboard.
            if (hasFocus && mBinding.inviteCodeEt.text.isEmpty()) {
                LoginUtils.showKeyboard(this, mBinding.inviteCodeEt)
                mBinding.inviteCodeEt.requestFocus()
                if (!registrationFormAnimated) {
                    reAnimateRegistrationForm()
                }
            }
            // Losing focus verifies the code unless the register button was tapped, and the
            // focus-out is tracked either way.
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
            // Losing focus validates the trimmed username. Gaining it tracks the tap, prefills any
            // auto-assigned username and shows the keyboard.
            if (!hasFocus) {
                mViewModel.isValidUserName(mBinding.emailEt.text.toString().trim())
                return
            } else {
                sendAnalytics(
                    "clicked",
                    "landingscreen/loginform/username"
                )
                val userName = mViewModel.getAutoAssignUserName()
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

    /**
     * SMS-retriever callback. The auto-fetch is tracked in every case, but the field is filled and
     * submitted only on the OTP screen and not on the password screen.
     */
    override fun onOtpReceived(otp: String) {
        Logger.e(TAG, "onOtpReceived :: Otp Received")
        sendAnalytics(
            "action_succeeded",
            "otp_autofetched"
        )
        // isOTPAutoFetched is set before setText, so the mobileEt watcher does not submit the same
        // OTP a second time.
        if (isOTPScreenShown && !isPasswordScreenShown) {
            isOTPAutoFetched = true
            mBinding.mobileEt.setText(otp)
            mBinding.mobileEt.setSelection(otp.length)
            LoginUtils.hideKeyboard(this)
            getStartedButtonClicked("")
        }
    }

    /**
     * Tracks the auto-read timeout as a failed otp_autofetched event with the timeout reason in
     * the metadata; the OTP can still be typed.
     */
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

    /**
     * The tutorial sound is muted while the screen is in the background; onResume restores it only
     * if the tutorial is showing.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.turnOffTutorialSound()
    }

    override fun onResume() {
        super.onResume()
        Logger.e("LoginViewModel", "onResume :: isTutorialShown is $isTutorialShown")
        if (isTutorialShown) {
            mViewModel.turnOnTutorialSound()
        }
    }

    /**
     * Any keyboard visibility change raises the form if it is not already raised.
     */
    override fun onSoftKeyboardVisibilityChanged(keyboardVisible: Boolean) {
        Logger.e(
            TAG,
            "onSoftKeyboardVisibilityChanged :: Keyboard vsibility changed :: Keyboard status is :: $keyboardVisible"
        )

        if (!registrationFormAnimated) {
            reAnimateRegistrationForm()
        }
    }

    /**
     * Stores the Truecaller profile, then onboards. Play Store builds onboard at once, with bucket
     * "3", only when 18+ is already confirmed, and otherwise show the age gate. Other builds
     * always onboard. The panel flag is set first because onBoardUserViaTC acts only when it is
     * set.
     */
    override fun onSuccessProfileShared(trueProfile: TrueProfile) {
        hideLoader()
        mTrueProfile = trueProfile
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

    /**
     * No verification flow starts here; the loader is hidden and the form raised so the number can
     * be entered by hand.
     */
    override fun onVerificationRequired(trueError: TrueError?) {
        hideLoader()
        Log.d(TAG, "onVerificationRequired :: Error is $trueError")
        if (!registrationFormAnimated) {
            reAnimateRegistrationForm()
        }
    }
}
