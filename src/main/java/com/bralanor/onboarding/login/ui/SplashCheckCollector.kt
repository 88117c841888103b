/*
 * When false is emitted, starts the splash screen through the view model and finishes the login
 * activity under CoroutineDispatcherProviders.mainDispatcher. True does nothing.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class SplashCheckCollector(private val activity: LoginActivity): FlowCollector<Boolean>{
    override suspend fun emit(value: Boolean) {
        withContext(CoroutineDispatcherProviders.mainDispatcher){
            if (!value){
                activity.mViewModel.launchSplashScreen()
                activity.finish()
            }
        }
    }
}
