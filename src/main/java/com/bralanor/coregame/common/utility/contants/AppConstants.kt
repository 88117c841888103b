package com.bralanor.coregame.common.utility.contants

import org.cocos2dx.javascript.ApplicationConstants

/**
 * App-wide values the onboarding shares with the app (ApplicationConstants).
 */
object AppConstants {
    /**
     * When the EDS notifier connection was started; the app's EDS handler times the tutorial
     * message from it.
     */
    var edsConnectionStartTime: Long
        get() = ApplicationConstants.edsConnectionStartTime
        set(value) {
            ApplicationConstants.edsConnectionStartTime = value
        }
}
