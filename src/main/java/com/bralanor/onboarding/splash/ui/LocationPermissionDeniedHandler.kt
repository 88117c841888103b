/*
 * Handles a denied location permission response. The status is set to false in every case, and
 * error text, when present, is passed on to decide whether notification permission is needed.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class LocationPermissionDeniedHandler(private val viewModel: SplashViewModel) {
    suspend operator fun invoke(errorResult: String?) {
        viewModel.splashRepository.resetLocationPermissionResponseFlowReplayCache()
        viewModel.setLocationPermissionStatus(false)
        // A null error ends the flow here after logging, and no notification check runs.
        if (errorResult == null) {
            CrashlyticsUtility.logException(Exception("location permission request failed with empty response!"))
        } else {
            viewModel.checkIfNotificationPermissionRequired(errorResult)
        }
    }
}
