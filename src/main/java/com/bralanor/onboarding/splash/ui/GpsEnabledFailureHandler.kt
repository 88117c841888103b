/*
 * Handles a failed GPS status response after clearing its replay cache. A null error is only
 * logged to Crashlytics, while any error text sends a new request to enable GPS.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class GpsEnabledFailureHandler(private val viewModel: SplashViewModel) {
    suspend operator fun invoke(errorResult: String?) {
        viewModel.splashRepository.resetGpsStatusResponseFlowReplayCache()
        if (errorResult == null) {
            CrashlyticsUtility.logException(Exception("gpsStatusFlow returned empty response"))
        } else {
            viewModel.sendEnableGpsRequest()
        }
    }
}
