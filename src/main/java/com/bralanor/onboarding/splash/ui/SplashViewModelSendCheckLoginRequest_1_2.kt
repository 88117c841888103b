/*
 * Clears the check-login replay cache, then logs one message when the failure response is exactly
 * "ERROR" and another for anything else, null included.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

private fun SplashViewModel.onCheckLoginFailureResponse(errorResponse: String?) {
    splashRepository.resetCheckLoginFlowReplayCache()

    if (errorResponse != null && errorResponse == "ERROR") {
        Logger.d("SplashViewModel", "processCheckLoginData:: data")
    } else {
        Logger.d("SplashViewModel", "No failure response receive from checkLoginFlow!")
    }
}
