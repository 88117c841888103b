/*
 * Reads transactionId from a resend-OTP success response and saves it in the repository. Only when
 * the value is positive does it also store it on the view model as a string and emit HIDE_LOADER.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import org.json.JSONObject

internal class ResendOtpSuccessHandler(
    private val viewModel: LoginViewModel
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        Log.e(
            viewModel.TAG,
            "onResendOtpButtonClicked :: doOnSuccess :: Response is :: $response"
        )
        // optLong returns 0 for a missing or non-numeric key. For example, {"transactionId":4521}
        // yields 4521, while {} yields 0, which is still saved but changes nothing else.
        val otpTxnId = JSONObject(response).optLong("transactionId")
        Log.e(
            viewModel.TAG,
            "onResendOtpButtonClicked :: New Transaction Id :: $otpTxnId"
        )
        viewModel.mRepository.saveOtpTransactionId(otpTxnId)
        if (otpTxnId > 0) {
            viewModel.otpTransactionId = "$otpTxnId"
            viewModel.mStartLoginStepsFlow.emit(JSONObject().apply {
                put(
                    "STAGE_NAME",
                    "HIDE_LOADER"
                )
            })
        }
    }
}
