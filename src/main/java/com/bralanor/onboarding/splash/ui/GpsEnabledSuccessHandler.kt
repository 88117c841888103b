/*
 * Handles a GPS status response. Only the exact text SUCCESS marks the APIs as executed and
 * completes progress toward registration; other text does nothing beyond clearing the replay
 * cache.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class GpsEnabledSuccessHandler(private val viewModel: SplashViewModel) {
    suspend operator fun invoke(it: String) {
        Logger.d("SplashViewModel", "checkIsGpsEnabled:: $it")
        viewModel.splashRepository.resetGpsStatusResponseFlowReplayCache()
        if (it == "SUCCESS") {
            viewModel.setAPIsExecuted(true)
            viewModel.completeProgress(false, "", "registration")
        }
    }
}
