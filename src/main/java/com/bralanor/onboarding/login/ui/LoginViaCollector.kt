/*
 * Stores each emitted string in the activity's loginVia field, so the latest value replaces
 * earlier ones.
 */
package com.bralanor.onboarding.login.ui

import kotlinx.coroutines.flow.FlowCollector

class LoginViaCollector constructor(private val activity: LoginActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        activity.loginVia = value
    }
}
