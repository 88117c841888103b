/*
 * Connects a host app to a poker client through one shared object. The host calls initialize and
 * then launch. Launch sends a Retrofit authenticate request, and on success starts
 * PokerLauncherActivity with the returned UserAuthData. Later the poker side sends webview,
 * join-table auth and BI requests. These are passed on to the host's NativeCommInterface, and
 * replies go back over the supplied Messenger as Messages with what Util.commKey holds. The
 * private signal counter enforces call order, and most entry points do nothing while commInterface
 * is uninitialized.
 */
package com.g24x7.pokerlibrary

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.g24x7.pokerlibrary.activity.PokerLauncherActivity
import com.g24x7.pokerlibrary.model.BIEvent
import com.g24x7.pokerlibrary.model.UserAuthData
import com.g24x7.pokerlibrary.model.UserAuthRequestData
import com.g24x7.pokerlibrary.model.WebviewData
import com.g24x7.pokerlibrary.model.WebviewResponseData
import com.g24x7.pokerlibrary.retrofit.ApiInterface
import com.g24x7.pokerlibrary.util.NativeCommInterface
import com.g24x7.pokerlibrary.util.Util
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

object PokerInstance {
    var landingPage = ""
    var inviteCode = ""
    var weburl = ""
    var userId = ""
    var parentAppVersion = ""
    var isPokerDebug = false
    var pokerDownloadURL = ""
        private set
    private lateinit var userAuthData: UserAuthData
    private lateinit var apiInterface: ApiInterface
    lateinit var retrofit: Retrofit
    private lateinit var webviewReplyMessenger: Messenger
    lateinit var commInterface: NativeCommInterface
    /**
     * The value 0 means initialize may run, 1 means launch may run, and 2 means launch has
     * started. Only an auth failure in callInitAuth or resetSignal sets it back to 0.
     */
    private var signal = 0

    fun isPokerDebug(value: Boolean) { isPokerDebug = value }

    fun initialize(commInterface: NativeCommInterface, retrofit: Retrofit, userId: String,
                   balance: Double, landingPage: String,
                   inviteCode: String, weburl: String, appVersion: String, pokerDownloadURL: String) {
        // Later calls are ignored until signal is back at 0, so new arguments only take effect
        // after a reset.
        if(signal != 0) return
        signal++
        this.commInterface = commInterface
        this.retrofit = retrofit
        retrofit.baseUrl()
        Log.d("POKER", "Balance is $balance")
        this.inviteCode = inviteCode
        this.landingPage = landingPage
        this.weburl = weburl
        this.userId = userId
        parentAppVersion = appVersion
        this.pokerDownloadURL = pokerDownloadURL
        // This must come after the retrofit assignment, because apiInterface is lateinit and both
        // auth flows call authenticate on it.
        createApiInterface()
    }

    private fun createApiInterface() {
        apiInterface = retrofit.create(ApiInterface::class.java)
    }

    fun launch() {
        // Calling launch before initialize, or calling it a second time, does nothing.
        if(signal != 1) return
        ++signal
        handleLibBiEvents(BIEvent("switch_to_poker", "mec_lobby", isSuccess = null))
        callInitAuth()
    }

    private fun callInitAuth() {
        val request = buildLaunchAuthRequestData(true)
        val call = apiInterface.authenticate(request)
        call.enqueue(object : Callback<UserAuthData> {
            override fun onResponse(call: Call<UserAuthData>, response: Response<UserAuthData>) {
                Log.d("POKER", "success in auth")
                handleLibBiEvents(BIEvent("token_authentication_response", "mec_lobby", isSuccess = true))
                handleSuccessAuthResponse(response.body())
            }

            override fun onFailure(call: Call<UserAuthData>, t: Throwable) {
                Log.d("POKER", "Failure in auth")
                handleLibBiEvents(BIEvent("token_authentication_response", "mec_lobby", isSuccess = false))
                handleFailedAuthResponse()
                // A failure returns signal to 0, so the host must call initialize again before it
                // can launch. A success leaves signal at 2.
                signal = 0
            }
        })
    }

    /**
     * authType defaults to 22 for the launch flow, and callJoinTableAuth passes 23 or 24. A blank
     * geoLocState, or a missing commInterface, is sent as null rather than as an empty string.
     */
    private fun buildLaunchAuthRequestData(getVendorToken: Boolean, authType: Int = 22) : UserAuthRequestData{
        val geoLocState = if(this::commInterface.isInitialized) commInterface.geoLocState else ""
        return UserAuthRequestData(2004003, geoLocState.ifBlank { null }, getVendorToken, authType)
    }

    private fun handleSuccessAuthResponse(userAuthData: UserAuthData?) {
        if(userAuthData == null) {
            clearDeeplinkData()
            if(this::commInterface.isInitialized) commInterface.onAuthError(0)
            return
        }
        // Error code 1 is reported only for authorization_status 0. A null body or a network
        // failure reports 0.
        if(userAuthData.metaData.authorization_status == 0) {
            clearDeeplinkData()
            if(this::commInterface.isInitialized) commInterface.onAuthError(1)
            return
        }
        // The stored value is later read by webviewResponse, handleJoinTableFailRes and
        // killChromeAndLaunchPoker.
        this.userAuthData = userAuthData
        launchActivityForLaunchOrDownload()
    }

    private fun launchActivityForLaunchOrDownload() {
        if(!this::commInterface.isInitialized) return
        val context = commInterface.context
        val intent = Intent(context, PokerLauncherActivity::class.java)
        // The whole auth response goes to the activity as an Intent extra, so UserAuthData must be
        // a type that putExtra accepts, such as Parcelable or Serializable.
        intent.putExtra("PAYLOAD", userAuthData)
        intent.putExtra("PACKAGE_NAME", commInterface.packageName)
        commInterface.context.startActivity(intent)
    }

    private fun handleFailedAuthResponse() {
        if(this::commInterface.isInitialized) commInterface.onAuthError(0)
    }

    fun handleError() {
        if(this::commInterface.isInitialized) commInterface.onAuthError(0)
    }


    /**
     * This reuses the userAuthData stored by the last successful launch auth, after first
     * reporting the install response event.
     */
    fun killChromeAndLaunchPoker() {
        handleLibBiEvents(BIEvent("poker_install_response", "mec_lobby", isSuccess = true))
        Log.d("DeepLink", "Launching activity")
        launchActivityForLaunchOrDownload();
    }


    fun onWebViewRequest(bundle: Bundle, replyMessenger: Messenger?) {
        // Both keys must hold Strings, otherwise the cast throws. For example, an initiationPoint
        // of "lobby" becomes "POKER_lobby".
        val journeyParam = bundle.get("journeyParam") as String
        val initiationPoint = "POKER_${bundle.get("initiationPoint") as String}"
        Log.d("Poker", "$journeyParam $initiationPoint")
        // A null messenger keeps the earlier one, so webviewResponse replies to whoever last
        // supplied a messenger.
        if(replyMessenger != null) this.webviewReplyMessenger = replyMessenger
        if(this::commInterface.isInitialized) commInterface.onWebViewRequest(
            WebviewData(
                2004003,
                journeyParam,
                initiationPoint
            )
        )
    }

    @Throws(RemoteException::class)
    fun webviewResponse(webViewResponseData: WebviewResponseData) {
        // With no stored messenger the response is dropped without any error.
        if(!this::webviewReplyMessenger.isInitialized) return
        val bundle = Bundle()
        bundle.putString("userId", userAuthData.metaData.pokerBaaziUserId.toString())
        bundle.putString("bringToFront", "1")
        Log.d("Poker", "Sending webview back to poker")
        webviewReplyMessenger.send(Message.obtain(null, Util.commKey, bundle))
    }

    fun onAuthRequest(bundle: Bundle, replyMessenger: Messenger?) {
        Log.d("POKER", "Auth Request called")
        // Without a messenger there is nowhere to send the result, so no request is made.
        if(replyMessenger == null) return
        callJoinTableAuth(bundle, replyMessenger)
    }

    fun onBIRequest(eventJson: String, channelId: Int = 2004003) {
        if(!this::commInterface.isInitialized) return
        // eventJson must be a JSON object, because the cast fails for arrays or primitives.
        val jsonObject = JsonParser().parse(eventJson) as JsonObject
        if(jsonObject.has("initiationPoint")) {
            val previousData = jsonObject.get("initiationPoint")
            // A value such as "table" becomes "POKER_table". Events from handleLibBiEvents and
            // onPokerCrash pass through here as well.
            jsonObject.addProperty("initiationPoint", "POKER_${previousData.asString}")
        }
        commInterface.onBIEventReceived(jsonObject.toString(), 2004003)
    }

    fun onPokerAppClosed() {
        if(!this::commInterface.isInitialized) return
        commInterface.onPokerAppClosed()
    }

    private fun callJoinTableAuth(data: Bundle, replyMessenger: Messenger) {
        // A gameType of "practice" gives authType 23, and any other value, or none, gives 24.
        // Unlike launch, no vendor token is requested.
        val request = buildLaunchAuthRequestData(false, if(data.get("gameType") == "practice") 23 else 24)
        val call = apiInterface.authenticate(request)
        call.enqueue(object : Callback<UserAuthData> {
            override fun onResponse(call: Call<UserAuthData>, response: Response<UserAuthData>) {
                Log.d("POKER", "success in join table")
                handleJoinTableSuccessRes(response.body(), data, replyMessenger)
            }

            override fun onFailure(call: Call<UserAuthData>, t: Throwable) {
                Log.d("POKER", "Failure in join table")
                handleJoinTableFailRes(replyMessenger)
            }
        })
    }

    private fun handleJoinTableSuccessRes(userAuthData: UserAuthData?, data: Bundle, replyMessenger: Messenger) {
        // A null body is handled like a network failure, so the poker side receives authCode
        // "500".
        if(userAuthData == null) {
            handleJoinTableFailRes(replyMessenger)
            return
        }
        val bundle = Bundle()
        bundle.putString("userId", userAuthData.metaData.pokerBaaziUserId.toString())
        bundle.putString("authCode", getAuthCode(userAuthData, data).toString())
        Log.d("POKER", "Sending auth data back to poker with userId as ${bundle["userId"]} and authCode as ${bundle["authCode"]}")
        replyMessenger.send(Message.obtain(null, Util.commKey, bundle))
    }

    private fun handleJoinTableFailRes(replyMessenger: Messenger) {
        val bundle = Bundle()
        // The user id falls back to an empty string when no launch auth has succeeded yet.
        bundle.putString("userId", if(this::userAuthData.isInitialized) userAuthData.metaData.pokerBaaziUserId.toString() else "")
        bundle.putString("authCode", "500")
        Log.d("POKER", "Sending failed auth data back to poker")
        replyMessenger.send(Message.obtain(null, Util.commKey, bundle))
    }

    //returns Auth Code to be sent to poker
    private fun getAuthCode(userAuthData: UserAuthData, bundle: Bundle): Int {
        // For example, a practice game with status 1 gives 0. A cash game with status 1 and
        // addressFormFilled 0 gives 3, but a balance of 50 against a minBuyAmount of "100" changes
        // it to 4.
        var authCode = 1
        if(bundle.get("gameType") == "practice") {
            return if(userAuthData.metaData.authorization_status == 1) 0 else 1
        }
        else {// real cash game
            if(userAuthData.metaData.authorization_status == 1) {
                authCode = if(userAuthData.metaData.addressFormFilled == 0) 3 else 0
                if((userAuthData.metaData.cashBalance ?: 0.0) < (bundle.get("minBuyAmount") as String).toDouble()) authCode = 4
            }
            else {
                // Reason codes 1, 2 and 5 pass through unchanged, 16 maps to 6, and unknown codes
                // map to 1. For code 15, a balance of 20 against a minimum of "10" gives 3, and a
                // null balance gives 4.
                authCode = when(userAuthData.metaData.reasonCode) {
                    1 -> 1
                    2 -> 2
                    5 -> 5
                    15 -> if((userAuthData.metaData.cashBalance ?: 0.0) < (bundle.get("minBuyAmount") as String).toDouble()) 4 else 3
                    16 -> 6
                    else -> 1
                }
            }
        }
        return authCode
    }

    /**
     * This is called when launch auth is rejected, so a later launch does not reuse the old invite
     * code or landing page.
     */
    fun clearDeeplinkData() {
        inviteCode = ""
        landingPage = ""
    }

    fun onPokerCrash(intent: Intent) {
        val event = BIEvent("poker_app_crash", "mec_lobby", isSuccess = null)
        // The BIEvent is serialized with Gson before the crash fields are added. The timestamp
        // falls back to the current time when the intent lacks one.
        val crashData = JsonParser().parse(Gson().toJson(event)) as JsonObject
        crashData.addProperty("timestamp", intent.getLongExtra("timestamp", Date().time).toString())
        crashData.addProperty("appVersion", intent.getStringExtra("appVersion"))
        crashData.addProperty("userName", intent.getStringExtra("userId"))
        Log.d("Poker", crashData.toString())


        // onBIRequest returns early when commInterface is missing, so in that case both the BI
        // event and the crash forward are skipped.
        onBIRequest(crashData.toString(), event.channelId)
        if(!this::commInterface.isInitialized) return
        commInterface.onPokerCrashEvent(intent, 2004003)
    }

    fun handleLibBiEvents(biEvent: BIEvent) {
        val biEventJson = Gson().toJson(biEvent)
        onBIRequest(biEventJson, biEvent.channelId)
    }

    fun resetSignal() {
        // The 500 ms wait runs on IO, and signal is written on Main. After the write, initialize
        // is accepted again.
        GlobalScope.launch(Dispatchers.IO) {
            Log.d("Poker","Delaying 500 ms before resetting signal")
            delay(500);
            launch(Dispatchers.Main) {
                signal = 0
            }
        }
    }

}
