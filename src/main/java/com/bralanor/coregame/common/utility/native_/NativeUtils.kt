package com.bralanor.coregame.common.utility.native_

import android.os.Bundle
import bralanor.utils.NativeUtil

object NativeUtils {
    /**
     * A URL query ("a=1&b=2") as a Bundle.
     */
    @JvmStatic
    fun convertStrToBundle(query: String): Bundle = NativeUtil.convertStrToBundle(query)
}
