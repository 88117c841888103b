package bralanor.pokerWebView

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel
import bralanor.RNModules.reverie.view.MainActivity
import bralanor.pc.downloadAssets.DownloadUtility
import bralanor.pc.downloadAssets.enums.GameTypeEnum

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.File

import org.cocos2dx.javascript.ApplicationConstants
import org.json.JSONObject

/**
 * The poker game: the downloaded poker web bundle in a WebView, talking to the app through
 * PokerWebInterface. Extras: "INIT_POINT" is "NEW" with the table to open in "data", or
 * "VENDOR_JOURNEY" with the result of a journey the page asked the lobby for in "status".
 * Messages to the page go out as window.postMessage({type, data}).
 */
class PokerWebViewActvity : Activity(), OnPokerCommunicateEventInterface {

    private lateinit var webView: WebView
    private lateinit var loader: ProgressBar
    private var pageLoaded = false
    private var pendingLaunchData: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        val getBalanceUseCase = GetBalanceUseCaseImpl(this) { sendToPage("GET_BALANCE", Gson().toJsonTree(it)) }
        webView.addJavascriptInterface(
            PokerWebInterface(this, this, getBalanceUseCase, SendBIEventUseCaseImpl(this)), "Android")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                pageLoaded = true
                pendingLaunchData?.let { loadTable(it) }
                pendingLaunchData = null
            }
        }
        loader = ProgressBar(this)
        val root = FrameLayout(this)
        root.addView(webView)
        root.addView(loader, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)
        val pokerBundle = DownloadUtility.getFilePathForSavingAssetBundle(GameTypeEnum.POKER.gameID, false)
        webView.loadUrl(Uri.fromFile(File(pokerBundle, "index.html")).toString())
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        when (intent.getStringExtra("INIT_POINT")) {
            "NEW" -> intent.getStringExtra("data")?.let {
                if (pageLoaded) loadTable(it) else pendingLaunchData = it
            }
            "VENDOR_JOURNEY" -> {
                startedVendorJourney = false
                val status = JsonObject()
                status.addProperty("status", intent.getIntExtra("status", 1))
                sendToPage("VENDOR_JOURNEY_ACK", status)
            }
        }
    }

    /**
     * Asks the page to open the table in launchData; the loader shows until LOAD_TABLE_ACK.
     */
    private fun loadTable(launchData: String) {
        loader.visibility = View.VISIBLE
        sendToPage("LOAD_TABLE", JsonParser.parseString(launchData))
    }

    private fun sendToPage(type: String, data: JsonElement) {
        val message = Gson().toJson(mapOf("type" to type, "data" to data))
        webView.post { webView.loadUrl("javascript:window.postMessage($message, '*');") }
    }

    override fun onTableAck(payload: String) {
        runOnUiThread { loader.visibility = View.GONE }
    }

    /**
     * The page leaves poker: the lobby gets the exit code and this screen closes.
     */
    override fun onExitCode(key: String, payload: String) {
        val model = NativeToJSHandlerModel()
        model.key = key
        model.payload = JSONObject(payload).toString()
        NativeCommunicationModule.sendInformationToReactLayer(Gson().toJson(model), "NativeToJSHandler")
        finish()
    }

    /**
     * The page asks the lobby to run a journey (add cash, KYC, ...). The lobby comes to the front
     * with the request, and its VENDOR_JOURNEY_ACK brings this screen back with the result.
     */
    override fun triggerVendorJourneys(key: String, payload: String) {
        val vendorPayload = JSONObject(payload).put("channelId", POKER_CHANNEL_ID)
        startedVendorJourney = true
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        intent.putExtra(ApplicationConstants.VENDOR_PAYLOAD, vendorPayload.toString())
        startActivity(intent)
    }

    companion object {
        const val POKER_CHANNEL_ID = ApplicationConstants.POKER_CHANNEL_ID_FROM_MEC

        /** True from the page's journey request until the lobby acknowledges it. */
        var startedVendorJourney = false

        /** Ids of the poker tables the player sits at, as the lobby last reported them. */
        val activeTables: MutableList<Long> = mutableListOf()
    }
}
