/*
 * Runs one payment through a hosted checkout screen and reports the outcome through a Single.
 * initiatePayment stores the Single's emitter, parses the request JSON into
 * StartJuspayPaymentRequest and fills the shared TransactionData. If parsing left an error
 * message, it fails at once; otherwise it builds a payload, launches JuspayContainerActivity and
 * subscribes to the RxBusJuspay result stream. A PROCESS or USER_CANCELLED event then calls
 * processPaymentJuspaySdk, and ProcessPaymentResultObserver turns the reply into the result.
 * emitPaymentResult delivers it and then clears the emitter, subscriptions and TransactionData, so
 * a payment must finish before the next initiatePayment call reuses these fields.
 */
package bralanor.payment.juspay.model

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import bralanor.payment.data.model.InitiatePaymentDataModel
import bralanor.payment.data.model.PaymentResultDataModel
import bralanor.payment.framework.common.model.ProcessPaymentResponse
import bralanor.payment.framework.common.network.PaymentNetworkInterface
import bralanor.payment.framework.juspay.JuspayManager
import bralanor.payment.juspay.repository.JuspayPayment
import bralanor.payment.juspay.rx.RxBusData
import bralanor.payment.juspay.rx.RxBusJuspay
import bralanor.payment.juspay.ui.JuspayContainerActivity

import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.UUID

import org.cocos2dx.javascript.AppSettings
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the activity weakly, so every use checks get() for null and takes a fallback path when the
 * activity is gone.
 */
class JuspayPaymentImpl(
    val activityWeakReference: WeakReference<Activity>, private val paymentNetworkInterface: PaymentNetworkInterface
) : JuspayPayment {

    /**
     * Emitter of the current initiatePayment call. It is null between payments because
     * disposePaymentDisposable clears it after each result.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<PaymentResultDataModel>? = null

    /**
     * Holds the bus and network subscriptions of one payment. initPay replaces it because a
     * CompositeDisposable that is already disposed disposes anything added to it at once.
     */
    private var paymentCompositeDisposable = CompositeDisposable()

    /**
     * Per-payment state written by initPay and the bus observer and read by onJuspayResponse and
     * emitPaymentResult. It is replaced with a fresh instance after every emission.
     */
    private var transactionData = TransactionData()

    private val INITIATE = 1

    /**
     * Bus event ids compared with RxBusData.eventId in getResultObserver; only PROCESS and
     * USER_CANCELLED are acted on.
     */
    private val PROCESS = 2

    private val USER_CANCELLED = 4

    /**
     * True when the server reply's errorCode is PAYMENT_PENDING. This makes emitPaymentResult
     * report ERR_CHECKOUT_TIMEOUT, and it is reset after every emission.
     */
    private var isPendingState = false

    /**
     * Built once at construction. If the activity was already gone then, it stays null, and
     * startJuspayTransaction never subscribes to the bus.
     */
    private var initiateJuspayPayload: JSONObject? = null

    private var startJuspayPaymentRequest: StartJuspayPaymentRequest? = null

    /**
     * Both header values are forwarded unchanged to processPaymentJuspaySdk.
     */
    private var initiationPt: String? = null

    private var journeyID: String? = null

    init {
        initiateHyperSdk()
    }

    /**
     * Subscribes on a new thread and delivers on the main thread, so the observer changes payment
     * state only on the main thread.
     */
    private fun setupRxListeners() {
        RxBusJuspay.getInstance()
            .listenResult()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getResultObserver())
    }

    /**
     * The emitter is stored before initPay runs because startJuspaySdk checks it. Single.create
     * does nothing until someone subscribes.
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel?): Single<PaymentResultDataModel> =
        Single.create { emitter ->
            resultDataModelSingleEmitter = emitter
            initPay(initiatePaymentDataModel)
        }

    private fun setJuspayConfigData() {
        // getJSONObject throws if initiateJuspayPayload has no "payload" key; initiateHyperSdk
        // adds one unless its own try block failed first.
        val payload = initiateJuspayPayload?.getJSONObject("payload")
        payload?.put("merchantId", JuspayManager.getMerchantIdValue())
        payload?.put("clientId", JuspayManager.getClientIdValue())
        payload?.put("environment", JuspayManager.ENV_VALUE)
    }

    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        paymentCompositeDisposable = CompositeDisposable()
        // Gson returns null for a null JSON string, so a missing paymentData string ends in the
        // "Payment Data String was empty" branch below.
        startJuspayPaymentRequest = Gson().fromJson(
            initiatePaymentDataModel?.paymentData, StartJuspayPaymentRequest::class.java
        )

        setJuspayConfigData()

        initiationPt = startJuspayPaymentRequest?.paymentData?.initPaymentHttpRequestData?.headers?.initiationPoint
        journeyID =
            startJuspayPaymentRequest?.paymentData?.initPaymentHttpRequestData?.headers?.initiationUUID?.toString()

        initiatePaymentDataModel?.let {
            transactionData.paymentType = it.paymentType
        }

        if (startJuspayPaymentRequest?.paymentData != null) {
            try {
                transactionData.paymentData = startJuspayPaymentRequest?.paymentData
                transactionData.orderId = startJuspayPaymentRequest?.orderId
                transactionData.orderAmount = startJuspayPaymentRequest?.paymentData?.amount
                // A missing transactionId makes the !! throw NullPointerException, and a
                // non-numeric one makes toLong throw NumberFormatException.
                transactionData.transactionId = startJuspayPaymentRequest?.transactionId?.toLong()!!
                transactionData.currency = "INR"
                transactionData.typeId =
                    getParamFromURL(startJuspayPaymentRequest?.returnUrl, "type_id")
            } catch (ex: JsonParseException) {
                transactionData.errorMessage = "Could not parse Payment Data"
            }

        } else
            transactionData.errorMessage = "Payment Data String was empty"

        // Any error message set above ends the payment as a failure without launching the checkout
        // screen.
        if (!TextUtils.isEmpty(transactionData.errorMessage)) {
            emitPaymentResult(false)
        } else
            startJuspaySdk(startJuspayPaymentRequest!!)
    }

    private fun getParamFromURL(urlString: String?, key: String?): String? {
        val uri = Uri.parse(urlString)
        return uri.getQueryParameter(key)
    }


    fun startJuspaySdk(startJuspayPaymentRequest: StartJuspayPaymentRequest) {
        // The subscriber may have disposed the Single before this point; in that case the payment
        // fails instead of starting a checkout no one would receive.
        if (resultDataModelSingleEmitter == null || resultDataModelSingleEmitter?.isDisposed == true) {
            transactionData.errorMessage = "Failed post initpay Response "
            emitPaymentResult(false)
        } else {
            startJuspayTransaction(createJuspayPayload())
        }
    }

    /**
     * Disposing the composite also drops the bus subscription, so later bus events no longer reach
     * this instance.
     */
    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            transactionData = TransactionData()
            Log.d("Acr","Juspay Disposed");
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(e.message!!)
        }
    }

    private fun cancelCheckout(message: String) {
        val params = Bundle()
        params.putString("txMsg", message)
        params.putString("txStatus", message)
    }

    fun onJuspayResponse() {
        // Either the emitter was already cleared by an earlier emission or the activity was
        // collected; both end as a failure.
        if (resultDataModelSingleEmitter == null || activityWeakReference.get() == null) {
            transactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
        } else {
            // The !! on orderAmount throws if initPay never set it. The source is gatewayName plus
            // "_RUMMY" when the active flavor equals the primary flavor, ignoring case, and plus
            // "_FT" otherwise; for example "GW" becomes "GW_FT".
            val processPaymentRequest =
                JuspaySdkProcessPaymentRequest.Builder().orderId(transactionData.orderId)
                    .typeId(transactionData.typeId)
                    .transactionId(transactionData.transactionId)
                    .userId(
                        PreferenceManager.getInstance(activityWeakReference.get()).getUserId()
                            .toString()
                    )
                    .amount(transactionData.orderAmount!!.toInt())
                    .source(
                        transactionData.paymentData.gatewayName + if (AppSettings.getApplication()
                                .getActiveProductFlavor()
                                .equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY,
                                    true)
                        ) "_RUMMY" else "_FT"
                    )
                    .currency(transactionData.currency)
                    .build()
            processPayment(processPaymentRequest)
        }
    }

    private fun processPayment(processPaymentRequest: JuspaySdkProcessPaymentRequest) {
        // ProcessPaymentResultObserver adds its subscription to paymentCompositeDisposable, so
        // disposing it stops a reply that is still in flight.
        paymentNetworkInterface
                .processPaymentJuspaySdk(initiationPt,
                    journeyID,
                    transactionData.paymentData?.addCashSource,
                    processPaymentRequest)
            .subscribe(ProcessPaymentResultObserver())
    }

    inner class ProcessPaymentResultObserver : Observer<JsonElement> {
        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(jsonElement: JsonElement?) {
            val modelError = object : TypeToken<ProcessPaymentResponse>() {}.type
            val responseModel = Gson().fromJson<ProcessPaymentResponse>(jsonElement, modelError)
            // Kotlin's null-safe equals returns false when errorCode is null, so only an exact
            // "PAYMENT_PENDING" counts as pending.
            isPendingState = responseModel?.errorCode.equals("PAYMENT_PENDING")
            if (isPendingState) {  // drop the error message from a pending response
                try {
                    // Gson stores a null value as JsonNull, so the key stays in the object with a
                    // null value. asJsonObject throws on a non-object element, which the catch
                    // absorbs.
                    jsonElement?.asJsonObject?.add("errorMessage", null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // responseModel is used only for isSuccess below; the text passed back to the caller
            // is serialized from jsonElement.
            responseModel?.errorMessage = null
            transactionData.response = Gson().toJson(jsonElement)

            if (responseModel?.isSuccess() == true)
                emitPaymentResult(true)
            else emitPaymentResult(false)
        }

        override fun onError(e: Throwable) {
            // The exception message is appended, e.g. "Process Payment API failure - timeout".
            transactionData.errorMessage = "Process Payment API failure - ${e.message}"
            emitPaymentResult(false)
        }

        override fun onComplete() {
        }
    }

    /**
     * A cancelled or pending payment overrides any earlier message. For example, after a back
     * press the server may still report success, giving PaymentResultDataModel(orderId,
     * "ERR_CHECKOUT_TIMEOUT", response, true).
     */
    private fun emitPaymentResult(isSuccess: Boolean) {
        if (transactionData.isCancelled || isPendingState)
            transactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        val resultDataModel = PaymentResultDataModel(
            transactionData.orderId, transactionData.errorMessage,
            transactionData.response, isSuccess
        )
        // onSuccess is called only while the subscriber is still attached. The reset steps below
        // run whether or not anything was delivered.
        if (resultDataModelSingleEmitter?.isDisposed == false)
            resultDataModelSingleEmitter?.onSuccess(resultDataModel)
        isPendingState = false
        disposePaymentDisposable()
        Log.d("Acr","Juspay full reset");
        // The bus is reset after each payment, whether it succeeded, failed or was cancelled.
        RxBusJuspay.getInstance().fullReset()

    }

    private fun initiateHyperSdk() {
        // When the activity was already collected, the whole block is skipped and
        // initiateJuspayPayload stays null.
        activityWeakReference.get().also { activity ->
            activity?.let {
                val properties = JSONObject()
                try {
                    // Each request gets a new random requestId.
                    properties.put("requestId", UUID.randomUUID().toString())
                    properties.put("service", "in.juspay.hyperapi")
                    val innerPayload = JSONObject()
                    innerPayload.put("action", "initiate")
                    innerPayload.put("customerId",
                        PreferenceManager.getInstance().getUserId().toString())
                    innerPayload.put("package_name", activity.packageName)
                    properties.put("payload", innerPayload)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This is assigned even if a put above threw, so the object may lack "payload".
                initiateJuspayPayload = properties
            }
        }
    }

    private fun startJuspayTransaction(payload: JSONObject) {
        if (startJuspayPaymentRequest == null)
            return
        try {
            activityWeakReference.get().also { activity ->
                activity?.let {
                    // The payload travels to the container activity as a JSON string extra.
                    val startIntent = Intent(it, JuspayContainerActivity::class.java)
                    startIntent.putExtra("payload", payload.toString())
                    it.startActivity(startIntent)
                }
            }
            // the payload carries card details and the auth token, so it is not logged
            Log.d("payReq", "Juspay transaction started")
            // The bus subscription is made after launching the checkout screen, on every payment;
            // disposing the composite after each result keeps subscriptions from piling up.
            if (initiateJuspayPayload != null) {
                setupRxListeners()
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }


    /**
     * Builds {"requestId", "service", "payload"}, where payload always holds endUrls, orderId and
     * showLoader, plus fields chosen by the request's action.
     */
    private fun createJuspayPayload(): JSONObject {
        val fullPayload = JSONObject()
        val endURL = JSONArray()
        // endUrls holds one entry: endUrl with its query string removed, or "" when the request or
        // its endUrl is null.
        endURL.put(
            getReturnUrlWithoutQuery(
                if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.endUrl
                else null
            )
        )
        fullPayload.put("requestId", UUID.randomUUID().toString())
        fullPayload.put("service", "in.juspay.hyperapi")

        val payload = JSONObject()
        payload.put("endUrls", endURL)
        payload.put("orderId", if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.orderId else null)
        payload.put("showLoader", true)

        // An action other than the three below leaves the payload with no "action" key. org.json
        // removes a key when it is put with a null value, so absent request fields never appear.
        when (if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.action else null) {
            "startJuspaySafe" -> {
                payload.put("action",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.action else null)
                payload.put("amount",
                    startJuspayPaymentRequest?.paymentData?.amount)
                payload.put("url",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.paymentLink else null)

            }
            "nbTxn" -> {
                payload.put("action",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.action else null)
                payload.put("clientAuthToken",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.clientAuthToken else null);
                payload.put("paymentMethod",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.paymentMethod else null)
            }
            "cardTxn" -> {
                payload.put("action",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.action else null)
                payload.put("clientAuthToken",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.clientAuthToken else null)
                payload.put("cardNumber",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.cardNumber else null)
                // The expiry month and year are sent as strings, e.g. 7 becomes "7".
                payload.put("cardExpMonth",
                    startJuspayPaymentRequest?.cardExpMonth?.toString())
                payload.put("cardExpYear",
                    startJuspayPaymentRequest?.cardExpYear?.toString())
                payload.put("cardSecurityCode",
                    if (startJuspayPaymentRequest != null) startJuspayPaymentRequest?.cardSecurityCode else null)
                payload.put("saveToLocker",
                    false)
            }
        }

        fullPayload.put("payload", payload)
        return fullPayload
    }


    private fun getReturnUrlWithoutQuery(url: String?): String {
        if (url == null)
            return ""
        var newUrl = ""
        try {
            newUrl = url.split("?")[0]
        } catch (e: Exception) {
        }
        return newUrl
    }


    private fun getResultObserver(): Observer<RxBusData> {
        return object : Observer<RxBusData> {
            override fun onSubscribe(d: Disposable) {
                paymentCompositeDisposable.add(d)
            }

            override fun onNext(rxBusData: RxBusData?) {
                if (rxBusData != null) {
                    Log.d("Acr", "Bus received Payment impl"+rxBusData)
                    if (rxBusData.eventId == PROCESS) {

                        // optString returns "" rather than null for a missing action, so that
                        // event falls to the else branch.
                        if (rxBusData.jsonObject.optString("action")?.equals("upiTxn") == true) {
                            // upiTxn results are not handled here
                        } else {
                            // A missing "realtime" object or backPressed flag leaves the payment
                            // not cancelled, and the server is still asked for the outcome.
                            val realTime = rxBusData.jsonObject.optJSONObject("realtime")
                            if(realTime?.optBoolean("backPressed") == true)
                            transactionData.isCancelled = true
                            onJuspayResponse()
                        }
                    } else if (rxBusData.eventId == USER_CANCELLED) {
                        // A user cancel still calls the server, so the result carries its response
                        // together with ERR_CHECKOUT_TIMEOUT.
                        transactionData.isCancelled = true
                        onJuspayResponse()
                    }
                }
            }

            /**
             * Errors on the bus stream are ignored, and no result is emitted for them.
             */
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        }
    }


}
