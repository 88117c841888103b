/*
 * Acts as a ViewModelProvider factory that knows only LoginViewModel: each create call for it
 * wires a new data source, repository and view model, and any other class is refused.
 */
package com.bralanor.onboarding.login.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.login.data.LoginDataSource
import com.bralanor.onboarding.login.data.LoginRepository
import com.bralanor.onboarding.login.ui.LoginViewModel

/**
 * Builds LoginViewModel with a fresh repository and data source, on the default scope and
 * dispatcher.
 */
class LoginViewModelFactoryProvider : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself yields a
        // LoginViewModel; the unchecked cast relies on this check.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(
                LoginRepository(
                    LoginDataSource(CoroutineScopeProviders.defaultScope, CoroutineDispatcherProviders.defaultDispatcher),
                    OnboardingConfigHelper()
                ),
                CoroutineDispatcherProviders.defaultDispatcher
            ) as T
        }
        // Any unrelated view model class ends here rather than getting a wrong instance.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
