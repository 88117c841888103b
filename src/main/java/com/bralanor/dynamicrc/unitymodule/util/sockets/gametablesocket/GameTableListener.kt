package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import org.json.JSONObject

/**
 * Told what happens on a game-table socket, as {"action": .., "aaid": .., "data": ..}.
 */
interface GameTableListener {
    fun onResponse(data: JSONObject)
}
