/*
 * Handles a successful registration call by logging the raw response and passing it, together with
 * the mobile number given at construction, to processRegisterUser.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal class RegisterUserSuccessHandler(
    private val viewModel: LoginViewModel,
    private val mobile: String
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        Log.e(
            viewModel.TAG,
            "registerUser :: doOnSuccess ::Result is :: $response"
        )
        viewModel.processRegisterUser(mobile, response)
    }
}
