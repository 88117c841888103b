package com.bralanor.coregame.common.utility.general

import bralanor.utils.LocaleUtil
import bralanor.utils.LocationFetchUtils
import bralanor.utils.NativeUtil
import bralanor.utils.UrlUtil
import android.os.LocaleList

/**
 * Values the network module and attribution send with every request.
 */
object RouterUtility {
    /**
     * The headers the app sends with its own server calls: user agent, origin and the user's state.
     */
    @JvmStatic
    fun getCommonHeaderHashMap(): HashMap<String, String> {
        return hashMapOf(
            "User-Agent" to NativeUtil.getCustomUserAgent(),
            "origin" to UrlUtil.mrcUrl,
            "geoLocState" to LocationFetchUtils.getGeoLocationInfo()
        )
    }

    @JvmStatic
    fun getPrimaryLanguage(): String = LocaleUtil.getPrimaryLanguage()

    @JvmStatic
    fun getSecondLanguages(): LocaleList = LocaleUtil.getSecondLanguages()
}
