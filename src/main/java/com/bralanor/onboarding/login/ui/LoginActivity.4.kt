package com.bralanor.onboarding.login.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums.ErrorType
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback

/**
 * One listener object serves every click and focus change, and this class also receives the SMS
 * retriever, Truecaller and keyboard-status callbacks.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    lateinit var mBinding: ActivityLoginBinding
    // variable to check if otp has been auto fetched
    private var isOTPAutoFetched = false
    private var CTAClicked = false
    private var isAgeGatingDialogShown = false
    var isOTPScreenShown = false
    private var isOldLoginScreenShown = false
    var isPasswordScreenShown = false
    private var validInviteCodeEntered = false
    var loggingInVia: String? = null

    lateinit var TAG: String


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

    private fun setupTextChangeListeners() {
        mBinding.mobileEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(valueEntered : Editable?) {}

            override fun beforeTextChanged(valueEntered : CharSequence?, start : Int, count : Int, after : Int) {
                mBinding.editTextErrorTV.visibility = View.GONE
                mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
            }

            override fun onTextChanged(valueEntered : CharSequence, start : Int, before : Int, count : Int) {
                // A lone "-" is cleared and the method returns early. The setText("") call
                // re-enters this watcher with empty text, and that second pass hides the clear
                // button.
                if(valueEntered.toString() == "-"){
                    mBinding.mobileEt.setText("")
                    return
                }
               // if text field is not empty and password screen is not shown yet then show clear button else hide clear button
                if(valueEntered.length > 0 && !isPasswordScreenShown)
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
                        getStartedButtonClicked("")
                    }

                }

                // Reaching 10 characters hides the keyboard while no password screen is shown. On
                // the OTP screen a 6-character entry has already hidden it and submitted.
                if(!isPasswordScreenShown){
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
                // This reads the field's current text rather than valueEntered. Below 8 characters
                // the code is marked invalid and the tick is hidden. At exactly 8, one
                // verification runs. Above 8 neither branch runs, so the earlier validity state
                // stays. Typing the 8th character verifies once, and deleting back to 7 resets it.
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


        mBinding.mobileEt.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Done submits only if the field is non-blank and both the old login screen and
                // the password screen are shown. The keyboard hides either way, and returning true
                // consumes the action.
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

        mBinding.emailEt.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // The keyboard hides before a non-blank email is submitted. A blank field only
                    // closes the keyboard.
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


    private fun setupViewListeners() {
        LoginUtils.convertToUpperCase(mBinding.inviteCodeEt)

        setupOnClickListeners();

        setupFocusListeners();
    }




    /**
     * The registration form and its terms text are swapped for the age-gating views. The flag
     * records that this dialog has been shown.
     */
    private fun showAgeGatingDialog(){
         //send analytics showing dialog for age gating
        sendAnalyticsForVendorEvents("view_displayed", "third_party_age_gate_shown", "truecaller","","" )
        isAgeGatingDialogShown = true
        mBinding.registerFormCL.visibility = View.GONE
        mBinding.termsAndConditionsTV.visibility = View.GONE
        mBinding.ageGatingCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTVAG.visibility = View.VISIBLE
    }


    fun showError(errorType: ErrorType?, error: String?) {
        Logger.e(TAG, "showError :: Show Error Method called :: Error Type is :: " + errorType + " :: Error is :: " + error);
        // CTAClicked is reset and the loader hidden before branching, for every error type
        // including DONT_DO_ANYTHING. This lets the user retry after any error.
        CTAClicked = false

        hideLoader()
        when (errorType) {
            ErrorType.PASSWORD -> {
                // Analytics go out only for a non-null error, but the error display still runs
                // when it is null.
                error?.let { sendAnalyticsForErrorCases("password_error_shown","password_error_shown","",it,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true) }
                showErrorOnGenericET(error);
            }
            ErrorType.OTP -> {
                error?.let { sendAnalyticsForErrorCases("otp_verification_error","otp_verification_error","",it,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true) }
                showErrorOnGenericET(error);
            }
            ErrorType.USERNAME -> {
                // equals on a null loggingInVia returns false, so no analytics are sent then, yet
                // the error text is still shown.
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

            ErrorType.TRUECALLER->{

                // A Truecaller failure shows a toast and returns from age gating to the
                // registration screen.
                Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
                showRegScreenFromAgeGating()
            }

            ErrorType.CHECKBOX_CONFIRMATION -> {
                // Both the confirmation error and the age-gating error labels are shown, since
                // either view may be the visible one.
                scrollDownOnError()
                mBinding.confirmationErrorTv.visibility = View.VISIBLE
                mBinding.ageGatingErrorTV.visibility = View.VISIBLE
            }

            else -> Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
        }
    }

}
