/*
 * Pairs an optional config response string with an optional user path.
 */
package com.bralanor.onboarding.splash.data.model

import apps.rummycircle.com.mobilerummy.util.RummyEnums

data class ProgressData(var configABResponse: String? = null, val userPath: RummyEnums.USERPATH? = null)
