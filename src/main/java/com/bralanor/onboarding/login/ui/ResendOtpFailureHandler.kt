/*
 * Handles a failed OTP resend by logging the error and then emitting two JSON events on the view
 * model's login-steps flow. The first is an OTP_RESEND_FAILURE stage with error code 1112, and the
 * second is a SHOW_TOAST stage with a retry message.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import org.json.JSONObject

internal class ResendOtpFailureHandler(
    private val viewModel: LoginViewModel
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        Log.e(
            viewModel.TAG,
            "onResendOtpButtonClicked :: doOnFailure :: Error is :: $response"
        )
        viewModel.mStartLoginStepsFlow.emit(JSONObject().apply {
            put(
                "STAGE_NAME",
                "OTP_RESEND_FAILURE"
            )
            put(
                "ERROR_CODE",
                1112
            )
        })
        viewModel.mStartLoginStepsFlow.emit(JSONObject().apply {
            put("STAGE_NAME", "SHOW_TOAST")
            put("MESSAGE", "Something went wrong. Please Try again.")
        })
    }
}
