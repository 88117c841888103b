package com.bralanor.coregame.common.assetdelivery

import android.content.Context

/**
 * Play Asset Delivery. This app carries all its assets in the APK, so it is no asset-delivery build
 * and has no packs to install.
 */
object AssetDeliveryManager {
    @JvmStatic
    fun isAssetDeliveryBuild(): Boolean = false

    @JvmStatic
    fun installPack(packName: String, context: Context) {
    }
}
