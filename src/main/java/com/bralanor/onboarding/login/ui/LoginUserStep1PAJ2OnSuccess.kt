/*
 * Logs the first login step's response and hands it, with the user name, to processLoginUserStep1.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.loginUserStep1PAJ2OnSuccess(userName: String, response: String) {
    Log.e(
        TAG, "loginUserStep1PAJ2 :: doOnSuccess :: Response received"
    )
    processLoginUserStep1(userName, response)
}
