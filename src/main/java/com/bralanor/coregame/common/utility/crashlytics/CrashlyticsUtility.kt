/*
 * Each call hands its argument straight to the shared FirebaseCrashlytics instance, and nothing is
 * buffered here.
 */
package com.bralanor.coregame.common.utility.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports to Crashlytics: non-fatal exceptions and breadcrumb messages.
 */
object CrashlyticsUtility {
    @JvmStatic
    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    @JvmStatic
    fun logError(message: String) {
        // A logged line is sent with the next crash or recorded exception, not on its own.
        FirebaseCrashlytics.getInstance().log(message)
    }
}
