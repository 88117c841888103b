package com.bralanor.onboarding.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide scope of the onboarding data sources. A failing child does not cancel the others.
 */
object CoroutineScopeProviders {
    val defaultScope: CoroutineScope = CoroutineScope(SupervisorJob() + CoroutineDispatcherProviders.defaultDispatcher)
}
