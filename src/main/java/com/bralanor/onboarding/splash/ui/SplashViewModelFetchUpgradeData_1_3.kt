package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

/**
 * Resets the upgrade data replay cache and logs the result; a null result is reported as an exception.
 */
private fun SplashViewModel.onUpgradeDataFlowResponse(errorResponse: String?) {
    // The replay cache is reset on every response, null or not, before the result is checked.
    splashRepository.resetUpgradeDataFlowReplayCache()

    // Only a null result is reported to Crashlytics; any non-null string is just logged.
    if (errorResponse == null) {
        CrashlyticsUtility.logException(Exception("upgradeData flow returned empty error response!"))
    } else {
        Logger.d("SplashViewModel", "Upgrade data flow returned $errorResponse")
    }
}
