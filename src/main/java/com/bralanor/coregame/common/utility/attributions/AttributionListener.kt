package com.bralanor.coregame.common.utility.attributions

import org.json.JSONObject

/**
 * Receives what an attribution provider reports, as {"action": .., ...}: "getNaeAttribution" (the
 * attribution data, with its utmParams), "on_Nae_Attribution_Completed",
 * "on_Nae_Attribution_Failure" and "on_Param_Error" (with "data").
 */
interface AttributionListener {
    fun onAttributionResponse(result: JSONObject)
}
