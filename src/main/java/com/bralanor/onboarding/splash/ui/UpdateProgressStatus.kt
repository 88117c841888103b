/*
 * Passes the view model's status, read once at call time, to its checkProgress.
 */
package com.bralanor.onboarding.splash.ui

suspend fun updateProgressStatus(viewModel: SplashViewModel){
    val stat = viewModel.status
    viewModel.checkProgress(stat)
}
