package com.example.downlpoadzip

import com.google.gson.annotations.SerializedName

/**
 * assetCodeVersion is a Double, so a JSON value of 2 reads as 2.0. gameId names the game whose
 * download this reports; it is not written to JSON.
 */
data class GameAssetConfigModel(
    @SerializedName("asset_code_version")
    val assetCodeVersion: Double,
    @SerializedName("asset_path")
    val assetPath: MutableList<AssetPath>,
    @Transient
    val gameId: String?
)
