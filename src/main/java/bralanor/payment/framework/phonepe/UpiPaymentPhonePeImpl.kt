/*
 * Runs one UPI payment through the PhonePe SDK and two payment network calls, and reports a single
 * result per payment. initiatePayment registers this object as the checkout listener with
 * NativeUtil and keeps the Single's emitter. initPay reads headers and payment data and calls the
 * init-pay API, and the response starts the PhonePe intent. onPhonePeCheckoutResponse, which
 * cancelPayment also reaches, sends the stored order fields to the process-payment API.
 * emitPaymentResult publishes the result and resets the shared state: the emitter,
 * upiTransactionData, the disposables and isPendingState.
 */
package bralanor.payment.framework.phonepe

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.phonepe.intent.sdk.api.PhonePe
import com.phonepe.intent.sdk.api.PhonePeInitException
import com.phonepe.intent.sdk.api.TransactionRequestBuilder
import com.phonepe.intent.sdk.api.UPIApplicationInfo

import bralanor.payment.data.model.InitiatePaymentDataModel
import bralanor.payment.data.model.PaymentResultDataModel
import bralanor.payment.data.model.UpiAppEntity
import bralanor.payment.data.repository.UpiPaymentPhonePE
import bralanor.payment.framework.common.mapper.UpiAppEntityMapper
import bralanor.payment.framework.common.model.PaymentData
import bralanor.payment.framework.common.model.ProcessPaymentResponse
import bralanor.payment.framework.common.model.SdkUpiApp
import bralanor.payment.framework.common.model.UpiTransactionData
import bralanor.payment.framework.common.network.PaymentNetworkInterface
import bralanor.payment.framework.phonepe.model.PhonePeInitPayResponse
import bralanor.payment.framework.phonepe.model.PhonePeProcessPaymentRequest
import bralanor.utils.NativeUtil

import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

import org.cocos2dx.javascript.AppSettings
import org.cocos2dx.javascript.ApplicationConstants
import org.json.JSONObject

class UpiPaymentPhonePeImpl(val activityWeakReference: WeakReference<Activity>,  private val paymentNetworkInterface: PaymentNetworkInterface) :
    UpiPaymentPhonePE, PhonePeCheckoutListener {

    /**
     * A disposed CompositeDisposable disposes anything added to it afterwards, so initPay replaces
     * this one for every payment.
     */
    private var paymentCompositeDisposable = CompositeDisposable()

    /**
     * True when the process-payment response has errorCode PAYMENT_PENDING, which turns the
     * emitted error into ERR_CHECKOUT_TIMEOUT; initPay resets it.
     */
    private var isPendingState: Boolean = false

    /**
     * Non-null only while a payment is in flight; disposePaymentDisposable sets it back to null
     * after each result.
     */
    private var resultDataModelSingleEmitter : SingleEmitter<PaymentResultDataModel>? = null

    /**
     * To know from where the call for the payment originated
     */
    private var initiationPt: String? = null

    private var journeyID: String? = null

    /**
     * Stays empty until fetchSupportedUpiApps has run.
     */
    private var supportedApps: ArrayList<SdkUpiApp> = arrayListOf()

    private val upiAppEntityMapper = UpiAppEntityMapper()

    /**
     * Built up across the steps: paymentType and paymentData in initPay, order fields from
     * init-pay, and the raw response from process-payment. It is replaced with a new instance
     * after each emission.
     */
    private var upiTransactionData = UpiTransactionData()

    /**
     * Returns the UPI apps last fetched from the SDK
     */
    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        // Maps whatever the list holds when this is called.
        return Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps))
    }

    /**
     * Fetching the upiApps from SDK
     */
    override fun fetchSupportedUpiApps(): Single<Boolean> {
        try {
            // If this throws, clear is never reached and the list keeps its previous contents.
            val upiApps: List<UPIApplicationInfo> = PhonePe.getUpiApps()
            supportedApps.clear()
            for (info in upiApps) {
                supportedApps.add(
                    SdkUpiApp(
                        info.applicationName,
                        info.packageName
                    )
                )
            }
        } catch (e: PhonePeInitException) {
            e.printStackTrace()
        }

        // Emits true whether or not the SDK call threw.
        return Single.just(true)
    }

    /**
     * Process the payment by calling Checkout APIs
     * @param initiatePaymentDataModel Payment Data String to initiate the transaction
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel?): Single<PaymentResultDataModel> {
        // Registered before the Single exists and removed again in disposePaymentDisposable.
        NativeUtil.getInstance().setPhonePeCheckoutStateListener(this)

        // Nothing starts until subscription, and each subscription overwrites the stored emitter.
        return Single.create{
            resultDataModelSingleEmitter = it
            initPay(initiatePaymentDataModel)
        }
    }

    /**
     * Fetch orderId by calling the init pay API
     */
    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {

        // The previous emission disposed the old composite.
        paymentCompositeDisposable = CompositeDisposable()
        isPendingState = false

        val paymentData = initiatePaymentDataModel?.paymentData

        try {
            // Expects paymentData to hold initPaymentHttpRequestData.headers. On a missing key or
            // null data the exception is swallowed and initiationPt and journeyID keep their
            // earlier values.
            val headers = (JSONObject(paymentData).getJSONObject("initPaymentHttpRequestData")).getJSONObject("headers")
            initiationPt = headers.getString(
                "X-FT-Initiation-Point"
            )
            journeyID = headers.getString(
                "X-FT-Initiation-UUID"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }


        initiatePaymentDataModel?.let {
            upiTransactionData.paymentType = it.paymentType
        }

        // Null or empty payment data skips the network call and fails at once.
        if (TextUtils.isEmpty(paymentData).not()) {
            try {
                // Gson's JsonSyntaxException is a JsonParseException, so malformed JSON lands in
                // the catch.
                upiTransactionData.paymentData = Gson().fromJson(paymentData, PaymentData::class.java)
                paymentNetworkInterface.initPayPhonePe(
                    initiationPt,
                    journeyID,
                    upiTransactionData.paymentData
                ).subscribe(InitPayResultObserver())
            } catch (e: JsonParseException) {
                upiTransactionData.errorMessage = "Could not parse Payment Data"
            }
        } else {
            upiTransactionData.errorMessage = "Payment Data String was empty"
        }

        // Any error message set above ends the payment with a failure; after a successful
        // subscribe the observer reports instead.
        if(TextUtils.isEmpty(upiTransactionData.errorMessage).not()) {
            emitPaymentResult(false)
        }

    }

    private inner class InitPayResultObserver : Observer<PhonePeInitPayResponse> {

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(phonePeInitPayResponse: PhonePeInitPayResponse?) {

            // A null or disposed emitter means the payment already ended or the subscriber left.
            if (null != resultDataModelSingleEmitter && resultDataModelSingleEmitter?.isDisposed == false) {

                /**
                 * Initiate the PhonePe checkout
                 */

                if (phonePeInitPayResponse != null) {
                    upiTransactionData.apply {
                        orderId = phonePeInitPayResponse.orderId
                        // Stored as text and parsed back with toInt when the process-payment
                        // request is built.
                        orderAmount = phonePeInitPayResponse.amount.toString()
                        transactionId = phonePeInitPayResponse.transactionId
                        currency = phonePeInitPayResponse.currency
                        typeId = phonePeInitPayResponse.typeId
                    }
                }

                val transactionRequest = phonePeInitPayResponse?.let {
                    TransactionRequestBuilder()
                        .setData(it.requestParameter)
                        .setChecksum(it.checkSum)
                        .setUrl(it.actionUrl)
                        .build()
                }

                try {
                    // The request code lets the activity match the checkout result. Nothing more
                    // happens here until onPhonePeCheckoutResponse runs.
                    activityWeakReference.get()?.startActivityForResult(transactionRequest?.let {
                        PhonePe.getImplicitIntent(activityWeakReference.get() as Context?, it, phonePeInitPayResponse!!.packageName)
                    }, ApplicationConstants.PHONEPE_PAYMENT_REQUEST_CODE)
                } catch (e: PhonePeInitException) {
                    e.printStackTrace()
                    // Fails without setting an error message.
                    emitPaymentResult(false)
                }
            } else {
                upiTransactionData.errorMessage = "Failed post initpay Response "
                emitPaymentResult(false)
            }

        }

        /**
         * Network or parsing errors from init-pay end the payment with the failure text.
         */
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "InitPay API failure - " + e.message
            emitPaymentResult(false)
        }

        override fun onComplete() = Unit

    }

    /**
     * Disposing first stops pending network callbacks before the emitter and listener are dropped.
     * Any exception is only logged to Crashlytics.
     */
    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            NativeUtil.getInstance().setPhonePeCheckoutStateListener(null)
            upiTransactionData = UpiTransactionData()
        } catch (e:Exception){
            FirebaseCrashlytics.getInstance().log(e.message!!)
        }
    }

    override fun cancelPayment(): Single<Boolean> {
        // isCancelled is set only for an existing order, so a cancel with no order leaves the next
        // payment's result alone. It makes the result emitted for that order carry
        // ERR_CHECKOUT_TIMEOUT.
        return if (null != upiTransactionData.orderId)
            // The also block runs when cancelPayment is called, not on subscription.
            // cancelCheckout goes straight into the process-payment path for the current order.
            Single.just(true.also {
                upiTransactionData.isCancelled = true
                cancelCheckout("CANCELLED")
            })
        else
            Single.just(false)
    }

    /**
     * onPhonePeCheckoutResponse does not read the bundle's keys.
     */
    private fun cancelCheckout(message: String) {
        val bundle = Bundle()
        bundle.putString("txMsg", message)
        bundle.putString("txStatus", message)

        onPhonePeCheckoutResponse(bundle)
    }


    /**
     * Process the response from Checkout
     */
    override fun onPhonePeCheckoutResponse(data: Bundle) {
        // Without a live emitter or activity there is nothing to verify against, so it fails.
        if (null == resultDataModelSingleEmitter || null == activityWeakReference.get()) {
            upiTransactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
        } else {
            // The source is the gatewayName followed by _RUMMY when the flavor matches
            // case-insensitively, otherwise _FT. For example, gatewayName PHONEPE under the
            // matching flavor gives PHONEPE_RUMMY.
            val processPaymentRequest = PhonePeProcessPaymentRequest.Builder()
                .orderId(upiTransactionData.orderId!!)
                .typeId(upiTransactionData.typeId!!)
                .transactionId(upiTransactionData.transactionId)
                .userId(PreferenceManager.getInstance(activityWeakReference.get()).userId.toString())
                .amount(upiTransactionData.orderAmount!!.toInt())
                .source(
                    upiTransactionData.paymentData.gatewayName + "" + if (AppSettings.getApplication().activeProductFlavor.equals(
                            AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY,
                            true
                        )
                    ) "_RUMMY" else "_FT"
                )
                .currency(upiTransactionData.currency!!)
                .build()

            processPayment(processPaymentRequest)
        }
    }

    /**
     * Calls the Payment API for verifying the payment transaction
     */
    private fun processPayment(processPaymentRequest: PhonePeProcessPaymentRequest) {
        // Passes the same initiation headers as init-pay plus addCashSource from the payment data.
        paymentNetworkInterface.processPaymentPhonePe(
            initiationPt, journeyID, upiTransactionData.paymentData?.addCashSource, processPaymentRequest
        ).subscribe(ProcessPaymentResultObserver())
    }

    inner class ProcessPaymentResultObserver : Observer<JsonElement> {

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(jsonElementRequest: JsonElement) {

            val processPaymentResponse: ProcessPaymentResponse? =
                Gson().fromJson<ProcessPaymentResponse>(
                    jsonElementRequest,
                    object : TypeToken<ProcessPaymentResponse?>() {}.type
                )

            // When Gson yields null, no result is emitted here.
            processPaymentResponse?.let { response ->

                isPendingState = response.errorCode == "PAYMENT_PENDING"
                // For a pending payment, errorMessage in the raw JSON is set to JSON null before
                // that JSON is stored.
                if (isPendingState) {
                    try {
                        jsonElementRequest.asJsonObject?.add(
                            "errorMessage",
                            null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                /**
                 * Store important fields from the response
                 */

                response.errorMessage = null
                // The stored string comes from the raw JSON, so clearing response.errorMessage
                // above does not change it.
                upiTransactionData.response = Gson().toJson(jsonElementRequest)

                if (response.isSuccess)
                    emitPaymentResult(true)
                else
                    emitPaymentResult(false)
            }
        }

        /**
         * Network or parsing errors from process-payment end the payment with the failure text.
         */
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - " + e.message
            emitPaymentResult(false)
        }

        override fun onComplete() = Unit

    }

    /**
     * To return the result of the payment process
     */
    private fun emitPaymentResult(isSuccess: Boolean) {

        // Cancel or pending overrides the message whatever isSuccess is. For example, a pending
        // response with isSuccess false emits ERR_CHECKOUT_TIMEOUT.
        if(upiTransactionData.isCancelled || isPendingState){
            upiTransactionData.errorMessage =  "ERR_CHECKOUT_TIMEOUT"
        }

        val paymentResultDataModel = PaymentResultDataModel(
            upiTransactionData.orderId,
            upiTransactionData.errorMessage,
            upiTransactionData.response,
            isSuccess
        )

        // Emits at most once per emitter, because cleanup below nulls the emitter.
        if (null != resultDataModelSingleEmitter && resultDataModelSingleEmitter?.isDisposed == false) {
            resultDataModelSingleEmitter?.onSuccess(
                paymentResultDataModel
            )
        }

        // Cleanup runs even when nothing was emitted, so late callbacks find no emitter.
        disposePaymentDisposable()
    }

}
