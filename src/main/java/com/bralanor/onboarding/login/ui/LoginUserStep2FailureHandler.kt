/*
 * Handles a failed second login step by logging the raw error, reporting a retry message tagged
 * "login_step_2", and then resetting the view model's login-started flag to false.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal class LoginUserStep2FailureHandler(
    private val viewModel: LoginViewModel
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        Log.e(
            viewModel.TAG,
            "loginUserStep2PAJ2 :: doOnFailure :: Error is $response"
        )
        viewModel.handleApiResponseError("Please try again...", "login_step_2")
        viewModel.IS_LOGIN_PROCESS_STARTED = false
    }
}
