/*
 * Runs as a background job that posts the latitude and longitude from its input data, plus
 * Build.SERIAL, as JSON to the signup/setGeoState endpoint. It makes up to retryCount attempts and
 * stops at the first response whose JSON status field is 200. If either coordinate is null or
 * empty, nothing is sent. When the loop ends, the result is success whether or not any attempt got
 * a 200.
 */
package bralanor.utils.workers

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.google.gson.JsonObject

import bralanor.utils.NetworkUtils
import bralanor.utils.UrlUtil

class FetchLocationWorker(currentContext: Context, workerParams: WorkerParameters)
    : Worker(currentContext, workerParams) {
    private val TAG = FetchLocationWorker::class.java.simpleName
    private val retryCount = 3
    private val context: Context = currentContext

    override fun doWork(): Result {

        val latitude = inputData.getString("latitude")
        val longitude = inputData.getString("longitude")

        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("latitude", latitude)
            jsonObject.addProperty("longitude", longitude)
            jsonObject.addProperty("serialNumber", Build.SERIAL)

            // send location to server, retrying until a 200 status is returned
            var retryNo = 0
            // Post-increment makes the test see 0, 1 and 2, so the body runs at most three times
            // with retryNo logged as 1, 2 and 3.
            while (retryNo++ < retryCount) {

                Log.d(TAG, "doWork(): retry count $retryNo")

                val response = NetworkUtils.getInstance(context)
                    .postData(UrlUtil.mrcUrl + "signup/setGeoState",
                        "application/json", jsonObject.toString(), true)

                val parsedResponse = Gson().fromJson(response, JsonObject::class.java)

                // A missing status, or any status other than 200, moves on to the next attempt.
                if (parsedResponse.get("status") == null
                    || parsedResponse.get("status").asInt != 200) {
                    continue
                }

                Log.d(TAG, "doWork(): success")
                break
            }
        }

        return Result.success()
    }
}
