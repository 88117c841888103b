/*
 * Handles a failed contact permission response by clearing its replay cache and recording a denial
 * only when error text is present. In every case it then moves on to the location permission
 * check.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class ContactPermissionErrorHandler(private val viewModel: SplashViewModel) {
    operator fun invoke(errorResult: String?) {
        viewModel.splashRepository.resetContactPermissionResponseFlowReplayCache()
        if (errorResult == null) {
            CrashlyticsUtility.logException(Exception("contact permission request failed with empty response!"))
        } else {
            viewModel.setContactPermissionStatus(false)
        }
        viewModel.checkLocationPermission()
    }
}
