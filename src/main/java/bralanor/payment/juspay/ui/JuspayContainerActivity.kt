/*
 * Hosts a Juspay HyperServices payment flow in its own activity and reports the outcome over
 * RxBusJuspay. On creation it takes the HyperServices instance from JuspayManager and subscribes
 * to bus requests. Only then does it turn the intent's "payload" extra into an event 2 request, so
 * the subscription exists before the first request is handled. Event 2 starts processing when the
 * SDK is initialised; otherwise it tracks an analytics failure, publishes event 4 and closes.
 * Event 3 just closes the activity, and onDestroy disposes the subscriptions held in
 * compositeDisposable.
 */
package bralanor.payment.juspay.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import apps.rummycircle.com.mobilerummy.R
import bralanor.payment.framework.juspay.JuspayManager
import bralanor.payment.juspay.rx.RxBusData
import bralanor.payment.juspay.rx.RxBusJuspay
import bralanor.utils.MobMandatoryRegMetadata
import bralanor.utils.NativeUtil
import `in`.juspay.services.HyperServices
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class JuspayContainerActivity : FragmentActivity() {
    /**
     * Collects the bus subscription handed to onSubscribe so that onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()
    private var hyperServices: HyperServices? = null
    private var loaderLayout: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("Acr", "JuspayActivity ONCREATE")
        setContentView(R.layout.activity_juspay_container)
        setupView()
        // Read only once here; when it is null, every event 2 request falls through to
        // sendErrorEvent.
        hyperServices = JuspayManager.hyperServices
        initiateRxBusJuspayListeners()
        getDataFromIntent()
    }


    private fun getDataFromIntent() {
        // The "{}" default applies when the extras have no "payload" key, giving an empty JSON
        // object.
        val payload = intent?.extras?.getString("payload", "{}")!!
        val paymentPayload = JSONObject(payload)
        // Event id 2 is the same code a bus process request uses, so the launching payload goes
        // through the same path as later requests.
        val rxBusData = RxBusData(2, paymentPayload)
        handleJuspayRequest(rxBusData)
    }

    private fun setupView() {
        loaderLayout = findViewById<View>(R.id.loaderLayout)
    }

    private fun initiateRxBusJuspayListeners() {
        // Requests are emitted on a new thread but observed on the main thread, because handling
        // them calls process with this activity and calls finish.
        RxBusJuspay.getInstance().listenRequest()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRequestObserver())
    }

    /**
     * Publishes the result for listeners; only event 2 results also close the activity, so callers
     * sending event 4 must close it themselves.
     */
    private fun handleResponse(payload: RxBusData?) {
        RxBusJuspay.getInstance().publishResult(payload)
        if (payload?.eventId == 2) {
            finish()
        }
    }

    private fun getRequestObserver(): Observer<RxBusData> {
        return object : Observer<RxBusData> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d("Acr", "Bus error" + e)
            }

            override fun onNext(json: RxBusData?) {
                Log.d("Acr", "Bus received" + json)
                // Null events are dropped.
                if (json != null) {
                    handleJuspayRequest(json)
                }
            }
        }
    }


    private fun handleJuspayRequest(payload: RxBusData) {
        when (payload.eventId) {
            2 -> {
                // Both the null and the not-initialised cases report the same failure. The orderId
                // comes from the nested "payload" object: it is null when that object is absent
                // and empty when the object has no orderId.
                if (hyperServices != null) {
                    if (hyperServices?.isInitialised == true) {
                        Log.d("Acr", "JuspayActivity processStart")
                        hyperServices?.process(this,payload.jsonObject)
                    } else {
                        sendErrorEvent(payload.jsonObject.optJSONObject("payload")?.optString("orderId"))
                    }
                } else sendErrorEvent(payload.jsonObject.optJSONObject("payload")?.optString("orderId"))
            }

            3 -> {
                try {
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("Acr", "JuspayActivity ON DESTROY")
        // Detaches this activity from the SDK before the bus subscriptions are disposed; after
        // that, no further requests reach handleJuspayRequest.
        hyperServices?.resetActivity(this)
        compositeDisposable.dispose()
    }

    fun showLoader() {
        loaderLayout?.visibility = View.VISIBLE
    }

    fun hideLoader() {
        loaderLayout?.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Only an explicit false from the SDK means it did not consume the press; the activity
        // then goes back and publishes event 4 with an empty body. When hyperServices is null the
        // comparison is false, so the press is ignored.
        if (hyperServices?.onBackPressed() == false) {
            super.onBackPressed()
            handleResponse(RxBusData(4, JSONObject(), null))
        }

    }

    private fun sendErrorEvent(orderId: String?) {
        Log.d("Acr", "JuspayActivity something went wrong")
        // Tracks an action_failed event whose metadata is the base analytics metadata with
        // "for"="PROCESS" and then the orderId added on top.
        NativeUtil.trackEvents(
                this,
                "action_failed",
                "juspay_hyper_isinitialized",
                "",
                MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                        MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                                NativeUtil.getAnalyticsMetadata(
                                        this,
                                        null
                                ), "for", "PROCESS"
                        ), "orderId", orderId
                )
        )
        // Event 4 does not trigger finish in handleResponse, so the activity is closed explicitly
        // here.
        handleResponse(RxBusData(4, JSONObject(), null))
        finish()

    }

}
