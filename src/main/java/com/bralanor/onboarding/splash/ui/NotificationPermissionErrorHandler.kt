/*
 * Handles a failed notification permission response by forwarding the location permission response
 * captured at construction, so location handling resumes once the notification step ends.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class NotificationPermissionErrorHandler(
    private val viewModel: SplashViewModel,
    private val locationPermissionResponse: String
) {
    suspend operator fun invoke(errorResult: String?) {
        viewModel.splashRepository.resetNotificationPermissionResponseFlowReplayCache()
        // A null error is only logged, so the stored location response is never forwarded and the
        // flow stops here.
        if (errorResult == null) {
            CrashlyticsUtility.logException(Exception("notificationPermission flow returned empty on error!"))
        } else {
            viewModel.onLocationPermissionResponseReceived(locationPermissionResponse)
        }
    }
}
