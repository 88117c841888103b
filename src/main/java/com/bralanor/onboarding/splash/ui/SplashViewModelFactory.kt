package com.bralanor.onboarding.splash.ui

import androidx.lifecycle.l_2

import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.splash.data.SplashDataSource
import com.bralanor.onboarding.splash.data.SplashRepository

import t1.a0_2

class SplashViewModelFactory : a0_2.b_2 {
    /**
     * Builds a new SplashViewModel with its own repository and data source on every call.
     */
    override fun <T : l_2> create(modelClass: Class<T>): T {
        // This also matches supertypes of SplashViewModel, which then receive a SplashViewModel.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            // The data source and the view model share the same default dispatcher.
            return SplashViewModel(
                splashRepository = SplashRepository(
                    SplashDataSource(
                        appCoroutineScope = CoroutineScopeProviders.defaultScope,
                        appCoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
                    ), OnboardingConfigHelper()
                ),
                coroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
            ) as T

        }
        // Any class not matched above throws.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
