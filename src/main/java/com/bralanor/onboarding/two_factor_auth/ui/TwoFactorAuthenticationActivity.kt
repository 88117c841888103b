/*
 * Runs a two-step verification screen where the user types either a 6-digit OTP or a 10-digit
 * phone number, depending on the view model's authType, and can open an expandable help panel.
 * User actions (confirm, resend, OTP on call) and SMS Retriever auto-fill call into
 * TwoFactorViewModel. The activity then reacts to JSON "steps" that the view model emits on
 * twoFactorStepsFlow: launching the lobby, showing the tutorial, and showing toasts and errors.
 * The input field's hint doubles as the error display, shared through errorShown and
 * resetOtpHintText, and isOTPVerifying stops an auto-filled OTP from starting a second
 * verification. onCreate must inflate the binding before any UI method runs, and it must parse the
 * intent before initializeVisibilities reads authType.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.bralanor.coregame.common.utility.log.Logger
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.databinding.ActivityTwoFactorAuthenticationBinding
import com.bralanor.onboarding.login.utils.CustomSmsRetrieverBroadcast
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.bralanor.onboarding.two_factor_auth.factory.TwoFactorAuthViewModelFactoryProvider
import com.bralanor.onboarding.two_factor_auth.utils.TwoFactorUtils

import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.phone.SmsRetriever

import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the click listener for most views, dispatching by view id in onClick, and as the SMS
 * Retriever callback, so an auto-read OTP arrives through onOtpReceived.
 */
class TwoFactorAuthenticationActivity : AppCompatActivity(), View.OnClickListener, SmsRetrieverCallback {

    private val TAG = "TwoFactorAuthentication"
    /**
     * Created on first access through the factory provider and kept by ViewModelProvider for this
     * activity; every screen action and every analytics call goes through it.
     */
    private val mViewModel: TwoFactorViewModel by lazy { ViewModelProvider(this ,
        TwoFactorAuthViewModelFactoryProvider()).get(TwoFactorViewModel::class.java) }
    /**
     * Assigned in onCreate before initializeUI, so any method that touches a view must run after
     * that point.
     */
    private lateinit var mBinding: ActivityTwoFactorAuthenticationBinding
    /**
     * Guards the SHOW_TUTORIAL step, so the tutorial set-up runs at most once per activity
     * instance.
     */
    var isTutorialShown :Boolean = false
    /**
     * Set as the first action of launchLobby, so later LAUNCH_LOBBY steps from the flow are
     * ignored once navigation has begun.
     */
    var IS_LOBBY_LOADING_STARTED: Boolean = false
    /**
     * Tracks whether the "out of reach" help panel is expanded; onClick toggles it and
     * onBackButtonPressed clears it.
     */
    private var outOfReachScreenShown = false
    /**
     * Tracks whether the "number lost" help panel is expanded; it is toggled and cleared in the
     * same places as outOfReachScreenShown.
     */
    private var mobileLostScreenShown = false
    /**
     * The two accepted authType values; any other value makes canEnableConfirmButton return false,
     * so confirm stays disabled.
     */
    val auth_otp: Int = 1
    val auth_ph: Int = 2
    /**
     * True while the input hint shows an error; the next tap on the field clears it and restores
     * the normal hint styling.
     */
    var errorShown = false
    /**
     * Set in verifyPhoneOtp and cleared only in handleInvalidOtp; while it is true, onOtpReceived
     * ignores auto-fetched codes.
     */
    private var isOTPVerifying = false
    /**
     * Both fields are non-null only between enableBRForOTPAutoFetch and unRegisterAutoFillOTPBR,
     * which checks them before unregistering.
     */
    private var smsReceiver:CustomSmsRetrieverBroadcast ?= null
    private var intentFilter:IntentFilter?= null
    val OTP_LENGTH:Int = 6
    val PHONE_NUMBER_LENGTH:Int = 10
    private var isHelpDialogShowing = false
    /**
     * Countdown length before resend becomes available: 1 * 60 * 1000 = 60000 ms, or 60 seconds.
     */
    var timer_limit: Long = 1 * 60 * 1000
    /**
     * Milliseconds passed to the expand and collapse animations of the help panels.
     */
    private val ANIMATION_DURATION = 600
    /**
     * Stays -1 until the confirm button is clicked; auto-filled and keyboard-triggered
     * verifications do not update it, so trackDataForApiAndNotifierTimeDiff sends whatever value
     * was last stored.
     */
    private var apiCallStartTime: Long = -1

    /**
     * Enables confirm only when the typed length exactly equals the required length for the mode.
     * For example, authType 1 with 6 characters returns true and with 5 returns false, while
     * authType 2 needs exactly 10.
     */
    private fun canEnableConfirmButton(length : Int): Boolean {
        if (mViewModel.authType == auth_otp) {
            return (length == OTP_LENGTH)
        } else if (mViewModel.authType == auth_ph) {
            return (length == PHONE_NUMBER_LENGTH)
        }
        return false
    }

    /**
     * Registers the receiver for the SMS_RETRIEVED action, restricted to senders holding
     * SmsRetriever.SEND_PERMISSION, then starts the retriever client. The receiver is a shared
     * object whose callback is pointed at this activity, so codes it extracts reach onOtpReceived.
     */
    private fun enableBRForOTPAutoFetch() {
        Logger.e(TAG, "enableBRForOTPAutoFetch :: Started fetching the Auto fetch Sms Otp ...")
        intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        smsReceiver = CustomSmsRetrieverBroadcast
        smsReceiver?.setSmsRetrieverCallback(this)
        registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        SmsRetriever.getClient(applicationContext).startSmsRetriever()
    }

    /**
     * Runs on every text change through the TextWatcher, so each keystroke also resets the hint to
     * its normal, non-error styling.
     */
    private fun enableConfirmBtn(enable: Boolean) {
        mBinding.idConfirmBtn.apply {
            isEnabled = enable
        }
        resetOtpHintText()
    }

    /**
     * Code 82 restarts the resend countdown and shows the supplied message as an error hint. Code
     * 1112 shows the generic try_again text without restarting the timer. Any other code only
     * hides the loader.
     */
    internal fun handleReSentOtpFailed(errorCode: Int, errorMessage: String?) {
        hideLoader()

        if(errorCode == 82) {
            showTimerForResendOtp()
            // Clearing the text first lets the TextWatcher's enableConfirmBtn, and through it
            // resetOtpHintText, run before the error colour and background are applied; doing it
            // the other way round would undo the error styling.
            mBinding.idOtpPhText.setText("")
            mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
            mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))
            mBinding.idOtpPhText.setHint(errorMessage)
            errorShown = true
        } else if(errorCode == 1112) {
            mBinding.idOtpPhText.setText("")
            mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
            mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))

            mBinding.idOtpPhText.setHint(resources.getString(R.string.try_again))
            errorShown = true
        }

    }

    /**
     * Clears the field, shows the "resent" hint, and starts a fresh countdown that hides the
     * resend links again.
     */
    internal fun handleReSentOtpSuccessful() {
        hideLoader()
        mBinding.idOtpPhText.setText("")
        mBinding.idOtpPhText.setHint(resources.getString(R.string.otp_resent))
        showTimerForResendOtp()
    }

    internal fun hideLoader() {
        mBinding.loaderLayout.visibility = View.GONE
    }

    /**
     * Called when the countdown finishes: hides the timer and shows both the resend link and the
     * OTP-on-call link.
     */
    private fun hideTimerText() {
        mBinding.idOtpNotReceived.setText(resources.getString(R.string.otp_not_received))
        mBinding.idTimer.visibility = View.GONE
        mBinding.idResend.visibility = View.VISIBLE
        mBinding.otpOnCall.visibility = View.VISIBLE
    }

    var onEditorActionListener: TextView.OnEditorActionListener = (TextView.OnEditorActionListener { v, actionId, event ->
        if(actionId == EditorInfo.IME_ACTION_DONE)
            resetOtpHintText()
        false
    })

    /**
     * Registers the SMS receiver at start-up, so an OTP that arrives at any point while the screen
     * exists can be auto-filled. It also sizes the tutorial webview to the display before any
     * SHOW_TUTORIAL step can ask for it.
     */
    private fun initializeUI() {
        hideLoader()
        setSpannableString()
        enableBRForOTPAutoFetch()

        val displayHeight = LoginUtils.getDisplayHeight(this)
        val displayWidth = LoginUtils.getDisplayWidth(this)
        mViewModel.initTutorialWebview(displayHeight, displayWidth)

        mBinding.otpOnCall.text = Html.fromHtml(resources.getString(R.string.otp_on_call))
        mBinding.idResend.text = Html.fromHtml(resources.getString(R.string.otp_resend))
        // make hyper link of clickable url
        TwoFactorUtils.makeViewHyperLink(resources.getString(R.string.i_dont_have_mobile_number), mBinding.dontHaveMobileNumber)
        TwoFactorUtils.makeViewHyperLink(resources.getString(R.string.otp_resend), mBinding.idResend)
        TwoFactorUtils.makeViewHyperLink(resources.getString(R.string.otp_on_call), mBinding.otpOnCall)

        mBinding.apply {
            idTitle.setTypeface(idTitle.typeface, Typeface.BOLD)
            idConfirmBtn.setTypeface(idConfirmBtn.typeface, Typeface.BOLD)
        }
    }
    
    /**
     * Sets the subtitle, hint and maximum input length for the mode. In OTP mode, the subtitle
     * ends with the phone number or, if that is empty, the placeholder text, and the resend
     * section and countdown are shown. In phone mode, the resend section is hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun initializeVisibilities(authType: Int) {
        if(authType == auth_otp) {
            if(TextUtils.isEmpty(mViewModel.phNumber))
                mBinding.idSubTitle.text =
                    resources.getString(R.string.otp_sub_title) + " " + resources.getString(R.string.otp_ph_hint_text)
            else
                mBinding.idSubTitle.text =
                    resources.getString(R.string.otp_sub_title) + " " + mViewModel.phNumber
            mBinding.idOtpPhText.setHint(resources.getString(R.string.otp_hint_text))
            // Matches OTP_LENGTH, so a fully typed code is exactly the length that enables
            // confirm.
            var maxLength = 6
            var filterArray:Array<InputFilter> = arrayOf(InputFilter.LengthFilter(maxLength))
            mBinding.idOtpPhText.filters = filterArray
            mBinding.idResendOtpLayout.visibility = View.VISIBLE
            showTimerForResendOtp()
        } else if (authType == auth_ph) {
            mBinding.idSubTitle.text = resources.getString(R.string.ph_sub_title)
            mBinding.idOtpPhText.hint = if (mViewModel.phNumber.isEmpty()) resources.getString(R.string.otp_ph_hint_text) else mViewModel.phNumber
            // Matches PHONE_NUMBER_LENGTH for the same reason.
            var maxLength = 10
            var filterArray:Array<InputFilter> = arrayOf(InputFilter.LengthFilter(maxLength))
            mBinding.idOtpPhText.filters = filterArray
            mBinding.idResendOtpLayout.visibility = View.GONE
        }
    }

    /**
     * Sets the started flag first, records login success, and builds the lobby bundle, copying the
     * visitor-location flag from the intent that opened this screen (false if absent). It then
     * asks the view model to launch the next activity, cancels the view model's step-flow job, and
     * finishes this activity.
     */
    internal fun launchLobby(isDemoToShow: Boolean, isAddCashToBeShown: Boolean, cashFreeURL: String?, loginSource: String?, isUserNameAutoAssigned: Boolean) {
        IS_LOBBY_LOADING_STARTED = true

        mViewModel.trackLoginSuccess()

        val bundle = Bundle()
        val isVisitorLocationDialogShownBeforeNavigatingToUnity = intent.getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN",false)
        bundle.apply {
            putBoolean("IS_DEMO_TO_BE_SHOWN",isDemoToShow)
            putString("add_cash_url", cashFreeURL)
            putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
            putString("loginSource", loginSource)
            putBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN",isVisitorLocationDialogShownBeforeNavigatingToUnity)
        }
        mViewModel.launchUnityActivity(bundle)
        // Applies the slide animation to the transition started by launchUnityActivity just above.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

        mViewModel.twoFactorDSCancelModuleResponseFlowJob()

        hideLoader()
        finish()
    }

    /**
     * collapsed = true shows the down arrow and collapses the details view; false shows the up
     * arrow and expands it, both over ANIMATION_DURATION ms.
     */
    private fun manageMobileNumberLostScreen(
            arrow: ImageView, view: TextView,
            collapsed: Boolean
    ) {
        if (collapsed) {
            arrow.background = resources.getDrawable(R.drawable.down_arrow)
            TwoFactorUtils.collapseView(view, ANIMATION_DURATION)
        } else {
            arrow.background = resources.getDrawable(R.drawable.up_arrow)
            TwoFactorUtils.expandView(view, ANIMATION_DURATION)
        }
    }

    /**
     * Returns from the help screen to the input body: it clears both panel flags, collapses both
     * panels, hides the back button and help layout, and restores the title and its empty
     * drawable.
     */
    private fun onBackButtonPressed() {
        mViewModel.sendAnalyticsForBackButtonPressed()

        outOfReachScreenShown = false
        mobileLostScreenShown = false
        manageMobileNumberLostScreen(
                mBinding.mobileNumberIsLostArrow,
                mBinding.mobileNumberIsLostDetails, true
        )
        manageMobileNumberLostScreen(
                mBinding.mobileIsOutOfReachArrow,
                mBinding.mobileIsOutOfReachDetails, true
        )

        mBinding.idBodyLayout.visibility = View.VISIBLE
        mBinding.backImageButton.visibility = View.GONE
        mBinding.mobileNumberIsLostLayout.visibility = View.GONE
        mBinding.idTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mBinding.idTitle.text = resources.getString(R.string.otp_ph_title)
    }
    private fun parseIntentBundle() {
        val intent = intent
        mViewModel.parseIntentBundle(intent)
    }

    /**
     * Shows the loader before the request; it is hidden again by the OTP_RESEND_SUCCESS or
     * OTP_RESEND_FAILURE step handlers.
     */
    private fun resendOTP(isOtpOnCall: Boolean) {
        showLoader()
        mViewModel.onResendOtpButtonClicked(isOtpOnCall)
    }

    /**
     * Restores the normal hint for the current mode. In phone mode, the hint is the known phone
     * number, or the placeholder text when that number is empty.
     */
    private fun resetOtpHintText() {

        if(mViewModel.authType == auth_otp)
            mBinding.idOtpPhText.setHint(resources.getString(R.string.otp_hint_text))
        else
            mBinding.idOtpPhText.hint = if (mViewModel.phNumber.isEmpty()) resources.getString(R.string.otp_ph_hint_text) else mViewModel.phNumber

        mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_otp_hint))
        mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_otp))
    }

    /**
     * Underlines and colours characters 37 to 60 of the mobile_number_is_lost_details string, so
     * that text must be at least 60 characters long or setSpan throws. The transparent highlight
     * colour stops a tap from flashing a background behind the span.
     */
    private fun setSpannableString() {
        val ss = SpannableStringBuilder(
                resources.getText(R.string.mobile_number_is_lost_details)
        )
        // Highlight and underline a fixed character range of the text
        ss.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.text_color_2fa)),
                37, 60, 0
        )

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }
        ss.setSpan(clickableSpan, 37, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.mobileNumberIsLostDetails.isClickable = true
        mBinding.mobileNumberIsLostDetails.highlightColor = Color.TRANSPARENT
        mBinding.mobileNumberIsLostDetails.setText(ss, TextView.BufferType.SPANNABLE)
    }

    /**
     * Wires every interactive view. Most clicks go through onClick, text changes recompute whether
     * confirm is enabled, and the keyboard action can trigger verification directly.
     */
    private fun setupViewEventsListeners() {
        // Tapping the dialog background hides the text cursor; tapping the field shows it again.
        mBinding.twoFacAuthDialog.setOnClickListener { mBinding.idOtpPhText.setCursorVisible(false) }
        mBinding.idOtpPhText.setOnEditorActionListener(onEditorActionListener)
        mBinding.idConfirmBtn.setOnClickListener(this)
        mBinding.idResend.setOnClickListener(this)
        mBinding.otpOnCall.setOnClickListener(this)
        mBinding.closeImageView.setOnClickListener(this)
        mBinding.dontHaveMobileNumber.setOnClickListener(this)
        mBinding.mobileNumberIsLost.setOnClickListener(this)
        mBinding.mobileIsOutOfReach.setOnClickListener(this)
        mBinding.mobileNumberIsLostArrow.setOnClickListener(this)
        mBinding.mobileIsOutOfReachArrow.setOnClickListener(this)
        mBinding.backImageButton.setOnClickListener(this)
        // Clears error styling only once after an error: errorShown is reset, so later taps only
        // show the cursor.
        mBinding.idOtpPhText.setOnClickListener(View.OnClickListener {
            mBinding.idOtpPhText.setCursorVisible(true)
            if(errorShown) {
                errorShown = false
                resetOtpHintText()
            }
        })

        mBinding.idOtpPhText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                enableConfirmBtn(canEnableConfirmButton(s.length))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        mBinding.idOtpPhText.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                mBinding.idOtpPhText.setCursorVisible(false)
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                if(canEnableConfirmButton(v.text.length))
                    verifyPhoneOtp(mBinding.idOtpPhText.text.toString())
                true
            }
            else if(actionId == EditorInfo.IME_ACTION_DONE) {
                mBinding.idOtpPhText.setCursorVisible(false)
                if(canEnableConfirmButton(v.text.length))
                    verifyPhoneOtp(mBinding.idOtpPhText.text.toString())
                false
            } else
                false
        }
    }

    /**
     * Shared error display: errorShown is set, and the text is cleared before the error styling so
     * the TextWatcher's reset does not overwrite it.
     */
    private fun showErrorInPlaceholder(errorMessage: String) {
        errorShown = true
        mBinding.idOtpPhText.setText("")
        mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
        mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))
        mBinding.idOtpPhText.hint = errorMessage
    }

    /**
     * Switches to the help screen: it hides the input body, shows the back button and both help
     * panels, and collapses both panels instantly with duration 0. Analytics are sent both for the
     * click and for the view display.
     */
    private fun showFacingMobileNumberIssuesScreen() {
        mViewModel.sendAnalyticsForDoNotHavePhoneNumberClick()

        mBinding.idTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_image_twofa,0,0,0)
        mBinding.idTitle.compoundDrawablePadding = 25
        mBinding.idTimer.text = resources.getString(R.string.facing_issues_2fa)
        mBinding.idBodyLayout.visibility = View.GONE
        mBinding.backImageButton.visibility = View.VISIBLE
        mBinding.mobileNumberIsLostLayout.visibility = View.VISIBLE
        TwoFactorUtils.collapseView(mBinding.mobileIsOutOfReachDetails, 0)
        TwoFactorUtils.collapseView(mBinding.mobileNumberIsLostDetails, 0)

        mViewModel.sendAnalyticsForDoNotHavePhoneNumberViewDisplay()
    }

    /**
     * Applies immersive sticky flags to the root layout. It is called again after the tutorial
     * forces landscape, so the bars stay hidden.
     */
    internal fun showFullScreen() {
        val UI_OPTIONS = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        mBinding.parentLayout.systemUiVisibility = UI_OPTIONS
    }

    private fun showLoader() {
        mBinding.loaderLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the timer view and starts a 60-second countdown with 1-second ticks; for example, a
     * tick with 45500 ms left shows "45 secs". When it finishes, hideTimerText brings back the
     * resend links. Each call starts a new CountDownTimer object.
     */
    private fun showTimerForResendOtp() {
        showTimerText()
        object : CountDownTimer(timer_limit, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                mBinding.idTimer.text =
                    String.format(Locale.ENGLISH, "%02d secs", seconds)
            }

            override fun onFinish() {
                hideTimerText()
            }
        }.start()
    }

    /**
     * Mirror of hideTimerText: it shows the retry label and timer and hides both resend links
     * while the countdown runs.
     */
    private fun showTimerText() {
        mBinding.idOtpNotReceived.setText(resources.getString(R.string.otp_retry))
        mBinding.idTimer.visibility = View.VISIBLE
        mBinding.idResend.visibility = View.GONE
        mBinding.otpOnCall.visibility = View.GONE
    }

    internal fun trackDataForApiAndNotifierTimeDiff() {
        mViewModel.trackDataForApiAndNotifierTimeDiff(apiCallStartTime)
    }

    /**
     * Unregisters only when registration happened, then nulls both fields, so a second call does
     * nothing.
     */
    private fun unRegisterAutoFillOTPBR() {
        Logger.e(TAG, "unRegisterAutoFillOTPBR :: unregistering the Auto Fetch OTP API...")
        if(smsReceiver != null && intentFilter != null) {
            unregisterReceiver(smsReceiver)
            intentFilter = null
            smsReceiver = null
        }
    }

    /**
     * Marks verification as in progress before calling the view model, so an SMS arriving
     * meanwhile is not verified twice.
     */
    private fun verifyPhoneOtp(otp: String) {
        isOTPVerifying= true
        showLoader()
        mViewModel.onVerifyOtpButtonClicked(otp = otp , correctOtpCount = -1)
    }

    /**
     * Hides the soft keyboard on every touch while any view has focus, then lets normal dispatch
     * continue, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow((currentFocus)?.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Maps the error code to a hint string: for example, 85 gives otp_expired, 133 gives
     * invalid_ph_hint_text, and any unlisted code, such as 0, gives try_again. It clears
     * isOTPVerifying, so an auto-fetched OTP can be verified again.
     */
    fun handleInvalidOtp(errorCode: Int) {
        isOTPVerifying= false
        hideLoader()

        var errorMessage: String = when (errorCode) {
             84 -> {
                 resources.getString(R.string.invalid_otp_hint_text)
             }
             85 -> {
                 resources.getString(R.string.otp_expired)
             }
             87 -> {
                 resources.getString(R.string.otp_throttle)
             }
             133 -> {
                 resources.getString(R.string.invalid_ph_hint_text)
             }
             1111 -> {
                 resources.getString(R.string.otp_generalised_error)
             }
             else -> {
                 resources.getString(R.string.try_again)
             }
        }

        showErrorInPlaceholder(errorMessage)
    }

    /**
     * Routes clicks by view id; a null view or an unlisted id falls through with no action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.id_confirm_btn -> {
                // Records the start time used later by the TRACK_DATA_FOR_NOTIFIER_TIME_DIFF step.
                apiCallStartTime = System.currentTimeMillis()
                verifyPhoneOtp(mBinding.idOtpPhText.text.toString())
            }
            R.id.id_resend -> {
                resendOTP(false)
            }
            R.id.otp_on_call -> {
                resendOTP(true)

                mViewModel.sendAnalyticsForOtpOnCallClicked()
            }
            R.id.close_imageView -> {
                mViewModel.sendAnalyticsForCloseButtonClick()
                // Closes this activity and every activity below it in the same task.
                finishAffinity()
            }
            R.id.dont_have_mobile_number -> {
                isHelpDialogShowing = true
                showFacingMobileNumberIssuesScreen()
            }
            // The row and its arrow share one toggle. Expanding this panel also collapses the
            // out-of-reach panel if it is open, so only one set of details is shown expanded at a
            // time.
            R.id.mobileNumberIsLost, R.id.mobileNumberIsLostArrow -> {

                if (mobileLostScreenShown) {
                    mobileLostScreenShown = false
                    manageMobileNumberLostScreen(
                            mBinding.mobileNumberIsLostArrow,
                            mBinding.mobileNumberIsLostDetails, true
                    )
                    mViewModel.sendAnalyticsForMobileLostDetailsHide()
                } else {
                    mobileLostScreenShown = true
                    manageMobileNumberLostScreen(
                            mBinding.mobileNumberIsLostArrow,
                            mBinding.mobileNumberIsLostDetails, false
                    )
                    mViewModel.sendAnalyticsForMobileLostDetailsShown()
                    
                    if (outOfReachScreenShown) {
                        manageMobileNumberLostScreen(
                                mBinding.mobileIsOutOfReachArrow,
                                mBinding.mobileIsOutOfReachDetails, true
                        )
                        mViewModel.sendAnalyticsForMobileOutOfReachDetailsHide()
                    }
                }
            }
            // Same toggle for the out-of-reach row and arrow; opening it collapses the number-lost
            // panel if that one is open.
            R.id.mobileIsOutOfReach, R.id.mobileIsOutOfReachArrow -> {
                if (outOfReachScreenShown) {
                    outOfReachScreenShown = false
                    manageMobileNumberLostScreen(
                            mBinding.mobileIsOutOfReachArrow,
                            mBinding.mobileIsOutOfReachDetails, true
                    )
                    mViewModel.sendAnalyticsForMobileOutOfReachDetailsHide()
                } else {
                    outOfReachScreenShown = true;
                    manageMobileNumberLostScreen(
                            mBinding.mobileIsOutOfReachArrow,
                            mBinding.mobileIsOutOfReachDetails, false
                    )
                    mViewModel.sendAnalyticsForMobileOutOfReachDetailsShown()

                    if (mobileLostScreenShown) {
                        manageMobileNumberLostScreen(
                                mBinding.mobileNumberIsLostArrow,
                                mBinding.mobileNumberIsLostDetails, true
                        )
                        mViewModel.sendAnalyticsForMobileLostDetailsHide()
                    }
                }
            }
            // Clears the help flag before returning, so onKeyDown treats the next back press as
            // leaving the screen.
            R.id.backImageButton -> {
                isHelpDialogShowing = false
                onBackButtonPressed()
            }
        }
    }

    /**
     * Order matters here: the binding must exist before showFullScreen and the UI set-up, and
     * parseIntentBundle must run before initializeVisibilities reads authType and phNumber. Only
     * then does collection of view-model steps begin.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        mBinding = ActivityTwoFactorAuthenticationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        showFullScreen()

        initializeUI()

        setupViewEventsListeners()

        parseIntentBundle()

        initializeVisibilities(mViewModel.authType)

        // Handle each step emitted by the view model on the main thread
        lifecycleScope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
            mViewModel.twoFactorStepsFlow.collect { json ->
                withContext(CoroutineDispatcherProviders.mainDispatcher) {

                    val stepName = json.optString("STEP_NAME") ?: return@withContext

                    when(stepName) {
                        "LAUNCH_LOBBY" -> {
                            // Only the first LAUNCH_LOBBY step navigates; launchLobby sets the
                            // flag that blocks any repeats.
                            if(!IS_LOBBY_LOADING_STARTED) {
                                val isDemoShown = json.optBoolean("IS_DEMO_SHOWN")
                                val isAddCashBEShown =
                                        json.optBoolean("IS_ADD_CASH_TO_BE_SHOWN")
                                val loginSource = json.optString("SOURCE")
                                val url = json.optString("URL")
                                val isUserNameAutoAssigned = json.optBoolean("IS_USER_NAME_AUTO_ASSIGNED")

                                launchLobby(isDemoShown, isAddCashBEShown, url, loginSource,isUserNameAutoAssigned)
                            }
                        }
                        "SHOW_TUTORIAL" -> {
                            // Runs once: it hides the loader, waits 50 ms, forces landscape and
                            // re-applies full screen before showing the webview, then sends
                            // analytics using the step's END value as the event name.
                            if(!isTutorialShown) {
                                isTutorialShown = true
                                hideLoader()
                                delay(50)
                                requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                showFullScreen()

                                mViewModel.showTutorialWebview()

                                val eventData = json.optString("END")
                                mViewModel.trackTutorialViewShownAnalytics(eventName = eventData)
                            }
                        }
                        "SHOW_TOAST" -> {
                            val message = json.optString("MESSAGE")
                            Toast.makeText(this@TwoFactorAuthenticationActivity , message , Toast.LENGTH_LONG).show()
                        }
                        "OTP_API_FAILURE" -> {
                            // Passes the server's ERROR_MESSAGE through as the hint text used for
                            // code 82.
                            handleReSentOtpFailed(json.optInt("ERROR_CODE") , json.optString("ERROR_MESSAGE"))
                        }
                        "OTP_RESEND_SUCCESS" -> {
                            handleReSentOtpSuccessful()
                        }
                        "OTP_RESEND_FAILURE" -> {
                            // Hides the loader here as well, then reuses the same code-based
                            // handling with an empty message.
                            hideLoader()
                            handleReSentOtpFailed(json.optInt("ERROR_CODE") , "")
                        }
                        "INVALID_OTP" -> {
                            handleInvalidOtp(json.optInt("ERROR_CODE"))
                        }
                        "TRACK_DATA_FOR_NOTIFIER_TIME_DIFF" -> {
                            trackDataForApiAndNotifierTimeDiff()
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregisters the SMS receiver registered in initializeUI.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterAutoFillOTPBR()
    }

    /**
     * super.onKeyDown runs for every key except back while the help screen is showing. Its result
     * is discarded, and back outside the help screen also sends close-button analytics.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!(keyCode == KeyEvent.KEYCODE_BACK && isHelpDialogShowing))
            super.onKeyDown(keyCode, event)
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back on the help screen returns to the OTP body without super.onKeyDown. Every
                // other key, including back elsewhere, returns true after super.onKeyDown has run.
                if(isHelpDialogShowing) {
                    onBackButtonPressed()
                    isHelpDialogShowing = false
                    return true
                } else {
                    mViewModel.sendAnalyticsForCloseButtonClick()
                }
            }
        }
        return true
    }
    /**
     * Fills the field with the auto-read code and verifies it, unless a verification is already in
     * progress.
     */
    override fun onOtpReceived(otp: String) {
        Log.e(TAG, "onOtpReceived :: Otp received")
        if(!isOTPVerifying) {
            mBinding.idOtpPhText.setText(otp)
            verifyPhoneOtp(otp)
        }
    }

    override fun onOtpRequestTimedOut() {
        Log.e(TAG, "onOtpRequestTimedOut :: Otp timed out...")
    }

    override fun onPause() {
        super.onPause()

        // Runs a script in the tutorial webview that passes false to tutorial.soundControl
        // whenever the activity pauses.
        mViewModel.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(false);")
    }

    override fun onResume() {
        super.onResume()
    }

    private fun trackLoginSuccess() {
    }

    /**
     * Shows the message in the error hint style, using the same clear-then-style order as
     * showErrorInPlaceholder, and sets errorShown so the next tap resets the field.
     */
    fun showError(errorType: RummyEnums.ErrorType?, message: String?) {
        errorShown = true

        mBinding.idOtpPhText.setText("")
        mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
        mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))
        mBinding.idOtpPhText.setHint(message)
    }

    fun showTutorial(end: String) {

    }
}
