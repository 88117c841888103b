/*
 * Takes values from two flows of different types: a Pair is handled as a verify result and any
 * other value as an autofill string. Either way the activity is called under
 * CoroutineDispatcherProviders.mainDispatcher.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects both invite-code flows of LoginViewModel: the code to autofill (a String) and the
 * verify result (a Pair).
 */
class InviteCodeCollector<T>(private val activity: LoginActivity) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // A value that is neither a Pair nor a String throws ClassCastException here.
        if (value is Pair<*, *>) emitVerifyResult(value as Pair<Boolean, String>) else emitAutofill(value as String)
    }

    private suspend fun emitAutofill(value: String) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            activity.autofillInviteCode(value)
        }
    }

    private suspend fun emitVerifyResult(value: Pair<Boolean, String>) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            // For example, (true, "x") calls validInviteCodeEntered and ignores "x", while (false,
            // "msg") passes "msg" on.
            if (value.first) {
                activity.validInviteCodeEntered()
            } else {
                activity.inValidInviteCodeEntered(value.second)
            }
        }
    }
}
