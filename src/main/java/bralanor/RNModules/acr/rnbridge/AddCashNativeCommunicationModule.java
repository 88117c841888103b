/*
 * Exposes Android services to the add-cash React Native screens through a native module that
 * JavaScript finds by name. getConfig gathers location, user, device size, stored royal-entry and
 * reward values, and the shared zone-message map into one JSON string for JS. It then clears the
 * one-shot preference keys and builds the UPI presenters that the later supported-app, payment and
 * cancel calls route through. The Juspay-style calls use a separate presenter that initJusPaySDK
 * creates. Navigation methods clear the add-cash-in-progress flag and finish the current activity,
 * and the static emitter pushes events back to JS through the stored React context.
 */
package bralanor.RNModules.acr.rnbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.RNModules.acr.models.AddCashUserParams;
import bralanor.RNModules.acr.models.AddCashZkData;
import bralanor.RNModules.acr.models.ConfigDataModel;
import bralanor.RNModules.acr.models.LocationDataModel;
import bralanor.RNModules.acr.models.RewardStoreModel;
import bralanor.RNModules.acr.models.RoyalEntryDataModel;
import bralanor.RNModules.acr.view.AddCashRevampActivity;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.domain.royalentry.usecases.FetchRoyalEntryAvailabilityUsecase;
import bralanor.network.NetworkManager;
import bralanor.payment.framework.cashfree.UpiPaymentCFImpl;
import bralanor.payment.framework.juspay.UpiPaymentJuspayImpl;
import bralanor.payment.framework.juspay.model.JuspayUpiAppRequest;
import bralanor.payment.framework.phonepe.UpiPaymentPhonePeImpl;
import bralanor.payment.framework.razorpay.UpiPaymentRPImpl;
import bralanor.payment.juspay.contract.StartPaymentContract;
import bralanor.payment.juspay.model.JuspayPaymentImpl;
import bralanor.payment.juspay.presenter.JuspayPaymentPresenter;
import bralanor.payment.presentation.presenter.payment.InitiatePaymentCallback;
import bralanor.payment.presentation.presenter.payment.InitiatePaymentContract;
import bralanor.payment.presentation.presenter.payment.InitiatePaymentPresenter;
import bralanor.payment.presentation.presenter.supportedupis.GetSupportedUpiCallback;
import bralanor.payment.presentation.presenter.supportedupis.SupportedUpiPaymentContract;
import bralanor.payment.presentation.presenter.supportedupis.SupportedUpiPaymentPresenter;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * ACR RN nativeLib module, provides access to Android platform specific services
 * */
public class AddCashNativeCommunicationModule extends ReactContextBaseJavaModule {
    private static final String TAG = AddCashNativeCommunicationModule.class.getSimpleName();
    /**
     * Shared by all module instances and filled by updateAddCashZoneMessage. getConfig serializes
     * its current contents, and a repeated zone id overwrites the earlier message.
     */
    private static HashMap<String, String> addCashZoneMsg = new HashMap<>();
    /**
     * Static so that the static sendInformationToReactLayer can reach it. Each new module instance
     * replaces it, so the most recently constructed context wins.
     */
    private static ReactContext mReactContext;
    /**
     * Set only by initJusPaySDK, and initiateJuspayPayment does nothing while it is null.
     */
    private StartPaymentContract.Presenter startJuspayPaymentPresenter;
    /**
     * This and the presenter below are null until createUpiPresenters runs with a live activity.
     * Until then the payment methods skip their work and never invoke the JS callback.
     */
    private SupportedUpiPaymentContract.Presenter supportedUpiPaymentPresenter;
    private InitiatePaymentContract.Presenter initiatePaymentPresenter;

    String getDummyVPARP = "{\"gatewayName\":\"Razorpay\",\"paymentOption\":\"UPI_INTENT\",\"paymentType\":false,\"processorBankCode\":false,\"addCashSource\":\"addcashbtn\",\"addCashSourceId\":\"UUID\",\"addCashToken\":\"\",\"tknflg\":false,\"depositType\":1,\"amount\":1,\"requestType\":1,\"card\":false,\"promotionCode\":\"FTDPromoJuly\",\"bonusAmount\":0,\"rewardStoreItemId\":0,\"vpaId\":\"testuser-1@upi\"}";
    String getDummyVPACF = "{\"gatewayName\":\"Gocashfree\",\"paymentOption\":\"UPI_INTENT\",\"paymentType\":false,\"processorBankCode\":false,\"addCashSource\":\"addcashbtn\",\"addCashSourceId\":\"UUID\",\"addCashToken\":\"\",\"tknflg\":false,\"depositType\":1,\"amount\":1,\"requestType\":1,\"card\":false,\"promotionCode\":\"FTDPromoJuly\",\"bonusAmount\":0,\"rewardStoreItemId\":0,\"vpaId\":\"testuser-1@upi\"}";


    /*
     * Default constructor, to be called when instantiating the module
     * */
    public AddCashNativeCommunicationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Stored statically so events can also be emitted to this context from static code.
        mReactContext = reactContext;
    }

    /*
     * Provides name of the module. RN front would check native lib using this.
     * */
    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so changing it breaks every JS call
        // into this class.
        return "AcrNativeCommunication";
    }

    /*
     * Called from front end to get static mock config data
     * */
    @ReactMethod
    public void getConfigData(Callback successCallback, Callback failureCallback) {
        // The royal-entry extra read here is only logged, and the callback receives the fixed JSON
        // below with the SSID spliced in twice. Any exception, for example from a missing current
        // activity, is passed as its message to failureCallback.
        try {
            JSONObject royalEntryData = new JSONObject();
            royalEntryData.put("royalEntry", getCurrentActivity().getIntent().getStringExtra("royalEntry"));
            Log.d(TAG,"royalEntryData:"+royalEntryData.toString());
            //Config data
           String mockConfigData = "{\"ssid\":\""+NativeUtil.SSID+"\",\"appFlavor\":\"alvotor\",\"userParams\": {\"userId\": 10101010, \"phoneNo\":\"9000000000\"},\"useragent\":\"Mozilla/5.0 (Linux; Android 9; Pixel 3 Build/PQ1A.181105.017.A1; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/70.0.3538.110 Mobile Safari/537.36 [RCAndroid/1001.03]\",\"cookie\":\""+NativeUtil.SSID+"\",\"geo\":{\"state\":\"Karnataka\",\"city\":\"Bangalore\",\"latitude\":\"12.9716° N\",\"longitude\":\"77.5946° E\"},\"diagonalscreensize\":\"5.5\",\"zkData\":{\"apiUrls\":{\"ws\":\"wss://acr.service.example\",\"apis\":\"https://acr.service.example/\",\"kycWV\":\"https://acr.service.example/player/account/idverification/nativekycverification.html\",\"myAccountWV\":\"https://acr.service.example/player/account/profile.html\",\"bafWV\":\"https://acr.service.example/player/bring-friends/baf.html#services\",\"ticketWV\":\"https://acr.service.example/player/account/tickets.html\",\"bonusWV\":\"https://acr.service.example/player/account/bonus-list.html\",\"transactionsWV\":\"https://acr.service.example/player/account/transactions.html\",\"withdrawWV\":\"https://acr.service.example/player/account/withdraw/withdraw.html\",\"aclWV\":\"https://acr.service.example/player/account/cash-limits-v2.html\",\"contactUsWV\":\"https://acr.service.example/support/contact-us.html\",\"helpWV\":\"https://acr.service.example/promotions/help_app.html\",\"my11PointSystemWV\":\"https://acr.service.example/static/pointsystem.html\",\"legalityWV\":\"https://acr.service.example/static/legality.html\",\"tncWV\":\"https://acr.service.example/static/termsandconditions.html\",\"logout\":\"j_spring_security_logout\",\"addCash\":\"https://acr.service.example/api/addcash/v1/initpayment.html\",\"promotionsWV\":\"https://acr.service.example/static/termsandconditions.html\",\"userDetailsforAddressForm\":\"https://acr.service.example/api/myAccountApi/v1/getAddressPageDetails\",\"expertAdviceWV\":\"http://acr.service.example\",\"taxonomyAPI\":\"https://click.service.example/trackdata\"}}}";
           successCallback.invoke(mockConfigData);
        } catch (Exception e) {
            failureCallback.invoke(e.getMessage());
        }
    }

    /*
     * Called from front end to get configuration data for AddCash
     * */
    @ReactMethod
    public void getConfig(Callback successCallback, Callback failureCallback) {
        // Latitude and longitude go through String.valueOf, so the numeric values reach JS as
        // their decimal text rather than as numbers.
        LocationDataModel locationData = new LocationDataModel();
        locationData.setCity(LocationFetchUtils.getCurrentCity());
        locationData.setLatitude(String.valueOf(LocationFetchUtils.getLatitude()));
        locationData.setLongitude(String.valueOf(LocationFetchUtils.getLongitude()));
        locationData.setState(LocationFetchUtils.getGeoLocationInfo());

        ConfigDataModel configModel = new ConfigDataModel();
        configModel.setGeo(locationData);
        configModel.setDiagonalscreensize(String.valueOf(NativeUtil.getDeviceSize()));
        configModel.setSsid(NativeUtil.SSID);
        configModel.setUseragent(NativeUtil.getCustomUserAgent());
        configModel.setUserParams(new AddCashUserParams(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId(), NativeUtil.getMobileNumber()));
        configModel.setSource(PreferenceManager.getInstance(AppSettings.getApplication()).getSource());

        // Gson returns null when the stored config string is null or empty. zkData is then null,
        // and Gson's default serialization leaves it out of the config JSON.
        AddCashZkData zkData = new Gson().fromJson(NativeUtil.addCashConfigData, AddCashZkData.class);
        Log.d(TAG, "addCashZkData :" + new Gson().toJson(zkData));
        configModel.setZkData(zkData);

        // The royal-entry block is attached only when a ticket id is stored. Otherwise the field
        // stays unset and is absent from the JSON sent to JS.
        String ticketId = PreferenceManager.getInstance(AppSettings.getApplication()).getTicketId();
        if (!TextUtils.isEmpty(ticketId)) {
            RoyalEntryDataModel royalEntryDataModel = new RoyalEntryDataModel();
            royalEntryDataModel.setInstallment(PreferenceManager.getInstance(AppSettings.getApplication()).getIsInstallment());
            royalEntryDataModel.setTicketAmount(PreferenceManager.getInstance(AppSettings.getApplication()).getTicketAmount());
            royalEntryDataModel.setPayableAmount(PreferenceManager.getInstance(AppSettings.getApplication()).getPayableAmount());
            royalEntryDataModel.setOffline(PreferenceManager.getInstance(AppSettings.getApplication()).getIsOffline());
            royalEntryDataModel.setTicketId(ticketId);
            configModel.setRoyalEntry(royalEntryDataModel);
        }

        // Only the item id decides whether the reward block is sent. The promo code is copied as
        // stored, even when empty.
        String rewardId = PreferenceManager.getInstance(AppSettings.getApplication()).getAddCashItemId();
        String promoCode = PreferenceManager.getInstance(AppSettings.getApplication()).getAddCashPromoCode();
        if (!TextUtils.isEmpty(rewardId)) {
            RewardStoreModel rewardStoreModel = new RewardStoreModel();
            rewardStoreModel.setItemId(rewardId);
            rewardStoreModel.setPromoCode(promoCode);
            configModel.setReward(rewardStoreModel);
        }

        // Passes the live static map. It is serialized a few steps later, so zone updates after
        // that point do not change this call's output.
        configModel.setEdsZoneMap(getAddCashZoneMessage());
        configModel.setTestPath(NativeUtil.getAddCashABPath());
        configModel.setPaj2AbPath(NativeUtil.getPaj2AbPath());

        // Takes the default display size in pixels, with size.x used as width and size.y as
        // height.
        WindowManager wm = (WindowManager) AppSettings.getApplication().getSystemService(AppSettings.getApplication().WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        configModel.setDeviceHeight(size.y);
        configModel.setDeviceWidth(size.x);
        String configData = new Gson().toJson(configModel);
        Log.d(TAG, "config data:" + configData);

        // The callback fires before the preference keys are removed, so every value has already
        // been read. The removal makes ticket and reward data one-shot: a second call with no new
        // values omits both blocks.
        successCallback.invoke(configData);

        // Only these four keys are cleared, and the other royal-entry preferences read above stay
        // stored.
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("ticketId");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("ticketAmount");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("item_id");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("promo_code");
        // Builds the payment presenters after config delivery, so later JS payment calls have
        // them. No presenters are built if no activity is current.
        createUpiPresenters();
    }


    @ReactMethod
    public void goBackToRC(String destination) {
        Log.d(TAG, "goBackToRC(): destination: " + destination);
        // The flag is cleared even when there is no activity to finish.
        NativeUtil.getInstance().setAddCashInProgress(false);
        ReactApplicationContext context = getReactApplicationContext();
        if (context != null && context.getCurrentActivity() != null) {
            // The destination page is loaded before the add-cash activity finishes, so the user
            // lands on it instead of the previous screen.
            if (!TextUtils.isEmpty(destination)) {
                //route to page indicated by destination, an empty string indicates return to lobby
                NativeUtil.loadWebView(getCurrentActivity(), destination);
            }

            context.getCurrentActivity().finish();
        }
        // Runs whether or not an activity was finished.
        updateRoyalEntryAvailability();
    }

    public void updateRoyalEntryAvailability() {
        // Builds a new repository and mapper chain on every call and triggers a fetch. No result
        // comes back to this method.
        FetchRoyalEntryAvailabilityUsecase royalEntryAvailabilityUsecase = new FetchRoyalEntryAvailabilityUsecase(new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper()));
        royalEntryAvailabilityUsecase.fetchRoyalEntryAvailability();
    }

    /*
     * Callback to handle kyc initiation from front end
     * */
    @ReactMethod
    public void handleInitiationOfKyc() {
        ReactApplicationContext context = getReactApplicationContext();
        NativeUtil.getInstance().setAddCashInProgress(false);
        if (context != null && context.getCurrentActivity() != null) {
            context.getCurrentActivity().finish();
            // The Handler is bound to the looper of the thread running this method. The KYC pop-up
            // is requested 300 ms after finish() has been issued on the add-cash activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeWebViewBridge.showKYCPopUpFromMain();
                }
            }, 300);
        }
    }

    /*
     * Returns the Royal Entry purchase result to the calling activity and finishes it
     * Also sends the ticket purchase result analytics event
     * */
    @ReactMethod
    public void goBackToRoyalEntry(boolean isSuccess, String data) {
        Log.d(TAG, "goBackToRoyalEntry(): isSuccess:" + isSuccess + " >>>>>>>>>>>>>>> data: " + data);
        NativeUtil.getInstance().setAddCashInProgress(false);
        ReactApplicationContext context = getReactApplicationContext();
        if (context != null && context.getCurrentActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("isSuccess", isSuccess);
            intent.putExtra("tournamentSuccessData", data);
            Gson gson = new Gson();
            // Purchase info is rebuilt from JSON stored in preferences. Gson yields null for a
            // missing or empty string, and then the analytics event is skipped.
            PurchaseInfoModel infoModel = gson.fromJson(PreferenceManager.getInstance(AppSettings.getApplication()).getPurchaseModel(), PurchaseInfoModel.class);
            if (infoModel != null) {
                sendTicketPurchaseResultEvent(isSuccess, infoModel, data);
            }
            intent.putExtra("purchase_info", infoModel);
            if (getCurrentActivity() != null) {
                // The result code is always RESULT_OK. The caller must read the isSuccess extra to
                // learn the outcome.
                getCurrentActivity().setResult(Activity.RESULT_OK, intent);
            }
            getCurrentActivity().finish();
        }
    }

    /*
     * Common method to emit events to the JS layer
     * */
    public static void sendInformationToReactLayer(String param, String eventName) {
        Log.d(TAG, "sendInformationToReactLayer: " + param);
        // Emits to the context owned by the revamp activity's instance manager. If that context is
        // null, the event is dropped with nothing logged beyond the first line.
        ReactContext reactContext = AddCashRevampActivity.getReactInstanceManager(AppSettings.getApplication()).getCurrentReactContext();
        if (reactContext != null) {
            try {
                (reactContext).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, param);
                // Also emits to the stored module context when it is a different object, so each
                // of two live contexts receives the event once.
                if (mReactContext != null && mReactContext != reactContext) {
                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, param);
                }
            } catch (Exception ex) {
                // The new exception carries the original message plus the event param and keeps
                // the original stack trace. It is recorded to Crashlytics instead of being thrown
                // to the caller.
                Exception e = new Exception("Exception Message: " + ex.getMessage() + ", Message Param: " + param, ex.getCause());
                e.setStackTrace(ex.getStackTrace());
                Log.d(TAG, "sendInformationToReactLayer::Exception:" + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public static void updateAddCashZoneMessage(final String zoneId, final String message) {
        // A HashMap put replaces any earlier message for the same zone id.
        addCashZoneMsg.put(zoneId, message);
    }

    public static HashMap<String, String> getAddCashZoneMessage() {
        return addCashZoneMsg;
    }

    private void sendTicketPurchaseResultEvent(boolean isSuccess, PurchaseInfoModel purchaseInfoModel, String data) {
        // Runs on a new thread, so JSON parsing and the analytics send do not block the React
        // method call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: an instalment purchase that fails with data {"errorCode":5} gets the
                // installmentPurchase action, the installmentFailureWindow widget, error code 5
                // and the default failure text.
                String actionId = purchaseInfoModel.isInstalment() ? "lobby/royalEntry/addCashWindow/installmentPurchase" : "lobby/royalEntry/addCashWindow/fullPurchase";
                String widgetId = null;
                String eventActionId = "";
                Integer errorCode = null;
                String errorMessage = null;
                String failureString = null;
                if (isSuccess) {
                    eventActionId = "action_succeeded";
                    widgetId = purchaseInfoModel.isInstalment() ? "lobby/royalEntry/installmentSuccessWindow" : "lobby/royalEntry/fullPurchaseSuccessWindow";
                } else {
                    eventActionId = "action_failed";
                    widgetId = purchaseInfoModel.isInstalment() ? "lobby/royalEntry/installmentFailureWindow" : "lobby/royalEntry/fullPurchaseFailureWindow";
                    try {
                        // If data is not valid JSON, the exception is caught and both error fields
                        // stay null, so the default failure text is used.
                        JSONObject failureData = new JSONObject(data);
                        if (failureData.has("errorMessage"))
                            errorMessage = failureData.getString("errorMessage");
                        if (failureData.has("errorCode"))
                            errorCode = failureData.getInt("errorCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A null or empty message falls back to the fixed text, so a failed event
                    // always carries a failure string.
                    failureString = (errorMessage == null || TextUtils.isEmpty(errorMessage)) ? "Purchase failed via add cash flow" : errorMessage;
                }
                // The instalment number is sent only for instalment purchases and is null
                // otherwise.
                Integer instalmentNumber = purchaseInfoModel.isInstalment() ? Integer.valueOf(purchaseInfoModel.getInstalmentNumber()) : null;
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getCurrentActivity(), purchaseInfoModel.getTicketId(), purchaseInfoModel.isInstalment(), String.valueOf(purchaseInfoModel.getAmount()),
                        instalmentNumber, null, errorCode, failureString);
                // The event timestamp is the current epoch time in milliseconds, sent as a string.
                NewAnalytics.getInstance(getCurrentActivity()).sendNewAnalytics(
                        NewAnalytics.getInstance(getCurrentActivity()).getStringifyJsonModified(eventActionId,
                                actionId,
                                metaData,
                                null, String.valueOf(System.currentTimeMillis()), widgetId));
            }
        }).start();
    }


    /*
     * Creates payment gateway specific instances to get associated SDKs
     * */
    @ReactMethod
    public void createUpiPresenters() {
        // Without a current activity nothing is built and the previous presenters, if any, stay in
        // place.
        Activity activity = getCurrentActivity();
        if (activity!=null) {
            // Each gateway implementation holds the activity through a WeakReference, so it does
            // not keep a finished activity reachable.
            UpiPaymentCFImpl upiPaymentCF = new UpiPaymentCFImpl(new WeakReference<>(activity), NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());
            UpiPaymentRPImpl upiPaymentRP = new UpiPaymentRPImpl(new WeakReference<>(activity), NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());
            UpiPaymentPhonePeImpl upiPaymentPhonePe = new UpiPaymentPhonePeImpl(new WeakReference<>(activity), NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());
            UpiPaymentJuspayImpl juspayImpl = new UpiPaymentJuspayImpl(new WeakReference<>(activity),
                    NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());

            // Both presenters receive the same four implementation instances in the same order.
            supportedUpiPaymentPresenter = new SupportedUpiPaymentPresenter(upiPaymentRP, upiPaymentCF, upiPaymentPhonePe,juspayImpl);
            initiatePaymentPresenter = new InitiatePaymentPresenter(upiPaymentRP, upiPaymentCF, upiPaymentPhonePe,juspayImpl);

            // Both presenters are started right away, so JS does not need a separate
            // startUpiModule call after config.
            initiatePaymentPresenter.start();
            supportedUpiPaymentPresenter.start();
        }
    }

    @ReactMethod
    public void startUpiModule() {
        // Restarts existing presenters and does nothing before createUpiPresenters has run.
        if (supportedUpiPaymentPresenter != null) {
            supportedUpiPaymentPresenter.start();
        }
        if (initiatePaymentPresenter != null) {
            initiatePaymentPresenter.start();
        }
    }

    /*
     * Start the specific payment gateway SDK process so that installed 3rd party UPI solutions can be fetched
     * */
    @ReactMethod
    public void getSDKSupportedApps(final String gateway, final Callback callback) {
        // An empty gateway returns without invoking the callback, so the JS side gets no reply.
        if (TextUtils.isEmpty(gateway)) {
            return;
        }
        GetSupportedUpiCallback getSupportedUpiCallback = new GetSupportedUpiCallback() {
            @Override
            public void onData(String data) {
                Log.i("UPI_PAYMENT_MODULE", gateway + " :" + data);
                if (callback != null) {
                    // JS receives the supported-app data string together with the flag from
                    // shouldShowNewUpi.
                    callback.invoke(data, shouldShowNewUpi());
                }
            }
        };
        if (supportedUpiPaymentPresenter != null) {
            // When the presenter is null the callback is never invoked.
            supportedUpiPaymentPresenter.getSupportedAppsJson(gateway, getSupportedUpiCallback);
        }
    }


    /*
     * Takes payment data, payment type and gateway based on which this would perform upi payment
     * */
    @ReactMethod
    public void initiatePayment(String data, int requestId, final String gateway, final Callback initiatePaymentCallback) {
        // An empty gateway or payload returns without invoking the callback.
        if (TextUtils.isEmpty(gateway) || TextUtils.isEmpty(data)) {
            Log.i("UPI_PAYMENT_MODULE", "Null gateway or data");
            return;
        }
        // Clears the stored user agent first so a value from an earlier payment cannot carry over.
        // It is set again only when the payload has a non-empty userAgent, and malformed JSON
        // leaves it cleared.
        PreferenceManager.getInstance().setPcUserAgent("");
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("userAgent")) {
                String userAgent = jsonObject.optString("userAgent");
                if (!TextUtils.isEmpty(userAgent)) {
                    PreferenceManager.getInstance().setPcUserAgent(userAgent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InitiatePaymentCallback paymentCallback = new InitiatePaymentCallback() {
            @Override
            public void onResult(String orderId, boolean result, String upiMessage, String responseData) {
                Log.i("UPI_PAYMENT_MODULE", gateway + " :" + (result ? "success" : "fail") + "  message = " + upiMessage + " orderId - " + orderId + " response -" + responseData);
                // Cleared again when the result arrives, so the user agent lasts for a single
                // payment.
                PreferenceManager.getInstance().setPcUserAgent("");
                if (initiatePaymentCallback != null) {
                    initiatePaymentCallback.invoke(orderId, result, upiMessage, responseData);
                }
            }
        };
        Log.w(TAG, "-----------ADD CASH STARTED-----------");
        if (initiatePaymentPresenter != null) {
            // The request id is passed through unchanged to the presenter.
            initiatePaymentPresenter.initiatePayment(data, requestId, gateway, paymentCallback);
        }
    }

    @ReactMethod
    public void cancelPayment(String gateway) {
        // An empty gateway is logged and ignored.
        if (TextUtils.isEmpty(gateway)) {
            Log.i("UPI_PAYMENT_MODULE", "Null gateway on cancel Payment");
            return;
        }
        Log.i("UPI_PAYMENT_MODULE", "Cancel Payment called");
        if (initiatePaymentPresenter != null) {
            initiatePaymentPresenter.cancelPayment(gateway);
        }
    }

    private boolean shouldShowNewUpi() {
        // True on API level 19 and above. This flag is returned to JS with each supported-app
        // list.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @ReactMethod
    public void stopUpiModule() {
        // Stops the presenters without clearing the fields, so startUpiModule can start them
        // again.
        if (supportedUpiPaymentPresenter != null) {
            supportedUpiPaymentPresenter.stop();
        }
        if (initiatePaymentPresenter != null) {
            initiatePaymentPresenter.stop();
        }
    }

    @ReactMethod
    public void sendAddCashEventToBranch(boolean isFirstDeposit, String amount) {
        // The session flag is set before the amount is parsed. A non-numeric or null amount throws
        // from parseDouble after the flag is already set, while "100.50" is logged as 100.5 with
        // the INR currency code.
        NativeUtil.setUserSessionVar("isAddCashSuccess", true);
        FirebaseAnalyticsWrapper.logEventAddCash(isFirstDeposit, "INR", Double.parseDouble(amount));
    }

    @ReactMethod
    public void savePasswordFromAddressForm(String password) {
        // A null, empty or whitespace-only password is ignored, so the stored password is never
        // overwritten with a blank one.
        if (password != null && !password.trim().isEmpty()) {
            PreferenceManager.getInstance(AppSettings.getApplication()).setPassword(password);
        }
    }

    @ReactMethod
    public void initJusPaySDK(final String data, final Callback callback) {
        GetSupportedUpiCallback getSupportedUpiCallback = null;
        final Activity activity = getCurrentActivity();
        if (activity==null){
            return;
        }
        // Gson returns null for empty input, but the emptiness check below returns before the
        // request is used.
        final JuspayUpiAppRequest juspayUpiAppRequest = new Gson().fromJson(data,JuspayUpiAppRequest.class);
        JuspayPaymentImpl juspayImpl = new JuspayPaymentImpl(new WeakReference<>(activity), NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());
        // The Juspay presenter is replaced before the data check, so even an empty payload
        // discards the previous presenter.
        startJuspayPaymentPresenter = new JuspayPaymentPresenter(juspayImpl);
        if(TextUtils.isEmpty(data)){
            return;
        }
        // The SDK is initialised with the application context rather than the activity.
        startJuspayPaymentPresenter.initJuspay(activity.getApplicationContext());
        getSupportedUpiCallback = (data1) -> {
            Log.i("UPI_PAYMENT_MODULE", juspayUpiAppRequest.getUpiGateway() + " :" + data1);
            if (callback != null) {
                callback.invoke(data1, shouldShowNewUpi());
            }
        };
        if (supportedUpiPaymentPresenter != null) {
            // The supported-app lookup goes through the general UPI presenter using the gateway
            // named in the request, so createUpiPresenters must already have run.
            supportedUpiPaymentPresenter.getSupportedAppsJson(juspayUpiAppRequest.getUpiGateway(), getSupportedUpiCallback);
        }
    }
    
    @ReactMethod
    public void initiateJuspayPayment(final String data, final Callback initiatePaymentCallback){

        // An empty payload returns without invoking the callback.
        if (TextUtils.isEmpty(data)) {
            Log.i("UPI_PAYMENT_MODULE", "Null gateway or data");
            return;
        }

        // The end marker is logged only when a JS callback exists.
        InitiatePaymentCallback initiatePaymentCallback1 = (orderId, result, upiMessage, response) -> {
            Log.i("UPI_PAYMENT_MODULE", " :" + (result ? "success" : "fail") + "  message = " + upiMessage + " orderId - " + orderId + " response -" + response);
            if (initiatePaymentCallback != null) {
                initiatePaymentCallback.invoke(orderId, result, upiMessage, response);
                Log.w(TAG, "-----------ADD CASH ENDED-----------");
            }
        };
        if (startJuspayPaymentPresenter != null) {
            // Passes a fixed gateway label and does nothing unless initJusPaySDK created the
            // presenter earlier.
            startJuspayPaymentPresenter.startJuspayPayment(data, "Juspay", initiatePaymentCallback1);
        }

        Log.w(TAG, "-----------ADD CASH STARTED-----------");
        
    }

    /**
     * A blocking synchronous method, so JS receives the string directly while its thread waits.
     * The value is a fixed JSON object whose val array lists four gateway names.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getGatewayCapabilities() {
        return "{\"val\":[\"Razorpay\", \"Gocashfree\", \"Juspay\",\"Phonepe\"]}";
    }

}
