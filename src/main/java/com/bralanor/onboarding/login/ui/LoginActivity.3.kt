package com.bralanor.onboarding.login.ui

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    lateinit var mBinding: ActivityLoginBinding
    private var reasonCode: Long? = null
    private var userInputType: Int? = null
    internal var loginVia: String? = null
    /**
     * Written by the progress worker thread and by main-thread callbacks. Negative values end the
     * progress loop.
     */
    private var status = 0
    internal var isOTPScreenShown = false
    internal var isPasswordScreenShown = false

    private var isOldLoginScreenShown = false

    private var registrationFormAnimated = false


    private fun redirectToTerms() {
        mViewModel.trackEvents("clicked", "landingScreen/registrationForm/TermsAndConditionLink", "landingScreen/loginForm/termsAndCondition", mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1))
        // Play Store builds open a different terms page.
        if (mViewModel.isPlayStoreBuild()) {
            showFullScreenWebView("/tos/terms-of-service-ps.html", "portrait")
        } else {
            showFullScreenWebView("/terms.html", "portrait")
        }
    }


    /**
     * Only moves the form once the registration form has been animated. The translations are
     * absolute, so repeated errors do not push it further down.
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

    private fun sendAnalytics(actionType: String, elementTitle: String) {
        val metaData: String = MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)
        mViewModel.trackEvents(actionType, elementTitle, "", metaData)
        Log.d("Sending events", "EventName : " + actionType + ", EventID : " + elementTitle + ", Metadata : " + metaData)
    }

    private fun sendAnalyticsForErrorCases(eventId: String, keyPath: String, inputEnteredByUser: String, action_source: String, sourceScreen: MobMandatoryRegMetadata.SourceScreen, fkey: Boolean, isViewDisplayed: Boolean) {
        val metaData: String =
            mViewModel.getRegRevampMetaData(inputEnteredByUser, "", null, action_source, null,
                -1, -1)
        val mobMandatoryRegMetadata: String = MobMandatoryRegMetadata.getMetadataExtra(metaData, MobMandatoryRegMetadata.Source.RC,sourceScreen, fkey)
        // Picks the event name: "view_displayed" when an error view was shown, otherwise
        // "action_failed".
        if (isViewDisplayed) {
            mViewModel.trackEvents("view_displayed", eventId, keyPath, mobMandatoryRegMetadata)
        } else {
            mViewModel.trackEvents("action_failed", eventId, keyPath, mobMandatoryRegMetadata)
        }
    }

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
        // The vendor name is always attached. The extra pair is attached only when extraKey is
        // non-empty.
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
     * elementTitle is sent as both the event title and the key path. The metadata uses the email
     * field's text.
     */
    internal fun sendInValidOtpErrorAnalyticsEvent(eventId: String, elementTitle: String, actionSource: String) {
            val metaData: String = mViewModel.getRegRevampMetaData(mBinding.emailEt.text.toString(), "", null, actionSource,
                null,
                -1, -1)
            val mobMandatoryRegMetadata: String =
                mViewModel.getMobMandatoryRegMetadata(metaData, MobMandatoryRegMetadata.Source.RC, MobMandatoryRegMetadata.SourceScreen.RC_REG, false)
            mViewModel.trackEvents(eventId, elementTitle, elementTitle, mobMandatoryRegMetadata)

    }


    private fun setEditTextBGColor(editText : EditText, bgColor: Int){
        // getColorStateList on Context needs API 23. Older devices tint the drawable instead, and
        // mutate() keeps the filter from reaching other views that share it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.backgroundTintList = getColorStateList(bgColor)
        } else {
            editText.background.mutate().setColorFilter(resources.getColor(bgColor), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * The offsets 3, 4 and 14 count back from the current end of the text, so they depend on the
     * exact lengths of rr_tc and rr_policy. Changing or translating those strings moves the bold,
     * colour and click ranges.
     */
    private fun setGradientsForTermsAndCondition(tCS: String) {
        val spannableString = SpannableStringBuilder(tCS)
        spannableString.append(resources.getText(R.string.rr_tc))
        // Puts a space before the last 3 characters of rr_tc. The bold and colour spans then cover
        // those 3 characters, and the click span covers 4 so it includes the new space.
        spannableString.insert(spannableString.length - 3, " ")
        spannableString.setSpan(StyleSpan(Typeface.BOLD), spannableString.length - 3, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.button_yellow)), spannableString.length - 3, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val terms = object : ClickableSpan() {
            override fun onClick(view: View) {
                redirectToTerms()
            }

            // Left empty so the link keeps no underline and no default link colour, leaving the
            // yellow ForegroundColorSpan visible.
            override fun updateDrawState(ds: TextPaint) {

            }
        }
        spannableString.setSpan(terms, spannableString.length - 4, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.insert(spannableString.length, " ")
        spannableString.append(resources.getText(R.string.rr_and))
        spannableString.insert(spannableString.length, " ")
        spannableString.append(resources.getText(R.string.rr_policy))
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
        // Added after the spans are set, so this Play Store suffix is not clickable.
        if (mViewModel.isPlayStoreBuild()) {
            spannableString.append(resources.getString(R.string.tcppPS_end))
        }
        mBinding.termsAndConditionsTV.isClickable = true
        mBinding.termsAndConditionsTV.highlightColor = Color.TRANSPARENT
        mBinding.termsAndConditionsTV.movementMethod = LinkMovementMethod.getInstance()
        // The same spannable is given to both terms views, so they show identical text and links.
        mBinding.termsAndConditionsTV.setText(spannableString, TextView.BufferType.SPANNABLE)
        mBinding.termsAndConditionsTVAG.isClickable = true
        mBinding.termsAndConditionsTVAG.highlightColor = Color.TRANSPARENT
        mBinding.termsAndConditionsTVAG.movementMethod = LinkMovementMethod.getInstance()
        mBinding.termsAndConditionsTVAG.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    private fun setGradientsForViews() {
        if (mViewModel.isPlayStoreBuild()) {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcppPS).toString())
        } else {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcpp).toString())
        }
    }

    private fun setInviteCodeCrossButtonVisibility() {
        if (mBinding.inviteCodeEt.visibility == View.VISIBLE) {
            // The clear button is hidden when the code has exactly 8 characters and when the field
            // itself is hidden.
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
        if (isPasswordScreenShown) {
            spannableString = SpannableString(resources.getString(R.string.enter_valid_password, loginVia))
        } else if (userInputType != null) {
            // 1 shows the phone number with a "+91 " prefix. 2 and 3 pick the email-only wording
            // when reasonCode marks an OTP-to-email-only flow. 4 and any other value use fixed
            // texts.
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
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            // Stops the resend timer and the OTP auto-read, clears the mobile field, then goes
            // back to whichever entry screen led here.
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
        // The match is case-sensitive. The link runs from the first match to the end of the
        // message. If the text is absent, the message has no link.
        val sequence = resources.getString(R.string.text_change)
        if (spannableString.toString().contains(sequence, false)) {
            spannableString.setSpan(clickableSpan, spannableString.toString().indexOf(sequence, 0, false), spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.white)), spannableString.toString().indexOf(sequence, 0, false), spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mBinding.mvOtpSentToEmailOrMobile.text = spannableString
        mBinding.mvOtpSentToEmailOrMobile.movementMethod = LinkMovementMethod.getInstance()
        mBinding.mvOtpSentToEmailOrMobile.highlightColor = Color.TRANSPARENT
    }

    private fun setProgressBar() {
        status = 0
        // Runs on a worker thread, raising status by 1 about every 30 ms, so the bar reaches 100
        // after roughly 3 seconds. Calling this again restarts the count from 0.
        Thread(Runnable {
            while (true) {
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
                val handler = Handler(Looper.getMainLooper())
                // The posted callback reads status when it runs, not when it was posted. The first
                // callback to see 100 sets status to -2, so onboarding via "3" starts only once
                // per run.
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

    private fun setupFocusListeners() {
        mBinding.mobileEt.onFocusChangeListener = this
        mBinding.emailEt.onFocusChangeListener = this
        mBinding.inviteCodeEt.onFocusChangeListener = this
    }


}
