package com.bralanor.onboarding.splash.ui

internal class NotificationPermissionResponseHandler(
    private val viewModel: SplashViewModel,
    private val locationPermissionResponse: String
) {
    // The notification response itself is not used; the stored location response is forwarded.
    suspend operator fun invoke(response: String) {
        viewModel.splashRepository.resetNotificationPermissionResponseFlowReplayCache()
        // Forwards the location response captured at construction, so each instance replays one
        // fixed location result.
        viewModel.onLocationPermissionResponseReceived(locationPermissionResponse)
    }
}
