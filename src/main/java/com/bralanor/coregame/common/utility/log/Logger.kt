/*
 * Each method passes its tag and message unchanged to android.util.Log, at the matching priority:
 * debug, error or info.
 */
package com.bralanor.coregame.common.utility.log

import android.util.Log

/**
 * The onboarding module's log, written to logcat.
 */
object Logger {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }
}
