/*
 * Exposes native calls to React Native under the module name PCReactNativeBridge. These cover
 * per-game asset downloads, game launches into a Unity or web view activity, device settings
 * shortcuts, an installed-app count and a security check. Each @ReactMethod answers through the
 * callbacks it is given, as JSON strings built with Gson or org.json. The constructor copies the
 * React context into a companion field, so the static sendInformationToReactLayer can emit device
 * events to JavaScript without a module instance. That field is set only once a module has been
 * constructed.
 */
package bralanor.pc

import android.content.Intent
import android.provider.Settings
import android.util.Log
import apps.rummycircle.com.mobilerummy.UnityActivity
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge
import apps.rummycircle.com.mobilerummy.security.GameSecurityPriorityEnum
import apps.rummycircle.com.mobilerummy.security.SecurityUtilities
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import bralanor.pc.downloadAssets.AssetDownloadManager
import bralanor.pc.downloadAssets.enums.GameTypeEnum
import bralanor.pc.downloadAssets.getAppIsInstalledCount
import bralanor.pc.downloadAssets.toArrayList
import bralanor.pc.models.DownloadAssetsCallbackModel
import bralanor.pc.models.PCSecurityBotsModel
import bralanor.pokerWebView.PokerWebViewActvity
import bralanor.utils.NativeUtil
import org.json.JSONArray
import org.json.JSONObject

class PCReactNativeBridge(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    init {
        reactContextStatic = reactContext

    }

    /**
     * Together with isValidSecurity, holds the result of the last SECURITY_VALIDATION call for
     * sendSecurityEventsDatatoRN to send back; both start as not valid with priority NONE.
     */
    private var gameSecurityProirityValue = GameSecurityPriorityEnum.NONE.name
    private var isValidSecurity: Boolean = false

    @ReactMethod
    fun startUnityAssetsDownload(gameId: Int) {
        val gameName = GameTypeEnum.getGameNameBasedOnGameId(gameId)
        AssetDownloadManager.getInstance(gameName).checkIfFileAlreadyContainsOrNot(reactContext, gameName, gameId)
    }

    @ReactMethod
    fun getAssetDownloadStatus(gameId: Int, successCallBack: Callback) {
        val gameName = GameTypeEnum.getGameNameBasedOnGameId(gameId)
        AssetDownloadManager.getInstance(gameName).checkIfFileAlreadyContainsOrNot(reactContext, gameName, gameId)
        // Runs the same check as startUnityAssetsDownload first, then replies with the download
        // status as JSON, or with null when there is no status.
        successCallBack(AssetDownloadManager.getInstance(gameName)?.getDownloadStatus()?.let { Gson().toJson(it, DownloadAssetsCallbackModel::class.java) })
    }

    @ReactMethod
    fun launchGame(gameIndex: Int, launchData: String) {
        Log.e("SNLReactLaunch", "Launched" + gameIndex + "  " + launchData)
        // Ids 4 and 5 open the Unity activity and 7 opens the poker web view; any other id does
        // nothing.
        when (gameIndex) {
            4, 5 -> {
                launchSnl(gameIndex, launchData)
            }
            7 -> {
                launchPoker(gameIndex, launchData)
            }
        }
    }

    private fun launchPoker(gameIndex: Int, launchData: String) {
        GameIdentifierBridge.GAME_IDENTIFIER = gameIndex
        val intent = Intent(currentActivity, PokerWebViewActvity::class.java)
        intent.putExtra("data", launchData)
        intent.putExtra("INIT_POINT", "NEW")
        // SINGLE_TOP with REORDER_TO_FRONT reuses an existing PokerWebViewActvity instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        currentActivity?.startActivity(intent)
    }

    private fun launchSnl(gameIndex: Int, launchData: String) {
        // The launch data is not put on the intent; it is handed to PCUnityBridge before
        // UnityActivity is started.
        PCUnityBridge.updateSnlPayLoadData(launchData)
        val intent = Intent(currentActivity, UnityActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        currentActivity?.startActivity(intent)
        GameIdentifierBridge.GAME_IDENTIFIER = gameIndex

    }


    @ReactMethod
    fun communicate(key: String, data: String, successCallBack: Callback, failureCallBack: Callback) {
        try {
            when (key) {
                "OPEN_DEVELOPER_OPTIONS_SETTINGS" ->
                    currentActivity?.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
                "OPEN_ACCESSIBILITY_SETTINGS" ->
                    currentActivity?.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))


                "GET_NUM_OF_GAME_APPLICATIONS" -> {
                    // Falls back to an empty array when no app list is configured.
                    val car = if (NativeUtil.otherPokerAppsToCheck != null) JSONArray(NativeUtil.otherPokerAppsToCheck)
                    else JSONArray()
                    successCallBack(
                            (
                                    JSONObject().apply {
                                        // With no current activity the value is null, and
                                        // org.json's put with a null value removes the key, so the
                                        // reply is {} instead of {"count":n}.
                                        put("count",
                                                currentActivity?.takeIf { it.packageManager != null }?.packageManager?.getAppIsInstalledCount(car.toArrayList() as List<String>)
                                        )
                                    }
                            ).toString()
                    )
                }

                "SECURITY_VALIDATION" -> {
                    // Expects data such as {"gameId":7,"isPracticeGame":false}. If either key is
                    // missing, get returns null, the access throws, and the catch below records
                    // the error without replying.
                    val jsonObject: JsonObject = JsonParser().parse(data).asJsonObject
                    val gameId = jsonObject.get("gameId").asInt
                    val pair = if (jsonObject.get("isPracticeGame").asBoolean)
                        SecurityUtilities.computeDataBasedOnConfigPracticeGame(
                                GameTypeEnum.getGameLookupNameBasedOnGameId(gameId)
                        ) else {
                        SecurityUtilities.computeDataBasedOnConfig(
                                GameTypeEnum.getGameLookupNameBasedOnGameId(gameId)
                        )
                    }
                    Log.e("Sam", pair.toString())
                    pair?.let {
                        // A true first value always passes; a false one passes only when the
                        // priority is NONE. For example, (false, "NONE") gives true, while false
                        // with any other priority gives false. A null pair sends no reply.
                        isValidSecurity =
                                if (!it.first) pair.second == GameSecurityPriorityEnum.NONE.name else true
                        gameSecurityProirityValue = pair.second
                        sendSecurityEventsDatatoRN(successCallBack)
                    }
                }
            }

        } catch (e: java.lang.Exception) {
            // Any failure in the branches is recorded to Crashlytics, and no callback is called.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun sendSecurityEventsDatatoRN(successCallBack: Callback) {
        PCSecurityBotsModel(
                isValidSecurity,
                gameSecurityProirityValue
        ).apply {
            Log.e("PC data", this.toString())
        }.also {
            successCallBack(Gson().toJson(it, PCSecurityBotsModel::class.java))
        }
    }

    override fun getName(): String {
        // JavaScript looks this module up by this exact name.
        return "PCReactNativeBridge"
    }

    companion object {

        lateinit var reactContextStatic: ReactApplicationContext

        @JvmStatic
        fun sendInformationToReactLayer(message: String, methodName: String?) {

            try {
                // Throws, and lands in the catch, when methodName is null or when no module has
                // set reactContextStatic yet.
                reactContextStatic.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit(methodName!!, message);

            } catch (e: Exception) {
                // Rebuilds the error with the message param in its text and the original stack
                // trace, then wraps it once more before recording it.
                val sb = Exception("" +
                        "Exception Message: " + e.message + ", " +
                        "Message Param: " + message, e.cause
                )
                sb.stackTrace = e.stackTrace
                FirebaseCrashlytics.getInstance().recordException(Exception(sb))

            }
        }
    }
}
