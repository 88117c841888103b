/*
 * Lets a ViewModelProvider build the two-factor view model, whose constructor needs arguments that
 * the framework's default factory cannot supply. The provider caches the instance per owner, so
 * create runs only when no TwoFactorViewModel exists yet for that owner.
 */
package com.bralanor.onboarding.two_factor_auth.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.two_factor_auth.data.TwoFactorDataSource
import com.bralanor.onboarding.two_factor_auth.data.TwoFactorRepository
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorViewModel

/**
 * Builds TwoFactorViewModel with a fresh repository and data source, on the default scope and
 * dispatcher.
 */
internal class TwoFactorAuthViewModelFactoryProvider : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of TwoFactorViewModel, such as
        // ViewModel itself; any other class reaches the throw below.
        if (modelClass.isAssignableFrom(TwoFactorViewModel::class.java)) {
            return TwoFactorViewModel(
                TwoFactorRepository(
                    TwoFactorDataSource(CoroutineScopeProviders.defaultScope, CoroutineDispatcherProviders.defaultDispatcher),
                    OnboardingConfigHelper()
                ),
                CoroutineDispatcherProviders.defaultDispatcher
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
