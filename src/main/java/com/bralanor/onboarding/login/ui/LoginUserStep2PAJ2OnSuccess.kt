/*
 * Logs the second login step's response and forwards the user input, OTP or password,
 * verification-type flag and response to processLoginUserStep2.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.loginUserStep2PAJ2OnSuccess(userInput: String, otpOrPassword: String, isVerificationTypeOTP: Boolean, response: String) {
    Log.e(
        TAG, "loginUserStep2PAJ2 :: doOnSuccess :: Response received"
    )
    processLoginUserStep2(userInput, otpOrPassword, isVerificationTypeOTP, response)
}
