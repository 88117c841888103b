/*
 * Sends a poker analytics event. Common metadata for the poker channel and the page's JSON payload
 * are parsed into Gson objects, merged by NativeUtil.mergeJson, wrapped under fteventdata and
 * handed to NewAnalytics.
 */
package bralanor.pokerWebView

import android.content.Context

import com.google.gson.JsonObject

import bralanor.utils.NativeUtil
import bralanor.utils.NewAnalytics

import org.json.JSONException
import org.json.JSONObject

class SendBIEventUseCaseImpl(val context: Context): SendBIEventUseCase {
    @Throws(JSONException::class)
    override fun sendEvent(key: String, payload: String) {
        val formattedCommonBIEvents = NativeUtil.getPokerAnalyticsMetadata(context, PokerWebViewActvity.POKER_CHANNEL_ID)
        val commonBIEvents =
            com.google.gson.JsonParser().parse(formattedCommonBIEvents) as JsonObject

        // Going through org.json first means a payload that is not a JSON object fails with
        // JSONException before Gson parses it.
        val pokerBIEvents =
            com.google.gson.JsonParser().parse(JSONObject(payload).toString()) as JsonObject

        val finalBIEvents: JsonObject = NativeUtil.mergeJson(commonBIEvents, pokerBIEvents)

        val bIEvents = JSONObject()
        bIEvents.put(
            "fteventdata",
            JSONObject(finalBIEvents.toString())
        )

        NewAnalytics.getInstance(context.applicationContext)
            .sendNewAnalyticsWithCustomFlavor(bIEvents.toString(), "tpg")

    }
}
