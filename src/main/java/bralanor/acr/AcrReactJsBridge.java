/*
 * Routes numbered requests from a WebView's JavaScript to native payment, KYC, sharing, chat and
 * session handling, and posts replies back into the page. NativeActionHandler switches on the
 * message id and usually parses data with Gson or org.json. It then calls the UPI contract, the
 * juspay contract, the OnAcrEventListener, preferences or static utilities. Replies go through
 * sendResponse, which wraps an id and a payload as {type, data} and runs window.postMessage on the
 * WebView the subclass supplies. Each constructor rebuilds the shared static notifier of server
 * messages, and each id 3 request replaces the static subscription to it.
 */
package bralanor.acr;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.acr.juspay.AcrReactJsJuspayContract;
import bralanor.payment.framework.juspay.model.JuspayUpiAppRequest;
import bralanor.payment.juspay.model.StartJuspayPaymentRequest;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.ReverieUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AcrReactJsBridge implements AcrReactJsApiRequestHandler {
    private static final String TAG = "AcrReactJsBridge";
    /**
     * One static Gson parses requests and serializes every reply, including those sent through the
     * static sendEventToLego.
     */
    private static final Gson gson = new Gson();
    /**
     * Because this field is static, all instances share one notifier, and each new bridge replaces
     * it with a fresh mapping of the EDS message stream.
     */
    private static Observable<JsonObject> edsMessageNotifier = null;
    /**
     * Holds the one subscription shared across instances. Id 3 disposes it before subscribing
     * again, so a repeated request replaces the subscription instead of adding a second one.
     */
    private static Disposable edsMessageNotifierDisposable;

    private final int KYC_SUCCESS = 4;
    private final AcrReactJsUpiContract upi;
    private AcrReactJsJuspayContract juspaySdk;
    /**
     * Set to true when a 311 request opens the KYC web view (toggle "true") and to false when it
     * takes the close path.
     */
    private boolean kycLoaded = false;

    /**
     * The listener is public and may be null. Each listener-driven case checks it first, so those
     * requests are dropped without a reply until a listener is set.
     */
    public OnAcrEventListener listener;

    public AcrReactJsBridge(AcrReactJsUpiContract upi, AcrReactJsJuspayContract juspaySdk) {
        // Each message's JSON-format notifier string becomes a Gson JsonObject, which later goes
        // out as the data of a type-4 reply.
        edsMessageNotifier = EdsMessageHandler.getInstance().getEDSMessageObservable().map(edsMessage -> {
            return gson.fromJson(edsMessage.getNtfrMsgsInJsonFmt(), JsonObject.class);
        });
        this.upi = upi;
        this.juspaySdk = juspaySdk;
    }

    /**
     * Dispatches a request coming from the web layer by its message id.
     */
    @Override
    @JavascriptInterface
    public final void NativeActionHandler(int mid, String data) {
        // mid 27 carries a password, which must not be logged
        Log.d(TAG, "Received ACR API request=" + "mid: " + mid + ", data=" + (mid == 27 ? "***" : data));
        // Only Gson's JsonSyntaxException reaches the outer catch. The org.json cases catch their
        // own JSONException, and several cases swallow any Exception, so a bad payload there
        // produces no reply.
        try {
            switch (mid) {
                case 3:
                    if (edsMessageNotifierDisposable != null) {
                        edsMessageNotifierDisposable.dispose();
                    }
                    // Each message emitted after subscribing goes to the page as reply 4, whatever
                    // thread emits it, because sendResponse posts the script call onto the
                    // WebView.
                    edsMessageNotifierDisposable = edsMessageNotifier.subscribe(edsEntry -> sendResponse(4, edsEntry));
                    break;
                case 1:
                    // Reply 2 carries whatever Configuration.retrieveConfigurationData returns,
                    // serialized by Gson.
                    sendResponse(2, Configuration.retrieveConfigurationData());
                    break;
                case 11:
                    upi.initRepositories();
                    break;
                case 13:
                    // Reply 14 is sent from the callback once the app list is available, not when
                    // this call returns.
                    upi.getSdkSupportedApps(gson.fromJson(data, AcrReactJsUpiContract.GetSDKSupportedAppsRequest.class), (apps) -> {
                        sendResponse(14, apps);
                    });
                    break;
                case 15:
                    Log.w(TAG, "-----------ADD CASH STARTED-----------");
                    // Reply 16 is sent only when the payment flow reports its result through the
                    // callback.
                    upi.initPayment(gson.fromJson(data, AcrReactJsUpiContract.InitPaymentRequest.class),
                            resp -> sendResponse(16, resp)
                    );
                    break;
                case 17:
                    upi.cancelPayment(gson.fromJson(data, AcrReactJsUpiContract.CancelPaymentRequest.class));
                    break;
                case 7:
                    if (listener != null) {
                        listener.onGoToLobby(data);
                    }
                    break;
                case 5:
                    if (listener != null) {
                        listener.onBackClicked();
                    }
                    break;
                case 25:
                    if (listener != null) {
                        listener.onCloseGameTableOverlay();
                    }
                    break;
                case 23:
                    if (listener != null) {
                        listener.onShowFMG();
                    }
                    break;
                case 21:
                    if(listener != null){
                        listener.onUpdateCashBalance();
                    }
                    break;
                case 29:
                    try {
                        JSONObject addCashData = new JSONObject(data);
                        NativeUtil.setUserSessionVar("isAddCashSuccess", true);
                        // The amount arrives as a string and is parsed to a double; for example
                        // {"firstDepositor":true,"amount":"500"} logs 500.0 with currency INR. The
                        // session flag is set before the fields are read, so a malformed amount
                        // still leaves it true, but invalid JSON does not.
                        FirebaseAnalyticsWrapper.logEventAddCash(addCashData.getBoolean("firstDepositor"), "INR", Double.parseDouble(addCashData.getString("amount")));
                    } catch (Exception ignore) {

                    }
                    break;
                case 19:
                    if(listener != null) listener.onHideLoader();
                    break;
                case 41:
                    upi.initRepositories();
                    // Both payment back ends are started before the gateway is checked, so they
                    // are started even when it does not match. Only a gateway equal to "Juspay",
                    // ignoring case, triggers the app-list reply 14.
                    juspaySdk.initJuspay();
                    try {
                        JuspayUpiAppRequest juspayUpiAppRequest = gson.fromJson(
                                data,
                                JuspayUpiAppRequest.class
                        );
                        if ("Juspay".equalsIgnoreCase(juspayUpiAppRequest.getUpiGateway())) {
                            AcrReactJsUpiContract.GetSDKSupportedAppsRequest request = new AcrReactJsUpiContract.GetSDKSupportedAppsRequest(juspayUpiAppRequest.getUpiGateway());
                            upi.getSdkSupportedApps(request , (apps) -> {
                                sendResponse(14, apps);
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 43:
                    Log.w(TAG, "-----------ADD CASH STARTED-----------");
                    // Reply 44 is sent from the SDK callback once the payment attempt ends.
                    juspaySdk.startJuspayPayment(
                            gson.fromJson(data, StartJuspayPaymentRequest.class),
                            resp -> sendResponse(44, resp)
                    );
                    break;
                case 209:
                    Log.w(TAG, "-----------Open share Intent-----------");
                    NativeUtil.launchShareIntent(data);
                    break;

                case 211:
                    Log.w(TAG, "----------Launch whatsapp-----------");
                    JSONObject shareObject;
                    try {
                        shareObject =  new JSONObject(data);
                        // Only a payload whose via field is exactly "whatsapp" launches a share
                        // with its deepLinkUrl. Any other value is ignored and gets no reply.
                        if (shareObject.has("via") && shareObject.getString("via").equals("whatsapp")) {
                            NativeUtil.launchWhatsAppShare(shareObject.getString("deepLinkUrl"));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 215:
                    Log.w(TAG, "----------whatsapp remind-----------");
                    NativeUtil.launchWhatsAppRemind(data);
                    break;
                case 27:
                    NativeUtil.setUserSessionVar("isAddressFormFilledSuccess", true);
                    // The session flag is set even when data is blank. Only a non-blank payload is
                    // stored as the password, so an empty string keeps the previous value.
                    if(data != null && !data.trim().isEmpty()) PreferenceManager.getInstance(AppSettings.getApplication()).setPassword(data);
                    break;
                case 311:
                    try {
                        JSONObject kycObject = new JSONObject(data);
                        String initiationPoint = "";
                        // initiationPoint defaults to an empty string and is appended to the KYC
                        // path as given; for example "lobby" ends the path with
                        // &initiationPoint=lobby.
                        if(kycObject.has("initiationPoint")) initiationPoint = kycObject.getString("initiationPoint");
                        if(kycObject.has("kycUpdateData"))  PreferenceManager.getInstance().setKycUpdateData(kycObject.getString("kycUpdateData"));
                        // The toggle field is required: without it getString throws and the case
                        // ends. Any value other than the string "true" takes the close path. That
                        // path replies 312 with the stored KYC update data, which already includes
                        // any kycUpdateData saved just above.
                        if (kycObject.getString("toggle").equals("true")) {
                            NativeUtil.kycInitiationPoint = initiationPoint;
                            kycLoaded = true;
                            NativeWebViewBridge.loadKYCWebView(getActivity(), "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=" + initiationPoint );
                        } else {
                            kycLoaded = false;
                            sendResponse(312, PreferenceManager.getInstance().getKycUpdateData());
                            if(listener != null) listener.closeKYCWebView(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 313:
                    // The raw payload goes to the analytics helper first, whatever its shape,
                    // before it is inspected for status fields.
                    NativeUtil.fireFirebaseEvents(data);
                    try {
                        JSONObject kycObject = new JSONObject(data);
                        if(kycObject.has("eventName") && kycObject.getString("eventName").equals("kyc_status")) {
                            if(kycObject.has("eventData")) {
                                // eventData is itself a JSON string nested in the payload, which
                                // is why it is parsed a second time.
                                JSONObject object = new JSONObject(kycObject.getString("eventData"));
                                if(object.has("kycStatus")) {
                                    // Appending through a StringBuilder turns any JSON value into
                                    // text; for example the number 2 becomes "2" and the boolean
                                    // true becomes "true".
                                    StringBuilder kycStatusBuilder = new StringBuilder();
                                    kycStatusBuilder.append(object.get("kycStatus"));
                                    String kycStatusVal = kycStatusBuilder.toString();
                                    PreferenceManager.getInstance().setKycStatus(kycStatusVal);
                                    NativeUtil.setUserSessionVar("IS_KYC_SUCCESS", true);
                                } else {
                                    Log.d(TAG, "kycStatus attribute not present.");
                                }
                            }
                        }
                        // panStatus is read from the top level, independent of eventName, so any
                        // 313 payload that carries it updates the stored PAN status.
                        if(kycObject.has("panStatus")) {
                            StringBuilder panStatusBuilder = new StringBuilder();
                            panStatusBuilder.append(kycObject.get("panStatus"));
                            String panStatusVal = panStatusBuilder.toString();
                            PreferenceManager.getInstance().setPanStatus(panStatusVal);
                            NativeUtil.setUserSessionVar("IS_PAN_SUCCESS", true);
                            Log.d(TAG, "panStatus attribute was present. panStatus : " + kycObject.get("panStatus"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 315:
                    try {
                        JSONObject object = new JSONObject(data);
                        // invokeMsg is required. The whole object is then saved to preferences as
                        // a string.
                        NativeUtil.launchHaptikChatBot(object.getString("invokeMsg"), data);
                        PreferenceManager.getInstance().setChatBotData(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 317:
                    try {
                        JSONObject object = new JSONObject(data);
                        NativeUtil.launchWatsAppChatBot(object.getString("invokeMsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 319:
                    try {
                        JsonObject kycObject = new JsonObject();
                        kycObject.addProperty("isWhatsAppInstalled", PreferenceManager.getInstance().isWhatsAppInstalled());
                        if(AppSettings.getApplication().getPayLoadModel() != null && AppSettings.getApplication().getPayLoadModel().getAttributes() != null) {
                            // A first launch means a stored count below 1: a count of 0 gives
                            // isFirstKycLaunch true and a count of 1 gives false. Without payload
                            // attributes the flag is reported false.
                            kycObject.addProperty("isFirstKycLaunch", !(AppSettings.getApplication().getPayLoadModel().getAttributes().getKYCLaunchCount() >= 1));
                        } else {
                            kycObject.addProperty("isFirstKycLaunch", false);
                        }
                        sendResponse(320, kycObject);
                        // The count is incremented after the reply, so the page sees the value
                        // from before this launch. Nothing is counted when the attributes are
                        // missing.
                        if(AppSettings.getApplication().getPayLoadModel() != null && AppSettings.getApplication().getPayLoadModel().getAttributes() != null)
                            ReverieUtils.incrementKYCLaunchCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 301:
                    try {
                        JsonObject addressCache = new JsonObject();
                        addressCache.addProperty("cachedData", PreferenceManager.getInstance().getAddressFormCache());
                        // Reply 302 combines the cached address form with the stored geolocation
                        // pincode.
                        addressCache.addProperty("pinCode", LocationFetchUtils.getStoredGeoLocationPincode());
                        sendResponse(302, addressCache);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 303:
                    try {
                        JSONObject addressCache = new JSONObject(data);
                        PreferenceManager.getInstance().setAddressFormCache(addressCache.getString("cachedData"));
                        // An empty object sent as reply 304 acknowledges the store. A payload
                        // without cachedData throws before this line, so the page gets no reply.
                        sendResponse(304, new JsonObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown ids are only logged, and the page receives nothing.
                    Log.w(TAG, "Unsupported request for type : " + mid);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Cannot parse API request. mId=" + mid + ", data=" + data, e);
        }


    }

    /**
     * The concrete bridge supplies this; it is the context for opening the KYC web view.
     */
    protected abstract Activity getActivity();

    /**
     * The concrete bridge supplies this; every instance reply is posted to this WebView.
     */
    protected abstract WebView getWebView();

    /**
     * Lets code without a bridge instance push an event to a given WebView in the same {type,
     * data} shape.
     */
    public static void sendEventToLego(WebView webView, int mId, Object object) {
        sendResponse(webView, mId, object);
    }

    public void sendResponse(int responseMId, Object responseData /*JSON serializable data*/) {
        sendResponse(getWebView(), responseMId, responseData);
    }

    private static void sendResponse(WebView webView, int responseMId, Object responseData /*JSON serializable data*/) {
        // A LinkedHashMap keeps type before data in the JSON; for example reply 304 posts
        // {"type":304,"data":{}}.
        Map<String, Object> responseMap = new LinkedHashMap<>();
        responseMap.put("type", responseMId);
        responseMap.put("data", responseData);
        final String jsonizedResponse = gson.toJson(responseMap);
        Log.d(TAG, "Sending response: " + jsonizedResponse);
        // Requests arrive on the JavaScript bridge thread and callbacks may run on others, but
        // WebView calls belong on its UI thread, so the script is posted. The JSON is inlined as
        // an object literal, so the page receives an object rather than a string.
        webView.post(() -> {
            final String jsString = "javascript:window.postMessage(" + jsonizedResponse + ", '*');";
            webView.loadUrl(jsString);
        });
    }

    /**
     * The host screen implements this; each method is triggered by one message id in
     * NativeActionHandler.
     */
    public interface OnAcrEventListener {
        void onGoToLobby(String data);

        void onBackClicked();

        void onCloseGameTableOverlay();

        void onShowFMG();

        void onUpdateCashBalance();

        void closeKYCWebView(String data);

        void onHideLoader();
    }
}
