/*
 * Handles a failed config sync: it logs the error, reports to Crashlytics only when no error text
 * came back, clears the repository's config replay cache, then retries the config call for the
 * same appId.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

fun syncZKConfigDataError(viewModel: SplashViewModel, appId: String?, s: String?) {
    Logger.e(
        "SplashViewModel",
        "syncZKConfigData :: onError ::" + " Error is " + s
    )
    if (s == null) {
        val e = Exception("config Data flow returned empty on error!")
        CrashlyticsUtility.logException(e)
    }
    viewModel.splashRepository.resetConfigDataFlowReplayCache()
    viewModel.retryConfigApiCall(appId)
}
