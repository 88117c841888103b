/*
 * Builds UpgradeDialogViewModel with its full dependency chain. An UpgradeDataSource is created on
 * the shared default scope and dispatcher, then wrapped in an UpgradeRepository together with a
 * new OnboardingConfigHelper. Each create call builds a fresh chain, and only the
 * ViewModelProvider's caching lets an owner reuse one instance.
 */
package com.bralanor.onboarding.splash.ui.update

import androidx.lifecycle.ViewModel
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.splash.data.update.UpgradeDataSource
import com.bralanor.onboarding.splash.data.update.UpgradeRepository
import androidx.lifecycle.ViewModelProvider

class UpgradeViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also passes when a supertype of UpgradeDialogViewModel is requested,
        // for example ViewModel itself, so the cast to T still holds.
        if (modelClass.isAssignableFrom(UpgradeDialogViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UpgradeDialogViewModel(
                upgradeRepository = UpgradeRepository(
                    upgradeDataSource = UpgradeDataSource(
                        CoroutineScopeProviders.defaultScope,
                        CoroutineDispatcherProviders.defaultDispatcher
                    ),
                    onboardingConfigHelper = OnboardingConfigHelper()
                ),
                coroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
            ) as T
        }
        // Any request that fails the check above fails here instead of returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
