/*
 * Connects the app to the Juspay HyperSDK and to a payment use case. initJuspay stores a new
 * HyperServices on the shared JuspayManager and sends it an initiate payload. SDK events then
 * arrive in onEvent, where process results for four transaction actions are published on
 * RxBusJuspay, after a request to close the Juspay activity. Separately, startJuspayPayment runs
 * the ExecutePayment use case, built with the io and main-thread schedulers, and
 * PaymentStatusObserver reports its outcome to the caller's callback. stop disposes that use case.
 */
package bralanor.payment.juspay.presenter

import android.content.Context
import android.util.Log
import android.webkit.WebViewClient

import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import bralanor.payment.domain.model.InitiatePaymentModel
import bralanor.payment.domain.model.PaymentResultModel
import bralanor.payment.framework.juspay.JuspayManager
import bralanor.payment.juspay.contract.StartPaymentContract
import bralanor.payment.juspay.executor.ExecutePayment
import bralanor.payment.juspay.repository.JuspayPayment
import bralanor.payment.juspay.repository.JuspayPaymentDataStore
import bralanor.payment.juspay.repository.PaymentDataRepository
import bralanor.payment.juspay.rx.RxBusData
import bralanor.payment.juspay.rx.RxBusJuspay
import bralanor.payment.presentation.presenter.payment.InitiatePaymentCallback

import `in`.juspay.hypersdk.data.JuspayResponseHandler
import `in`.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter
import `in`.juspay.services.HyperServices

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

class JuspayPaymentPresenter(private val juspayPayment: JuspayPayment) :
        StartPaymentContract.Presenter {

    /**
     * Declared nullable, but init assigns it, so it is set once construction finishes.
     */
    private var executePayment: ExecutePayment? = null

    init {
        buildUseCases()
    }

    override fun start() {}

    private fun buildUseCases() {
        // The chain is built inside out: JuspayPayment goes into the data store, the data store
        // into the repository, and the repository into ExecutePayment.
        val paymentDataStore = JuspayPaymentDataStore(juspayPayment)
        val paymentRepository = PaymentDataRepository(paymentDataStore)

        executePayment = ExecutePayment(paymentRepository, Schedulers.io(),
                AndroidSchedulers.mainThread())
    }

    /**
     * Disposes the only ExecutePayment instance, which was built at construction, and nothing here
     * rebuilds it.
     */
    override fun stop() {
        executePayment?.dispose()
    }

    override fun startJuspayPayment(paymentData: String, gateway: String,
            callback: InitiatePaymentCallback) {
        // Each call wraps the callback in a new observer and packs the raw paymentData string and
        // gateway into an InitiatePaymentModel.
        executePayment?.execute(PaymentStatusObserver(callback),
                InitiatePaymentModel(paymentData, gateway))
    }

    override fun initJuspay(applicationContext: Context) {
        // Replaces any earlier HyperServices on JuspayManager, and this must come first because
        // initiateHyperSdk reads that field.
        JuspayManager.hyperServices = HyperServices(applicationContext)
        initiateHyperSdk(getInitiatePayload(applicationContext))
    }

    private fun initiateHyperSdk(initiatePayload: JSONObject) {
        JuspayManager.hyperServices?.initiate(initiatePayload,
                object : HyperPaymentsCallbackAdapter() {
                    override fun onEvent(jsonObject: JSONObject,
                            hyperPaymentsCallback: JuspayResponseHandler) {
                        // A missing event or action becomes "", which matches no branch below, so
                        // such events do nothing beyond the log line.
                        val event: String? = jsonObject?.optString("event", "")
                        val payload = jsonObject?.optJSONObject("payload")
                        val action: String? = payload?.optString("action", "")
                        val error = jsonObject.optBoolean("error", false)
                        Log.d("Acr", "response" + jsonObject.toString(2))
                        try {
                            // If the payload is missing, every event is ignored, including
                            // process_result.
                            if (payload != null) {
                                when (event) {
                                    "process_result" -> {
                                        // For example, event "process_result" with action
                                        // "cardTxn" publishes RxBusData(2, payload), while action
                                        // "foo" is only logged.
                                        when (action) {
                                            "upiTxn", "startJuspaySafe", "nbTxn", "cardTxn" -> {
                                                // 2: process result event
                                                handleResponse(RxBusData(2, payload))
                                                Log.d("response", jsonObject.toString(2))
                                            }
                                            else -> Log.d("response", jsonObject.toString(2))
                                        }
                                    }
                                    "initiate_result" -> {
                                    }
                                    "show_loader" -> {
                                    }
                                    "hide_loader" -> {
                                    }
                                }
                            }

                        } catch (e: JSONException) {
                            // A JSONException thrown inside the try is logged here, so onEvent
                            // returns normally instead of throwing back into the SDK.
                            Log.d("Exception", "Exception in onEvent", e)
                        }
                    }

                    // Each call makes a new client around a fresh JuspaySafeActivityRef, which
                    // refers to no activity.
                    override fun createJuspaySafeWebViewClient(): WebViewClient {
                        val activityRef = JuspaySafeActivityRef()
                        return JuspaySafeWebViewClient(activityRef)
                    }
                })
    }

    /**
     * Builds {requestId, service, payload: {action "initiate", customerId, package_name,
     * merchantId, clientId, environment}}, with a new random requestId on every call. If any put
     * throws, the stack trace is printed and a partly filled object is returned, for instance one
     * without "payload".
     */
    private fun getInitiatePayload(applicationContext: Context): JSONObject {
        val initiateObj = JSONObject()
        try {
            initiateObj.put("requestId", UUID.randomUUID().toString())
            initiateObj.put("service", "in.juspay.hyperapi")
            val payload = JSONObject()
            payload.put("action", "initiate")
            // The user id comes from the PreferenceManager singleton and is sent as a string.
            payload.put("customerId", PreferenceManager.getInstance().userId.toString())
            payload.put("package_name", applicationContext.getPackageName())
            payload.put("merchantId", JuspayManager.getMerchantIdValue())
            payload.put("clientId", JuspayManager.getClientIdValue())
            payload.put("environment", JuspayManager.ENV_VALUE)

            initiateObj.put("payload", payload)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return initiateObj
    }

    /**
     * For event id 2, the close request (id 3) goes out before the result is published. A null
     * eventData skips the close request and publishes null.
     */
    private fun handleResponse(eventData: RxBusData?) {
        // 2: process result event
        if (eventData?.eventId == 2) {
            closeJuspayActivityIfNeeded()
        }
        RxBusJuspay.getInstance().publishResult(eventData)
    }

    private fun closeJuspayActivityIfNeeded() {
        // 3: request to close the Juspay activity
        RxBusJuspay.getInstance().publishRequest(RxBusData(3, JSONObject()))
    }

    /**
     * A null callback makes both methods do nothing. On error the callback gets an empty orderId,
     * false, "Error - " plus the message, and an empty response.
     */
    inner class PaymentStatusObserver constructor(private val callback: InitiatePaymentCallback?) :
            DisposableSingleObserver<PaymentResultModel>() {
        override fun onSuccess(paymentResultModel: PaymentResultModel) {
            Log.w(TAG, "-----------ADD CASH ENDED-----------")
            callback?.onResult(paymentResultModel.orderId, paymentResultModel.isSuccess,
                    paymentResultModel.message, paymentResultModel.paymentResponse)
        }

        override fun onError(e: Throwable) {
            callback?.onResult("", false, "Error - ${e.message}", "")
        }
    }

    /**
     * Logs the cancellation flag on success and ignores errors.
     */
    inner class CancelStatusObserver : DisposableSingleObserver<Boolean>() {
        override fun onSuccess(cancellationStatus: Boolean) {
            Log.i("UPI_PAYMENT_MODULE", "cancellation status$cancellationStatus")
        }

        override fun onError(e: Throwable) {
        }
    }

    companion object {
        /**
         * Log tag used by PaymentStatusObserver.onSuccess.
         */
        private const val TAG = "JuspayPaymentPresenter"
    }
}
