/*
 * Builds a SplashViewModel together with its whole dependency chain for ViewModelProvider. A
 * SplashDataSource runs on the default scope and dispatcher, and it is wrapped with a new
 * OnboardingConfigHelper in a SplashRepository. Each call to create builds a fresh chain, and the
 * provider's store decides reuse.
 */
package com.bralanor.onboarding.splash.ui

import androidx.lifecycle.ViewModel

import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.splash.data.SplashDataSource
import com.bralanor.onboarding.splash.data.SplashRepository

import androidx.lifecycle.ViewModelProvider

class SplashViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts SplashViewModel or any of its supertypes, so the unchecked cast
        // to T holds for those requests.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            return SplashViewModel(
                splashRepository = SplashRepository(
                    SplashDataSource(
                        coroutineScope = CoroutineScopeProviders.defaultScope,
                        coroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
                    ), OnboardingConfigHelper()
                ),
                coroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
            ) as T

        }
        // Any other class fails here, including subclasses of SplashViewModel.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
