/*
 * Logs an in-app update event, decides where the user navigates, then clears the repository's
 * in-app update replay cache.
 */
package com.bralanor.onboarding.splash.ui

import android.util.Log

private fun SplashViewModel.onInAppUpdateEvent(inAppUpdateEventCompleted: Boolean) {
    Log.e("SplashViewModel", "startListeningToInAppUpdateEvents :: Got In App Update Event to the UI...")
    decideUserNavigation()
    splashRepository.resetInAppUpdateFlowReplayCache()
}
