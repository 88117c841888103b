/*
 * Fetches the AB experiment config, retrying once after a failure, and stores the truecaller
 * section of the response in preferences. getABConfigs first checks connectivity. It then
 * subscribes on a new thread and delivers results on the main thread, and each terminal callback
 * clears the shared CompositeDisposable. On success, processResponse writes the config data and
 * the fallback flag before the view receives the raw response. One instance is kept in the
 * companion until clear drops it along with its view and context.
 */
package welrilor.src.bralanor.presenters

import android.content.Context

import apps.rummycircle.com.mobilerummy.R
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import apps.rummycircle.com.mobilerummy.util.RummyEnums

import com.google.gson.Gson

import bralanor.utils.NativeUtil

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import org.cocos2dx.javascript.AppSettings
import org.json.JSONException
import org.json.JSONObject

import welrilor.src.bralanor.contracts.PlaceHolderContract

/**
 * Built only through getInstance. Context and view are nullable because clear sets both to null.
 */
class PlaceHolderPresenter private constructor(private var context: Context?, private var view: PlaceHolderContract.View?) :
    PlaceHolderContract.Presenter {

    /**
     * These are the start and count for Observable.range in retryWhenAPI. API_ATTEMPTS is the
     * number of retries that follow the first failure.
     */
    private val COUNTER_START = 1
    private val API_ATTEMPTS = 1

    override fun getABConfigs() {
        // Returns without starting a request once clear has nulled the view.
        if (view == null) {
            return
        }

        if (view!!.isNetworkConnected()) {
            // The subscription is kept so that clear can dispose of a running request, including a
            // pending retry timer.
            configABDisposable.add(
                NativeUtil.getInstance()
                    .getABExperimentConfigObservable(context)
                    .retryWhen(retryWhenAPI())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(configABOnSuccess(), configABOnFailure(),
                        configABOnComplete())
            )
        } else {
            view!!.showSnackBarError(2, R.string.connection_error)
        }
    }

    /**
     * Shared by every request. Clearing it disposes of the finished subscription, unlike dispose,
     * and leaves the container usable for the next call.
     */
    private val configABDisposable = CompositeDisposable()
    private fun configABOnSuccess(): Consumer<String>? {
        return Consumer { response ->
            processResponse(response)
            // Runs after processResponse has stored the config, so the view can read that config
            // from preferences here.
            view?.onABResponse(response)
            configABDisposable.clear()
        }
    }

    private fun processResponse(response: String) {
        var obj: JSONObject? = null
        val gson = Gson()
        var configABValue: ConfigABValue? = null
        try {
            // Unparseable JSON leaves obj null. That skips the whole block, and the finally then
            // sets the fallback flag.
            obj = JSONObject(response)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        try {
            // Either key passes this check, but only the key for this build is read. If that key
            // is absent, optJSONObject gives null and only the fallback flag is set.
            if (obj != null && (obj.has(RummyEnums.ABExpFeatureList.truecaller_ps.name) || obj.has(
                    RummyEnums.ABExpFeatureList.truecaller_impl.name
                ))
            ) {
                var trueECallerObj: JSONObject? = null
                trueECallerObj = if (AppSettings.isPlayStoreBuild()) {
                    obj.optJSONObject(RummyEnums.ABExpFeatureList.truecaller_ps.name)
                } else {
                    obj.optJSONObject(RummyEnums.ABExpFeatureList.truecaller_impl.name)
                }
                if (trueECallerObj != null && trueECallerObj.has("configMap")) {
                    // Fallback becomes true when experimentId is missing; for example, a configMap
                    // holding only a payload gives true. The finally can still force it to true
                    // later.
                    PreferenceManager
                        .getInstance(context)
                        .setFallbackAbConfig(!trueECallerObj.has("experimentId"))
                    var trueECallerPayloadObj: JSONObject? = null
                    trueECallerPayloadObj = try {
                        trueECallerObj.getJSONObject("configMap")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        null
                    }
                    if (trueECallerPayloadObj != null && trueECallerPayloadObj.has("payload")) {
                        var payloadObj: JSONObject? = null
                        payloadObj = try {
                            // The payload holds JSON as a string, so it is read with getString and
                            // then parsed a second time.
                            JSONObject(trueECallerPayloadObj.getString("payload"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            null
                        }
                        if (payloadObj != null)
                            configABValue = gson.fromJson(payloadObj.toString(), ConfigABValue::class.java)
                        // Written whenever the payload key exists. A payload that fails to parse
                        // stores an empty string in place of the earlier data.
                        PreferenceManager.getInstance(context).setConfigData(
                            if (configABValue != null) gson.toJson(
                                configABValue
                            ) else ""
                        )
                    }
                }
            }
        } finally {
            // Use the fallback AB config whenever no payload could be read
            if (configABValue == null) {
                // configABValue stays null when obj fails to parse, when neither truecaller key,
                // configMap or payload yields an object, or when an exception escapes the try. Any
                // of these forces the fallback flag to true, overriding the experimentId result
                // above.
                PreferenceManager.getInstance(context).setFallbackAbConfig(true)
            }
        }
    }

    private fun configABOnFailure(): Consumer<Throwable>? {
        return Consumer { _ ->
            view!!.showSnackBarError(
                2,
                R.string.api_error
            )
            configABDisposable.clear()
        }
    }

    private fun configABOnComplete(): Action? {
        return Action {
            // Reached only when the stream completes with no value handled by onSuccess, because
            // onSuccess clears the subscription first. Once the single retry is used up, the zip
            // in retryWhenAPI completes, so a second failure ends here rather than in onFailure.
            view!!.showSnackBarError(2, R.string.api_error)
            configABDisposable.clear()
        }
    }

    // Retries API_ATTEMPTS times, waiting the attempt number in seconds before each retry
    private fun retryWhenAPI(): Function<Observable<Throwable>, ObservableSource<Long?>?>? {
        // Each source error is paired with the next number from range(COUNTER_START,
        // API_ATTEMPTS). With a count of 1, the first error gets 1, shows the retry toast and
        // resubscribes after 1 s. A second error finds the range used up, so the zip completes the
        // stream.
        return Function { attempts ->
            attempts.zipWith(
                Observable.range(
                    COUNTER_START, API_ATTEMPTS
                ),
                BiFunction<Throwable, Int, Int> { _, i ->
                    i
                }).flatMap { retryCount ->
                view!!.showToast(R.string.retry_message);
                Observable.timer(
                    retryCount.toLong(),
                    TimeUnit.SECONDS
                )
            }
        }
    }

    override fun clear() {
        // Disposes of any running request or retry wait before the view and context are dropped.
        configABDisposable.clear()
        view = null;
        context = null;
        // Nulling the instance lets the next getInstance build a fresh presenter with the new
        // context and view.
        instance = null;
    }

    companion object {
        private var instance: PlaceHolderPresenter? = null
        @JvmStatic
        fun getInstance(
            context: Context,
            view: PlaceHolderContract.View
        ): PlaceHolderPresenter? {
            // Later calls return the existing instance with the context and view it was built with
            // and ignore their arguments until clear resets it.
            if (instance == null) {
                instance = PlaceHolderPresenter(context, view)
            }
            return instance
        }
    }
}
