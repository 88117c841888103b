/*
 * Handles a failed registration call by logging a fixed line and showing a try-later message under
 * result id 1. The response string itself is never used.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal class RegisterUserFailureHandler(
    private val viewModel: LoginViewModel
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        Log.e(
            viewModel.TAG,
            "registerUser :: Api response is empty or error..."
        )
        viewModel.handleOnBoardingError(
            it = "We are facing some issue, Please try again later…",
            resultId = 1
        )
    }
}
