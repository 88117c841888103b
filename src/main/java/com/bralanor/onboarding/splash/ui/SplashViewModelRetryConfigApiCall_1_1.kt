/*
 * Suspends for one second, then emits false on _connectionStatusFlow.
 */
package com.bralanor.onboarding.splash.ui

import kotlinx.coroutines.delay

private suspend fun SplashViewModel.emitConnectionStatusAfterDelay() {
    delay(1000)
    _connectionStatusFlow.emit(false)
}
