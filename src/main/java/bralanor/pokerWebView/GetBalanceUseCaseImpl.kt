/*
 * Answers a GET_BALANCE request from the web page. It reads joinFee and either tournamentId or
 * templateId from the JSON payload, builds a Retrofit client whose base URL comes from the stored
 * poker config, and posts the GraphQL balance query asynchronously. The parsed reply goes to the
 * myfunc lambda given at construction, and a new client is built on every call.
 */
package bralanor.pokerWebView

import android.content.Context
import android.util.Log

import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import bralanor.utils.NativeUtil

import okhttp3.OkHttpClient

import org.cocos2dx.javascript.AppSettings
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GetBalanceUseCaseImpl(val context: Context,val myfunc:(GetBalanceData) ->Unit) : GetBalanceUseCase {


    @Throws(JSONException::class)
    override fun getBalance(key:String,payload:String) {
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.addInterceptor(HTTPInterceptor())

        // pcConfig must be a JSON object string; otherwise JSONObject throws JSONException, which
        // propagates to the caller.
        val pokerConfig = PreferenceManager.getInstance(AppSettings.getApplication()).pcConfig;
        val pokerConfigJson = JSONObject(pokerConfig)
        val poker = pokerConfigJson.optJSONObject("poker")
        var balanceUrl:String? = null

        if(poker!=null){
            balanceUrl=poker.optString("getBalanceUrl").takeIf { it.isNotEmpty() }
        }

        // Reached when the config has no "poker" object or no usable getBalanceUrl.
        if(balanceUrl==null){
            val ROBIN_API = "https://www.sample-host.example/api/robin/"
            balanceUrl = ROBIN_API
        }
        // Retrofit requires the base URL to end in a slash, so a configured getBalanceUrl without
        // one makes build throw; the graphql path is resolved against it.
        val retrofit = Retrofit.Builder().baseUrl(balanceUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClientBuilder
                .build())
            .build()
        val json = JSONObject(payload)
        // getInt throws if joinFee is absent or not numeric, before any request is made.
        val joinFee = json.getInt("joinFee")
        // A non-zero tournamentId takes precedence; templateId is only sent without one
        val tournamentId = if (json.has("tournamentId")&&(json.getInt("tournamentId")!=0)) json.getInt("tournamentId") else null
        // Example: {joinFee:10, tournamentId:0, templateId:5} sends templateId 5 and no
        // tournamentId. Without a usable tournamentId, a missing templateId throws JSONException.
        val templateId= if (tournamentId==null) json.getInt("templateId") else  null
        val getBalanceService: GetBalanceService = retrofit.create(
            GetBalanceService::class.java)
        getBalanceService.getBalance(GetBalanceRequest().copy(variables = Variables().copy(joinFee=joinFee,templateId=templateId ,tournamentId = tournamentId)), "SSID="+NativeUtil.SSID+"; sameSiteNoneSupported=true").enqueue(object :
            Callback<GetBalanceData> {
            override fun onResponse(call: Call<GetBalanceData>, response: Response<GetBalanceData>) {
                Log.d("getBalannce Response",response.body().toString())
                 // body() is null for non-2xx responses, so myfunc runs only for successful,
                 // parsed replies, on Android's main thread where Retrofit delivers callbacks.
                 response.body()?.let {
                     myfunc(it)
                 }


            }

            override fun onFailure(call: Call<GetBalanceData>, t: Throwable) {
                Log.d("","")
            }
        })
    }



}
