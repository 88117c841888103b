package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * first is the validity flag. second is passed on only when the code is invalid.
 */
class InviteCodeCollector constructor(private val activity: LoginActivity) : FlowCollector<Pair<Boolean, String>> {
    override suspend fun emit(value: Pair<Boolean, String>) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            if (value.first) {
                activity.validInviteCodeEntered()
            } else {
                activity.inValidInviteCodeEntered(value.second)
            }
        }
    }
}
