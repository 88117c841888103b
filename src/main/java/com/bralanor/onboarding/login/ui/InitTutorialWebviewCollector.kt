/*
 * Routes each JSON string from a flow: a STAGE_NAME of onTutorialLoaded triggers tutorial
 * tracking, and any other payload is parsed and forwarded to mStartLoginStepsFlow.
 */
package com.bralanor.onboarding.login.ui

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

private class InitTutorialWebviewCollector(private val viewModel: LoginViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (JSONObject(value).optString("STAGE_NAME") == "onTutorialLoaded") viewModel.trackOnTutorialLoaded()
        else viewModel.mStartLoginStepsFlow.emit(JSONObject(value))
    }
}
