/*
 * Runs a UPI payment through the Razorpay SDK and the backend payment API, and reports the outcome
 * as one PaymentResultDataModel. initiatePayment registers this object as the checkout listener
 * and, on subscription, parses the payment JSON and calls initPayRP. InitPayResultObserver then
 * starts checkout either in place with a hidden WebView (payment type 0) or through
 * RPPaymentActivity. Checkout results, including a cancellation, arrive in onRPCheckoutResponse,
 * which builds an RPProcessPaymentRequest and calls processPaymentRP, and
 * ProcessPaymentResultObserver turns its reply into the result. Every path ends in
 * emitPaymentResult, which emits to the stored emitter and then resets the shared per-payment
 * state.
 */
package bralanor.payment.framework.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.razorpay.ApplicationDetails;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;
import com.razorpay.RzpUpiSupportedAppsCallback;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.data.repository.UpiPaymentRP;
import bralanor.payment.framework.common.mapper.UpiAppEntityMapper;
import bralanor.payment.framework.common.model.PaymentData;
import bralanor.payment.framework.common.model.ProcessPaymentResponse;
import bralanor.payment.framework.common.model.SdkUpiApp;
import bralanor.payment.framework.common.model.UpiTransactionData;
import bralanor.payment.framework.common.network.PaymentNetworkInterface;
import bralanor.payment.framework.razorpay.activity.RPPaymentActivity;
import bralanor.payment.framework.razorpay.model.RPInitpayResponse;
import bralanor.payment.framework.razorpay.model.RPPaymentActivityResult;
import bralanor.payment.framework.razorpay.model.RPProcessPaymentRequest;
import bralanor.utils.NativeUtil;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.SingleSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONObject;

/**
 * RazorPay Implementation class for UPI Payment Data.
 */
public class UpiPaymentRPImpl implements UpiPaymentRP, RazorpayCheckoutStateListener {

    private final String TAG = "UPI_PAYMENT_MODULE";

    private WeakReference<Activity> activityWeakReference;
    /**
     * Cache of UPI apps reported by the Razorpay SDK; it is filled only by the callback in
     * fetchSupportedUpiApps.
     */
    private List<SdkUpiApp> supportedApps = new ArrayList<>();
    /**
     * Per-payment state (order id, unique id, payment type, error, response, cancel flag) read by
     * every stage; disposePaymentDisposable swaps in a fresh instance after each result, so
     * nothing carries over into the next payment.
     */
    private UpiTransactionData upiTransactionData = new UpiTransactionData();
    /**
     * Holds the subscriptions of the two network calls so that disposePaymentDisposable can cancel
     * them together.
     */
    private CompositeDisposable paymentCompositeDisposable = new CompositeDisposable();
    private PaymentNetworkInterface paymentNetworkInterface;
    /**
     * Header values parsed in initPay and sent again on processPaymentRP, so both calls of one
     * payment carry the same initiation point and UUID.
     */
    private String initiationPt;
    private String journeyID;
    /**
     * Emitter of the Single returned by initiatePayment; it is null outside a payment, and each
     * new subscription overwrites it, so only the latest subscriber receives a result.
     */
    SingleEmitter<PaymentResultDataModel> resultDataModelSingleEmitter;
    private final UpiAppEntityMapper upiAppEntityMapper;

    private Razorpay razorpay;
    /**
     * Hidden WebView inserted into the activity for the in-place checkout; the field is kept so
     * that disposePaymentDisposable can detach it.
     */
    WebView webView;

    public UpiPaymentRPImpl(WeakReference<Activity> activityWeakReference, PaymentNetworkInterface paymentNetworkInterface) {
        this.activityWeakReference = activityWeakReference;
        this.paymentNetworkInterface = paymentNetworkInterface;
        upiAppEntityMapper = new UpiAppEntityMapper();
    }

    @Override
    public Single<Boolean> fetchSupportedUpiApps() {
        final SingleSubject<Boolean> fetchResult = SingleSubject.create();
        if (activityWeakReference.get() != null) {
            Razorpay.getAppsWhichSupportUpi(activityWeakReference.get(), new RzpUpiSupportedAppsCallback() {
                @Override
                public void onReceiveUpiSupportedApps(List<ApplicationDetails> applicationDetailsList) {
                    // Converts each SDK ApplicationDetails into an SdkUpiApp that holds only the
                    // app name and package name.
                    List<SdkUpiApp> apps = new ArrayList<>();
                    for (ApplicationDetails applicationDetail : applicationDetailsList) {
                        apps.add(new SdkUpiApp(applicationDetail.getAppName(), applicationDetail.getPackageName()));
                    }
                    // The cache is cleared before filling, so repeated fetches replace the entries
                    // instead of duplicating them.
                    supportedApps.clear();
                    supportedApps.addAll(apps);
                    fetchResult.onSuccess(true);
                }
            });
        } else {
            fetchResult.onSuccess(false);
        }
        // Emits true once the callback has filled the list, or false when the activity is gone.
        return fetchResult;
    }

    @Override
    public Single<List<UpiAppEntity>> getSupportedUpiApps() {
        // Maps whatever the cache holds at call time, so this should follow a completed
        // fetchSupportedUpiApps.
        return Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps));
    }

    @Override
    public Single<PaymentResultDataModel> initiatePayment(InitiatePaymentDataModel initiatePaymentDataModel) {
        // Registered when initiatePayment is called, not on subscription; NativeUtil keeps this
        // object as the Razorpay checkout listener until disposePaymentDisposable clears it.
        NativeUtil.getInstance().setRazorpayCheckoutStateListener(this);
        return Single.create(new SingleOnSubscribe<PaymentResultDataModel>() {
            @Override
            public void subscribe(SingleEmitter<PaymentResultDataModel> paymentResultDataModelSingleEmitter) throws Exception {
                // Nothing runs until subscription; each subscriber stores its emitter and starts a
                // fresh initPay.
                UpiPaymentRPImpl.this.resultDataModelSingleEmitter = paymentResultDataModelSingleEmitter;
                initPay(initiatePaymentDataModel);
            }
        });
    }

    @Override
    public Single<Boolean> cancelPayment() {
        // An order id exists only after InitPayResultObserver has stored one; cancelling then
        // feeds a synthetic failed result through the normal checkout path, so the server still
        // receives a processPayment call.
        if (upiTransactionData.getOrderId() != null) {
            cancelCheckout("CANCELLED");
            return Single.just(true);
        } else return Single.just(false);
    }

    /**
     * Method to emit transaction result and release listeners
     *
     * @param isSuccess status of transaction
     */
    private void emitPaymentResult(boolean isSuccess) {
        // A cancelled payment always reports ERR_CHECKOUT_TIMEOUT, overwriting any message set
        // earlier.
        if (upiTransactionData.isCancelled()) {
            upiTransactionData.setErrorMessage("ERR_CHECKOUT_TIMEOUT");
        }
        PaymentResultDataModel paymentResultDataModel = new PaymentResultDataModel(upiTransactionData.getOrderId(), upiTransactionData.getErrorMessage(), upiTransactionData.getResponse(), isSuccess);
        // After the first emission, disposePaymentDisposable nulls the emitter, so later calls for
        // the same payment only repeat the reset.
        if (resultDataModelSingleEmitter != null && !resultDataModelSingleEmitter.isDisposed()) {
            resultDataModelSingleEmitter.onSuccess(paymentResultDataModel);
        }
        // The reset also runs when no one is listening, so a failed or abandoned payment never
        // keeps its order id for the next one.
        disposePaymentDisposable();
    }

    private void initPay(InitiatePaymentDataModel initiatePaymentDataModel) {
        // A disposed CompositeDisposable immediately disposes anything added to it later, so every
        // payment needs a new one after the previous reset.
        paymentCompositeDisposable = new CompositeDisposable();
        if (initiatePaymentDataModel != null) {
            String paymentData = initiatePaymentDataModel.getPaymentData();
            try {
                // Pulls the two tracking headers from initPaymentHttpRequestData.headers; if that
                // path is missing, the exception is only printed and the fields keep their
                // previous values, which are null on first use.
                JSONObject pymObj = new JSONObject(paymentData);
                JSONObject dataObj = pymObj.getJSONObject("initPaymentHttpRequestData");
                JSONObject headerObj = dataObj.getJSONObject("headers");
                initiationPt = headerObj.getString("X-FT-Initiation-Point");
                journeyID = headerObj.getString("X-FT-Initiation-UUID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In getData, type 0 selects the collect flow and type 1 the intent flow; other values
            // send no flow field.
            upiTransactionData.setPaymentType(initiatePaymentDataModel.getPaymentType());
            if (!TextUtils.isEmpty(paymentData)) {
                try {
                    // Gson throws a JsonParseException subclass on malformed text, which is caught
                    // below; the JSON literal null yields a null object and the empty-data message
                    // instead.
                    upiTransactionData.setPaymentData(new Gson().fromJson(paymentData, PaymentData.class));
                    if (upiTransactionData.getPaymentData() != null) {
                        // The observer finishes the payment asynchronously; if it has already
                        // emitted, the transaction data has been replaced, so the check below
                        // finds no message and does not emit twice.
                        paymentNetworkInterface.initPayRP(initiationPt, journeyID, upiTransactionData.getPaymentData()).subscribe(new InitPayResultObserver());
                    } else
                        upiTransactionData.setErrorMessage("Empty Payment data");
                } catch (JsonParseException e) {
                    upiTransactionData.setErrorMessage("Could not parse Payment Data");
                }
            } else upiTransactionData.setErrorMessage("Payment Data String was empty");
        } else
            upiTransactionData.setErrorMessage("Initiate Payment Data null");

        // Any message set above means the init call was never made, so the failure is reported
        // here.
        if (!TextUtils.isEmpty(upiTransactionData.getErrorMessage())) {
            emitPaymentResult(false);
        }
    }

    @Override
    public void onRPCheckoutResponse(Bundle responseBundle) {
        // Proceeds only while a payment is pending, the activity is alive and the bundle carries a
        // result; otherwise the payment ends as a failure.
        if (resultDataModelSingleEmitter != null && activityWeakReference.get() != null
                && responseBundle.containsKey("KEY_RP_PAYMENT_RESULT")) {
            Gson gson = new Gson();
            // Success and failure results both arrive here; the request carries the payment id and
            // signature or the error code and description, and the server's reply decides the
            // outcome.
            RPPaymentActivityResult paymentResult = gson.fromJson(responseBundle.getString("KEY_RP_PAYMENT_RESULT"), RPPaymentActivityResult.class);
            RPProcessPaymentRequest processPaymentRequest = new RPProcessPaymentRequest();
            processPaymentRequest.setRazorpay_order_id(paymentResult.getOrderId());
            processPaymentRequest.setMetadata(paymentResult.getMetadata());
            processPaymentRequest.setRazorpay_signature(paymentResult.getSignature());
            processPaymentRequest.setRazorpay_payment_id(paymentResult.getPaymentId());
            processPaymentRequest.setError(new RPProcessPaymentRequest.ErrorBean(paymentResult.getErrorCode(), paymentResult.getDescription()));
            processPaymentRequest.setType_id("6");
            if (upiTransactionData.getPaymentData() != null) {
                // Source is the gateway name plus _RUMMY when the active flavor equals the primary
                // product flavor ignoring case, or _FT otherwise; for example, a gateway named X
                // becomes X_FT.
                processPaymentRequest.setSource(upiTransactionData.getPaymentData().getGatewayName() + (AppSettings.getApplication().getActiveProductFlavor().equalsIgnoreCase(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? "_RUMMY" : "_FT"));
            }
            processPaymentRequest.setUserId(UnityActivity.getUserId_2());
            if (TextUtils.isEmpty(processPaymentRequest.getRazorpay_order_id())) {//Order Id used in later stages of Checkout should be same as that used at initiation stage
                processPaymentRequest.setRazorpay_order_id(upiTransactionData.getOrderId());
            }
            // The unique id is the id returned by init pay, which was also sent to the SDK as
            // order_id; the order id fallback above uses the separate orderId field.
            processPaymentRequest.setUnique_id(upiTransactionData.getUniqueId());
            processPayment(processPaymentRequest);
        } else {
            upiTransactionData.setErrorMessage("Exception post checkout");
            emitPaymentResult(false);
        }
    }

    /**
     * Handles the init pay reply: it stores the ids, builds the checkout JSON and starts checkout
     * either in place or through RPPaymentActivity, and reports any failure through
     * emitPaymentResult.
     */
    private class InitPayResultObserver implements Observer<RPInitpayResponse> {

        @Override
        public void onSubscribe(Disposable disposable) {
            // Tracked so that a reset cancels an init call still in flight.
            paymentCompositeDisposable.add(disposable);
        }

        @Override
        public void onNext(RPInitpayResponse initpayResponse) {
            if (initpayResponse != null && activityWeakReference.get() != null) {
                // getOrderId and getId are kept apart: getId goes to the SDK as order_id and later
                // becomes the unique id, while getOrderId travels in the notes and backs the order
                // id fallback in onRPCheckoutResponse.
                upiTransactionData.setOrderId(initpayResponse.getOrderId());
                upiTransactionData.setUniqueId(initpayResponse.getId());
                try {
                    final String MERCHANT_KEY = initpayResponse.getMerchantKey();
                    final JSONObject data = getData(initpayResponse);
                    //NATIVE SDK CALLS
                    Handler mainHandler = new Handler(activityWeakReference.get().getMainLooper());

                    // The SDK creates and attaches views, so the in-place checkout is posted to
                    // the main looper instead of running on the thread that delivers the network
                    // reply.
                    Runnable checkout_launch_thread = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                razorpay = new Razorpay(activityWeakReference.get(), MERCHANT_KEY);
                                webView = new WebView(activityWeakReference.get());
                                webView.setWebViewClient(new WebViewClient());
                                // The WebView is added as the first child of the content root's
                                // first child and kept invisible, so the SDK runs its checkout
                                // page without showing it.
                                ViewGroup view = ((ViewGroup) ((ViewGroup) activityWeakReference.get().findViewById(android.R.id.content)).getChildAt(0));
                                view.addView(webView, 0);
                                razorpay.setWebView(webView);
                                webView.setVisibility(View.INVISIBLE);

                                // Both callbacks wrap their data in an RPPaymentActivityResult
                                // serialized under KEY_RP_PAYMENT_RESULT and pass it to
                                // onRPCheckoutResponse, the same entry point that cancelCheckout
                                // uses.
                                razorpay.submit(data, new PaymentResultWithDataListener() {
                                    @Override
                                    public void onPaymentSuccess(String s, com.razorpay.PaymentData paymentData) {
                                        // payment successful
                                        Bundle responseBundle = new Bundle();
                                        RPPaymentActivityResult paymentActivityResult = new RPPaymentActivityResult(true, paymentData.getOrderId(), s, paymentData.getSignature(), null, null, null);
                                        responseBundle.putString("KEY_RP_PAYMENT_RESULT", new Gson().toJson(paymentActivityResult));
                                        onRPCheckoutResponse(responseBundle);
                                    }

                                    @Override
                                    public void onPaymentError(int code, String errorMsg, com.razorpay.PaymentData paymentData) {
                                        // payment failure or cancelled
                                        Bundle responseBundle = new Bundle();
                                        // One field joins the numeric code and message into a
                                        // single string; for example, code 2 with message
                                        // "cancelled" gives "2cancelled".
                                        RPPaymentActivityResult paymentActivityResult = new RPPaymentActivityResult(false, paymentData.getOrderId(), null, paymentData.getSignature(), errorMsg, code + errorMsg, null);
                                        responseBundle.putString("KEY_RP_PAYMENT_RESULT", new Gson().toJson(paymentActivityResult));
                                        onRPCheckoutResponse(responseBundle);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                upiTransactionData.setErrorMessage("Exception on performing RP checkout - " + e.getMessage());
                                emitPaymentResult(false);
                            }
                        }
                    };

                    // payment type 0 is collect, handled in place; others go through the checkout activity
                    if (upiTransactionData.getPaymentType() == 0) {
                        mainHandler.post(checkout_launch_thread);
                    } else {
                        // The activity receives the merchant key and the checkout JSON as strings,
                        // and it is started for a result with RPPaymentActivity.REQUEST_CODE.
                        Intent rpPaymentActivity = new Intent(activityWeakReference.get(), RPPaymentActivity.class);
                        Bundle data1 = new Bundle();
                        data1.putString("KEY_MERCHANT_KEY", MERCHANT_KEY);
                        data1.putString("KEY_CHECKOUT_DATA", data.toString());
                        rpPaymentActivity.putExtras(data1);
                        activityWeakReference.get().startActivityForResult(rpPaymentActivity, RPPaymentActivity.REQUEST_CODE);
                    }
                } catch (Exception e) {
                    upiTransactionData.setErrorMessage("Exception on performing checkout - " + e.getMessage());
                    emitPaymentResult(false);
                }
            } else {
                upiTransactionData.setErrorMessage("Error post init pay response");
                emitPaymentResult(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed init call ends the payment, with the throwable's message appended to the
            // error.
            upiTransactionData.setErrorMessage("InitPay API failure - " + e.getMessage());
            emitPaymentResult(false);
        }

        @Override
        public void onComplete() {

        }

        /**
         * Builds the SDK checkout options; on a JSON error it emits the failure and still returns
         * the object built so far.
         */
        JSONObject getData(RPInitpayResponse initpayResponse) {
            JSONObject data = new JSONObject();
            JSONObject notesJson = new JSONObject();
            try {
                data.put("amount", initpayResponse.getAmount());
                data.put("order_id", initpayResponse.getId());
                data.put("currency", initpayResponse.getCurrency());
                data.put("method", "upi");
                data.put("email", "test@mail.example");
                // Collect needs the user's VPA and intent needs the target app's package name;
                // both come from the parsed PaymentData.
                if (upiTransactionData.getPaymentType() == 0) {
                    data.put("_[flow]", "collect");
                    data.put("vpa", upiTransactionData.getPaymentData().getVpaId());
                } else if (upiTransactionData.getPaymentType() == 1) {
                    data.put("_[flow]", "intent");
                    data.put("upi_app_package_name", upiTransactionData.getPaymentData().getUpiApp());
                }

                notesJson.put("orderId", initpayResponse.getOrderId());

                data.put("notes", notesJson);

            } catch (Exception e) {
                upiTransactionData.setErrorMessage("Json Exception on performing checkout - " + e.getMessage());
                e.printStackTrace();
                emitPaymentResult(false);
            }
            return data;
        }
    }

    private void processPayment(RPProcessPaymentRequest processPaymentRequest) {
        // Called only from onRPCheckoutResponse; the add-cash source from PaymentData becomes the
        // widgetsource query parameter, and the headers are the ones parsed in initPay.
        paymentNetworkInterface.processPaymentRP(initiationPt, journeyID, upiTransactionData.getPaymentData().getAddCashSource(), processPaymentRequest)
                .subscribe(new ProcessPaymentResultObserver());
    }

    private void cancelCheckout(String cancellationReason) {
        // Set before the synthetic result is processed, so emitPaymentResult reports
        // ERR_CHECKOUT_TIMEOUT whatever the server answers.
        upiTransactionData.setCancelled(true);
        Bundle reqBundle = new Bundle();
        // The result carries no order id, so onRPCheckoutResponse falls back to the stored one.
        RPPaymentActivityResult paymentActivityResult = new RPPaymentActivityResult(false, null, null, null, cancellationReason, null, null);
        reqBundle.putString("KEY_RP_PAYMENT_RESULT", new Gson().toJson(paymentActivityResult));
        onRPCheckoutResponse(reqBundle);

    }

    /**
     * Turns the processPayment reply into the final result of the payment.
     */
    private class ProcessPaymentResultObserver implements Observer<JsonElement> {

        @Override
        public void onSubscribe(Disposable disposable) {
            paymentCompositeDisposable.add(disposable);
        }

        @Override
        public void onNext(JsonElement processPaymentResponse) {
            // A null element emits nothing, and the payment stays pending until another path ends
            // it.
            if (processPaymentResponse != null) {
                // Parsed only for the success flag; the raw JSON is stored as the response string
                // passed on in PaymentResultDataModel.
                ProcessPaymentResponse processPaymentResponseObj = new Gson().fromJson(processPaymentResponse, new TypeToken<ProcessPaymentResponse>() {
                }.getType());
                upiTransactionData.setResponse(new Gson().toJson(processPaymentResponse));
                if (processPaymentResponseObj != null && processPaymentResponseObj.isSuccess()) {
                    emitPaymentResult(true);
                } else {
                    emitPaymentResult(false);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed process call ends the payment as a failure, with the throwable's message
            // appended.
            upiTransactionData.setErrorMessage("Process Payment API failure - " + e.getMessage());
            emitPaymentResult(false);
        }

        @Override
        public void onComplete() {

        }
    }

    private void disposePaymentDisposable() {
        try {
            // Cancels any pending network call of this payment; initPay creates a new composite
            // for the next one.
            paymentCompositeDisposable.dispose();
            resultDataModelSingleEmitter = null;
            // Fresh state, so the next payment starts with no order id, error message or cancelled
            // flag.
            upiTransactionData = new UpiTransactionData();
            NativeUtil.getInstance().setRazorpayCheckoutStateListener(null);
            // The WebView exists only after an in-place checkout; its removal is posted to the
            // main thread because views may only be changed there, and failures are only logged to
            // Crashlytics.
            if (webView != null) {
                Handler mainHandler = new Handler(activityWeakReference.get().getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewGroup view = ((ViewGroup) ((ViewGroup) activityWeakReference.get().findViewById(android.R.id.content)).getChildAt(0));
                            view.removeView(webView);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

    }
}
