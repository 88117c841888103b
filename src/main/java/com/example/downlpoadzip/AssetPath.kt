/*
 * One asset file name and its download status flag, read from snake_case JSON keys.
 */
package com.example.downlpoadzip

import com.google.gson.annotations.SerializedName

data class AssetPath(
    @SerializedName("asset_file_name")
    val assetFileName: String,
    @SerializedName("download_status")
    val downloadStatus: Boolean
)
