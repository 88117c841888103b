/*
 * Handles upgrade data text by clearing its replay cache and then saving the text through the
 * repository only when the view model's verification returns true.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class UpgradeDataHandler(private val viewModel: SplashViewModel) {
    operator fun invoke(it: String) {
        Logger.d("SplashViewModel", "upgradeData:: $it")
        viewModel.splashRepository.resetUpgradeDataFlowReplayCache()
        if (viewModel.verifyAndProcessUpgradeData(it)) {
            viewModel.splashRepository.saveUpgradeData(it)
        }
    }
}
