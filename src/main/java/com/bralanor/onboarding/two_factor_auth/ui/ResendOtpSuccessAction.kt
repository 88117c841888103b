/*
 * Handles a successful OTP resend response by reading its transactionId, saving it, and emitting
 * step messages whose content depends on that id.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import org.json.JSONObject

@Suppress("unused")
internal class ResendOtpSuccessAction(private val viewModel: TwoFactorViewModel) {

    suspend operator fun invoke(result: String) {
        Log.e(
            viewModel.TAG,
            "onResendOtpButtonClicked :: onDoSuccess :: Response is :: $result"
        )
        val responseJson = JSONObject(result)
        // optLong yields 0 when transactionId is absent or not numeric, and 0 takes the failure
        // branch below.
        val newTransactionId = responseJson.optLong("transactionId")
        Log.e(
            viewModel.TAG,
            "onResendOtpButtonClicked :: New Transaction Id :: $newTransactionId"
        )
        // The id is saved whatever its value, including 0.
        viewModel.mRepository.saveOtpTransactionId(newTransactionId)
        if (newTransactionId > 0) {
            viewModel.sendAnalyticsForResendOtp(true)
            viewModel.mTwoFactorStepsFlow.emit(
                JSONObject().apply {
                    put(
                        "STEP_NAME",
                        "OTP_RESEND_SUCCESS"
                    )
                })
        } else {
            viewModel.sendAnalyticsForResendOtp(false)
        }
        // HIDE_LOADER is emitted in both branches, after any OTP_RESEND_SUCCESS.
        viewModel.mTwoFactorStepsFlow.emit(
            JSONObject().apply {
                put(
                    "STEP_NAME",
                    "HIDE_LOADER"
                )
            })

    }
}
