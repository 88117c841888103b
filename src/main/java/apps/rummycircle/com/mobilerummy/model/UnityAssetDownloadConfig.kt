/*
 * Holds a base URL, the asset paths and two version numbers, stored as Double, for downloading
 * assets.
 */
package apps.rummycircle.com.mobilerummy.model

data class UnityAssetDownloadConfig(val asset_code_version:Double,
                                    val asset_path:List<String>,
                                    val base_url:String,
                                    val game_code_version:Double)
