/*
 * Handles the verify-OTP response. On success it records analytics and continues the second login
 * step with the stored credentials; otherwise it reports an invalid OTP along with the server
 * error code.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.onboarding.two_factor_auth.data.models.VerifyOtpResponse
import com.google.gson.Gson
import org.json.JSONObject

@Suppress("unused")
internal class VerifyOtpSuccessAction(
    private val viewModel: TwoFactorViewModel,
    private val authType: Int
) {

    suspend operator fun invoke(result: String) {
        Log.e(viewModel.TAG, "onVerifyOtpButtonClicked :: doOnSuccess :: Response is $result")
        val verifyOtpResponse = Gson().fromJson(result, VerifyOtpResponse::class.java)
        if (verifyOtpResponse.success) {
            viewModel.sendAnalyticsForTwoFacAuthSuccess(true, authType)
            // Passes the view model's own userName, password and loginSource, with false as the
            // final argument.
            viewModel.handleLoginStep2Success(
                viewModel.userName,
                viewModel.password,
                viewModel.loginSource,
                false
            )
        } else {
            viewModel.sendAnalyticsForTwoFacAuthSuccess(false, authType)
            viewModel.mTwoFactorStepsFlow.emit(
                JSONObject().apply {
                    put("STEP_NAME", "INVALID_OTP")
                    // errorEntity may be null; JSONObject.put with a null value removes the key,
                    // so ERROR_CODE is then left out.
                    put(
                        "ERROR_CODE",
                        verifyOtpResponse.errorEntity?.errorCode
                    )
                })

        }
    }
}
