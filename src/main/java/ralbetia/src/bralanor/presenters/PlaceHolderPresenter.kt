/*
 * Fetches the AB experiment config through NativeUtil on a new thread and delivers it on the main
 * thread, with one delayed retry. On success it parses the truecaller experiment block, stores the
 * derived config and a fallback flag in PreferenceManager, and then passes the raw response to the
 * view. A single instance lives in the companion object, and clear drops it together with its view
 * and context. Failure and empty completion both report apiLevel 2, which the view's retry maps
 * back to getABConfigs.
 */
package ralbetia.src.bralanor.presenters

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

import ralbetia.src.bralanor.contracts.PlaceHolderContract

class PlaceHolderPresenter private constructor(context: Context, view: PlaceHolderContract.View) : PlaceHolderContract.Presenter {
    /**
     * With a start of 1 and a count of 1, Observable.range emits only the value 1, so exactly one
     * retry happens, after a one-second delay.
     */
    private val COUNTER_START = 1
    private val API_ATTEMPTS = 1
    /**
     * Holds the in-flight request. It is cleared on success, failure, completion and clear.
     */
    private val configABDisposable: CompositeDisposable
    private var context: Context?
    private var view: PlaceHolderContract.View?
    override fun getABConfigs() {
        // When offline, no request is made; the snackbar carries apiLevel 2 so its retry comes
        // back here.
        if (view != null && view!!.isNetworkConnected) {
            configABDisposable.add(NativeUtil.getInstance().getABExperimentConfigObservable(context).retryWhen(retryWhenAPI()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(configABOnSuccess(), configABOnFailure(), configABOnComplete()))
        } else {
            if (view != null) view!!.showSnackBarError(2, R.string.connection_error)
        }
    }

    override fun clear() {
        configABDisposable.clear()
        view = null
        context = null // Destroy the presenter
        // Nulling the instance lets the next getInstance build a presenter bound to the new view
        // and context.
        instance = null
    }

    private fun configABOnSuccess(): Consumer<String> {
        return Consumer { s ->
            processResponse(s)
            if (view != null) {
                view!!.onABResponse(s)
            }
            // Clearing disposes the subscription, so a completion that follows this emission is
            // not delivered and the API error is not shown after success.
            configABDisposable.clear()
        }
    }

    private fun processResponse(response: String?) {
        var jData: JSONObject? = null
        var jMetric: JSONObject? = null
        val gson = Gson()
        var abConfigObj: ConfigABValue? = null
        try {
            jData = JSONObject(response)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        try {
            if (jData != null) {
                // The block is read only if either experiment key exists. Play Store builds read
                // truecaller_ps and other builds read truecaller_impl; if the chosen key is
                // absent, optJSONObject gives null and nothing is stored.
                if (jData.has(RummyEnums.ABExpFeatureList.truecaller_ps.name) || jData.has(RummyEnums.ABExpFeatureList.truecaller_impl.name)) {
                    if (AppSettings.isPlayStoreBuild()) {
                        jMetric = jData.optJSONObject(RummyEnums.ABExpFeatureList.truecaller_ps.name)
                    } else {
                        jMetric = jData.optJSONObject(RummyEnums.ABExpFeatureList.truecaller_impl.name)
                    }
                    if (jMetric != null && jMetric.has("configMap")) {
                        // Without an experimentId the config counts as fallback. A false value set
                        // here is still overwritten by the finally block when no payload object is
                        // parsed.
                        val isFallBack = !jMetric.has("experimentId")
                        PreferenceManager.getInstance(context).setFallbackAbConfig(isFallBack)
                        var jconfig: JSONObject? = null
                        try {
                            jconfig = jMetric.getJSONObject("configMap")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        if (jconfig != null && jconfig.has("payload")) {
                            var payloadObj: JSONObject? = null
                            try {
                                // The payload is a JSON string nested inside configMap, so it is
                                // parsed a second time.
                                payloadObj = JSONObject(jconfig.getString("payload"))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            if (payloadObj != null) abConfigObj = gson.fromJson(payloadObj.toString(), ConfigABValue::class.java)
                            var abConfigDataStr = ""
                            // Round-tripping through ConfigABValue with Gson keeps only the fields
                            // that class maps; if Gson yields null, an empty string is stored.
                            if (abConfigObj != null) abConfigDataStr = gson.toJson(abConfigObj)
                            PreferenceManager.getInstance(context).setConfigData(abConfigDataStr)
                        }
                    }
                }
            }
        } finally {
            // If no AB config could be read (missing data, parse error etc.), use the fallback config
            if (abConfigObj == null) PreferenceManager.getInstance(context).setFallbackAbConfig(true)
        }
    }

    private fun configABOnFailure(): Consumer<Throwable> {
        return Consumer {
            // apiLevel 2 lets the snackbar's retry request the AB config again.
            view!!.showSnackBarError(2, R.string.api_error)
            configABDisposable.clear()
        }
    }

    private fun configABOnComplete(): Action {
        return Action {
            // This is reached when the source ends without emitting, or when the retry handler
            // completes after its single retry.
            view!!.showSnackBarError(2, R.string.api_error)
            configABDisposable.clear()
        }
    }

    private fun retryWhenAPI(): Function<Observable<Throwable?>, ObservableSource<*>> {
        // Each error is zipped with the range. The first error takes value 1, shows the retry
        // toast and waits 1 second before resubscribing. A second error finds the range exhausted,
        // so the handler completes and the stream ends through configABOnComplete rather than
        // configABOnFailure.
        return Function { attempts ->
            attempts.zipWith(Observable.range(COUNTER_START, API_ATTEMPTS),
                    BiFunction { throwable: Throwable?, i: Int -> i }).flatMap { i ->
                view!!.showToast(R.string.retry_message)
                Observable.timer(i.toLong(), TimeUnit.SECONDS)
            }
        }
    }

    companion object {
        /**
         * The first caller's context and view are kept until clear runs; later calls with a
         * different view still get this instance.
         */
        private var instance: PlaceHolderPresenter? = null

        @JvmStatic
        fun getInstance(context: Context, view: PlaceHolderContract.View): PlaceHolderPresenter? {
            if (instance == null) {
                instance = PlaceHolderPresenter(context, view)
            }
            return instance
        }
    }

    init {
        configABDisposable = CompositeDisposable()
        this.view = view
        this.context = context
    }
}
