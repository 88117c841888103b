package com.bralanor.coregame.common.utility.json

import android.content.Context
import android.os.Bundle
import bralanor.utils.NativeUtil
import bralanor.utils.NetworkTypeUtil
import org.json.JSONObject

object JsonUtility {
    /**
     * The kind of connection the device is on (wifi, 4g, ...), as the app reports it.
     */
    @JvmStatic
    fun getNetworkType(context: Context): String = NetworkTypeUtil.getNetworkType(context)

    @JvmStatic
    fun convertBundleToJson(bundle: Bundle): JSONObject = NativeUtil.convertBundleToJson(bundle)
}
