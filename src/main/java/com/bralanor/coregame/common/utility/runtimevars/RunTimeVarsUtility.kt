package com.bralanor.coregame.common.utility.runtimevars

import com.bralanor.coregame.KrakenApplication

/**
 * Reads the runtime variables (KrakenApplication.getRuntimeVars()); a missing variable, or one of
 * another type, reads as the default.
 */
object RunTimeVarsUtility {
    @JvmStatic
    fun getBooleanRunTimeVar(key: String, default: Boolean = false): Boolean =
        KrakenApplication.getRuntimeVars()[key] as? Boolean ?: default

    @JvmStatic
    fun getIntRunTimeVar(key: String, default: Int = 0): Int =
        (KrakenApplication.getRuntimeVars()[key] as? Number)?.toInt() ?: default

    @JvmStatic
    fun getLongRunTimeVar(key: String, default: Long = 0L): Long =
        (KrakenApplication.getRuntimeVars()[key] as? Number)?.toLong() ?: default

    @JvmStatic
    fun getStringRunTimeVar(key: String, default: String = ""): String =
        KrakenApplication.getRuntimeVars()[key]?.toString() ?: default
}
