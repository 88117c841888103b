/*
 * Passes each emitted pair of error type and optional message to LoginActivity.showError, running
 * the call under CoroutineDispatcherProviders.mainDispatcher.
 */
package com.bralanor.onboarding.login.ui

import apps.rummycircle.com.mobilerummy.util.RummyEnums
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class ErrorPairCollector(private val activity: LoginActivity): FlowCollector<Pair<RummyEnums.ErrorType, String?>>{
    override suspend fun emit(value: Pair<RummyEnums.ErrorType, String?>) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            // The message may be null and is passed on unchanged.
            activity.showError(value.first, value.second)
        }
    }
}
