/*
 * Writes each emitted string into the online player count text view as received, after switching
 * to CoroutineDispatcherProviders.mainDispatcher.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class OnlinePlayersCollector(private val activity: LoginActivity): FlowCollector<String>{
    override suspend fun emit(value: String) {
        withContext(CoroutineDispatcherProviders.mainDispatcher){
            activity.mBinding.celebLayoutCl.onlinePlayersCL.noOfPlayersOnlineTV.text = value
        }
    }
}
