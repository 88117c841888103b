package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

/**
 * Once login details of the user are received they are handed to [processCheckLoginData].
 */
private suspend fun SplashViewModel.onCheckLoginDataReceived(
    data: String,
    userName: String,
    password: String,
    loggedInMedium: Int,
    isAutoLogin: Boolean
) {
    Logger.d("SplashViewModel", "checkLoginData:: $data")
    // Cleared before processCheckLoginData runs; the credentials, medium and auto-login flag are
    // passed through unchanged.
    splashRepository.resetCheckLoginFlowReplayCache()
    processCheckLoginData(
        data,
        userName,
        password,
        loggedInMedium,
        isAutoLogin
    )
}
