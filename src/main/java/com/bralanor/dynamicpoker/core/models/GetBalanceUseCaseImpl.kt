/*
 * Fetches the user's balance for a table or tournament and hands the parsed result to myfunc. Each
 * call builds a new OkHttp client and Retrofit instance from the PC_CONFIG runtime value. It then
 * reads joinFee and either tournamentId or templateId from the JSON payload. Finally it enqueues
 * an asynchronous POST carrying the stored SSID cookie. Failures and empty bodies never reach
 * myfunc.
 */
package com.bralanor.dynamicpoker.core.models

import android.content.Context
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import bralanor.pokerWebView.GetBalanceUseCase
import bralanor.pokerWebView.HTTPInterceptor
import bralanor.pokerWebView.PokerWebViewActvity as PokerWebViewActivity
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GetBalanceUseCaseImpl(val context: Context, val myfunc: (data: GetBalanceData) -> Unit) : GetBalanceUseCase {
    @Throws(JSONException::class)
    override fun getBalance(key: String, payload: String) {

        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.addInterceptor(HTTPInterceptor())
        // PC_CONFIG must be a JSON string, or the cast or parse throws. The fallback URL applies
        // without a "poker" object or without a usable getBalanceUrl.
        val pc_config = KrakenApplication.getRuntimeVars().get("PC_CONFIG") as String
        val json = JSONObject(pc_config)
        var baseURL = json.optJSONObject("poker")?.optString("getBalanceUrl")?.takeIf { it.isNotEmpty() }
                ?: "https://www.poker-host.example/api/robin/"


        // Retrofit rejects a base URL that does not end in a slash, so a configured getBalanceUrl
        // needs one.
        val retrofit = Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .client(okHttpClient.build())
                .build()


        val payloadJson = JSONObject(payload)
        // A missing joinFee throws JSONException out of getBalance before any request is made.
        val joinFee = payloadJson.getInt("joinFee")
        var tournamentId: Int? = null
        // A tournamentId of 0 counts as absent. For example,
        // {"joinFee":10,"tournamentId":0,"templateId":7} sends templateId 7 and no tournamentId,
        // while tournamentId 42 leaves templateId null and unread.
        if (payloadJson.has("tournamentId")) {
            if (payloadJson.getInt("tournamentId") != 0) {
                tournamentId = payloadJson.getInt("tournamentId")
            }
        }
        var templateId: Int? = null
        // Without a usable tournamentId, templateId is required, and its absence throws
        // JSONException.
        if (tournamentId == null) templateId = payloadJson.getInt("templateId")


        val api = retrofit.create(GetBalanceService::class.java)
        val request = GetBalanceRequest()
        val variables = request.variables.copy(
                PokerWebViewActivity.POKER_CHANNEL_ID,
                joinFee = joinFee,
                tournamentId = tournamentId,
                templateId = templateId
        )
        // enqueue returns at once, and on Android, Retrofit delivers the callbacks on the main
        // thread.
        api.getBalance(request.copy(variables = variables), "SSID=" + PreferenceManager.getInstance().getSSID() + "; sameSiteNoneSupported=true").enqueue(object : Callback<GetBalanceData> {
            override fun onResponse(call: Call<GetBalanceData>, response: Response<GetBalanceData>) {
                Log.d("getBalannce Response", response.body().toString())
                // A non-2xx status gives a null body, so myfunc is skipped.
                response.body()?.let { myfunc(it) }
            }

            override fun onFailure(call: Call<GetBalanceData>, t: Throwable) {
                Log.d("", "")
            }
        })
    }
}
