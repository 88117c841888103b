/*
 * Runs one UPI payment at a time through the Juspay hyper SDK and reports it to the caller as a
 * Single. The constructor builds a base payload. initiatePayment stores the result emitter and
 * calls the init-pay API. InitPayResultObserver records the order fields and starts the SDK
 * screen, and a bus listener waits for the journey to end. Both bus events and cancelPayment then
 * lead to a process-payment call whose response reaches emitPaymentResult. emitPaymentResult
 * delivers the result once, then clears the emitter, the subscriptions and the transaction data,
 * so each payment starts from a fresh state.
 */
package bralanor.payment.framework.juspay

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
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
import bralanor.payment.data.model.UpiAppEntity
import bralanor.payment.data.repository.UpiPaymentJuspay
import bralanor.payment.framework.common.mapper.UpiAppEntityMapper
import bralanor.payment.framework.common.model.PaymentData
import bralanor.payment.framework.common.model.ProcessPaymentResponse
import bralanor.payment.framework.common.model.SdkUpiApp
import bralanor.payment.framework.common.model.UpiTransactionData
import bralanor.payment.framework.common.network.PaymentNetworkInterface
import bralanor.payment.framework.phonepe.model.JuspayInitPayResponse
import bralanor.payment.framework.phonepe.model.JuspayProcessPaymentRequest
import bralanor.payment.juspay.rx.RxBusData
import bralanor.payment.juspay.rx.RxBusJuspay
import bralanor.payment.juspay.ui.JuspayContainerActivity
import bralanor.utils.MobMandatoryRegMetadata
import bralanor.utils.NativeUtil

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
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is held weakly; if it has been collected, the base payload is never built, no UPI
 * apps are queried and checkout responses fail with "Exception post checkout".
 */
class UpiPaymentJuspayImpl(
    val activityWeakReference: WeakReference<Activity>,
    private val paymentNetworkInterface: PaymentNetworkInterface
) : UpiPaymentJuspay {

    /**
     * Set from the process-payment response and read by emitPaymentResult, which then reports
     * ERR_CHECKOUT_TIMEOUT; it is cleared after every emit.
     */
    private var isPendingState = false
    private var upiAppsEmitter: SingleEmitter<List<UpiAppEntity>>? = null
    /**
     * Filled by getAvailableUpiApps; getSupportedUpiApps maps it when called, not when subscribed,
     * because Single.just takes an already computed value.
     */
    private val supportedApps = ArrayList<SdkUpiApp>()
    private val upiAppEntityMapper = UpiAppEntityMapper()
    /**
     * Set when the Single from initiatePayment is subscribed and nulled on reset; a null emitter
     * makes later checkout callbacks skip the server check and emit nothing.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<PaymentResultDataModel>? = null
    /**
     * Replaced at the start of every payment because an RxJava CompositeDisposable that has been
     * disposed immediately disposes anything added to it afterwards.
     */
    private var paymentCompositeDisposable = CompositeDisposable()
    /**
     * Per-payment state (order fields, isCancelled, errorMessage, response), swapped for a fresh
     * instance on reset so no value leaks into the next payment.
     */
    private var upiTransactionData = UpiTransactionData()
    /**
     * Built once in init and only completed by setJuspayConfigData; whether it is null decides if
     * the bus listener is attached.
     */
    private var initiateJuspayPayload: JSONObject? = null
    /**
     * Read from the init request headers and sent with both network calls; the reset does not
     * clear these, so a payment whose headers fail to parse keeps the previous values.
     */
    private var initiationPt: String? = null
    private var journeyID: String? = null
    /**
     * Compared with RxBusData.eventId in getResultObserver.
     */
    private val PROCESS = 2
    private val USER_CANCELLED = 4
    private val TAG = "UpiPaymentJuspayImpl"

    init {
        initiateHyperSdk()
    }

    /**
     * The subscription is added to paymentCompositeDisposable by the observer, so it ends with the
     * payment's reset; one listener is attached per started journey.
     */
    private fun setupRxListeners() {
        RxBusJuspay.getInstance()
            .listenResult()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getResultObserver())
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> =
        Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps))

    /**
     * Runs the package query synchronously and returns true even when the activity is gone or no
     * app matched.
     */
    override fun fetchSupportedUpiApps(): Single<Boolean> {
        activityWeakReference.get()?.let {
            getAvailableUpiApps(it)
        }
        return Single.just(true)
    }

    /**
     * org.json getJSONObject throws if "payload" is absent; calling this again only overwrites the
     * same three keys.
     */
    private fun setJuspayConfigData() {
        initiateJuspayPayload?.let { jObj ->
            jObj.getJSONObject("payload")?.apply {
                put("merchantId", JuspayManager.getMerchantIdValue())
                put("clientId", JuspayManager.getClientIdValue())
                put("environment", JuspayManager.ENV_VALUE)
            }
        }
    }

    /**
     * The config is written at call time, but initPay runs only on subscription, and each
     * subscription replaces the stored emitter.
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel?): Single<PaymentResultDataModel> {
        setJuspayConfigData()
        return Single.create {
            resultDataModelSingleEmitter = it
            initPay(initiatePaymentDataModel)
        }
    }

    /**
     * Expects paymentData shaped as
     * {"initPaymentHttpRequestData":{"headers":{"X-FT-Initiation-Point":..,"X-FT-Initiation-UUID":..}}},
     * and the same string is then parsed again into PaymentData.
     */
    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        paymentCompositeDisposable = CompositeDisposable()
        val paymentData = initiatePaymentDataModel?.paymentData
        try {
            with(JSONObject(paymentData).getJSONObject("initPaymentHttpRequestData")) {
                with(getJSONObject("headers")) {
                    initiationPt = getString("X-FT-Initiation-Point")
                    journeyID = getString("X-FT-Initiation-UUID")

                }
            }
        } catch (e: Exception) {
            // A header parse failure only fires the analytics event; the payment still continues
            // below.
            e.printStackTrace()
            sendEventForOrderCreationFail()
        }
        // paymentType 0 later selects the VPA collect flow, and any other value selects a named
        // UPI app.
        initiatePaymentDataModel?.let { it ->
            upiTransactionData.paymentType = it.paymentType as Int
        }
        if(!TextUtils.isEmpty(paymentData)) {
            try{
                upiTransactionData.paymentData = Gson().fromJson(paymentData, PaymentData::class.java)
                // No schedulers are applied here, so threading depends on what initPayJuspayUPI
                // returns; the response goes to InitPayResultObserver.
                paymentNetworkInterface.initPayJuspayUPI(initiationPt,journeyID,upiTransactionData.paymentData).subscribe(
                    InitPayResultObserver()
                )
            }catch (e: JsonParseException){
                // JsonSyntaxException is a subclass, so malformed JSON also lands here and is
                // turned into a failed result by the check below.
                upiTransactionData.errorMessage= "Could not parse Payment Data"
            }
        }else{
            upiTransactionData.errorMessage = "Payment Data String was empty"
        }
        // Covers both the parse and empty-string cases in one place, sending the failure event
        // before the false result.
        if(!TextUtils.isEmpty(upiTransactionData.errorMessage)){
            sendEventForOrderCreationFail()
            emitPaymentResult(false)
        }
    }

    /**
     * Order matters: subscriptions are disposed first, then the emitter is dropped so late
     * callbacks cannot emit, then the transaction data is replaced.
     */
    private fun disposePaymentDisposable(){
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            upiTransactionData = UpiTransactionData()
            Log.e("Acr","Juspay UPI disposed")
        }catch (e:Exception){
            val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
            firebaseCrashlytics.log(e.message!!)
        }
    }

    override fun cancelPayment(): Single<Boolean> {
        // Without an orderId, no order exists to check; false tells the caller nothing was
        // cancelled on the server, and no flag is left for the next payment's result.
        if(upiTransactionData.orderId != null) {
            // The flag makes the emitted result carry ERR_CHECKOUT_TIMEOUT; success is still
            // decided by the same server check used when the SDK finishes.
            upiTransactionData.isCancelled=true
            cancelCheckout("CANCELLED")
            return Single.just(true)
        }
        return Single.just(false)
    }

    /**
     * Routes a local cancel through the normal checkout handler so the server is asked about the
     * order's state.
     */
    private fun cancelCheckout(errorMsg: String) {
        val data: Bundle = Bundle()
        data.putString("txMsg", errorMsg)
        data.putString("txStatus", errorMsg)
        onJuspayCheckoutResponse(data)
    }

    /**
     * If the emitter is null or the activity is gone, the let chain yields null and the run branch
     * emits a failure. Source example: gatewayName "juspay" gives "juspay_RUMMY" under the primary
     * flavor (case-insensitive match) and "juspay_FT" otherwise.
     */
    fun onJuspayCheckoutResponse(data: Bundle?) {
        resultDataModelSingleEmitter?.let { resultDataModel ->
            activityWeakReference.get()?.let {
                // orderAmount is stored as a string from the init response's amount and parsed
                // back to Int here.
                val processPaymentRequest = JuspayProcessPaymentRequest.Builder()
                    .orderId(upiTransactionData.orderId)
                    .typeId(upiTransactionData.typeId)
                    .transactionId(upiTransactionData.transactionId)
                    .userId(PreferenceManager.getInstance(it).userId.toString())
                    .amount(Integer.parseInt(upiTransactionData.orderAmount))
                    .source(
                        "${upiTransactionData.paymentData.gatewayName}${
                            if (AppSettings.getApplication().activeProductFlavor.equals(
                                    AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY,
                                    ignoreCase = true
                                )
                            ) "_RUMMY" else "_FT"
                        }"
                    )
                    .currency(upiTransactionData.currency)
                    .build()
                processPayment(processPaymentRequest)
            }
        }?: run{
            // With no emitter this only resets state, because emitPaymentResult skips onSuccess
            // when the emitter is null.
            upiTransactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
        }
    }

    private fun processPayment(processPaymentRequest: JuspayProcessPaymentRequest) {
        val paymentData = upiTransactionData.paymentData
        paymentNetworkInterface.processPaymentJuspayUPI(initiationPt,journeyID,paymentData?.addCashSource,processPaymentRequest).subscribe(
            ProcessPaymentResultObserver()
        )
    }

    /**
     * For a cancelled or pending payment the message is overwritten even on success, so a
     * cancelled order that the server reports as successful emits isSuccess true with
     * ERR_CHECKOUT_TIMEOUT.
     */
    private fun emitPaymentResult(isSuccess: Boolean) {
        upiTransactionData.run {
            if (this.isCancelled || isPendingState) {
                errorMessage = "ERR_CHECKOUT_TIMEOUT"
            }
            val paymentResultDataModel =
                PaymentResultDataModel(orderId, errorMessage, response, isSuccess)
           // Together with the reset below, this delivers at most one result per subscription.
           if(resultDataModelSingleEmitter != null && resultDataModelSingleEmitter?.isDisposed == false){
               resultDataModelSingleEmitter?.onSuccess(paymentResultDataModel)
           }
        }
        // clear local instance resources
        isPendingState = false
        disposePaymentDisposable()
        Log.d("Acr","Juspay UPI full reset")
        RxBusJuspay.getInstance().fullReset()
    }

    /**
     * Builds the base request with a fresh requestId; if a put throws, the partly built body is
     * still stored.
     */
    private fun initiateHyperSdk() {
        activityWeakReference.get()?.let { activity ->
            val bodyJuspay: JSONObject = JSONObject()
            try {
                bodyJuspay.put("requestId", UUID.randomUUID().toString())
                bodyJuspay.put("service", "in.juspay.hyperapi")

                val payload = JSONObject()
                payload.put("action", "initiate")
                payload.put(
                    "customerId", PreferenceManager.getInstance()
                        .getUserId().toString()
                )
                payload.put("package_name", activity.getPackageName())
                bodyJuspay.put("payload", payload)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            initiateJuspayPayload = bodyJuspay
        }
    }

    /**
     * The payload crosses to JuspayContainerActivity as a string extra named "payload".
     */
    private fun launchJuspayActivity(activity: Activity, bodyJuspay: JSONObject) {
        val juspayActivityIntent = Intent(activity, JuspayContainerActivity::class.java)
        juspayActivityIntent.putExtra("payload", bodyJuspay.toString())
        activity.startActivity(juspayActivityIntent)
    }

    /**
     * endUrls is a one-element array holding the init response's return URL with its query
     * removed.
     */
    private fun startJuspayUpiJourney(juspayInitPayResponse: JuspayInitPayResponse?) {
        try {
            val upiPayload = JSONObject()
            val bodyJuspay = JSONObject()
            val returnUrl = JSONArray()
            val reRedMerchantUrl =
                getReturnUrlWithoutQuery(juspayInitPayResponse?.returnUrl)
            returnUrl.put(reRedMerchantUrl)
            bodyJuspay.put("requestId", UUID.randomUUID().toString())
            bodyJuspay.put("service", "in.juspay.hyperapi")
            upiPayload.put("action", "upiTxn")
            upiPayload.put("orderId", upiTransactionData.orderId)
            // 0 sends the customer VPA with upiSdkPresent false; any other type names the UPI app
            // with upiSdkPresent true.
            if (upiTransactionData.paymentType == 0) {
                upiPayload.put("custVpa", upiTransactionData.paymentData.vpaId)
                upiPayload.put("upiSdkPresent", false)
            } else {
                upiPayload.put("payWithApp", upiTransactionData.paymentData.upiApp)
                upiPayload.put("upiSdkPresent", true)
            }
            upiPayload.put("paymentMethod", "UPI")
            upiPayload.put("paymentMethodType", "UPI")
            upiPayload.put("clientAuthToken", juspayInitPayResponse?.customData?.client_auth_token)
            upiPayload.put("showLoader", false)
            upiPayload.put("endUrls", returnUrl)
            bodyJuspay.put("payload", upiPayload)
            activityWeakReference.get()?.let {
                launchJuspayActivity(it, bodyJuspay)
            }
            // The listener is attached only when the base payload exists, which requires the
            // activity to have been present at construction.
            initiateJuspayPayload?.run {
                setupRxListeners()
            }

        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            upiTransactionData.errorMessage = "Exception in payload generation"
            emitPaymentResult(false)
        }
    }



    private fun getResultObserver(): Observer<RxBusData> {
        return object : Observer<RxBusData> {

            override fun onSubscribe(d: Disposable) {
                paymentCompositeDisposable.add(d)
            }

            override fun onComplete() {

            }

            /**
             * Only an upiTxn action under PROCESS, or a USER_CANCELLED event, ends the journey,
             * and other events are ignored. A realtime.backPressed of true, or USER_CANCELLED,
             * marks the payment cancelled before the server check.
             */
            override fun onNext(rxBusData: RxBusData?) {
                rxBusData?.run {
                    if (this.eventId == PROCESS) {
                        val eventName = this.jsonObject.optString("action", "")
                        Log.d("Acr", "Bus received UPI impl $this")
                        if (eventName == "upiTxn") {
                            val realTime = this.jsonObject.optJSONObject("realtime")
                            if (realTime != null) {
                                if (realTime.optBoolean("backPressed"))
                                    upiTransactionData.isCancelled = true
                            }
                            onJuspayCheckoutResponse(null)
                        }
                    } else if (this.eventId == USER_CANCELLED) {
                        upiTransactionData.isCancelled = true
                        onJuspayCheckoutResponse(null)
                    }
                }
            }

            override fun onError(e: Throwable) {

            }
        }
    }


    private fun getAvailableUpiApps(context: Activity) {

        val uri = Uri.parse("upi://pay")
        val upiIntent = Intent()
        upiIntent.action = Intent.ACTION_VIEW
        upiIntent.data = uri
        val pm = context.packageManager
        val resolveInfos = pm.queryIntentActivities(upiIntent, 0)
        supportedApps.clear()
        for (app in resolveInfos) {
            try {
                val packageName = app.activityInfo.packageName
                val info = pm.getApplicationInfo(packageName, 0)
                var applicationName: String = pm.getApplicationLabel(info).toString()
                val uPIApp = SdkUpiApp(applicationName, info.packageName)
                supportedApps.add(uPIApp)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        Log.d("Acr", "UPI APPS ${supportedApps}")
    }


    /**
     * Keeps the text before the first '?': "path?a=1" gives "path", and null gives "".
     */
    private fun getReturnUrlWithoutQuery(url: String?): String {
        try {
            return url?.split("?")?.get(0) ?: ""
        } catch (e: Exception) {

        }
        return ""
    }

    /**
     * Tags the analytics event with sdk=juspay; a collected activity is passed through as null.
     */
    private fun sendEventForOrderCreationFail() {
        var metadata = NativeUtil.getAnalyticsMetadata(activityWeakReference.get(), null)
        metadata = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
            metadata,
            "sdk",
            "juspay"
        )
        NativeUtil.trackEvents(
            activityWeakReference.get(),
            "action_failed",
            "upi_order_create",
            "", metadata
        )
    }

    private inner class InitPayResultObserver : Observer<JuspayInitPayResponse> {
        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        /**
         * A null response sends the failure event but still starts the journey with whatever order
         * fields are set; with no live emitter the payment fails at once.
         */
        override fun onNext(res: JuspayInitPayResponse?) {
            if (resultDataModelSingleEmitter != null &&
                !resultDataModelSingleEmitter!!.isDisposed
            ) {
                upiTransactionData.apply {
                    if (res != null) {
                        this.orderId = res.orderId
                        this.orderAmount = res.amount.toString()
                        this.transactionId = res.transactionId
                        this.currency = res.currency
                        this.typeId = res.typeId
                    } else {
                        sendEventForOrderCreationFail()
                    }
                }
                try {
                    startJuspayUpiJourney(res)
                } catch (e: Exception) {
                    e.printStackTrace()
                    upiTransactionData.errorMessage = "Failed post initpay Response "
                    emitPaymentResult(false)
                }
            } else {
                upiTransactionData.errorMessage = "Failed post initpay Response "
                emitPaymentResult(false)
            }
        }

        /**
         * Fires the order-creation failure event and ends the payment with the API error text.
         */
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "InitPay API failure - ${e.message}"
            sendEventForOrderCreationFail()
            emitPaymentResult(false)
        }

        override fun onComplete() {

        }
    }

    inner class ProcessPaymentResultObserver : Observer<JsonElement> {

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(value: JsonElement?) {
            // A PAYMENT_PENDING code clears errorMessage in both the parsed object and the raw
            // JSON, and emitPaymentResult then reports ERR_CHECKOUT_TIMEOUT for it.
            val res: ProcessPaymentResponse? = Gson().fromJson(value, object : TypeToken<ProcessPaymentResponse>() {}.type)
            isPendingState = res?.errorCode == "PAYMENT_PENDING"
            if(isPendingState){
                try{
                    val obj = value?.asJsonObject
                    obj?.apply{
                        add("errorMessage",null)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
                res?.errorMessage = null
            }
            // The raw server JSON, not the parsed object, is what the caller receives as the
            // response.
            upiTransactionData.response = Gson().toJson(value)
            // A missing or null isSuccess counts as failure.
            if (res?.isSuccess == true) {
                emitPaymentResult(true)
            } else {
                emitPaymentResult(false)
            }
        }

        /**
         * A network failure skips the analytics event sent for init failures and only emits false.
         */
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - ${e.message}"
            emitPaymentResult(false)
        }

        override fun onComplete() {

        }

    }
}
