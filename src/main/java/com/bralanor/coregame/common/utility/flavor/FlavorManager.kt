package com.bralanor.coregame.common.utility.flavor

import bralanor.utils.NativeUtil
import org.cocos2dx.javascript.AppSettings

/**
 * Which build this is, and which product (RummyCircle, ...) the app is running as.
 */
object FlavorManager {
    @JvmStatic
    fun isActiveFlavorRC(): Boolean =
        AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY == AppSettings.getApplication().activeProductFlavor

    @JvmStatic
    fun isAnyPSBuild(): Boolean = AppSettings.isPlayStoreBuild()

    @JvmStatic
    fun isRCLiteFlavor(): Boolean = NativeUtil.isRCLiteFlavour()

    @JvmStatic
    fun isRCPlaystoreFlavor(): Boolean = AppSettings.isPlayStoreBuild()
}
