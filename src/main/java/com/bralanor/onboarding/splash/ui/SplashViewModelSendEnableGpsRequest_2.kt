/*
 * Collects responses to the GPS enable request; each string clears the request's replay cache,
 * marks APIs as executed, completes progress for "registration", and is then logged as accepted
 * only when it equals "SUCCESS".
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

import kotlinx.coroutines.flow.FlowCollector

class SplashViewModelSendEnableGpsRequest_2(private val model: SplashViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Logger.d("SplashViewModel", "sendEnableGpsRequest:: $value")
        model.splashRepository.resetEnableGpsRequestResponseFlowReplayCache()
        model.aPIsExecuted = true
        // Progress completes before the value is checked, so acceptance and refusal continue the
        // same way, differing only in the log line.
        model.completeProgress(false, "", "registration")
        if (value == "SUCCESS") {
            Logger.d("SplashViewModel", "sendEnableGpsRequest:: GPS Request Has Been Accepted By User")
        } else {
            Logger.d("SplashViewModel", "sendEnableGpsRequest:: GPS Request Declined By User")
        }
    }
}
