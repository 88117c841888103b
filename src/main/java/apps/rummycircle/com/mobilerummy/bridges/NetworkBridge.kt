/*
 * Exposes static entry points that a Unity game calls for native HTTP work, attribution and
 * location data, configuration lookups and device registration. Each network call wraps a blocking
 * NetworkUtils request in an RxJava Observable that runs on the io scheduler and switches back to
 * the main thread. There the string result is wrapped into a JSON packet keyed by a callback id
 * and handed to Unity through UnityActivity.SendMessageToUnity. Base URLs and the channel id are
 * read from the Unity data model when the companion is first loaded, and every subscription joins
 * one shared CompositeDisposable. Stream errors are only printed, so Unity gets no reply when a
 * request fails.
 */
package apps.rummycircle.com.mobilerummy.bridges

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import apps.rummycircle.com.mobilerummy.UnityActivity

import com.appsflyer.AppsFlyerLib
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import bralanor.utils.ConnectionStatusReceiver
import bralanor.utils.LocationFetchUtils
import bralanor.utils.NativeUtil
import bralanor.utils.NetworkUtils
import bralanor.utils.ReverieUtils
import bralanor.utils.UrlUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.MissingResourceException

import org.cocos2dx.javascript.AppSettings
import org.json.JSONException
import org.json.JSONObject

/**
 * Bridge to communicate with server
 * <p>Only for Unity Games</p>
 */
class NetworkBridge private constructor() : BaseBridge() {

    companion object {

        private const val TAG = "UNITY_BRIDGE"
        /**
         * Captured once when the companion is loaded and never refreshed. It is passed to every
         * NetworkUtils.getInstance call and supplies the content resolver for the device id
         * lookup.
         */
        private var context: UnityActivity? = UnityActivity.app
        /**
         * This is a prefix joined to the relative url from Unity by plain concatenation, e.g.
         * "base/" + "path" gives "base/path". Because it is a nullable String, a null value makes
         * Kotlin produce "null" followed by the path.
         */
        var mrcUrl: String? = UnityActivity.getUnityDataModel().networkBridgeDataModel?.mrcUrl
        private var fusionUrl: String? = UnityActivity.getUnityDataModel().networkBridgeDataModel?.fusionUrl
        private var channelId: String? = UnityActivity.getUnityDataModel().networkBridgeDataModel?.channelId
        /**
         * Disposing or clearing this composite lets the isDisposed checks in the observables skip
         * emitting, and drops the subscribers that would have messaged Unity.
         */
        @JvmField
        var compositeDisposable = CompositeDisposable()

        /**
         * Starts only when ConnectionStatusReceiver.isConnected() is true. Offline, nothing is
         * sent and Unity gets no callback, unlike getDataSync, which shows a disconnect message.
         */
        @JvmStatic
        fun postDataAsync(
            url: String,
            postData: String,
            contentType: String,
            callBack: String,
            callbackID: Int,
            gameTableCbId: Int
        ) {
            Log.d(
                TAG,
                "url from Unity postDataAsync : $url postData : $postData contentType : $contentType" +
                        "callback : $callBack"
            )
            if (ConnectionStatusReceiver.isConnected()) {
                compositeDisposable.add(
                    postDataObservable(url, contentType, postData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            val packet =
                                createPacketForSendingToUnity(callbackID, data, gameTableCbId)
                            Log.d(TAG, "data from android in postDataAsync : " + packet)
                            // The value -1 marks a request that is not from a game table. The same
                            // test in createPacketForSendingToUnity picks the packet's key names,
                            // so the Unity method and packet shape always change together.
                            if (gameTableCbId == -1) {
                                UnityActivity.SendMessageToUnity("AsyncSyncBridge", "PostDataAsyncResponse", packet)
                            } else {
                                UnityActivity.SendMessageToUnity(
                                    "AsyncSyncBridge",
                                    "PostDataAsyncResponseGT",
                                    packet
                                )
                            }
                        }, { e -> e.printStackTrace() }))
            }

        }

        private fun postDataObservable(
            url: String,
            contentType: String,
            postData: String
        ): Observable<String> {
            // Observable.create runs the blocking postData inside subscription, so subscribeOn(io)
            // keeps the HTTP call off the main thread. A null result is emitted as "", so Unity
            // still receives a packet with empty data.
            return Observable.create { emitter ->
                var response = ""
                // An empty body is sent as null
                val body = if (postData == "") null else postData
                val result = NetworkUtils.getInstance(context).postData(
                    mrcUrl + url, contentType,
                    body, false
                )
                if (result != null) response = result
                // If the subscription was disposed while the request was running, the value is
                // dropped instead of being emitted.
                if (!emitter.isDisposed) {
                    emitter.onNext(response)
                }
                emitter.onComplete()
            }
        }

        /**
         * Forwards a server message unchanged to the NetworkBridge object in Unity. A null message
         * is passed through as is.
         */
        @JvmStatic
        fun sendSocketMessageToUnity(message: String?) {
            UnityActivity.SendMessageToUnity("NetworkBridge", "onServerMessageReceivedFromNative", message)
        }

        /**
         * Starts from the AppsFlyer JSON, then adds every key of the attribution params bundle as
         * a string. A null bundle value becomes the text "null". The geo state is stored under two
         * keys, and coordinates are added only when both latitude and longitude are non-null.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun getNAEData(): String {
            val json = NativeAppAttribution.getInstance(UnityActivity.app).fetchAppsflyerData()
            val nAEDataBundle =
                NativeAppAttribution.getInstance(UnityActivity.app).params
            for (key in nAEDataBundle.keySet()) {
                // JSONObject.put replaces an existing key, so a bundle key overrides a same-named
                // AppsFlyer field.
                json.put(key, "" + nAEDataBundle.get(key))
            }
            val state = LocationFetchUtils.getGeoLocationInfo()
            if (!TextUtils.isEmpty(state)) {
                json.put("geoLocState", state)
                json.put("state", state)
            }
            val latitude = LocationFetchUtils.getLatitude()
            val longitude = LocationFetchUtils.getLongitude()
            if (latitude != null && longitude != null) {
                json.put("longitude", longitude)
                json.put("latitude", latitude)
            }
            return json.toString()
        }

        /**
         * Despite its name, the request runs asynchronously and the result arrives later through
         * onGotAsyncSyncData or its GT variant.
         */
        @JvmStatic
        fun getDataSync(url: String, callBackID: Int, gameTableCbId: Int) {
            Log.d(TAG, "url from Unity getDataSync : " + url + " gameTableCbId: " + gameTableCbId)
            if (ConnectionStatusReceiver.isConnected()) {
                compositeDisposable.add(
                    getDataObservable(url).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribe({ data ->
                        val packet = createPacketForSendingToUnity(callBackID, data, gameTableCbId)
                        Log.d(TAG, "data from android in getDataSync : " + packet)
                        if (gameTableCbId == -1) {
                            UnityActivity.SendMessageToUnity("AsyncSyncBridge", "onGotAsyncSyncData", packet)
                        } else {
                            UnityActivity.SendMessageToUnity("AsyncSyncBridge", "onGotAsyncSyncDataGT", packet)
                        }
                    }, { e -> e.printStackTrace() })
                )
            } else {
                UnityActivity.showDisconMessage()
            }
        }

        private fun getDataObservable(url: String): Observable<String> {
            return Observable.create { emitter ->
                var response = NetworkUtils.getInstance(context)
                    .getData(mrcUrl + url, false)

                // A null response becomes an empty string, because RxJava does not allow null to
                // be emitted through onNext.
                if (response == null) response = ""

                if (!emitter.isDisposed) {
                    emitter.onNext(response)
                }
                emitter.onComplete()
            }
        }

        /**
         * Gates on the isNetworkConnected property rather than isConnected() and uses fusionUrl as
         * the base. It passes -1 as the game-table id, so the packet always uses
         * CallbackID/DataStr and always goes to onGotFusionData.
         */
        @JvmStatic
        fun getFusionData(url: String, callbackId: Int) {
            Log.d(TAG, "url from Unity getFusionData : $url")
            if (ConnectionStatusReceiver.isNetworkConnected) {
                compositeDisposable.add(
                    getFusionDataObservable(url).subscribeOn(
                        Schedulers.io()
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe({ data ->
                        val packet = createPacketForSendingToUnity(callbackId, data, -1)
                        Log.d(TAG, "data from android in getFusionData : " + packet)
                        UnityActivity.SendMessageToUnity("AsyncSyncBridge", "onGotFusionData", packet)
                    }, { e -> e.printStackTrace() })
                )
            }

        }

        private fun getFusionDataObservable(url: String): Observable<String> {
            return Observable.create { emitter ->
                var response =
                    NetworkUtils.getInstance(context).getData(fusionUrl + url, false)
                if (response == null) response = ""
                if (!emitter.isDisposed) {
                    emitter.onNext(response)
                }
                emitter.onComplete()
            }
        }

        /**
         * Example: callbackId 7, data "ok", gameTableCbId -1 gives
         * {"CallbackID":7,"DataStr":"ok"}. With gameTableCbId 12 it gives
         * {"callbackID":12,"responseString":"ok"}, and callbackId is ignored. If a put throws,
         * whatever was added so far is still returned.
         */
        private fun createPacketForSendingToUnity(
            callbackId: Int,
            data: String,
            gameTableCbId: Int
        ): String {
            val jsonToSendToUnity = JSONObject()
            try {
                if (gameTableCbId == -1) {
                    jsonToSendToUnity.put("CallbackID", callbackId)
                    jsonToSendToUnity.put("DataStr", data)
                } else {
                    jsonToSendToUnity.put("callbackID", gameTableCbId)
                    jsonToSendToUnity.put("responseString", data)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return jsonToSendToUnity.toString()
        }

        /**
         * Maps a key from Unity to a NativeUtil value rendered as a string. Unknown keys return
         * "". For edsCallBackJs, "?" plus Math.random() is appended, so each call returns a
         * different URL.
         */
        @JvmStatic
        fun getGameConfigValues(type: String): String {
            return when (type) {
                "edsCallBackJs" -> UrlUtil.mrcUrl + NativeUtil.edsCallBackJs + "?" + Math.random()
                "edsCallbackList" -> Gson().toJson(NativeUtil.edsCallbackList)
                "mttInfoListCount" -> NativeUtil.tournamentInfoListCount.toString()
                "inAppDefaulNotificaition" -> NativeUtil.inAppDefaulNotificaition
                "defaultRegistrationScreen" -> NativeUtil.defaultRegistrationScreen
                "overlayMaxHeight" -> NativeUtil.overlayMaxHeight.toString()
                "overlayDefaultHeight" -> NativeUtil.overlayDefaultHeight.toString()
                "overlayMaxWidth" -> NativeUtil.overlayMaxtWidth.toString()
                "overlayDefaultWidth" -> NativeUtil.overlayDefaultWidth.toString()
                "emailResendUrl" -> NativeUtil.emailResendUrl
                else -> ""
            }
        }

        /**
         * Parses the user id with Integer.parseInt, which throws NumberFormatException for
         * non-numeric text. Example: id 1005, minimum 1000, mode value 10, remainders [5, null].
         * Then 1005 % 10 = 5 matches, so the result is "1". Null remainder entries are skipped,
         * and ids below the minimum always give "0".
         */
        @JvmStatic
        val isMultiGameAvailable: String
            get() {
                val playerId = UnityActivity.getUserId_2()
                val idNumber = Integer.parseInt(playerId)
                if (idNumber < NativeUtil.multiGameAB_MinPlayerId) {
                    return "0"
                }
                val mod: Int = idNumber % NativeUtil.multiGameAB_ModeValue
                for (i in NativeUtil.multiGameAB_Remainder.indices) {
                    val value = NativeUtil.multiGameAB_Remainder[i]
                    if (value != null) {
                        if (mod == value) return "1"
                    }
                }
                return "0"
            }

        @JvmStatic
        fun getRecommendedGamesPageUrl(): String {
            return NativeUtil.getRecommendedGamesPageUrl()
        }

        /**
         * The type string becomes the Intent action, and data travels in the "data" extra.
         * LocalBroadcastManager delivers it only to receivers registered inside this app process.
         */
        @JvmStatic
        fun broadcastEvent(type: String?, data: String?) {
            val intent = Intent(type)

            intent.putExtra("data", data)

            LocalBroadcastManager.getInstance(UnityActivity.app)
                .sendBroadcast(intent)
        }

        /**
         * Builds a registration payload and posts it to mrcUrl + "sendRegId". It runs without any
         * connectivity check. A non-empty reply stores the login id, sets user_gcm_credentials to
         * false and saves any returned serverid. That serverid is then sent back on the next call.
         */
        @JvmStatic
        fun sendInfoToServer(
            regid: String?,
            loginID: String?,
            sharedPreferences: SharedPreferences
        ) {
            var jsonobj: JSONObject = JSONObject()
            try {
                jsonobj.put("regid", regid)
                jsonobj.put("loginid", loginID)
                // serverid is included only when an earlier response already stored a non-empty
                // one.
                if (sharedPreferences.getString("rummy_circle_gcm_unique_id", "") != "") {
                    jsonobj.put(
                        "serverid",
                        sharedPreferences.getString("rummy_circle_gcm_unique_id", "")
                    )
                }
                if (channelId != null && channelId != "") {
                    jsonobj.put("rcchannelid", channelId)
                }
                jsonobj.put("app_version", NativeUtil.getAppVersion())
                var headerObject = JSONObject()
                headerObject.put("devicemodel", Build.MODEL)
                headerObject.put("deviceVersion", Build.VERSION.RELEASE)
                // getISO3Language can throw MissingResourceException, which the second catch below
                // handles.
                headerObject.put("language", Locale.getDefault().getISO3Language())
                // ANDROID_ID is read through the captured context. When it is non-null, it is
                // added to the header and also handed to AppsFlyer.
                val deviceId = Settings.Secure.getString(
                    context?.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                if (deviceId != null) {
                    headerObject.put("deviceId", deviceId)
                    AppsFlyerLib.getInstance().setAndroidIdData(deviceId)
                }
                jsonobj.put("header", headerObject)
                jsonobj.put(
                    "gaid",
                    sharedPreferences.getString("google_adv_id", "")
                )
            } catch (e: JSONException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log(e.message!!)
            } catch (e: MissingResourceException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log(e.message!!)
            }
            // The body is serialized before the subscription, so the success log prints the
            // request payload, not the response.
            val postData = jsonobj.toString()
            compositeDisposable.add(
                postSendInfoDataObservable(postData).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({ data ->
                    if (data != "") {
                        val edit = sharedPreferences.edit()
                        edit.putString("user_login_id", loginID)
                        edit.putBoolean("user_gcm_credentials", false)
                        try {
                            // jsonobj is reused for the parsed response. If parsing fails, the
                            // login id and credential flag edits are still applied.
                            jsonobj = JSONObject(data)
                            if (jsonobj.has("serverid")) {
                                edit.putString(
                                    "rummy_circle_gcm_unique_id",
                                    jsonobj.getString("serverid")
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // apply() writes the preferences asynchronously without reporting failure.
                        edit.apply()
                        Log.i("network", "sucess sendregif to server$postData")
                    } else {
                        Log.i("network", "error in sendregid ")
                    }
                }, { e -> e.printStackTrace() })
            )

        }

        /**
         * The response is emitted exactly as returned, and the subscriber treats an empty string
         * as a failed registration.
         */
        private fun postSendInfoDataObservable(postData: String): Observable<String> {
            return Observable.create { emitter ->
                val response: String = NetworkUtils.getInstance(context).postData(
                    mrcUrl + "sendRegId",
                    "application/json", postData, false
                )
                if (!emitter.isDisposed) {
                    emitter.onNext(response)
                }
                emitter.onComplete()
            }
        }


        /**
         * A Unit-typed property whose getter starts the ReverieUtils config fetch on every read.
         * It exists only for that side effect and exposes it to Java as a static getter.
         */
        @JvmStatic
        val configDataInAsyncTask: Unit
            get() {
                ReverieUtils.getConfigDataInAsyncTask(
                    AppSettings.getApplication(),
                    "rc",
                    true
                )
            }
    }
}
