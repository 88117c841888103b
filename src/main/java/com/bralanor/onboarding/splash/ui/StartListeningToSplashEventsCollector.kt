/*
 * Routes incoming JSON event strings to the splash view model, using the metaData field nested
 * inside the eventInfo string.
 */
package com.bralanor.onboarding.splash.ui

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class StartListeningToSplashEventsCollector(val viewModel: SplashViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val jsonObject = JSONObject(value)
        val eventInfo = jsonObject.optString("eventInfo")
        // eventInfo holds a nested JSON string, so it is parsed a second time; malformed text
        // makes JSONObject throw out of emit.
        val metaData = JSONObject(eventInfo).optString("metaData")
        // Any other metaData value is ignored.
        if(metaData == "CLOSE_UPGRADE_DIALOG"){
            viewModel._remindUpgradeLaterFlow.emit(true)
        } else if(metaData == "METADATA_SPLASH_DECIDE_NAVIGATION"){
            viewModel.decideUserNavigation()
        }
    }
}
