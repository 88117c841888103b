/*
 * Acts as the flow collector for progress values, handing each emitted value to the view model's
 * delayed transition into the login flow.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.onboarding.splash.data.model.ProgressData

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressDataCollector(private val viewModel: SplashViewModel): FlowCollector<ProgressData> {
    override suspend fun emit(value: ProgressData) {
        viewModel.delayAndTransitionToLoginFlow(value)
    }
}
