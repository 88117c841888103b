package com.bralanor.coregame.common.utility.native_

import bralanor.utils.UrlUtil

/**
 * The servers of the current environment (set by NativeUtil.setEnvironment).
 */
object UrlUtility {
    val mrcUrl: String
        get() = UrlUtil.mrcUrl

    val reverieBaseUrl: String
        get() = UrlUtil.reverieBaseUrl
}
