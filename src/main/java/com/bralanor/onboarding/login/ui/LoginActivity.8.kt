package com.bralanor.onboarding.login.ui

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.KotlinSoftKeyboardStatusProvider
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    private lateinit var mBinding: ActivityLoginBinding
    private var registrationFormAnimated = false
    private val TAG: String = LoginActivity::class.java.simpleName
    private var trueCallerDialogShown = false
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
        // Window features are requested above because AppCompat requires them before
        // setContentView and throws if they come after content is added.
        mBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        showFullScreen()
        // Registered after setContentView, so any code that reads the current activity finds its
        // content already set.
        KrakenApplication.setCurrentActivity(this)
        KotlinSoftKeyboardStatusProvider(this, this)
        initLoginUI()

        /*Initializing listeners and collectors*/

        lifecycleScope.launch(CoroutineDispatcherProviders.getDefaultDispatcher()) {
            mViewModel.isLaunchedFromSplashScreen.collect(splashScreenCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.onlinePlayerCount.collect(onlinePlayerCountCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.inviteCodeIfAvailable.collect(
                inviteCodeIfAvailableCollector(
                    this@LoginActivity
                )
            )
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.googlePhonePickerFlow.collect(
                googlePhonePickerCollector(this@LoginActivity)
            )
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.rummyErrorFlow.collect(rummyErrorCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.loginStepsFlow.collect(loginStepsCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.otpResendCounterFlow.collect(
                otpResendCounterCollector(
                    this@LoginActivity
                )
            )
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.inviteCodeFlow.collect(inviteCodeFlowCollector(this@LoginActivity))
        }

        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.loginViaTextFlow.collect(loginViaTextCollector(this@LoginActivity))
        }

        startLoginUIProcess()
        showViewsBasedOnConfigs()

    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.e(TAG, "Login Activity onDestroy called")
        // Releases the OTP auto-fill registration so it does not outlive this activity.
        LoginUtils.unRegisterAutoFillOTPBR()
        // Cleared here so the dialog state does not carry over to the next instance of this
        // activity.
        trueCallerDialogShown = false
        // The Truecaller instance is destroyed only when the AB config enables the Truecaller
        // dialog. If there is no config, this step is skipped.
        mViewModel.getABConfigValue()?.let {
            if (it.showTrueCallerDialog())
                LoginUtils.destroyTrueCallerInstance()
        }
    }

    override fun onFailureProfileShared(trueError: TrueError) {
        hideLoader()
        // Runs only if registrationFormAnimated is false, so a form that has already animated is
        // not played again.
        if (!registrationFormAnimated)
            reAnimateRegistrationForm()
        // Error type 14 is tracked as a user rejection, type 12 is not tracked
        when (trueError.errorType) {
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
                // Any error code other than 14 and 12 is tracked as a registration failure.
                mViewModel.trackEvents(
                    "registration_failed", "tc_registration_failed",
                    "",
                    metaData = mViewModel.getRegRevampMetaData("", null, null, null, null, -1, -1)
                )
            }
        }
    }
}
