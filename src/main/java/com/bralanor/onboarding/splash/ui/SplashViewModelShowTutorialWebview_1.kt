/*
 * Private suspending extension on SplashViewModel; calling it does nothing.
 */
package com.bralanor.onboarding.splash.ui

private suspend fun SplashViewModel.showTutorialWebview() {

}
