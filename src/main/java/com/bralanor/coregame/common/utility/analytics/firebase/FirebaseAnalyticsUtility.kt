/*
 * Logs a named event, with optional Bundle parameters, to Firebase Analytics using
 * KrakenApplication's application context.
 */
package com.bralanor.coregame.common.utility.analytics.firebase

import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsUtility {
    @JvmStatic
    fun logCustomEvent(eventName: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(KrakenApplication.applicationContext).logEvent(eventName, params)
    }
}
