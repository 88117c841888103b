/*
 * Handles a failed OTP resend: logs the error, records failed resend analytics, then emits two
 * step messages to the two-factor steps flow.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import org.json.JSONObject

@Suppress("unused")
internal class ResendOtpFailureAction(private val viewModel: TwoFactorViewModel) {

    suspend operator fun invoke(error: String) {
        Log.e(viewModel.TAG, "onResendOtpButtonClicked :: doOnFailure :: Error is $error")
        viewModel.sendAnalyticsForResendOtp(false)

        // The failure step is emitted before the toast, so collectors receive them in that order.
        viewModel.mTwoFactorStepsFlow.emit(
            JSONObject().apply {
                put("STEP_NAME", "OTP_RESEND_FAILURE")
                put("ERROR_CODE", 1112)
            })
        viewModel.mTwoFactorStepsFlow.emit(
            JSONObject().apply {
                put("STEP_NAME", "SHOW_TOAST")
                put(
                    "MESSAGE",
                    "Something went wrong. Please Try again."
                )
            })
    }
}
