/*
 * Provides the entry points the Unity game calls on Android; those marked @JvmStatic are callable
 * from Java as static methods. Launch data is built from preferences, device and location helpers,
 * the stored payload and the stored config into one JSON string. Exit data is stored in
 * PCReactUnityModel and posted on the app's event bus. The payload map is shared state, so
 * updateSnlPayLoadData must run before getLaunchData. Two methods read the security check for a
 * game: one reports its result as flags, the other starts tracking when a match begins.
 */
package bralanor.pc

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log

import apps.rummycircle.com.mobilerummy.UnityActivity
import apps.rummycircle.com.mobilerummy.security.DicePointsModel
import apps.rummycircle.com.mobilerummy.security.GameSecurity
import apps.rummycircle.com.mobilerummy.security.GameSecurityPriorityEnum
import apps.rummycircle.com.mobilerummy.security.GameStateEnum
import apps.rummycircle.com.mobilerummy.security.SecurityEventsModel
import apps.rummycircle.com.mobilerummy.security.SecurityUtilities
import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import bralanor.carrom.models.UserParams
import bralanor.pc.models.OtherData
import bralanor.pc.models.PCReactUnityModel
import bralanor.pc.models.PcBackFromUnityEvent
import bralanor.pc.models.SNLInitialaztionDataModel
import bralanor.pc.downloadAssets.enums.GameTypeEnum
import bralanor.utils.LocationFetchUtils
import bralanor.utils.NativeUtil

import org.cocos2dx.javascript.AppSettings

class PCUnityBridge {

    companion object {

        /**
         * Set only by updateSnlPayLoadData; being lateinit, reading it in getLaunchData before
         * that call throws UninitializedPropertyAccessException.
         */
        lateinit var  pcPayload : Map<String, Any>
        private var anySecurityIssue = false

        @JvmStatic
        fun getLaunchData(): String {

            val userParams = UserParams().apply {

                userId = PreferenceManager.getInstance().userId
                val userNameForDisplay = PreferenceManager.getInstance().userNameForDisplay
                // Falls back to the plain user name when the display name is null or empty, since
                // TextUtils.isEmpty covers both.
                userName = if (TextUtils.isEmpty(userNameForDisplay)) {
                    PreferenceManager.getInstance().userName
                } else {
                    userNameForDisplay
                }
                ssid = PreferenceManager.getInstance(AppSettings.getApplication()as Context).ssid

            }


            // Clears any message left by an earlier goBackToLobby, so a new launch does not carry
            // the previous exit data.
            PCReactUnityModel.getInstance().messageFromSnl = null
            FirebaseCrashlytics.getInstance().log("Synchronized Block, PCReactUnityModel:: getInstance ended")

            var otherData = OtherData().apply {
             appversion =  "8.33"
             useragent = NativeUtil.getCustomUserAgent()
             hardwareid = NativeUtil.getDeviceId(NativeUtil.getAppContext())
             deviceModel = Build.MODEL
             deviceVendor =Build.MANUFACTURER
             osname = "Android"
             osVersion = Build.VERSION.RELEASE
             geoState = LocationFetchUtils.getGeoLocationInfo()
             // Missing coordinates become empty strings rather than null: no longitude gives "",
             // while 12.5 gives "12.5".
             longitude = if (LocationFetchUtils.getLongitude() == null) {
                 ""
             } else LocationFetchUtils.getLongitude().toString()
             latitude =  if (LocationFetchUtils.getLatitude() == null) {
                 ""
             } else LocationFetchUtils.getLatitude().toString()

                city   = if (LocationFetchUtils.getCurrentCity() != null) {
                    LocationFetchUtils.getCurrentCity().toString()
                } else {
                    ""
                }

            }


            // Config that throws while parsing, or parses to something other than a JSON object,
            // such as an array, is sent as null instead of failing the launch.
            var rummyCircleConfig : JsonObject? =   try {
                val parser = JsonParser().parse(PreferenceManager.getInstance(AppSettings.getApplication() as Context).pcConfig)
                if (parser is JsonObject) {
                    parser
                } else {
                    null
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }

            var data = SNLInitialaztionDataModel(otherData, pcPayload ,userParams , rummyCircleConfig)
            return Gson().toJson(data)
        }

        /**
         * Replaces the whole map. Gson turns untyped JSON numbers into Double, so a payload value
         * 3 is stored as 3.0.
         */
        fun updateSnlPayLoadData(snlPayloaddata : String){

            pcPayload = Gson()
                    .fromJson(snlPayloaddata,object : TypeToken<HashMap<String, Any>>() {}.type)

        }


        /**
         * Makes the data available both from the model and to subscribers of the event bus.
         */
        @JvmStatic
        fun goBackToLobby(data: String) {

            PCReactUnityModel.getInstance().messageFromSnl = data

            FirebaseCrashlytics.getInstance().log("Synchronized Block, PCReactUnityModel:: getInstance ended")
            AppSettings.getApplication().getRxBus().sendEvent(PcBackFromUnityEvent(data))

        }

        /**
         * gameId must be a decimal integer string, or toInt throws NumberFormatException.
         */
        @JvmStatic
        fun sendDeviceBotInformationtoClickStream(isCashGame: Boolean, gameId: String): String {
            Log.e("devuser", "sendDeviceBotInformationtoClickStream$gameId $isCashGame")
            var gameSecurityData: Pair<Boolean, String?>? = null
            gameSecurityData = if (isCashGame) {
                SecurityUtilities.computeDataBasedOnConfig(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId.toInt()))
            } else {
                SecurityUtilities.computeDataBasedOnConfigPracticeGame(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId.toInt()))
            }
            var isAntiBotDetected = false
            var isTmpEnabled = false
            var isRootEnabled = false
            // A flag is set only when the check reports failure (first is false), and at most one
            // becomes true, picked by matching second against an enum name. For example, (false,
            // "ROOT_ENABLED") sets only isRootEnabled, while (true, anything) or an unmatched name
            // leaves all three false.
            if (gameSecurityData != null) {
                if (!gameSecurityData.first) {
                    if (gameSecurityData.second == GameSecurityPriorityEnum.ROOT_ENABLED.name) {
                        isRootEnabled = true
                    } else if (gameSecurityData.second == GameSecurityPriorityEnum.OPEN_DEVELOPER_OPTIONS_SETTINGS.name) {
                        isTmpEnabled = true
                    } else if (gameSecurityData.second == GameSecurityPriorityEnum.OPEN_ACCESSIBILITY_SETTINGS.name) {
                        isAntiBotDetected = true
                    }
                }
            }
            val eventModel = SecurityEventsModel(isRootEnabled, isTmpEnabled, isAntiBotDetected)
            return Gson().toJson(eventModel, SecurityEventsModel::class.java)
        }


        @JvmStatic
        fun updateGameState(state: Int, id: Int, isCashGame: Boolean, touchTime: Long, touchAction: Int, diceCoordinate: String) {

            var gameSecurityData: Pair<Boolean, String?>? = null
            gameSecurityData = if (isCashGame) {
                SecurityUtilities.computeDataBasedOnConfig(GameTypeEnum.getGameLookupNameBasedOnGameId(id))
            } else {
                SecurityUtilities.computeDataBasedOnConfigPracticeGame(GameTypeEnum.getGameLookupNameBasedOnGameId(id))
            }
            // No security data for the game means no tracking is started at all.
            if (gameSecurityData == null) {
                return
            }

            val securityUtil = GameSecurity.getInstance(id.toString(), UnityActivity.app as Activity)
            // Parsed before the state check, so malformed diceCoordinate JSON throws even when the
            // state is not match start.
            val dicePointModel =  Gson().fromJson(diceCoordinate , DicePointsModel::class.java)

            // Compares against the enum ordinal, so reordering GameStateEnum constants changes
            // which integer means match start. Device info is sent before sensor and touch
            // tracking start.
            if (state == GameStateEnum.MATCH_STARTED.ordinal) {
                securityUtil.sendDeviceInfo(isCashGame)
                securityUtil.startSensorEvent()
                securityUtil.startTouchEvent(touchTime, touchAction, dicePointModel)
            }

        }
    }
}
