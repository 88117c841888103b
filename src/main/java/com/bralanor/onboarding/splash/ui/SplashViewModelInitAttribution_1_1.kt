/*
 * Handles an attribution response by cancelling the wait timer, clearing the attribution replay
 * cache, firing the upgrade event, processing the response, then showing the upgrade dialog or
 * navigating.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

/**
 * Stops the attribution wait timer and handles the attribution response.
 */
private fun SplashViewModel.onInitAttributionResponse(response: String) {
    Logger.d("SplashViewModel", "initAttribution")
    if (mAttributionAwaitCountDownTimer != null) {
        mAttributionAwaitCountDownTimer?.cancel()
    }
    splashRepository.resetInitAttributionResFlowReplayCache()

    fireAppUpgradeEvent()
    processAttributionResponse(response)
    showUpgradeDialogOrNavigate()
}
