/*
 * Emits one stored countdown value into the resend OTP counter flow.
 */
package com.bralanor.onboarding.login.ui

internal class ResendOtpTickEmitter(private val viewModel: LoginViewModel,private val value:String) {
    suspend operator fun invoke() {
        viewModel.mResendOtpCounterFlow.emit(value)
    }
}
