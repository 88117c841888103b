/*
 * Handles a granted location permission response by clearing its replay cache, marking the
 * permission granted and passing the response to the notification permission check.
 */
package com.bralanor.onboarding.splash.ui

internal class LocationPermissionGrantedHandler(private val viewModel: SplashViewModel) {
    suspend operator fun invoke(it: String) {
        viewModel.splashRepository.resetLocationPermissionResponseFlowReplayCache()
        viewModel.setLocationPermissionStatus(true)
        viewModel.checkIfNotificationPermissionRequired(it)
    }
}
