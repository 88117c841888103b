/*
 * Routes web events by STAGE_NAME: a tutorial-loaded event is tracked, and any other event is
 * parsed again and forwarded to the two-factor steps flow.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

@Suppress("unused")
internal class InitTutorialWebviewCollector(private val viewModel: TwoFactorViewModel) :
    FlowCollector<String> {

    override suspend fun emit(webEvent: String) {
        val tempJson = JSONObject(webEvent)
        if (tempJson.optString("STAGE_NAME") == "onTutorialLoaded") {
            viewModel.trackOnTutorialLoaded()
        } else {
            viewModel.mTwoFactorStepsFlow.emit(JSONObject(webEvent))
        }
    }
}
