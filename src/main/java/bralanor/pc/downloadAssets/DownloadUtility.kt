/*
 * Provides file helpers for asset downloads: reading the code version bundled in the APK's assets,
 * resolving and clearing each game's asset folder under the app files directory, extracting file
 * names and checking whether the shared-library download can proceed.
 */
package bralanor.pc.downloadAssets

import android.content.Context
import android.text.TextUtils

import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

import bralanor.pc.downloadAssets.enums.GameTypeEnum
import bralanor.utils.NativeUtil
import bralanor.utils.Utils

import java.io.File
import java.io.InputStream

import kotlin.io.deleteRecursively

import org.cocos2dx.javascript.AppSettings
import org.json.JSONObject

object DownloadUtility {

    private const val FILE_NAME = "Version.json"
    /**
     * POKER always gives 1. Other games read versions/<lookupName>Version.json and take the
     * integer under nameInAarFile; any exception gives 0.
     */
    fun getCurrentCodeVersion(context: Context, gameType: GameTypeEnum): Int {
        if (gameType == GameTypeEnum.POKER) return 1
        return try {
            val jsonObj = JSONObject(parseLocalJsonFile(context, gameType))
            return jsonObj.getInt(gameType.nameInAarFile)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(e.message!!)
            0
        }
    }

    /**
     * Reads as many bytes as available() reports in a single read and decodes them with the
     * platform default charset.
     */
    private fun parseLocalJsonFile(context: Context, gameType: GameTypeEnum): String {
        val inputStream: InputStream =
            context.assets.open("versions/${gameType.lookupName}$FILE_NAME")
        val size: Int = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer, 0, size)
        return String(buffer)
    }

    /**
     * The folder is <files dir>/<game lookup name>. It is deleted only when it exists, is
     * non-empty and the flag is true; the File is returned in every case.
     */
    fun getFilePathForSavingAssetBundle(gameId: Int, deleteIfAlreadyContains: Boolean): File {
        val gameName = GameTypeEnum.getGameLookupNameBasedOnGameId(gameId)
        val file = File(getBaseAssetsPathDirectory(), gameName)
        if (file.exists()) {
            if (file.listFiles()!!.isNotEmpty() && deleteIfAlreadyContains) {
                file.deleteRecursively()
            }
        }
        return file
    }

    /**
     * Example: "a/b/c.zip" gives "c.zip"; a path with no slash gives the whole string, because -1
     * + 1 = 0.
     */
    fun getFileNameFromPath(pathName: String): String {
        return pathName.substring(pathName.lastIndexOf('/') + 1)
    }

    fun getSODownloadStatus(): Boolean {
        // False only on the "ralbetia" flavor, when the unity_lib status is empty or no OTA
        // config exists for it. Every other flavor returns true.
        return !(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY == "ralbetia" &&
                (TextUtils.isEmpty(
                    PreferenceManager.getInstance(NativeUtil.getAppContext())
                        .getAssetStatus("unity_lib")) ||
                        !Utils.isAssetsConfigAvailableForOTA("unity_lib")))
    }

    private fun getBaseAssetsPathDirectory(): File {
        return AppSettings.getApplication().getFilesDir()
    }
}
