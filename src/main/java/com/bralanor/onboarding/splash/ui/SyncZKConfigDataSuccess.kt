/*
 * Handles a successful config sync by logging the payload, clearing the config replay cache,
 * storing the payload in the view model, then starting attribution.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

fun syncZKConfigDataSuccess(viewModel: SplashViewModel, appId: String?, s: String) {
    Logger.d(
        "SplashViewModel",
        "syncConfigData:: doOnSuccess :: $s"
    )
    viewModel.splashRepository.resetConfigDataFlowReplayCache()
    viewModel.updateConfigData(s)
    // A null appId is passed on as an empty string.
    viewModel.initAttribution(appId ?: "")
}
