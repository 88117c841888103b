/*
 * Emits the user name into mLoginViaFlow for its collectors.
 */
package com.bralanor.onboarding.login.ui

internal suspend fun LoginViewModel.emitLoginViaFlow(userName: String) {
    mLoginViaFlow.emit(userName)
}
