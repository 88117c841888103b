/*
 * Runs as a WorkManager job that drains the in-memory analytics queue held by GameAnalytics and
 * fires one GET request per queued event. doWork copies the queue, clears the shared one, then
 * passes each copied event to sendTrackingRequest, which builds its URL with makeRequestString.
 * makeRequestString first rewrites the event URL with a first-login or relogin marker through
 * trackGamesAnalytics, then appends fixed device fields, the current clock time, the app version
 * and plugin entries. The persistOldAnalytics flag is passed to NetworkUtils until the first
 * non-null response.
 */
package bralanor.utils.workers

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import apps.rummycircle.com.mobilerummy.UnityActivity
import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

import bralanor.android.analytics.ClassicAnalyticsObj
import bralanor.utils.Constants
import bralanor.utils.GameAnalytics
import bralanor.utils.NetworkUtils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class AnalyticsWorker(currentContext: Context, workerParams: WorkerParameters) : Worker(currentContext, workerParams) {
    private val TAG = AnalyticsWorker::class.java.simpleName
    private val context: Context = currentContext
    /**
     * Starts true and turns false for the rest of this worker instance once any request gets a
     * non-null response.
     */
    private var persistOldAnalytics = true
    /**
     * Read once, when the worker is built: a logged-out status at that moment marks player URLs
     * with fl (first login) rather than rl (relogin).
     */
    var firstLogin: Boolean = !PreferenceManager.getInstance().isLoggedInStatus

    override fun doWork(): Result {
        Log.i(TAG, "doWork")
        try {

            // A null or empty queue sends nothing, and the job still reports success.
            if (GameAnalytics.getInstance(context).analyticsQueue.analyticsQueue != null && GameAnalytics.getInstance(
                    context).analyticsQueue.analyticsQueue.size > 0) {
                // Copying first lets the shared queue be cleared and refilled while this run
                // iterates over its own list.
                val analyticsObjs: ArrayList<ClassicAnalyticsObj> = try {
                    ArrayList(GameAnalytics.getInstance(context).analyticsQueue.analyticsQueue)
                } catch (ex: OutOfMemoryError) {
                    ex.printStackTrace()
                    System.gc()
                    return Result.failure()
                }

                // The queue is cleared before any request is sent, so an event whose request fails
                // is not put back.
                GameAnalytics.getInstance(context).analyticsQueue.analyticsQueue.clear()
                for (obj in analyticsObjs) {
                    sendTrackingRequest(obj)
                }
            }
        } catch (e: Exception) {
            // An exception here ends the sending loop early, but the job still returns success.
            e.printStackTrace()
        }

        return Result.success()
    }

    /**
     * Null entries are skipped. Network errors are logged, and exceptions are also recorded in
     * Crashlytics.
     */
    private fun sendTrackingRequest(classicAnalyticsObj: ClassicAnalyticsObj?) {
        if (classicAnalyticsObj != null) {
            val requestString = makeRequestString(classicAnalyticsObj)

            try {
                val response = NetworkUtils.getInstance(context).getData(requestString,
                    persistOldAnalytics)
                if (response != null) {
                    Log.i("network", "success old aanaytics fired $response")
                    if (persistOldAnalytics) persistOldAnalytics = false
                } else {
                    Log.i("network", "error in firing old analtyics ")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * When the user id parses to a positive number and the URL contains /player/, inserts fl/ or
     * rl/ after that segment. For example, /player/home becomes /player/fl/home when firstLogin is
     * true. A blank or non-numeric id leaves the URL unchanged.
     */
    private fun trackGamesAnalytics(pageName: String): String {
        var pageName = pageName
        var userId = 0

        try {
            if (getUserId().trim { it <= ' ' }.isNotEmpty() && getUserId() != "") {
                try {
                    userId = getUserId().toInt()
                } catch (ne: NumberFormatException) {
                    ne.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (userId > 0) {
            if (pageName.contains("player")) {

                /*
             * Setting first login and relogin flag on the landing screen url of
             * the app
             */
                if (pageName.indexOf("player") != -1) {
                    if (firstLogin) {
                        pageName = pageName.replace("/player/", "/player/fl/")
                    } else {
                        pageName = pageName.replace("/player/", "/player/rl/")
                    }
                    // Collapses every double slash anywhere in the URL into a single one.
                    pageName = pageName.replace("//", "/")
                }
            }
        }
        return pageName
    }

    /**
     * Query carries site id 3, the encoded page URL, a fixed 640x1160 resolution, hour, minute and
     * second, the event timestamp, a random number, fixed browser and OS labels and the app
     * versionName.
     */
    private fun makeRequestString(url: ClassicAnalyticsObj): String {
        var getUrl = "https://analytics.example/GamesAnalytics/CookieServlet?"
        val appId = 3
        val sb = StringBuilder()

        try {
            val timeStamp = url.timeStamp
            val urlNew = trackGamesAnalytics(url.url)
            // Writes the rewritten URL back onto the event, and the same value is sent as both url
            // and action_name.
            url.url = urlNew

            val height = 1160
            val width = 640

            val cookieEnabled = "1"
            val urlRef = "android"
            // Uniform value in [0, 1), sent as rand.
            val random = Math.random()
            val flashVersion = "5"
            val oSForAnalytics = "android"
            val browserType = "4"
            val userAgent = "chrome_native"
            val resWidth = Integer.toString(width)
            val resHeight = Integer.toString(height)
            val osForAnalytics = "android"

            // These helpers format the current device time, so h, m and s reflect when the request
            // is built, while ct carries the event's own timestamp.
            val hours = getHours(timeStamp)
            val minutes = getMinutes(timeStamp)
            val sec = getSeconds(timeStamp)
            sb.append("idsite=").append(appId).append("&").append("url=").append(URLEncoder.encode(url.url,
                "UTF-8")).append("&").append("res=").append(resWidth).append("x").append(resHeight).append("&").append(
                "h=").append(hours).append("&").append("m=").append(minutes).append("&").append("s=").append(sec).append(
                "&").append("cookie=").append(cookieEnabled).append("&").append("ct=").append(timeStamp).append("&").append(
                "urlref=").append(urlRef).append("&").append("rand=").append(random).append("&").append("bName=").append(
                userAgent).append("&").append("bVersion=").append(browserType).append("&").append("os=").append(
                osForAnalytics).append("&").append("flaV=").append(flashVersion).append("&").append("osA=").append(
                oSForAnalytics).append("&").append("appV=").append(
                context.packageManager.getPackageInfo(context.packageName, 0).versionName)

            //adding plugin info to url
            for (i in 0 until Constants.pluginMap.size) {
                // Each plugin row contributes its column 0 as the key and its column 2 as the
                // value.
                sb.append("&").append(Constants.pluginMap[i][0]).append("=").append(Constants.pluginMap[i][2])
            }

            sb.append("&").append("action_name=").append(URLEncoder.encode(url.url, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
            System.gc()
        }

        // Whatever was appended before an exception or OutOfMemoryError is still returned, so a
        // failure mid-build yields a cut-off query.
        getUrl = getUrl + sb
        return getUrl
    }


    /**
     * Formats the current time as HH:mm:ss in the default time zone and returns the hour field,
     * for example 14 from 14:05:09.
     */
    private fun getHours(timeInMillis: Long): String {
        val new_date = Date()
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        val date = simpleDateFormat.format(new_date)
        val timeData = date.split(":".toRegex()).toTypedArray()
        return timeData[0]
    }

    /**
     * Same formatting as getHours, but returns the minute field: 05 from 14:05:09.
     */
    private fun getMinutes(timeInMillis: Long): String {
        val new_date = Date()
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        val date = simpleDateFormat.format(new_date)
        val timeData = date.split(":".toRegex()).toTypedArray()
        return timeData[1]
    }

    /**
     * Same formatting as getHours, but returns the seconds field: 09 from 14:05:09.
     */
    private fun getSeconds(timeInMillis: Long): String {
        val new_date = Date()
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        val date = simpleDateFormat.format(new_date)
        val timeData = date.split(":".toRegex()).toTypedArray()
        return timeData[2]
    }

    /**
     * Returns an empty string instead of null or a blank id, so callers can trim and parse the
     * result without a null check.
     */
    fun getUserId(): String {
        return if (UnityActivity.getUserId_2() != null && UnityActivity.getUserId_2().trim { it <= ' ' }.isNotEmpty()) {
            UnityActivity.getUserId_2()
        } else ""
    }
}
