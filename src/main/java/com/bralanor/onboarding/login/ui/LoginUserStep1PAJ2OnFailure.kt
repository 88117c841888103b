/*
 * Logs a failed first login step and shows a retry message tagged login_step_1.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.loginUserStep1PAJ2OnFailure(error: String) {
    Log.e(
        TAG, "loginUserStep1PAJ2 :: doOnFailure :: Error occured in LoginUserStep1 :: Error :: $error"
    )
    handleApiResponseError("Please try again...", "login_step_1")
}
