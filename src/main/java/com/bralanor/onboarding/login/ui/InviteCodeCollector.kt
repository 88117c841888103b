package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class InviteCodeCollector(private val activity: LoginActivity) : FlowCollector<String>{
    override suspend fun emit(value: String) {
        // Autofill updates the login views, so it must run on the main dispatcher.
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            activity.autofillInviteCode(value)
        }
    }
}
