/*
 * Runs a UPI payment through the CashFree SDK. It lists the installed UPI apps, parses the JSON
 * payment data and calls the initpay endpoint, then starts either the SDK's app flow (payment type
 * 1) or a hidden WebView collect flow (type 0). Whatever status the SDK reports is then forwarded
 * to the processPayment endpoint. All steps share one UpiTransactionData and one SingleEmitter.
 * Each terminal outcome goes through emitPaymentResult, which emits to a live subscriber and then
 * resets that shared state. Checkout responses are ignored unless initiatePayment has been
 * subscribed, because the emitter field gates onCFCheckoutResponse.
 */
package bralanor.payment.framework.cashfree;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.cashfree.pg.CFPaymentService;
import com.cashfree.pg_sdk.CFPaymentResult;
import com.cashfree.pg_sdk.CFUPISDK;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.data.repository.UpiPaymentCF;
import bralanor.payment.framework.cashfree.model.CFInitpayResponse;
import bralanor.payment.framework.cashfree.model.CFProcessPaymentRequest;
import bralanor.payment.framework.common.UpiFrameworkUtils;
import bralanor.payment.framework.common.mapper.UpiAppEntityMapper;
import bralanor.payment.framework.common.model.PaymentData;
import bralanor.payment.framework.common.model.ProcessPaymentResponse;
import bralanor.payment.framework.common.model.SdkUpiApp;
import bralanor.payment.framework.common.model.UpiTransactionData;
import bralanor.payment.framework.common.network.PaymentNetworkInterface;
import bralanor.utils.NativeUtil;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UPI payment implementation backed by the CashFree SDK.
 */
public class UpiPaymentCFImpl implements UpiPaymentCF, CashFreeCheckoutStateListener {

    private final String TAG = "UPI_PAYMENT_MODULE";
    /**
     * Filled by fetchSupportedUpiApps and read by getSupportedUpiApps. It keeps its old contents
     * whenever the activity is gone at fetch time.
     */
    private List<SdkUpiApp> supportedApps = new ArrayList<>();
    private CFPaymentService cashfree;
    private WeakReference<Activity> activityWeakReference;
    private final UpiAppEntityMapper upiAppEntityMapper;
    /**
     * Set when initiatePayment is subscribed and nulled after each result. While it is null,
     * onCFCheckoutResponse drops every SDK callback.
     */
    private SingleEmitter<PaymentResultDataModel> resultDataModelSingleEmitter;
    private PaymentNetworkInterface paymentNetworkInterface;
    /**
     * Holds the subscriptions of both network calls. It is disposed after every result, so initPay
     * builds a new one; RxJava disposes anything added to a disposed composite straight away.
     */
    private CompositeDisposable paymentCompositeDisposable = new CompositeDisposable();
    /**
     * Per-payment state shared by every callback. It is replaced with a fresh instance after each
     * emitted result.
     */
    private UpiTransactionData upiTransactionData = new UpiTransactionData();
    /**
     * Read from the initiation headers in initPay and sent with both initpay and processPayment.
     * If parsing fails, the value from an earlier payment (or null) is sent instead.
     */
    private String initiationPt;
    private String journeyID;
    /**
     * Created only for the type 0 collect flow and removed from the view tree in
     * disposePaymentDisposable.
     */
    private WebView webView;

    /**
     * Instantiates a new CashFree UPI payment implementation.
     *
     * @param activityWeakReference   the activity weak reference
     * @param paymentNetworkInterface the payment network interface
     */
    public UpiPaymentCFImpl(WeakReference<Activity> activityWeakReference, PaymentNetworkInterface paymentNetworkInterface) {
        this.activityWeakReference = activityWeakReference;
        upiAppEntityMapper = new UpiAppEntityMapper();
        this.paymentNetworkInterface = paymentNetworkInterface;
        // The SDK service instance is taken once and reused for client discovery and for the type
        // 1 payment.
        cashfree = CFPaymentService.getCFPaymentServiceInstance();
    }

    @Override
    public Single<Boolean> fetchSupportedUpiApps() {
        // With no live activity the scan is skipped, the cached list is left as it was and the
        // method still emits true.
        if (activityWeakReference.get() != null) {
            String[] upiClients = cashfree.getUpiClients(activityWeakReference.get());
            StringBuffer supportedAppsString = new StringBuffer();
            List<SdkUpiApp> tmpApps = new ArrayList<>();

            // Builds into a temporary list and swaps it in afterwards, so supportedApps is only
            // cleared once every app name has resolved.
            for (String clientPackage : upiClients) {
                tmpApps.add(new SdkUpiApp(UpiFrameworkUtils.getAppName(clientPackage, activityWeakReference.get()), clientPackage));
                // Used only for the log line, so the trailing ", " does no harm.
                supportedAppsString.append(clientPackage + ", ");
            }
            Log.i(TAG, "SupportedApps - " + supportedAppsString.toString());
            supportedApps.clear();
            supportedApps.addAll(tmpApps);
        }
        return Single.just(true);
    }

    /**
     * Gives the UPI apps found by the last call to fetchSupportedUpiApps.
     *
     * @return the supported UPI apps as entities
     */
    @Override
    public Single<List<UpiAppEntity>> getSupportedUpiApps() {
        // Maps on each call. Before any successful fetch, the list is empty.
        return Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps));
    }

    @Override
    public Single<PaymentResultDataModel> initiatePayment(InitiatePaymentDataModel initiatePaymentDataModel) {
        // Registered when initiatePayment is called, not when it is subscribed.
        // disposePaymentDisposable clears it again after each result.
        NativeUtil.getInstance().setCashFreeCheckoutStateListener(this);
        return Single.create(new SingleOnSubscribe<PaymentResultDataModel>() {
            @Override
            public void subscribe(SingleEmitter<PaymentResultDataModel> resultEmitter) throws Exception {
                // Each subscription overwrites the stored emitter, and initPay runs synchronously
                // inside subscribe. Anything initPay throws other than the exceptions it catches
                // reaches the subscriber through Single.create as onError.
                resultDataModelSingleEmitter = resultEmitter;
                initPay(initiatePaymentDataModel);
            }
        });
    }

    @Override
    public Single<Boolean> cancelPayment() {
        // Only an order that initpay has created is reported. A synthetic CANCELLED bundle goes
        // through onCFCheckoutResponse, so the server still receives a processPayment call. Before
        // initpay, nothing is flagged and false is returned.
        if (upiTransactionData.getOrderId() != null) {
            // The flag makes emitPaymentResult replace the error message with ERR_CHECKOUT_TIMEOUT
            // once processPayment answers.
            upiTransactionData.setCancelled(true);
            cancelCheckout("CANCELLED");
            return Single.just(true);
        }
        return Single.just(false);
    }

    private void emitPaymentResult(boolean isSuccess) {
        // A cancelled flag overrides any earlier error text, even when isSuccess is true.
        if (upiTransactionData.isCancelled()) {
            upiTransactionData.setErrorMessage("ERR_CHECKOUT_TIMEOUT");
        }
        PaymentResultDataModel paymentResultDataModel = new PaymentResultDataModel(upiTransactionData.getOrderId(), upiTransactionData.getErrorMessage(), upiTransactionData.getResponse(), isSuccess);
        // Emits only to a live subscriber; a disposed or missing emitter gets nothing.
        if (resultDataModelSingleEmitter != null && !resultDataModelSingleEmitter.isDisposed()) {
            resultDataModelSingleEmitter.onSuccess(paymentResultDataModel);
        }
        // Cleanup and state reset run whether or not anything was emitted.
        disposePaymentDisposable();
    }

    private void initPay(InitiatePaymentDataModel initiatePaymentDataModel) {
        // The previous composite was disposed by disposePaymentDisposable and would cancel new
        // subscriptions at once.
        paymentCompositeDisposable = new CompositeDisposable();
        if (initiatePaymentDataModel != null) {
            String paymentDataString = initiatePaymentDataModel.getPaymentData();
            // Header extraction failures are only printed. The payment continues with whatever
            // initiationPt and journeyID already held.
            try {
                JSONObject jsonObject = new JSONObject(paymentDataString);
                JSONObject headerObj = jsonObject.getJSONObject("initPaymentHttpRequestData").getJSONObject("headers");
                this.initiationPt = headerObj.getString("X-FT-Initiation-Point");
                this.journeyID = headerObj.getString("X-FT-Initiation-UUID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            upiTransactionData.setPaymentType(initiatePaymentDataModel.getPaymentType());
            // Null and "" both count as empty here.
            if (!TextUtils.isEmpty(paymentDataString)) {
                try {
                    Gson gson = new Gson();
                    PaymentData paymentData = gson.fromJson(paymentDataString,
                            PaymentData.class);
                    upiTransactionData.setPaymentData(paymentData);
                    if (upiTransactionData.getPaymentData() != null) {
                        // Flow continues asynchronously in InitPayResultObserver; no result is
                        // emitted from here on the success path.
                        paymentNetworkInterface.initPayCF(initiationPt, journeyID, upiTransactionData.getPaymentData()).subscribe(new InitPayResultObserver());
                    } else {
                        upiTransactionData.setErrorMessage("Empty Payment data");
                    }

                } catch (JsonParseException jsonParseException) {
                    // Only Gson parse errors are caught here. Other runtime exceptions leave
                    // initPay and reach the subscriber as an error.
                    upiTransactionData.setErrorMessage("Could not parse Payment Data");
                }
            } else {
                upiTransactionData.setErrorMessage("Payment Data String was empty");
            }
        } else {
            upiTransactionData.setErrorMessage("Initiate Payment Data null");
        }

        // Any message set above ends the payment at once with a failure result.
        if (!TextUtils.isEmpty(upiTransactionData.getErrorMessage())) {
            emitPaymentResult(false);
        }

    }

    /**
     * Builds an invisible WebView and hands it to CFUPISDK for the VPA collect flow. Every SDK
     * outcome is routed into onCFCheckoutResponse as a Bundle.
     */
    private void startCheckout(final Activity activity, final Map<String, String> params) {
        Runnable ui = new Runnable() {
            @Override
            public void run() {
                try {
                    UpiPaymentCFImpl.this.webView = new WebView(activity);
                    UpiPaymentCFImpl.this.webView.setWebViewClient(new WebViewClient());
                    ((ViewGroup) ((ViewGroup) activityWeakReference.get().findViewById(android.R.id.content)).getChildAt(0)).addView(UpiPaymentCFImpl.this.webView, 0);
                    UpiPaymentCFImpl.this.webView.setVisibility(View.INVISIBLE);

                    new CFUPISDK(activity).startPayment(webView, params, new CFPaymentResult() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            Bundle bundle = UpiFrameworkUtils.getBundleFromMap(data);
                            Log.d(TAG, "onSuccess");
                            onCFCheckoutResponse(bundle);
                        }

                        @Override
                        public void onFailure(Map<String, String> data) {
                            Bundle bundle = UpiFrameworkUtils.getBundleFromMap(data);
                            Log.d(TAG, "onFailure");
                            onCFCheckoutResponse(bundle);
                        }

                        @Override
                        public void onPendingPayment(Map<String, String> data) {
                            Log.d(TAG, "onPendingPayment");
                            Bundle bundle = UpiFrameworkUtils.getBundleFromMap(data);
                            // A pending payment is marked cancelled, so its result carries
                            // ERR_CHECKOUT_TIMEOUT.
                            upiTransactionData.setCancelled(true);
                            onCFCheckoutResponse(bundle);
                        }

                        @Override
                        public void onCancelled(Map<String, String> data) {
                            Bundle bundle = UpiFrameworkUtils.getBundleFromMap(data);
                            Log.d(TAG, "onCancelled");
                            onCFCheckoutResponse(bundle);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message includes the exception text so the failure result says why the
                    // checkout could not start.
                    upiTransactionData.setErrorMessage("Exception on performing RP checkout - " + e.getMessage());
                    emitPaymentResult(false);
                }

            }
        };
        // View creation must happen on the UI thread, so the runnable is posted to the main
        // looper. The weak reference is read again here and must still hold the activity.
        Handler mainHandler = new Handler(activityWeakReference.get().getMainLooper());
        mainHandler.post(ui);
    }

    /**
     * Matches gateway names case-insensitively. A later matching entry overwrites an earlier one,
     * and an orderId entry replaces the id taken from the top-level response.
     */
    private void saveOrderData(CFInitpayResponse initpayResponse) {
        List<CFInitpayResponse.GatewaysBean> gateways = initpayResponse.getGateways();
        for (CFInitpayResponse.GatewaysBean gatewaysBean : gateways) {
            String name = gatewaysBean.getName();
            String value = gatewaysBean.getValue();
            if (name.equalsIgnoreCase("orderId")) {
                upiTransactionData.setOrderId(value);
            } else if (name.equalsIgnoreCase("paymentModes")) {
                upiTransactionData.setPaymentMode(value);
            } else if (name.equalsIgnoreCase("orderAmount")) {
                upiTransactionData.setOrderAmount(value);
            }
        }
    }

    @Override
    public void onCFCheckoutResponse(Bundle response) {
        // Without an emitter (no payment running, or one already finished) or without a live
        // activity, the response is dropped silently.
        if (resultDataModelSingleEmitter != null && activityWeakReference.get() != null) {
            JSONObject cfResponse = new JSONObject();
            if (response != null) {
                try {
                    Set<String> keys = response.keySet();
                    for (String key : keys) {
                        // Copies every Bundle entry into JSON so Gson can map the SDK's keys onto
                        // CFProcessPaymentRequest fields.
                        cfResponse.put(key, response.get(key));
                    }
                    Log.i(TAG, "CashFreeResponse - " + cfResponse.toString());
                    Gson gson = new Gson();
                    CFProcessPaymentRequest cfProcessPaymentRequest =
                            gson.fromJson(cfResponse.toString(), CFProcessPaymentRequest.class);
                    if (cfProcessPaymentRequest != null) {
                        String txStatus = cfProcessPaymentRequest.getTxStatus();
                        String txMsg = cfProcessPaymentRequest.getTxMsg();
                        // Counts as cancelled when txStatus is "Cancelled", or when it is "FAILED"
                        // with txMsg "U69::Collect Expired", both case-insensitively. For example,
                        // cancelCheckout("CANCELLED") sets txStatus "CANCELLED", which matches the
                        // first test.
                        if (!TextUtils.isEmpty(txStatus) && (txStatus.equalsIgnoreCase(
                                "Cancelled")
                                || (txStatus.equalsIgnoreCase(
                                "FAILED")
                                && !TextUtils.isEmpty(txMsg) && txMsg.equalsIgnoreCase(
                                "U69::Collect Expired")))) {
                            upiTransactionData.setCancelled(true);
                        }
                        cfProcessPaymentRequest.setType_id("7");
                        // The source is the gateway name plus a flavor suffix: for gateway name
                        // "X", the primary rummy flavor gives "X_RUMMY" and any other flavor gives
                        // "X_FT".
                        cfProcessPaymentRequest.setSource(
                                upiTransactionData.getPaymentData().getGatewayName()
                                        + (AppSettings.getApplication().getActiveProductFlavor().equalsIgnoreCase(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? "_RUMMY" : "_FT"));
                        cfProcessPaymentRequest.setWidgetsource(
                                upiTransactionData.getPaymentData().getAddCashSourceId());
                        cfProcessPaymentRequest.setUserId(UnityActivity.getUserId_2());
                        // Fields the SDK left empty are filled from the initpay data saved
                        // earlier, so the server always gets an order id, amount and payment mode
                        // when initpay supplied them.
                        if (TextUtils.isEmpty(cfProcessPaymentRequest.getOrderId())) {
                            cfProcessPaymentRequest.setOrderId(upiTransactionData.getOrderId());
                        }
                        if (TextUtils.isEmpty(cfProcessPaymentRequest.getOrderAmount())) {
                            cfProcessPaymentRequest
                                    .setOrderAmount(upiTransactionData.getOrderAmount());
                        }
                        // A missing message defaults to a decline text.
                        if (TextUtils.isEmpty(cfProcessPaymentRequest.getTxMsg())) {
                            cfProcessPaymentRequest
                                    .setTxMsg("Authorisation Declined!");
                        }
                        if (TextUtils.isEmpty(cfProcessPaymentRequest.getPaymentMode())) {
                            cfProcessPaymentRequest.setPaymentMode(upiTransactionData.getPaymentMode());
                        }
                        // The result is not emitted here; it comes from
                        // ProcessPaymentResultObserver once the server answers.
                        processPayment(cfProcessPaymentRequest);
                    } else {
                        upiTransactionData.setErrorMessage("Gson error - null process payment request");
                        emitPaymentResult(false);
                    }
                } catch (JSONException e) {
                    upiTransactionData.setErrorMessage("Json Exception during CF checkout parsing -" + e.getMessage());
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    emitPaymentResult(false);
                }
            } else {
                upiTransactionData.setErrorMessage("Empty Bundle from CashFree");
                emitPaymentResult(false);
            }
        }
    }

    private void processPayment(CFProcessPaymentRequest cfProcessPaymentRequest) {
        // Sends the add-cash source from the payment data alongside the same initiation headers
        // used for initpay.
        paymentNetworkInterface.processPaymentCF(initiationPt, journeyID,
                upiTransactionData.getPaymentData().getAddCashSource(), cfProcessPaymentRequest)
                .subscribe(new ProcessPaymentResultObserver());
    }

    private class ProcessPaymentResultObserver implements Observer<JsonElement> {

        @Override
        public void onSubscribe(Disposable d) {
            // Tracked so disposePaymentDisposable can cancel the request if a result arrives
            // first.
            paymentCompositeDisposable.add(d);
        }

        @Override
        public void onNext(JsonElement jsonElement) {
            // A null element emits nothing from this observer, and onComplete does not emit
            // either.
            if (jsonElement != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<ProcessPaymentResponse>() {
                }.getType();
                ProcessPaymentResponse processPaymentResponse = gson.fromJson(jsonElement, type);
                // The raw server JSON is kept as the result's response whether or not the payment
                // succeeded.
                upiTransactionData.setResponse(new Gson().toJson(jsonElement));
                // Success needs both a parsable response and its success flag; anything else emits
                // a failure carrying the same response.
                if (processPaymentResponse != null && processPaymentResponse.isSuccess()) {
                    emitPaymentResult(true);
                } else {
                    emitPaymentResult(false);
                }
            }
        }

        @Override
        public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
            upiTransactionData.setErrorMessage("Process Payment API failure - " + throwable.getMessage());
            emitPaymentResult(false);
        }

        @Override
        public void onComplete() {

        }
    }

    private class InitPayResultObserver implements Observer<CFInitpayResponse> {

        @Override
        public void onSubscribe(Disposable d) {
            // Tracked so the initpay request is cancelled if the payment ends before it answers.
            paymentCompositeDisposable.add(d);
        }

        @Override
        public void onNext(CFInitpayResponse cfInitpayResponse) {
            Log.i(TAG, "InitPay Response came - activity -" + activityWeakReference.get().getClass().getSimpleName());

            // Proceeds only while a subscriber is waiting and the response has a gateways list;
            // otherwise the payment fails.
            if (resultDataModelSingleEmitter != null && !resultDataModelSingleEmitter.isDisposed()
                    && cfInitpayResponse != null && cfInitpayResponse.getGateways() != null) {
                upiTransactionData.setOrderId(cfInitpayResponse.getOrderId());
                saveOrderData(cfInitpayResponse);
                // The full response carries the payment token, so only the order id is logged
                Log.i(TAG, "InitPay orderId - " + cfInitpayResponse.getOrderId());
                Map<String, String> params = new HashMap<>();
                for (CFInitpayResponse.GatewaysBean gatewaysBean :
                        cfInitpayResponse.getGateways()) {
                    // Every gateway name/value pair becomes an SDK parameter, including the ones
                    // saveOrderData already read.
                    params.put(gatewaysBean.getName(), gatewaysBean.getValue());
                }

                // Missing, or the literal text "null", both fall back to "upi".
                if (!params.containsKey("paymentOption") || params.get("paymentOption").equalsIgnoreCase("null")) {
                    params.put("paymentOption", "upi");
                }
                if (!params.containsKey("orderCurrency")) {
                    params.put("orderCurrency", "INR");
                }
                if (upiTransactionData.getPaymentData() != null) {
                    // Type 1 hands off to the SDK's UPI app flow with the app chosen in the
                    // payment data. Type 0 runs the VPA collect flow in the WebView. For any other
                    // type neither flow starts and nothing is emitted here.
                    if (upiTransactionData.getPaymentType() == 1) {
                        cashfree.selectUpiClient(
                                upiTransactionData.getPaymentData().getUpiApp());
                        cashfree.upiPayment(activityWeakReference.get(), params,
                                cfInitpayResponse.getCfToken(), "PROD");
                    } else if (upiTransactionData.getPaymentType() == 0) {
                        // These entries overwrite any gateway values with the same keys and add
                        // the VPA and token needed by CFUPISDK.
                        params.put("upi_vpa", upiTransactionData.getPaymentData().getVpaId());
                        params.put("upiExpiry", "6");
                        params.put("paymentOption", "upi");
                        params.put("stage", "PROD");
                        params.put("source", "app-sdk");
                        params.put("tokenData", cfInitpayResponse.getCfToken());
                        startCheckout(activityWeakReference.get(), params);
                    }
                } else {
                    // The payment data was set in initPay, so reaching this branch fails the
                    // payment without starting either flow.
                    upiTransactionData.setErrorMessage("PaymentData null post initipay " +
                            "response ");
                    emitPaymentResult(false);
                }

            } else {
                upiTransactionData.setErrorMessage("Failed post initpay Response ");
                emitPaymentResult(false);
            }
        }

        @Override
        public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
            // Network or server errors from initpay end the payment with the throwable's message.
            upiTransactionData.setErrorMessage("InitPay API failure - " + throwable.getMessage());
            emitPaymentResult(false);
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Uses the same text for txMsg and txStatus and sends it through the normal response path, so
     * the server is informed of the cancellation like any SDK outcome.
     */
    private void cancelCheckout(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("txMsg", response);
        bundle.putString("txStatus", response);
        onCFCheckoutResponse(bundle);
    }

    private void disposePaymentDisposable() {
        try {
            // Cancels any in-flight initpay or processPayment call, so a late reply cannot emit a
            // second result.
            paymentCompositeDisposable.dispose();
            // With the emitter gone, later SDK callbacks are ignored by onCFCheckoutResponse.
            resultDataModelSingleEmitter = null;
            NativeUtil.getInstance().setCashFreeCheckoutStateListener(null);
            if(webView != null) {
                // The WebView is detached on the main thread because view changes must happen
                // there. Failures are only logged.
                Handler mainHandler = new Handler(activityWeakReference.get().getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((ViewGroup) ((ViewGroup) activityWeakReference.get().findViewById(android.R.id.content)).getChildAt(0)).removeView(UpiPaymentCFImpl.this.webView);
                        }catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                        }
                    }
                });
            }
            // Runs after emitPaymentResult has already built its model, so the reset cannot affect
            // the emitted result.
            upiTransactionData = new UpiTransactionData();
        }
        catch (Exception e) {
            // Any exception here is only logged to Crashlytics, so a failed cleanup never reaches
            // the subscriber.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

}
