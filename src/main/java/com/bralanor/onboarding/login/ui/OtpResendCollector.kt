/*
 * Collects OTP resend timer states and updates the activity's resend controls on the main
 * dispatcher.
 */
package com.bralanor.onboarding.login.ui

import android.view.View
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class OtpResendCollector constructor(private val activity: LoginActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // "no_started" changes nothing. "finished" shows the call option and the not-received text
        // and restores the resend label, but only while the OTP screen is shown. Any other string
        // is written to the resend view as it is.
        when (value) {
            "no_started" -> {
            }
            "finished" -> {
                withContext(CoroutineDispatcherProviders.mainDispatcher) {
                    if (activity.isOTPScreenShown) {
                        activity.mBinding!!.btnGetOtpOnCall.visibility = View.VISIBLE
                        activity.mBinding!!.notReceivedOtpTV.visibility = View.VISIBLE
                        activity.mBinding!!.mvResendOtp.text = activity.resources.getText(R.string.resend_otp)
                    }
                }
            }
            else -> {
                // Any other value is the countdown text shown on the resend button
                withContext(CoroutineDispatcherProviders.mainDispatcher) {
                    activity.mBinding!!.mvResendOtp.text = value
                }
            }
        }
    }
}
