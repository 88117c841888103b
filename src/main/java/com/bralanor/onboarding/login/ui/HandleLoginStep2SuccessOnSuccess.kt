/*
 * Logs a successful second login step and only then passes every argument, including the raw
 * response, unchanged to processPreLobbyLoadingProcess, which does all further handling.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.handleLoginStep2SuccessOnSuccess(
    userName: String,
    password: String,
    loggedInMedium: Int,
    isAutoLogin: Boolean,
    isLoginViaTC: Boolean,
    response: String,
) {
    Log.e(
        TAG, "handleLoginStep2Success :: GetLogin Function is successfull :: Response received"
    )
    processPreLobbyLoadingProcess(
        userName, password, loggedInMedium, isAutoLogin, isLoginViaTC, response,
    )
}
