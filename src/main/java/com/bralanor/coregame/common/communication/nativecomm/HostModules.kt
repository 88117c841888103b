/*
 * Event-bus modules that each take events of one type, do the work the event names and post one
 * JSON answer to the event's callbackInfo. HostModule registers itself on the bus when it is
 * constructed, runs each event through handle() from convert(), and turns exceptions thrown before
 * handle() returns into failure answers. Subclasses dispatch on the event name and fall back to
 * the base handle() for names they do not know. Work that touches the screen is posted to the main
 * looper, and requests for a result go through one-shot launchers on the current
 * ComponentActivity. Only WebviewModule keeps state across events: its WINDOW web views, keyed by
 * id.
 */
package com.bralanor.coregame.common.communication.nativecomm

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import bralanor.utils.UrlUtil
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.cocos2dx.javascript.LoadWebView
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/*
 * The app's modules on the event bus that ModuleFactory creates besides the network module. Each
 * answers an event to the event's callbackInfo with {"isSuccess":bool,"result":..,"errorMsg":".."}.
 * Work that needs the screen runs on the main thread, on the activity KrakenApplication has as
 * current.
 */

/**
 * A module of one type; handle() does the work of an event and answers through reply().
 * Events it does not know are answered with a failure.
 */
open class HostModule(private val type: String, protected val bus: PGEventBus) : PGModuleInterface {
    /**
     * Posts work to the main thread, which launching for a result, system dialogs and views need,
     * whatever thread the bus calls convert() on.
     */
    protected val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs before a subclass's own properties are initialized, so only type is set when the bus
     * first sees the module.
     */
    init {
        bus.register(this)
    }

    override fun getType(): String = type

    /**
     * Always returns null, so answers come only through reply(). Only exceptions thrown before
     * handle() returns are caught here; work posted to mainHandler or a thread must reply on its
     * own.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        try {
            handle(pgEvent)
        } catch (e: Exception) {
            Logger.e(type, "event ${pgEvent.eventData.name} failed :: $e")
            reply(pgEvent, false, "{}", e.toString())
        }
        return null
    }

    /**
     * Synchronous requests are not served; they get null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

    protected open fun handle(event: PGEvent) {
        reply(event, false, "{}", "unknown $type event ${event.eventData.name}")
    }

    /**
     * The result goes in as given: a String such as "{}" becomes a JSON string, so the payload
     * reads {"isSuccess":false,"result":"{}"}, while a JSONObject nests as an object.
     */
    protected fun reply(event: PGEvent, isSuccess: Boolean, result: Any, errorMsg: String? = null) {
        // Without callbackData the work is still done, but nothing is posted.
        val callback = event.callbackData ?: return
        val payload = JSONObject().put("isSuccess", isSuccess).put("result", result)
        // errorMsg is present in the payload only when it is not null.
        errorMsg?.let { payload.put("errorMsg", it) }
        bus.postEvent(PGEvent(callback, payload.toString()))
    }

    /**
     * Runs a request for a result (permission, system dialog, picker) on the current activity;
     * false when there is none that can take it.
     */
    protected fun <I, O> launchForResult(contract: ActivityResultContract<I, O>, input: I, callback: (O) -> Unit): Boolean {
        // Without a current ComponentActivity nothing is launched and the caller must answer the
        // event itself.
        val activity = KrakenApplication.getCurrentActivity() as? ComponentActivity ?: return false
        // Declared before registering so that the result callback can unregister its own launcher
        // once its single result has arrived.
        var launcher: ActivityResultLauncher<I>? = null
        // The key joins type and System.nanoTime(), so requests that are open at the same time get
        // separate registry entries.
        launcher = activity.activityResultRegistry.register("$type-${System.nanoTime()}", contract) { output ->
            launcher?.unregister()
            callback(output)
        }
        launcher.launch(input)
        return true
    }
}

/**
 * "checkPermission" and "askPermission" for {"permissionName": CONTACTS | FINE_LOCATION |
 * NOTIFICATION | WRITE_EXTERNAL_STORAGE}; result {"status":"GRANTED"|"DENIED"}. askPermission asks
 * the user when the permission is not granted yet.
 */
class PermissionModule(private val context: Context, bus: PGEventBus) : HostModule("permission", bus) {
    /**
     * A permissionName missing from the payload reads as "" and, like any name not in this map, is
     * answered as an unknown event.
     */
    private val permissions = mapOf(
        "CONTACTS" to Manifest.permission.READ_CONTACTS,
        "FINE_LOCATION" to Manifest.permission.ACCESS_FINE_LOCATION,
        "NOTIFICATION" to Manifest.permission.POST_NOTIFICATIONS,
        "WRITE_EXTERNAL_STORAGE" to Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun handle(event: PGEvent) {
        // Payload text that is not valid JSON throws here, before anything is posted, so convert()
        // answers it as a failure.
        val permission = permissions[JSONObject(event.payloadInfo).optString("permissionName")]
            ?: return super.handle(event)
        // Checked against the application context that ModuleFactory passes in.
        val granted = ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
        when (event.eventData.name) {
            "checkPermission" -> answer(event, granted)
            "askPermission" -> if (granted) answer(event, true) else mainHandler.post {
                if (!launchForResult(ActivityResultContracts.RequestPermission(), permission) { answer(event, it) }) {
                    answer(event, false)
                }
            }
            else -> super.handle(event)
        }
    }

    /**
     * isSuccess is true for both outcomes; the status string carries the answer.
     */
    private fun answer(event: PGEvent, granted: Boolean) {
        reply(event, true, JSONObject().put("status", if (granted) "GRANTED" else "DENIED").toString())
    }
}

/**
 * "gpsStatus": whether location (GPS) is on. "enableGps" {"interval","fastestInterval","priority"}:
 * asks the user to turn location on when it is off; isSuccess tells whether it is on afterwards.
 */
class LocationModule(private val context: Context, bus: PGEventBus) : HostModule("location", bus) {
    override fun handle(event: PGEvent) {
        when (event.eventData.name) {
            "gpsStatus" -> reply(event, isGpsOn(), "{}")
            "enableGps" -> mainHandler.post { enableGps(event) }
            else -> super.handle(event)
        }
    }

    private fun isGpsOn(): Boolean {
        // Only the GPS provider is checked; other location providers are not considered.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun enableGps(event: PGEvent) {
        // Without a current activity no dialog can be shown, so the answer is the current GPS
        // state.
        val activity = KrakenApplication.getCurrentActivity() ?: return reply(event, isGpsOn(), "{}")
        val request = JSONObject(event.payloadInfo)
        // Missing fields take defaults: priority 100, interval 10000 ms and a fastest interval of
        // 5000 ms.
        val locationRequest = LocationRequest.Builder(request.optInt("priority", 100), request.optLong("interval", 10000L))
            .setMinUpdateIntervalMillis(request.optLong("fastestInterval", 5000L))
            .build()
        // If the settings check passes, location is on. A resolvable failure opens the system
        // dialog, and only RESULT_OK counts as on.
        LocationServices.getSettingsClient(activity)
            .checkLocationSettings(LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build())
            .addOnSuccessListener { reply(event, true, "{}") }
            .addOnFailureListener { error ->
                val asked = error is ResolvableApiException && launchForResult(
                    ActivityResultContracts.StartIntentSenderForResult(),
                    IntentSenderRequest.Builder(error.resolution).build()
                ) { reply(event, it.resultCode == Activity.RESULT_OK, "{}") }
                // Covers failures that cannot be resolved and cases where the dialog could not be
                // launched.
                if (!asked) reply(event, false, "{}")
            }
    }
}

/**
 * "phone": lets the user pick one of the phone's numbers (Google's hint picker); result is the
 * number's last ten digits, the number without the country code.
 */
class GoogleApiModule(bus: PGEventBus) : HostModule("googleapi", bus) {
    override fun handle(event: PGEvent) {
        if (event.eventData.name != "phone") return super.handle(event)
        mainHandler.post {
            val activity = KrakenApplication.getCurrentActivity() ?: return@post reply(event, false, "{}", "no activity")
            val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
            val pickerIntent = Credentials.getClient(activity).getHintPickerIntent(hintRequest)
            val started = launchForResult(
                ActivityResultContracts.StartIntentSenderForResult(),
                IntentSenderRequest.Builder(pickerIntent).build()
            ) { result ->
                @Suppress("DEPRECATION")
                val credential = result.data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                if (result.resultCode == Activity.RESULT_OK && credential != null) {
                    // For example "+1 555 010 1234" keeps the digits "15550101234", and the last
                    // ten give "5550101234"; a number with fewer than ten digits is returned
                    // whole.
                    reply(event, true, credential.id.filter { it.isDigit() }.takeLast(10))
                } else {
                    reply(event, false, "{}", "no number picked")
                }
            }
            // The picker could not start because there is no current ComponentActivity.
            if (!started) reply(event, false, "{}", "no activity")
        }
    }
}

/**
 * "download" {"downloads":[{"id","url","fileName"}]}: fetches the files, one after the other on a
 * background thread, into the app's download folder; result {"workerResult":"[{"id","isDownloaded",
 * "downloadPath"}]"}.
 */
class DownloadModule(private val context: Context, bus: PGEventBus) : HostModule("download", bus) {
    /**
     * One client is shared by every download of this module.
     */
    private val client = OkHttpClient()

    override fun handle(event: PGEvent) {
        if (event.eventData.name != "download") return super.handle(event)
        // Each event gets its own thread: the files within one event are fetched in sequence, but
        // separate events run in parallel.
        Thread {
            // A payload without "downloads" yields an empty array, and the answer is then "[]".
            val files = JSONObject(event.payloadInfo).optJSONArray("downloads") ?: JSONArray()
            val results = JSONArray()
            // Falls back to the app's internal files folder when external storage is not
            // available.
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
            for (i in 0 until files.length()) {
                val file = files.getJSONObject(i)
                val result = JSONObject().put("id", file.optString("id"))
                // A failure is recorded for that file alone and the loop goes on, so the event's
                // isSuccess is true even if every file fails.
                try {
                    // A file of the same name in the folder is overwritten.
                    val target = File(folder, file.optString("fileName"))
                    client.newCall(Request.Builder().url(file.optString("url")).build()).execute().use { response ->
                        val body = response.body
                        if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code}")
                        target.outputStream().use { body.byteStream().copyTo(it) }
                    }
                    result.put("isDownloaded", true).put("downloadPath", target.absolutePath)
                } catch (e: Exception) {
                    Logger.e("download", "download of ${file.optString("url")} failed :: $e")
                    result.put("isDownloaded", false)
                }
                results.put(result)
            }
            // workerResult holds the array as a string, e.g.
            // "[{\"id\":\"a\",\"isDownloaded\":false}]", not as a nested array.
            reply(event, true, JSONObject().put("workerResult", results.toString()))
        }.start()
    }
}

/**
 * "createWebview" {"webviewId","url","orientation","webviewType","isBackgroundTransparent",
 * "metaData"}: FULLSCREEN opens the page in the app's web view screen (LoadWebView); WINDOW puts a
 * hidden web view over the current screen, sized by metaData's width/height/posX/posY, whose page
 * talks back through the "Android" interface (as the app's tutorial page does): each call goes to
 * the callbackInfo of the create event as {"isSuccess":true,"event":<call>,"webviewId":..,
 * "result":<call's data as JSON>}. "loadUrl" {"webviewId","url"}, "setVisibility" {"webviewId",
 * "visibility"} and "close" {"webviewId"} act on a WINDOW web view. A url without a scheme is a page
 * of the app's site.
 */
class WebviewModule(private val context: Context, bus: PGEventBus) : HostModule("webview", bus) {
    /**
     * Read and written only inside mainHandler posts, so every access happens on the main thread.
     */
    private val webviews = HashMap<String, WebView>()

    override fun handle(event: PGEvent) {
        // Parsed on the calling thread, so invalid JSON fails synchronously and is caught by
        // convert().
        val request = JSONObject(event.payloadInfo)
        val id = request.optString("webviewId")
        mainHandler.post {
            when (event.eventData.name) {
                "createWebview" -> create(event, request)
                "loadUrl" -> webviews[id]?.loadUrl(absolute(request.optString("url")))
                "setVisibility" -> webviews[id]?.visibility = if (request.optBoolean("visibility")) View.VISIBLE else View.GONE
                "close" -> webviews.remove(id)?.let {
                    (it.parent as? FrameLayout)?.removeView(it)
                    it.destroy()
                }
                else -> super.handle(event)
            }
        }
    }

    private fun absolute(url: String): String {
        // For example "/tutorial/index.html" becomes UrlUtil.mrcUrl followed by
        // "tutorial/index.html", while anything containing ":" is kept as it is.
        return if (url.contains(":")) url else UrlUtil.mrcUrl + url.removePrefix("/")
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun create(event: PGEvent, request: JSONObject) {
        val url = absolute(request.optString("url"))
        if (request.optString("webviewType") == "FULLSCREEN") {
            // FULLSCREEN keeps no web view and sends no answer. NEW_TASK is needed because the
            // context here is the application context.
            val intent = Intent(context, LoadWebView::class.java)
                .putExtra("url", url)
                .putExtra("orientation", request.optString("orientation"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        val activity = KrakenApplication.getCurrentActivity() ?: return reply(event, false, "{}", "no activity")
        // metaData arrives as a JSON string inside the payload. Without it the view fills its
        // parent at offset 0,0.
        val metaData = JSONObject(request.optString("metaData", "{}"))
        val id = request.optString("webviewId")
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.userAgentString = NativeUtil.customUserAgent
        webView.webViewClient = WebViewClient()
        if (request.optBoolean("isBackgroundTransparent")) webView.setBackgroundColor(Color.TRANSPARENT)
        // Bound to the create event, so calls from the page reach that event's callbackInfo.
        webView.addJavascriptInterface(PageInterface(event, id), "Android")
        // Starts hidden until a setVisibility event shows it. A successful creation sends no
        // answer of its own.
        webView.visibility = View.GONE
        val layout = FrameLayout.LayoutParams(
            metaData.optInt("width", FrameLayout.LayoutParams.MATCH_PARENT),
            metaData.optInt("height", FrameLayout.LayoutParams.MATCH_PARENT)
        )
        layout.leftMargin = metaData.optInt("posX")
        layout.topMargin = metaData.optInt("posY")
        activity.addContentView(webView, layout)
        // Any earlier web view under the same id is destroyed and replaced in the map by the new
        // one.
        webviews.remove(id)?.destroy()
        webviews[id] = webView
        webView.loadUrl(url)
    }

    /**
     * WebView calls these methods on a thread of its own, not on the main thread, and send() posts
     * to the bus from there.
     */
    private inner class PageInterface(private val createEvent: PGEvent, private val webviewId: String) {
        private fun send(name: String, data: JSONObject) {
            val callback = createEvent.callbackData ?: return
            val payload = JSONObject().put("isSuccess", true).put("event", name)
                .put("webviewId", webviewId).put("result", data.toString())
            bus.postEvent(PGEvent(callback, payload.toString()))
        }

        @JavascriptInterface
        fun RCLogoClick() = send("RCLogoClick", JSONObject())

        @JavascriptInterface
        fun launchGameDemo() = send("launchGameDemo", JSONObject())

        /**
         * Page calls with one argument reach this overload. A null sourceOfInvocation leaves the
         * key out, because JSONObject.put with null removes the key.
         */
        @JavascriptInterface
        fun launchGameDemo(sourceOfInvocation: String?) =
            send("launchGameDemo", JSONObject().put("sourceOfInvocation", sourceOfInvocation))

        /**
         * A null url gives an empty result object.
         */
        @JavascriptInterface
        fun loadOverlayPage(url: String?) = send("loadOverlayPage", JSONObject().put("url", url))

        @JavascriptInterface
        fun onTutorialLoaded() = send("onTutorialLoaded", JSONObject())
    }
}
