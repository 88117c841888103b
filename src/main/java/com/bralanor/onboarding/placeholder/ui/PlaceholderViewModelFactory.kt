/*
 * Builds PlaceholderViewModel by hand with its repository chain: a PlaceholderDataSource on the
 * shared default scope and dispatcher plus an OnboardingConfigHelper, with the same default
 * dispatcher passed to the view model. Any other requested class raises IllegalArgumentException.
 */
package com.bralanor.onboarding.placeholder.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.placeholder.data.PlaceholderDataSource
import com.bralanor.onboarding.placeholder.data.PlaceholderRepository

internal class PlaceholderViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when modelClass is PlaceholderViewModel or one of its supertypes, so
        // the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(PlaceholderViewModel::class.java)) {
            return PlaceholderViewModel(
                PlaceholderRepository(
                    PlaceholderDataSource(
                        CoroutineScopeProviders.defaultScope,
                        CoroutineDispatcherProviders.defaultDispatcher
                    ),
                    OnboardingConfigHelper()
                ),
                CoroutineDispatcherProviders.defaultDispatcher
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
