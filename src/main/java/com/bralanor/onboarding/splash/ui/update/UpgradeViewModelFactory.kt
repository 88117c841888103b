package com.bralanor.onboarding.splash.ui.update

import androidx.lifecycle.l_2
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.splash.data.update.UpgradeDataSource
import com.bralanor.onboarding.splash.data.update.UpgradeRepository
import t1.a0_2

class UpgradeViewModelFactory : a0_2.b_2 {
    /**
     * Each call builds a new repository and data source, so view models share no repository
     * instance.
     */
    override fun <T : l_2> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UpgradeDialogViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UpgradeDialogViewModel(
                repository = UpgradeRepository(
                    upgradeDataSource = UpgradeDataSource(
                        CoroutineScopeProviders.defaultScope,
                        CoroutineDispatcherProviders.defaultDispatcher
                    ),
                    onboardingConfigHelper = OnboardingConfigHelper()
                ),
                coroutineDispatcherProviders = CoroutineDispatcherProviders.defaultDispatcher
            ) as T
        }
        // UpgradeDialogViewModel and its supertypes are the only supported classes; anything else
        // fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
