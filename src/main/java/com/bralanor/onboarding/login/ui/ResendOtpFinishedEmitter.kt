/*
 * Emits "finished" into the resend OTP counter flow.
 */
package com.bralanor.onboarding.login.ui

internal class ResendOtpFinishedEmitter(private val viewModel: LoginViewModel)  {
    suspend operator fun invoke() {
        viewModel.mResendOtpCounterFlow.emit("finished")
    }
}
