/*
 * Shared string constants: two bridge names, asset-related keys, security-validation and
 * Unity-asset-download tags, a game id key and an error value.
 */
package bralanor.utils

object StringConstants {

    const val PC_REACT_NATIVE_BRIDGE: String = "PCReactNativeBridge"

    const val PC_UNITY_BRIDGE: String = "PCUnityBridge"

    const val ASSET_FILES_DATA: String = "asset_files_data"
    const val ASSET_CODE_VERSION: String = "asset_code_version"
    const val ASSET_RETRY_POLICY: String = "ASSET_RETRY_POLICY"
    const val ASSET_DOWNLOADING_MANAGER: String = "asset_downloading_manager"

    const val PC_SECURITY_VALIDATION: String = "PC_SECURITY_VALIDATION"
    const val PC_UNITY_ASSETS_DOWNLOAD: String = "PC_UNITY_ASSETS_DOWNLOAD"

    const val GAME_ID: String = "GAME_ID"
    /**
     * The value is the plain word ERROR.
     */
    const val SNL_ERROR: String = "ERROR"
    const val REACT_NATIVE_DOWNLOAD_ASSETS_BRIDGE: String = "REACTNATIVEDOWNLOADASSETSBRIDGE"
}
