/*
 * Handles a failed second login step: logs the error, tracks a login or registration failure event
 * with it, then shows a generic error tagged login_step_2.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.handleLoginStep2SuccessOnFailure(
    isTCLoginOrRegistration: Boolean,
    error: String
) {
    Log.e(TAG, "handleLoginStep2Success :: doOnFailure :: Error is $error")
    if (!isTCLoginOrRegistration) trackEvents(
        "action_failed", "registration_failed", "", error
    )
    else trackEvents("action_failed", "login_failed", "", error)
    handleApiResponseError("We are facing some issue, Please try again later…", "login_step_2")
}
