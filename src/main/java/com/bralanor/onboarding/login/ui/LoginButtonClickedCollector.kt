/*
 * Stores each emitted string in the activity's loggingInVia without switching dispatcher.
 */
package com.bralanor.onboarding.login.ui

import kotlinx.coroutines.flow.FlowCollector

class LoginButtonClickedCollector(private val activity: LoginActivity): FlowCollector<String>{
    override suspend fun emit(value: String) {
        activity.loggingInVia = value
    }
}
