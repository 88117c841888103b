/*
 * Reports a failed or empty OTP authentication by logging it and sending a generic failure event,
 * labelled as login or registration by isLogin.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.authenticateOtpOnFailure(isLogin: Boolean, error: String) {
    Log.e(
        TAG, "authenticateOtp :: Api response is empty or error..."
    )
    sendInValidOtpErrorAnalyticsEvent(
        "action_failed",
        if (isLogin) "login_failed" else "registration_failed",
        "We are facing some issue, Please try again later…", 2
    )
}
