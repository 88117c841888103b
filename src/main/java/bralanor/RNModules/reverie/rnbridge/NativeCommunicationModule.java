/*
 * Bridges the React Native layer to native Android code: JS calls the @ReactMethod entry points
 * here, and native code pushes results back through stored callbacks or device events. Most
 * traffic goes through communicate, which dispatches on a string key to session, permission,
 * location, deep-link, analytics, logout and vendor poker handling. State is shared through static
 * fields (the React context, the main activity, pending callbacks, the poker flags), so static
 * methods called from other native classes can reach JS. The constructor must run first, because
 * the static emitters and getMainActivity read the fields it fills. Permission and location flows
 * wait on RxBus events with main-thread timeouts.
 */
package bralanor.RNModules.reverie.rnbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.appupgrade.inAppUpdate.InAppUpdate;
import apps.rummycircle.com.mobilerummy.bridges.AppReviewBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.util.ContactsUtil;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.g24x7.pokerlibrary.PokerInstance;
import com.g24x7.pokerlibrary.model.WebviewData;
import com.g24x7.pokerlibrary.util.NativeCommInterface;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.router.DeepLinkRouteType;
import bralanor.PGDeeplink.router.RoutingManager;
import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.RNModules.reverie.models.LocationFetchUtilEvent;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.data.RxBus;
import bralanor.network.NetworkManager;
import bralanor.permissiondialogs.MECPermissionRationaleDialogFragment;
import bralanor.permissions.MECRNRootViewEvent;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import bralanor.pokerWebView.PokerWebViewActvity;
import bralanor.reverie.models.AppLaunchDeepLinkData;
import bralanor.reverie.models.DeepLinkPayload;
import bralanor.snl.PcGamesPermissionsHandler;
import bralanor.utils.GoogleApiSelectorUtil;
import bralanor.utils.LocaleUtil;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.MECController;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.ReverieUtils;
import bralanor.utils.UrlUtil;
import bralanor.versionController.ConfigurationReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Screen so that processDeepLink can pass this module to
 * RoutingManager.isDeepLinkRoutingNeeded; getScreenType reports it as the MEC_LOBBY screen.
 */
public class NativeCommunicationModule extends ReactContextBaseJavaModule implements Screen {

    /**
     * Sent as the errorCode value in the JSON built by invokeLocationFailureCallback whenever
     * location validation fails or times out.
     */
    private static final int LOCATION_ERROR_CODE = 408;
    /**
     * Sent as the errorCode value when the permission listener reports onFailure outside the
     * upgrade journey.
     */
    private static final int PERMISSION_DONT_DO_ERROR_CODE = 1020;
    /**
     * Channel id for the non-poker switch bundle, the PermissionPresenter and the phone and email
     * picker analytics metadata.
     */
    private static final int REVERIE_CHANNEL_ID = 2003;
    private static final String REVERIE_PRIMARY = "reverie_primary";
    static final String TAG = "NativeCommunicationModule";
    private static String checkLoginData = "";
    /**
     * Static, so the static emitters can reach JS without a module instance; each constructor call
     * overwrites it, and before the first call it is null.
     */
    private static ReactContext mReactContext;
    @SuppressLint("StaticFieldLeak")
    private static MainActivity mainActivity;
    /**
     * Guards switchToRCApp against re-entry; within this class only setIsSwitchInProgress can set
     * it back to false.
     */
    private static boolean isSwitchInProgress;
    /**
     * Holds the JS callback from connectFacebookNative until native login code reports back
     * through connectFBNative.
     */
    static Callback facebookLoginCallback;
    /**
     * Holds the JS callback from sendAppUpdateData until the String overload invokes it once and
     * clears it.
     */
    private static Callback callBack;
    /**
     * Holds the RxBus subscription used while waiting for a LocationFetchUtilEvent; it is disposed
     * when the first such event arrives.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Holds the RxBus subscription used while the permission snackbar is showing; it is disposed
     * on the first MECRNRootViewEvent or on the snackbar action.
     */
    private CompositeDisposable mecRNEventDisposable;
    /**
     * Picks poker values in getSwitchAppBundle and the poker branch of
     * DECIDE_GAME_AND_LAUNCH_LOBBY; this class only ever sets it to false, after
     * SWITCH_TO_RC_FROM_POKER.
     */
    public static boolean isPoker;
    /**
     * Set with webviewData by onWebViewRequest; LAUNCH_VENDOR_JOURNEYS reads the pair only while
     * both are set, and DECIDE_SWITCH answers true while this is set.
     */
    private static boolean isPokerCall = false;
    private static WebviewData webviewData;
    /**
     * Set by ADD_CASH_SUCCESS and read by VENDOR_JOURNEY_ACK, which maps it to status 0 when true
     * and 1 when false and then resets it.
     */
    private Boolean addCashSucess = false;
    public static void setIsSwitchInProgress(boolean value) {
        isSwitchInProgress = value;
    }

    /**
     * Both arguments go into static fields, so building a second module moves every static reader
     * over to the new context and activity.
     */
    public NativeCommunicationModule(ReactApplicationContext reactContext, MainActivity mainActivity) {
        super(reactContext);
        mReactContext = reactContext;
        this.mainActivity = mainActivity;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public String getName() {
        // React Native exposes the module to JS under this name, so JS code refers to it as
        // NativeCommunication.
        return "NativeCommunication";
    }

    @ReactMethod
    public void log(String message) {
        // Writes JS-side messages to logcat under the RN_LOGS_MEC tag.
        Log.d("RN_LOGS_MEC", message);
    }

    @ReactMethod
    public void shouldShowSwitchTORC(Callback successCallback) {
        Log.d(TAG, "RN- shouldShowSwitchTORC()");
        // Answers with a JSON string such as {"SO_FILE_STATUS":true}; getSODownloadStatus returns
        // a constant, so the value is true.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SO_FILE_STATUS", getSODownloadStatus());
            successCallback.invoke(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getUnitySoDownloadStatus(Callback successCallback) {
        Log.d(TAG, "RN- getUnitySoDownloadStatus()");
        // Same reply as shouldShowSwitchTORC under the key DOWNLOAD_STATUS_UNITY_SO, for example
        // {"DOWNLOAD_STATUS_UNITY_SO":true}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DOWNLOAD_STATUS_UNITY_SO", getSODownloadStatus());
            successCallback.invoke(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a constant true, which both status methods above pass to JS.
     */
    private boolean getSODownloadStatus() {
        return true;
    }

    @ReactMethod
    public void restartApp() {
        Log.d("NCM", "restarting app");
        // makeRestartActivityTask builds an intent that clears the task and restarts the package's
        // launcher activity; it is started before the process exits so the app comes back up.
        Intent intent = Intent.makeRestartActivityTask(getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(getApplicationContext().getPackageName()).getComponent());
        getApplicationContext().startActivity(intent);
        // Ends the whole process at once, JS runtime included, so nothing after the call to this
        // method runs.
        Runtime.getRuntime().exit(0);

    }


    /*
     * Returns the session cookie strings for RN, as a JSON array
     * */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getReplicatedSessionData() {
        // As a blocking synchronous method, it keeps the JS thread waiting while the cookie
        // strings are wrapped into a JSON array string.
        Log.d(TAG, "RN- getReplicatedSessionData():");
        return new JSONArray(NativeUtil.getCookieStrings()).toString();
    }

    @ReactMethod
    public void getSessionDataFromReactNative() {
    }



    /*
     * RN Bridge Call For Getting Contacts From Device
     * **/

    @ReactMethod
    public void getUserContacts(Callback successCallback, Callback errorCallback) {

        try {
            // ContactsUtil returns the contacts already serialized as a string, which goes to JS
            // unchanged.
            String data = ContactsUtil.getInstance().getContacts();
            successCallback.invoke(data);
        } catch (IllegalViewOperationException e) {
            errorCallback.invoke(e.getMessage());
        }
    }

    /*
     * RN Bridge Call For Getting AddressBookConsentStatus
     * **/

    @ReactMethod
    public void getAddressBookConsentStatus(Callback successCallback, Callback errorCallback) {

        try {
            // The boolean consent flag reaches JS as the string "true" or "false".
            boolean data = ContactsUtil.getInstance().getAddressBookConsentStatus();
            successCallback.invoke(String.valueOf(data));
        } catch (IllegalViewOperationException e) {
            errorCallback.invoke(e.getMessage());
        }
    }


    /*
     * RN Bridge Call For setting AddressBookConsentStatus
     * **/
    @ReactMethod
    public void setAddressBookConsentStatus(String status, Callback successCallback, Callback errorCallback) {

        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other text stores false.
            ContactsUtil.getInstance().setAddressBookConsentStatus(Boolean.parseBoolean(status));
            successCallback.invoke();
        } catch (IllegalViewOperationException e) {
            errorCallback.invoke();
        }
    }

    @ReactMethod
    public void fetchContacts(Callback successCallback, Callback errorCallback) {

        // The listener is registered before the async fetch starts, so the result of that fetch
        // reaches this JS callback.
        ContactsUtil.getInstance().addContactsFetchListener(new ContactsUtil.ContactsFetchListener() {
            @Override
            public void onContactsFetched(String contacts) {
                try {
                    successCallback.invoke(contacts);
                } catch (IllegalViewOperationException e) {
                    errorCallback.invoke(e.getMessage());
                }
            }
        });
        // Starts the fetch whose result the listener above delivers.
        ContactsUtil.getInstance().fetchContactsAsync();
    }

    @ReactMethod
    public void doLogout(String url, Callback successCallback, Callback errorCallback) {
        // The success callback gets "true" no matter what MainActivity.doLogout did with the URL.
        MainActivity.doLogout(url);
        Log.d("DOLOGOUT", url);
        try {
            successCallback.invoke("true");
        } catch (IllegalViewOperationException e) {
            errorCallback.invoke(e.getMessage());
        }

    }

    @ReactMethod
    public static void clearAllData() {
        // Resets the royal-entry properties and the tutorial path before
        // MainActivity.LaunchLoginActivity, so the next session starts with defaults.
        UnityActivity.resetRoyalEntryProperties();
        NativeUtil.USER_TUTORIAL_PATH = "IGD"; // Reset tutorial path to IGD
        MainActivity.LaunchLoginActivity();
    }

    @ReactMethod
    public void switchToRCApp(String initiationPoint, Callback successCallback, Callback errorCallback) {
        String initiation_point = "";
        // A second call while a switch is running returns without invoking either JS callback.
        if (isSwitchInProgress) {
            return;
        }
        isSwitchInProgress = true;
        // These NativeUtil flags are set before cleanup and the switch, so the code run by those
        // calls can see that a lobby load from a switch is under way.
        NativeUtil.isLobbyLoadInProgress = true;
        NativeUtil.isComingFromSwitch = true;
        NativeUtil.getInstance().cleanUpAndUpdateValuesBeforeSwitchingToRC(getMainActivity());
        // Sends a switch analytics event naming the source page and the destination page.
        NewAnalytics.getInstance(getApplicationContext())
                .sendNewAnalytics(NewAnalytics
                        .getInstance(getApplicationContext())
                        .getStringifyJson("switchfromfttorc", null,
                                null, null, null, "/reactLobby/switchFromFTToRC.html",
                                null, null, null, "/player/nativeReactLobby.html"));
        try {
            // Reads initiation_point from the JSON; for input {"initiation_point":"lobby"} it
            // becomes "lobby", while bad JSON or a missing key throws, is recorded, and leaves it
            // empty.
            JSONObject initJson = new JSONObject(initiationPoint);
            if (initJson.getString("initiation_point") != null || initJson.getString("initiation_point") != "") {
                initiation_point = initJson.getString("initiation_point");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Passes the bundle from getSwitchAppBundle and the parsed initiation point to NativeUtil,
        // which carries out the switch.
        NativeUtil.getInstance().switchToRC(getMainActivity(), getSwitchAppBundle(), initiation_point);
    }

    private Bundle getSwitchAppBundle() {
        // Keys come from string resources, so the receiving side must read the same resource
        // names; from is 3 for poker and 2 otherwise, and to is 1.
        Bundle bundle = new Bundle();
        if (isPoker) {
           bundle.putInt(getApplicationContext().getResources().getString(R.string.from), 3);
        } else {
            bundle.putInt(getApplicationContext().getResources().getString(R.string.from), 2);
        }
        bundle.putInt(getApplicationContext().getResources().getString(R.string.to), 1);
        if (isPoker) {
            bundle.putInt(getApplicationContext().getResources().getString(R.string.channelId), 3004003);
        } else {
            bundle.putInt(getApplicationContext().getResources().getString(R.string.channelId), REVERIE_CHANNEL_ID);
        }
        // The start time is epoch milliseconds taken when the bundle is built.
        bundle.putLong(getApplicationContext().getResources().getString(R.string.startTime), System.currentTimeMillis());

        if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
            // Null checks on the payload model before reading the toggle count
            if (AppSettings.getApplication().getPayLoadModel() != null && AppSettings
                    .getApplication()
                    .getPayLoadModel()
                    .getAttributes() != null && AppSettings
                    .getApplication()
                    .getPayLoadModel()
                    .getAttributes()
                    .getAppToggleCount() == 0) {
                Log.i("FirstTimeSwitchCount", "firstTimeSwitchtrue");
                bundle.putBoolean(getApplicationContext().getResources().getString(R.string.firstTimeSwitch), true);
                bundle.putBoolean(getApplicationContext().getResources().getString(R.string.firstTimeSwitchToRC), true);

            } else {
                Log.i("FirstTimeSwitchCount", "firstTimeSwitchfalse");
                bundle.putBoolean(getApplicationContext()
                        .getResources()
                        .getString(R.string.firstTimeSwitch), false);
                bundle.putBoolean(getApplicationContext()
                        .getResources()
                        .getString(R.string.firstTimeSwitchToRC), false);
            }

        }
        bundle.putBoolean(getApplicationContext()
                .getResources()
                .getString(R.string.firstTimeSwitch), false);
        bundle.putBoolean(getApplicationContext()
                .getResources()
                .getString(R.string.firstTimeSwitchToRC), false);

        return bundle;
    }

    @ReactMethod
    public void validateGeoLocation(String data, Callback successCallBack, Callback failureCallBack) {
        Log.d(TAG, "validateGeoLocation(): permissionData: " + data);
        try {
            // Expects JSON such as {"permissionType":0,"originId":1}; both values are enum
            // ordinals, converted back inside handlePermission.
            JsonObject jsonBody = new JsonParser().parse(data).getAsJsonObject();
            int permissionType = jsonBody.get("permissionType").getAsInt();
            int mecOriginId = jsonBody.get("originId").getAsInt();
            // The validate flag is true here, so a granted permission goes on to geo-location
            // validation rather than plain success.
            handlePermission(successCallBack, failureCallBack, mecOriginId, permissionType,true,false);
        } catch (IllegalViewOperationException e) {
            failureCallBack.invoke(e.getMessage());
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getTaxonomyFields() {
        // Builds {"geo":{state,city,latitude,longitude,diagonalscreensize},"ip":...}; org.json's
        // put drops a key whose value is null, so missing readings leave the key out instead of
        // sending null.
        JSONObject taxonomyFields = new JSONObject();
        try {

            JSONObject geoFields = new JSONObject();
            geoFields.put("state", LocationFetchUtils.getGeoLocationInfo());
            geoFields.put("city", LocationFetchUtils.getCurrentCity());
            geoFields.put("latitude", LocationFetchUtils.getLatitude());
            geoFields.put("longitude", LocationFetchUtils.getLongitude());
            geoFields.put("diagonalscreensize", MainActivity.getScreenSize());

            taxonomyFields.put("geo", geoFields);
            taxonomyFields.put("ip", LocationFetchUtils.getIpAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taxonomyFields.toString();
    }

    @ReactMethod
    public void connectFacebookNative(Callback successCallback) {
        // The callback is stored before login starts, because the login result arrives later
        // through connectFBNative.
        Log.d("find thread", Thread.currentThread().getName() + "--" + Thread.currentThread().getClass());
        facebookLoginCallback = successCallback;
        MainActivity.configureFacebookLogin();
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logging out an existing token first makes the SDK run a fresh login rather than
                // reuse the current session; login requests only the email read permission.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                LoginManager.getInstance().logInWithReadPermissions(NativeCommunicationModule.getMainActivity(), Arrays.asList("email"));
            }
        });
    }

    public static void connectFBNative(String message) {
        // Invokes the stored login callback if one is set; the field is left as it is after the
        // call.
        if (facebookLoginCallback != null) {
            facebookLoginCallback.invoke(message);
        }
    }

    public static void sendInformationToReactLayer(String message, String methodName) {
        // Emits the message as a device event named by methodName, which JS receives through its
        // device event emitter subscription.
        try {
            (mReactContext).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(methodName, message);
            
        } catch (Exception ex) {
            // The wrapper text includes the original message and the payload, it takes the
            // original exception's cause, and it copies that exception's stack trace, so the
            // Crashlytics report shows the failing emit together with its data.
            Exception wrapper = new Exception(new StringBuilder("Exception Message: ").append(ex.getMessage()).append(", Message Param: ").append(message).toString(), ex.getCause());
            wrapper.setStackTrace(ex.getStackTrace());
            FirebaseCrashlytics.getInstance().recordException(wrapper);
        }
    }

    @ReactMethod
    public void updateToolTipFlags(String data) {
        // Hands the JSON tooltip data to ReverieUtils together with this module's React context.
        ReverieUtils.updateCount(data, getReactApplicationContext());
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getActiveAppFlavor() {
        return ReverieUtils.getActiveAppFlavor();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getRcFlavorName() {
        return ReverieUtils.getRCFlavorName();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getReverieFlavorName() {
        return ReverieUtils.getReverieFlavorName();
    }

    @ReactMethod
    public void refreshHMSData() {
        Log.d(TAG, "RN- refreshHMSData()");
        // Refetches config in the background for the "reverie" key; passing false is the same flag
        // that PROCESS_DEEP_LINK passes as true.
        ReverieUtils.getConfigDataInAsyncTask(getReactApplicationContext(), "reverie", false);
    }

    public static void sendHMSConfigData(String hmsData) {
        try {
            // Wraps the payload under key HMSDATA and emits it on the shared NativeToJSHandler
            // event, where JS tells messages apart by key.
            NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
            nativeToJSHandlerModel.setKey("HMSDATA");
            nativeToJSHandlerModel.setPayload(hmsData);
            sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @ReactMethod
    public void shareToAll(String text) {
        try {
            // Builds a plain-text ACTION_SEND intent and wraps it in a chooser titled "Share
            // to...".
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share to...");
            // The React context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
            // start an activity from such a context.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mReactContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @ReactMethod
    public static void sendAppUpdateData(Callback successCallback) {
        // Only for the ralbetia primary flavor is the callback kept and the upgrade config
        // fetched; for other flavors the callback is never invoked.
        if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
            callBack = successCallback;
            String userId = String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
            NativeUtil
                    .fetchAppUpgradeConfigRN(userId, false, getApplicationContext());
        }
    }

    public static void sendAppUpdateData(String message) {
        // Answers the pending JS request from sendAppUpdateData, then clears the field so the same
        // callback is not reused.
        callBack.invoke(message);
        callBack = null;
    }

    @ReactMethod
    public void startDownload(Callback successCallback) {
        Log.d("start download", "Downloading");
    }

    private static Context getApplicationContext() {
        // All application-context lookups in this class go through AppSettings, so they work in
        // static methods without a module instance.
        return AppSettings.getApplication().getApplicationContext();
    }

    @ReactMethod
    public void reportCrash(String exception) {
        // JS errors arrive as text only, so Crashlytics gets a new Exception whose stack trace
        // points here and not at the JS source.
        FirebaseCrashlytics.getInstance().recordException(new Exception(exception));
    }

    @ReactMethod
    public void exitApplication() {
        // The activity is finished before System.exit so that its finish runs ahead of the process
        // ending.
        if (getMainActivity() != null) {
            getMainActivity().finish();
        }
        System.exit(0);
    }

    @ReactMethod
    public void setAddCashInProgressFlag(int flag) {
        // Only 1 turns the add-cash-in-progress flag on; 0 and any other value turn it off.
        NativeUtil.getInstance().setAddCashInProgress(flag == 1);
    }

    @ReactMethod
    public void handleDeeplink(String payload) {
        // Turns a {"url","source"} payload into a VIEW intent for DeepLinkActivity; optString
        // yields "" for a missing key, so the intent then carries an empty URI and source.
        Activity activity = getMainActivity();
        try {
            JSONObject deepLinkData = new JSONObject(payload);
            Intent intent = new Intent(activity, DeepLinkActivity.class);
            intent.setData(Uri.parse(deepLinkData.optString("url")));
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("dl_source_of_invocation", deepLinkData.optString("source"));
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @ReactMethod
    public void getNAEData(Promise promise) {
        // The promise resolves with whatever the MECController holds for the current main
        // activity.
        promise.resolve(MECController.getInstance(getMainActivity()).getNaeData());
    }

    @ReactMethod
    public void parseCookies(ReadableArray cookies, boolean isRememberMe, Promise promise) {
        // The remember-me choice is stored before the cookies are persisted, and the promise
        // resolves true once both calls return.
        PreferenceManager.getInstance(getApplicationContext()).setRememberMe(isRememberMe);
        ArrayList cookieArray = cookies.toArrayList();
        NetworkUtils.getInstance(mReactContext).persistCookies(cookieArray);
        promise.resolve(true);
    }


    /*
     * Opens the URL the activity was launched with in a web view
     * and clears it from the launch intent.
     * */

    @ReactMethod
    public void showResetPassword() {
        // Skipped when there is no activity or it is finishing, since a web view could not be
        // started from it.
        Activity activity = getMainActivity();
        if (activity != null && !activity.isFinishing()) {
            Intent intent = activity.getIntent();
            Uri data = intent.getData();

            if (data != null) {
                // Clearing the data on the launch intent stops a later call from opening the same
                // link again.
                intent.setData(null);
                showWebView(data.toString(), "", activity);
            }
        }
    }

    public void showWebView(String url, String orientation, Activity parentActivity) {
        // Opens LoadWebView with the URL and orientation extras; when offline it shows a short
        // toast instead.
        if (isConnected()) {
            Intent intent = new Intent(parentActivity, LoadWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            parentActivity.startActivity(intent);
        } else {
            String message = "Oops! You seem to be disconnected. Kindly retry after sometime";
            Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected boolean isConnected() {
        // Connected means the active network is connected or connecting; a null manager or no
        // active network both give false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        }
        return false;
    }

    @ReactMethod
    public void initTrueCallerSdk() {
        getMainActivity().initTrueCaller();
    }

    @ReactMethod
    public void isTrueCallerUsable(Callback callBack) {
        callBack.invoke(getMainActivity().isTrueCallerUsable());
    }

    @ReactMethod
    public void startTrueCallerLogin() {
        getMainActivity().startTrueCallerLogin();
    }

    // Sets the status bar colour from a colour string sent by RN
    @ReactMethod
    public void setStatusBar(String color) {
        // Window changes must run on the UI thread, and Color.parseColor accepts forms such as
        // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on text it cannot parse.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = getMainActivity().getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for the window to paint the
                // colour passed to setStatusBarColor.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
            }
        });
    }
    public void showStatusBarForPoker() {
        // Clears the translucent status flag and sets a transparent status bar colour on the UI
        // thread before the poker lobby launches.
        getMainActivity().runOnUiThread(() -> {
            WindowManager.LayoutParams attrs = getMainActivity().getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            getMainActivity().getWindow().setAttributes(attrs);
            getMainActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        });
    }

    @ReactMethod
    public void communicate(String key, String data, Callback successCallBack, Callback failureCallBack) {
        // Single JS entry point keyed by a command string; each case decides whether and how the
        // callbacks are invoked, and keys that match no case return without invoking either.
        Log.d(TAG, "RN- communicate(): Key: " + key + " data: " + data + " RC url: " + UrlUtil.mrcUrl);
        switch (key) {
            case "MEC_ZK_VALUE": {
                // Returns two arguments: the stored reverie config and a JSON string with userId,
                // ssid, isCashPlayer and phoneNo.
                String userId = String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
                String mobileNumber = NativeUtil.getMobileNumber();
                String sessionId = NativeUtil.getSSID();
                String cashPlayer = NativeUtil.isCashPlayer();
                JsonObject dataObj = new JsonObject();
                dataObj.addProperty("userId", userId);
                dataObj.addProperty("ssid", sessionId);
                dataObj.addProperty("isCashPlayer", cashPlayer);
                dataObj.addProperty("phoneNo", mobileNumber);
                successCallBack.invoke(NativeUtil.reverieConfig, dataObj.toString());
                break;
            }
            case "BASE_URL":
                // Returns the base URL and the user agent as two callback arguments.
                successCallBack.invoke(UrlUtil.mrcUrl, NativeUtil.userAgent);
                break;
            case "CHECK_LOGIN_DATA": {
                // The data goes both into the activity intent's "value" extra and into
                // preferences, so later readers of either source see it.
                Intent i = getMainActivity().getIntent();
                i.putExtra("value", data);
                getMainActivity().setIntent(i);
                PreferenceManager.getInstance().setCheckLoginData(data);
                break;
            }
            case "LAUNCH_VENDOR_APP":
            case "ACCOUNT_STATUS":
                // Null data fails the request at once; any other data is logged and passed to
                // handlePokerCall.
                if (data != null) {
                    Log.d("Poker", data);
                } else {
                    Log.d("Poker", "Poker launch data null");
                    failureCallBack.invoke();
                    break;
                }
                handlePokerCall(successCallBack, failureCallBack, data);
                break;
            case "DOWNTIME":
                // Shows the downtime web view; neither callback is invoked.
                NetworkUtils.getInstance(mReactContext).showDowntimeWebView();
                break;
            case "PLAYSTORE_RATING_DIALOG_POPUP":
                // The review dialog is shown only for the ralbetia value of the ALVOTOR flavor;
                // other flavors do nothing here.
                if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_ALVOTOR)) {
                    AppReviewBridge.showAppReviewDialog(getMainActivity());
                    Log.d(AppReviewBridge.class.getSimpleName(), "Rating dialog initiated..");
                }
                break;
            case "SWITCH_TO_RC_FROM_POKER":
                // Runs the normal switch with the same callbacks, then clears isPoker so later
                // bundles use non-poker values.
                switchToRCApp(data, successCallBack, failureCallBack);
                isPoker = false;
                break;
            case "PERMISSION":
                // Snakes-and-ladders and poker launch origins go to PcGamesPermissionsHandler, but
                // only when online; offline they fail with no payload, and all other origins go to
                // handlePermission.
                JsonObject permissionData = new JsonParser().parse(data).getAsJsonObject();
                int permissionType = permissionData.get("permissionType").getAsInt();
                int mecOriginId = permissionData.get("originId").getAsInt();
                if (mecOriginId == PermissionEnums.MEC_ORIGIN_IDS.SNL_LAUNCH.ordinal() || mecOriginId == PermissionEnums.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal()) {
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        PcGamesPermissionsHandler pcGamesPermissionsHandler = new PcGamesPermissionsHandler(mainActivity);
                        pcGamesPermissionsHandler.handlePermissionForSnl(successCallBack, failureCallBack, mecOriginId, permissionType,false,false);
                    } else {
                        failureCallBack.invoke();
                    }
                } else {
                    handlePermission(successCallBack, failureCallBack, mecOriginId, permissionType,false,false);
                }
                break;

            case "LAUNCH_RC_JOURNEY":
                try {
                    if (isConnected()) {
                        // Marks a poker deep-link journey and makes ralbetia the active flavor
                        // before the URL is mapped.
                        isPokerDLJourney = true;
                        AppSettings.getApplication().setActiveProductFlavor("ralbetia");
                        String inferredUrl = new JSONObject(data).optString("url");
                        Uri uri = Uri.parse(inferredUrl);
                        String url = uri.toString();
                        // Only the upload-KYC, withdraw and my-profile URLs map to native URLs;
                        // any other input, including a missing url, becomes "".
                        switch (url) {
                            case "https://www.gameapp.example/uploadKYC":
                                url = NativeUtil.kycUrl;
                                break;

                            case "https://www.gameapp.example/withdraw":
                                url = NativeUtil.withdrawCashPageUrl;
                                break;

                            case "https://www.gameapp.example/myProfile":
                                url = NativeUtil.profilePage;
                                break;

                            default:
                                url = "";
                                break;
                        }
                        Intent intent = new Intent(getMainActivity(), LoadWebViewUnity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("orientation", "portrait");
                        intent.putExtra("isBackGroundTransparent", false);
                        // Tracking data from UnityActivity is attached only for an add-cash URL
                        // and is then cleared, so it goes with a single launch.
                        if (NativeUtil.isAddCashURL(url) && null != UnityActivity.dlTrackingData) {
                            intent.putExtra("screen_type", UnityActivity.dlTrackingData.getScreenType());
                            intent.putExtra("inferred_url", UnityActivity.dlTrackingData.getInferredUrl());
                            intent.putExtra("dl_source_of_invocation", UnityActivity.dlTrackingData.getDlSource());
                            UnityActivity.dlTrackingData = null;
                        }
                        getMainActivity().startActivityForResult(intent, 99);
                    } else {
                        // When offline a long retry toast is shown on the current activity and
                        // neither callback is invoked.
                        Toast.makeText(getCurrentActivity(), getCurrentActivity().getText(R.string.retry_later), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed payload ends as an unchecked RuntimeException thrown out of
                    // communicate.
                    throw new RuntimeException(e);
                }
              break;
            case "LAUNCH_VENDOR_JOURNEYS":
                // Consumes the web-view request that onWebViewRequest left pending, returns its
                // journey, initiation point and channel id, and clears the pair; with nothing
                // pending the case stops here.
                if (isPokerCall && webviewData != null) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("journey", webviewData.getJourneyParam());
                        object.put("initiationPoint", webviewData.getInitiationPoint());
                        object.put("channelId", webviewData.getChannelId());
                        Log.d("POKER", "data for webview " + object.toString());
                        successCallBack.invoke(object.toString());
                        webviewData = null;
                        isPokerCall = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String message = "Error in json " + e.getLocalizedMessage();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    break;
                }
                // falls through
            case "VENDOR_JOURNEY_ACK":
                // Runs on its own key or after a handled LAUNCH_VENDOR_JOURNEYS; if a vendor
                // journey was started, the poker activity is brought back to the front with the
                // add-cash status.
                if (PokerWebViewActvity.Companion.getStartedVendorJourney()) {
                    int status_code = addCashSucess ? 0 : 1;
                    Intent pokerIntent = new Intent(getMainActivity(), PokerWebViewActvity.class);
                    pokerIntent.putExtra("INIT_POINT", "VENDOR_JOURNEY");
                    pokerIntent.putExtra("status", status_code);
                    // SINGLE_TOP together with REORDER_TO_FRONT brings the existing poker activity
                    // forward instead of stacking a new one.
                    pokerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getMainActivity().startActivity(pokerIntent);
                }
                // Cleared whether or not the poker activity was resumed, so one add-cash success
                // affects a single acknowledgement.
                addCashSucess = false;
                // falls through
            case "FIRE_FIREBASE_ANALYTICS":
                try {
                    // Expects {"eventName":"e","eventValue":"v"} and logs event e with a bundle
                    // whose "data" is v; data without those keys is only printed.
                    JSONObject eventData = new JSONObject(data);
                    String firebaseEventName = eventData.getString("eventName");
                    String firebaseEventValue = eventData.getString("eventValue");
                    Bundle bundle = new Bundle();
                    bundle.putString("data", firebaseEventValue);
                    FirebaseAnalyticsWrapper.logCustomEvent(firebaseEventName, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "DECIDE_SWITCH":
                // While a poker web-view request is pending the answer is just true; otherwise the
                // full session decision below is built.
                if(isPokerCall) {
                    successCallBack.invoke(Boolean.TRUE);
                } else {
                    Log.d(TAG, "RN- communicate(): DECIDE_SWITCH: NativeUtil.isRCtoMECLogout: "+NativeUtil.isRCtoMECLogout);
                    String sentryEnv = AppSettings.getApplication().getApplicationContext().getResources().getString(R.string.server_setup);
                    String sentryEnabled = AppSettings.getApplication().getApplicationContext().getResources().getString(R.string.sentryEnabled);

                    JsonObject sentryConfig = new JsonObject();
                    sentryConfig.addProperty("sentryEnv", sentryEnv);
                    sentryConfig.addProperty("sentryEnabled", sentryEnabled);

                    if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_ALVOTOR)) {
                        performInAppUpdateRN();
                    }

                    // The switch flag is read from the activity's extras, and together with the
                    // logout flag decides whether session data is returned.
                    boolean isRCtoMECSwitch = getMainActivity().getExtras().getBoolean("isRCtoMECSwitch");
                    if (isRCtoMECSwitch || NativeUtil.isRCtoMECLogout) {
                        String userId = String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
                        String mobileNumber = NativeUtil.getMobileNumber();
                        String sessionId = NativeUtil.getSSID();
                        String cashPlayer = NativeUtil.isCashPlayer();
                        String loginId = NativeUtil.getLoggedInUserName(getMainActivity());
                        JsonObject mecData = new JsonObject();
                        mecData.addProperty("userId", userId);
                        mecData.addProperty("ssid", sessionId);
                        mecData.addProperty("isCashPlayer", cashPlayer);
                        mecData.addProperty("mobile", mobileNumber);
                        mecData.addProperty("edsNotifierUrl", UrlUtil.edsNotifierUrl);
                        mecData.addProperty("loginId", loginId);
                        // Seven arguments in fixed order: switch flag, logout flag, user agent,
                        // reverie config, session JSON, an empty URL and the sentry config; JS
                        // reads them by position.
                        successCallBack.invoke(isRCtoMECSwitch, NativeUtil.isRCtoMECLogout, NativeUtil.getReverieUserAgent(), NativeUtil.reverieConfig, mecData.toString(), "", sentryConfig.toString());
                    } else {
                        // Without a switch or logout the session argument is null and the base URL
                        // takes the sixth place.
                        successCallBack.invoke(false, false, NativeUtil.getReverieUserAgent(), "", null, UrlUtil.mrcUrl, sentryConfig.toString());
                    }
                    // Both flags are reset after each answer, so the next DECIDE_SWITCH reports a
                    // switch or logout only if it is set again.
                    NativeUtil.isRCtoMECSwitch = false;
                    NativeUtil.isRCtoMECLogout = false;
                }
                break;
            case "GET_NATIVE_AUTH":
                // Returns the stored user name, password and a boolean that is true when the login
                // medium is either Facebook constant or the old-app Facebook flag equals 1.
                successCallBack.invoke(PreferenceManager.getInstance(getApplicationContext()).getUserName(), PreferenceManager.getInstance(getApplicationContext()).getPassword(),
                        PreferenceManager.getInstance(getApplicationContext()).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_FB
                                || PreferenceManager.getInstance(getApplicationContext()).getLoggedInMedium() == ApplicationConstants.LOGGED_IN_VIA_FB
                                || PreferenceManager.getInstance(getApplicationContext()).getFBLoginFromOldApp() == 1);
                break;
            case "IS_VALID_LOCATION":
                // MECController handles location validation with this call's callbacks.
                MECController.getInstance(getMainActivity()).isValidLocation(data, successCallBack, failureCallBack);
                break;
            case "PROCESS_DEEP_LINK": {
                // Marks the user logged in and checks for an app upgrade before the login payload
                // is read.
                saveLoggedInData();
                fireAppUpgradeEvent();
                JsonObject loginData = new JsonParser().parse(data).getAsJsonObject();
                String loggedInUserId = loginData.get("userId").getAsString();
                PreferenceManager.getInstance().setMobileNumber(loginData.get("mobile").getAsString());
                NativeUtil.isCashPlayer = loginData.get("isCashPlayer").getAsString();
                MECController.getInstance(getApplicationContext()).sendInfoToServer(loggedInUserId);
                // Long.parseLong throws NumberFormatException for a userId that is not numeric,
                // and that exception leaves communicate.
                PreferenceManager.getInstance(getApplicationContext()).setUserId(Long.parseLong(loggedInUserId));
                AppsFlyersInstance.getInstance(getApplicationContext()).setUserID(Long.parseLong(loggedInUserId));
                // Deep-link processing runs only after the async config fetch calls back, so it
                // sees fresh config.
                ReverieUtils.getConfigDataInAsyncTaskRN(getApplicationContext(), "reverie", true,
                        v -> processDeepLink(successCallBack));
                break;
            }
            case "GET_LAT_LONG":
                // Either coordinate being null fails with a text message; otherwise latitude,
                // longitude, stored pin code and state go back as a JSON string.
                Double latitude = LocationFetchUtils.getLatitude();
                Double longitude = LocationFetchUtils.getLongitude();
                if (latitude == null || longitude == null) {
                    failureCallBack.invoke("No Location details found");
                } else {
                    JSONObject latLong = new JSONObject();
                    try {
                        latLong.put("latitude", latitude);
                        latLong.put("longitude", longitude);
                        latLong.put("pinCode", LocationFetchUtils.getStoredGeoLocationPincode());
                        latLong.put("state", LocationFetchUtils.getStoredGeoLocationState());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    successCallBack.invoke(latLong.toString());
                }
                break;
            case "DECIDE_GAME_AND_LAUNCH_LOBBY":
                try {
                    String branchDeepLinkUrl = null;
                    // gameId starts at 10 and is 7 when isPoker is set.
                    int gameId = 10;
                    DeepLinkPayload payload = new DeepLinkPayload();
                    DeepLinkRepository deepLinkRepository = DeepLinkRepository.getInstance();
                    // Deep-link data is added only when the repository holds an inferred URI; the
                    // landing page comes from getURI and the query parameters are merged by
                    // putAllQueryParamsInDL.
                    if (deepLinkRepository.getInferredUri() != null) {
                        String url = deepLinkRepository.getURI().toString();
                        payload.setLandingPageURL(url);
                        payload.setSource(DeepLinkRepository.getInstance().getDlSource());
                        AppLaunchDeepLinkData appLaunchDeepLinkData =
                                new AppLaunchDeepLinkData();
                        appLaunchDeepLinkData.setSource(DeepLinkRepository.getInstance().getDlSource());
                        appLaunchDeepLinkData.setPayload(payload);

                        branchDeepLinkUrl =
                                putAllQueryParamsInDL(new Gson().toJson(appLaunchDeepLinkData), url);
                    }
                    if (isPoker) {
                        showStatusBarForPoker();
                        gameId = 7;
                        NativeUtil.isMECFirstLaunch = true;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameId", gameId);
                    // The user agent gets an " [RCPKRAndroid/<version name>]" suffix.
                    jsonObject.put("userAgent", NativeUtil.userAgent + " [RCPKRAndroid/" + NativeUtil.getVersionName() + "]");
                    if (null != branchDeepLinkUrl) {
                        jsonObject.put("deeplinkData", new JSONObject(branchDeepLinkUrl));
                    }
                    successCallBack.invoke(jsonObject.toString());
                    // Lobby launch clears the first-launch and pending-poker flags, which also
                    // makes a later LAUNCH_VENDOR_JOURNEYS stop without replying.
                    isFirstTimeRNLaunch = false;
                    isPokerCall = false;
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                break;
            case "STORE_USER_DATA_FOR_ATTRIBUTION":
                // Passes the raw data to MECController for attribution storage.
                MECController.getInstance(getMainActivity()).saveUserDataForAttribution(data);
                break;
            case "TRIGGER_FIREBASE_EVENTS":
                // Hands the raw data to NativeUtil to fire Firebase events.
                NativeUtil.fireFirebaseEvents(data);
                break;
            case "REMOVE_LOGGED_IN_DATA":
                // The callback is invoked later by processLogout, and only for MEC builds.
                processLogout(successCallBack);
                break;
            case "LOAD_SO_FILE":
                // The SO file loads only with a live, non-finishing activity and the ralbetia
                // primary flavor.
                Activity activity = getMainActivity();
                if (activity != null && !activity.isFinishing()) {
                    if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                        MECController.getInstance(getMainActivity()).loadSOFile();
                    }
                }
                break;

            case "INIT_ATTRIBUTION":
                Activity attributionActivity = getMainActivity();
                if (attributionActivity != null && !attributionActivity.isFinishing()) {
                    // MECController gets both callbacks and invokes them; with no usable activity
                    // neither is invoked.
                    MECController.getInstance(getMainActivity()).initAttribution(successCallBack, failureCallBack, data);
                }
                break;

            case "APPS_FLYER_EVENT": {
                // Only an eventName equal to LOBBY_LOAD, in any letter case, sends mec_lobby_load
                // to AppsFlyer; other names are ignored.
                JsonObject afEvent = (JsonObject) new JsonParser().parse(data);
                String eventName = afEvent.get("eventName").getAsString();
                if(eventName.equalsIgnoreCase("LOBBY_LOAD")) {
                    AppsFlyersInstance instance = AppsFlyersInstance.getInstance(mainActivity);
                    instance.sendEvent("mec_lobby_load", null);
                }
                break;
            }

            case "NAE_LOGIN_REG_SUCCESS": {
                // Passes the login or registration payload to MECController for the UTM event.
                MECController.getInstance(getMainActivity()).fireMECUTMEvent(data);
                break;
            }
            case "INIT_ZK_N_LOAD_SO":
                initZKAndLoadSoFile(data);
                break;

            case "ADD_CASH_SUCCESS": {
                try {
                    // The flag is set before parsing, so it stays set and the callback still runs
                    // even when the JSON lacks ftd, currency or value.
                    addCashSucess = true;
                    JSONObject recharge = new JSONObject(data);
                    boolean firstDeposit = recharge.getBoolean("ftd");
                    String currency = recharge.getString("currency");
                    // A payload of {"ftd":true,"currency":"INR","value":100} logs a first-deposit
                    // add-cash of 100 INR.
                    double amount = recharge.getDouble("value");
                    FirebaseAnalyticsWrapper.logEventAddCash(firstDeposit, currency, amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                successCallBack.invoke();
                break;
            }
            case "GOOGLE_SELECTOR":
                // GOOGLE_PHONE_SELECTOR and GOOGLE_EMAIL_SELECTOR each log a "shown" analytics
                // event before their picker opens; any other value does nothing.
                Activity selectorActivity = getMainActivity();
                if (selectorActivity != null && !selectorActivity.isFinishing()) {
                    if ("GOOGLE_PHONE_SELECTOR".equals(data)) {
                        sendAnalytics("shown", "phone_picker_shown", NativeUtil.getGooglePickerAnalyticsMetaData(getMainActivity(), REVERIE_CHANNEL_ID, false, false));
                        GoogleApiSelectorUtil googleApiSelectorUtil = new GoogleApiSelectorUtil();
                        googleApiSelectorUtil.showPhoneNumberSelector(getMainActivity());
                    } else if ("GOOGLE_EMAIL_SELECTOR".equals(data)) {
                        sendAnalytics("shown", "email_picker_shown", NativeUtil.getGooglePickerAnalyticsMetaData(getMainActivity(), REVERIE_CHANNEL_ID, false, false));
                        GoogleApiSelectorUtil googleApiSelectorUtil = new GoogleApiSelectorUtil();
                        googleApiSelectorUtil.showEmailSelector(getMainActivity());
                    }
                }
                break;
            case "UPDATE_ACTIVE_TABLES":
                try {
                    // Brackets are removed and the rest is split on commas, so "[12,34]" gives
                    // table ids 12 and 34.
                    String[] id = data.replace("]", "").replace("[", "").split(",");
                    // The set is cleared before parsing, so a parse failure leaves the ids read up
                    // to that point; "[]" leaves it empty and "[1, 2]" keeps only 1, because " 2"
                    // fails Long.parseLong.
                    PokerWebViewActvity
                            .Companion.getActiveTables()
                            .clear();
                    for (int i = 0; i < id.length; i++) {
                        PokerWebViewActvity
                                .Companion.getActiveTables()
                                .add(Long.parseLong(id[i]));
                    }
                    Log.d("ACTIVE_TABLE", PokerWebViewActvity.Companion.getActiveTables() + "  " + id);
                } catch (Exception e) {
                    Log.d("ACTIVE_TABLE", PokerWebViewActvity.Companion.getActiveTables() + "  " + e);
                }
                // Replies with the base URL and user agent even when parsing failed.
                successCallBack.invoke(UrlUtil.mrcUrl, NativeUtil.userAgent);
                break;
        }
    }

    /**
     * Runs a permission request and maps its result onto the JS callbacks; the two flags select
     * geo-location validation, an upgrade download, or plain success.
     */
    private void handlePermission(Callback successCallBack, Callback failureCallBack, int originId, int type,
                                  boolean isValidateGeoLocationCaller, boolean isUpgradeJourney) {

        // Without an activity nothing can be requested, so the failure callback runs with no
        // payload.
        if (null == getMainActivity()) {
            failureCallBack.invoke();
            return;
        }

        PermissionEnums.PERMISSION_TYPE
                permissionType = NativeUtil.assignPermissionTypeFromItsOrdinal(type);

        // For location, a granted permission with a previous fix already available answers at once
        // with no request or validation.
        if (permissionType == PermissionEnums.PERMISSION_TYPE.LOCATION) {

            boolean locationPermissionAvailable =
                    ContextCompat
                            .checkSelfPermission(getMainActivity(),
                                    NativeUtil.fetchSystemPermissionCode(permissionType)) == PackageManager.PERMISSION_GRANTED;

            if (locationPermissionAvailable) {

                LocationFetchUtils.setCurrentActivity(getMainActivity());
                if (LocationFetchUtils.isPrevLocationAvailable()) {
                    invokeLocationSuccessCallback(successCallBack);
                    return;
                }
            }
        }
        // The rationale defaults to before the system dialog; KYC camera, KYC storage and
        // team-download storage show it after, and the splash origin shows none.
        PermissionEnums.RATIONALE_VISIBILITY rationaleType = PermissionEnums.RATIONALE_VISIBILITY.BEFORE_SYSTEM;
        boolean isBeforeSystemDialog = true;
        PermissionEnums.MEC_ORIGIN_IDS mecOriginId = NativeUtil.assignMECOriginIdFromItsOrdinal(originId);
        if (originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_KYC_CAMERA.ordinal()
                || originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_KYC_STORAGE.ordinal()
                || originId == PermissionEnums.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal()) {
            rationaleType = PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM;
            isBeforeSystemDialog = false;
        } else if (originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal()) {
            isBeforeSystemDialog = false;
            rationaleType = PermissionEnums.RATIONALE_VISIBILITY.NO_RATIONALE;
        }
        // Copied into a final local so the anonymous listener can read it.
        final boolean finalIsBeforeSystemDialog = isBeforeSystemDialog;

        PermissionPresenter permissionPresenter = new PermissionPresenter(getMainActivity(), permissionType, originId,
                REVERIE_CHANNEL_ID, rationaleType, new PermissionContract.PermissionListener() {
            @Override
            public void onSuccess() {
                try {
                    // Validation success answers at once; GPS off fails with the location error;
                    // otherwise periodic fetching starts and the answer waits for a
                    // LocationFetchUtilEvent or the timeout.
                    if (isValidateGeoLocationCaller) {
                        LocationFetchUtils.setCurrentActivity(getMainActivity());
                        if (LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR) {
                            invokeLocationSuccessCallback(successCallBack);
                        } else if (!LocationFetchUtils.isGPSEnabled()) {
                            invokeLocationFailureCallback(failureCallBack);
                        } else {
                            LocationFetchUtils.callAtScheduledRate();
                            startListeningForSystemPermissionEvent(successCallBack, failureCallBack);
                        }
                    } else if (isUpgradeJourney) {
                        // If a file can be downloaded, success is reported before the download
                        // starts; otherwise the browser opens the base URL and neither callback
                        // runs.
                        if (NativeUtil.canDownloadFile(getApplicationContext())) {
                            successCallBack.invoke();
                            ConfigurationReceiver.downloadUpdate(getMainActivity());
                        } else {
                            NativeUtil.openWebBrowser(getApplicationContext(), UrlUtil.reverieBaseUrl);
                        }
                    } else {
                        // The plain grant path starts periodic location fetching only when GPS is
                        // on, and reports success either way.
                        LocationFetchUtils.setCurrentActivity(getMainActivity());
                        if (LocationFetchUtils.isGPSEnabled()) {
                            LocationFetchUtils.callAtScheduledRate();
                        }
                        successCallBack.invoke();

                    }
                } catch (Exception ex) {
                    System.err.println(ex);
                }
            }

            @Override
            public void onFailure() {
                // The upgrade journey falls back to the browser, so its JS callback is never
                // invoked on denial.
                if (isUpgradeJourney) {
                    NativeUtil.openWebBrowser(getApplicationContext(), UrlUtil.reverieBaseUrl);
                } else {
                    try {
                        JSONObject errorResponse = new JSONObject();
                        errorResponse.put(getApplicationContext().getResources().getString(R.string.errorCode), PERMISSION_DONT_DO_ERROR_CODE);
                        failureCallBack.invoke(errorResponse.toString());
                    } catch (Exception ex) {
                        System.err.println(ex);
                    }
                }
            }

            @Override
            public void showRationaleDialog() {
                // Both rationale callbacks open the same dialog, and only the permanently-denied
                // flag differs.
                launchRuntimePermissionDialog(permissionType.name(),
                        finalIsBeforeSystemDialog, false, originId);
            }

            @Override
            public void showPermanentlyDeniedRationaleDialog() {
                launchRuntimePermissionDialog(permissionType.name(),
                        finalIsBeforeSystemDialog, true, originId);
            }

            @Override
            public void showToast(boolean hardDenied) {
                // Chooses a deny message by permission name; storage messages also depend on the
                // origin, and any other type leaves the id at 0 so no snackbar shows.
                ReactRootView mrcRNRootView = getMainActivity().getReactRootView();
                if (mrcRNRootView != null) {
                    int messageTextId = 0;
                    switch (permissionType.name()){
                        case "LOCATION":
                            messageTextId = R.string.location_deny_toast_txt ;
                            break;
                        case "CAMERA":
                            messageTextId = R.string.camera_deny_toast_txt ;
                            break;
                        case "CONTACTS":
                            messageTextId =  R.string.contacts_deny_toast_txt ;
                            break;
                        case "STORAGE":
                            switch (mecOriginId){
                                case MEC_UPDATE_STORAGE:
                                    messageTextId =  R.string.storage_deny_toast_upgrade_txt;
                                    break;
                                case DOWNLOAD_TEAM_STORAGE:
                                    messageTextId =  R.string.storage_deny_toast_download_txt;
                                    break;
                                default:
                                    messageTextId =  R.string.storage_deny_toast_kyc_txt;
                                    break;
                            }

                            break;
                    }
                    if(messageTextId != 0) {
                        // The dismiss listener starts before the snackbar shows, so a timeout or
                        // back event can hide it.
                        startListeningForMECRNEvent();
                        showSnackBar(mrcRNRootView.getRootView(), messageTextId, R.string.got_it_permission_toast, new HandlePermissionToastClick(), mecOriginId);
                    }
                }
            }
        });

        // The presenter reports back through the listener above, possibly after a system dialog.
        permissionPresenter.checkAndRequestPermission();
    }

    /**
     * Any dialog already under the tag is removed in the same transaction that adds the new one,
     * so one rationale dialog shows at a time.
     */
    private void launchRuntimePermissionDialog(String permissionType, boolean isBeforeSystemDialog, boolean permanentlyDenied,
                                               int mecOriginId) {
        AppCompatActivity activity = getMainActivity();
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("runtime_permission_dialog");
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }

            MECPermissionRationaleDialogFragment dialogFragment = MECPermissionRationaleDialogFragment.newInstance(isBeforeSystemDialog, mecOriginId, permanentlyDenied, permissionType);
            dialogFragment.setCancelable(true);
            dialogFragment.show(fragmentTransaction, "runtime_permission_dialog");
        }
    }

    /**
     * The last snackbar shown; dismissed by the action button, the timeout event or a back event.
     */
    Snackbar permissionToast;

    /**
     * The snackbar is indefinite, so it stays until dismissed; with no live activity nothing is
     * shown.
     */
    private void showSnackBar(final View rootView, final int message, final int action, final View.OnClickListener onClickListener,
                              PermissionEnums.MEC_ORIGIN_IDS mecOriginId) {
        if (getMainActivity() == null || getMainActivity().isFinishing()) {
            return;
        }
        permissionToast = Snackbar
                .make(rootView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(action, onClickListener);
        permissionToast.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
        // KYC camera, KYC storage and carrom add-cash origins get the carrom background and title
        // colour; other origins get the default background and white text.
        if (mecOriginId != null && (mecOriginId == PermissionEnums.MEC_ORIGIN_IDS.MEC_KYC_CAMERA
                || mecOriginId == PermissionEnums.MEC_ORIGIN_IDS.MEC_KYC_STORAGE
                || mecOriginId == PermissionEnums.MEC_ORIGIN_IDS.CARROM_ADD_CASH)) {
            permissionToast.getView().setBackground(ContextCompat
                    .getDrawable(getApplicationContext(), R.drawable.bg_myc_permission_toast_carrom));
            permissionToast.setTextColor(getApplicationContext().getResources().getColor(R.color.myc_perm_title_text_color));
        } else {
            permissionToast.getView().setBackground(ContextCompat
                    .getDrawable(getApplicationContext(), R.drawable.bg_myc_permission_toast));
            permissionToast.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        }

        // Moved up by 48dp so it sits above the bottom of the root view.
        permissionToast.getView()
                .setTranslationY(-NativeUtil.convertDpToPixel(48, getMainActivity()));

        // Restyles the snackbar's built-in action and text views, with the message capped at four
        // lines.
        TextView buttonSnack = permissionToast.getView().findViewById(R.id.snackbar_action);
        buttonSnack.setTextSize(13);
        buttonSnack.setTypeface(buttonSnack.getTypeface(), Typeface.BOLD);
        buttonSnack.setAllCaps(false);
        TextView snackText = permissionToast.getView().findViewById(R.id.snackbar_text);
        snackText.setTextSize(12);
        snackText.setMaxLines(4);
        permissionToast
                .setActionTextColor(getApplicationContext().getResources().getColor(R.color.perm_toast_action_text_color));
        permissionToast.show();

    }

    /**
     * Clears stored data and posts the logout request on a background thread, then finishes the
     * cleanup on the main thread.
     */
    private void processLogout(Callback successCallBack) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Preferences and session variables are cleared before the logout request, so they
                // are gone whether or not the request succeeds.
                NativeUtil.clearSharedPrefs(AppSettings.getApplication());
                NativeUtil.clearUserSessionVars();
                String result = NetworkUtils.getInstance(AppSettings.getApplication()).postData(UrlUtil.mrcUrl + "j_spring_security_logout", "application/x-www-form-urlencoded", null, false);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Cookies and the network manager are cleaned up in every case, while the flavor
                // and tutorial resets happen only when the request returned a result.
                NetworkUtils.getInstance(AppSettings.getApplication()).removePreferenceCookies();
                NetworkManager.getInstance(AppSettings.getApplication(), false).cleanup();
                if (null != result) {
                    AppSettings.getApplication().setActiveProductFlavor("ralbetia");
                    UnityActivity.resetRoyalEntryProperties();
                    NativeUtil.USER_TUTORIAL_PATH = "IGD"; // Reset tutorial path to IGD
                }
                // MEC builds report back to JS; other builds call clearAllData, which opens the
                // login activity instead.
                if (AppSettings.isMECBuild()) {
                    successCallBack.invoke();
                } else {
                    clearAllData();
                }
            }
        }.execute();

    }

    /**
     * For the ralbetia primary flavor only, the raw data goes to ConfigurationReceiver.onReceive.
     */
    private void initZKAndLoadSoFile(String data) {
        if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
            ConfigurationReceiver.onReceive(getApplicationContext(), data);
        }
    }
    /**
     * Starts true and is set to false when DECIDE_GAME_AND_LAUNCH_LOBBY replies.
     */
    public static boolean isFirstTimeRNLaunch = true;



    /**
     * Replies with three arguments: deep-link JSON or "", the string "443" and the app type; a
     * logged-out user gets no reply.
     */
    private void processDeepLink(Callback successCallback) {
        String branchDeepLinkUrl = null;
        Log.d(TAG, "RN- processDeepLink()");
        if (!PreferenceManager.getInstance(mReactContext).isLoggedInStatus()) {
            return;
        }
        // When routing is needed, MYC and reset-password links are answered here as deep-link
        // JSON, and other types switch apps and answer with an empty link.
        if (RoutingManager.isDeepLinkRoutingNeeded(this)) {
            Log.i(TAG, "RN- processDeepLink: DeepLinkRepository.getInstance().getType()  :" + DeepLinkRepository.getInstance().getType());
            if ((DeepLinkRepository.getInstance().getType() == DeepLinkRouteType.MYC) || (DeepLinkRepository.getInstance().getType() == DeepLinkRouteType.RESET_PASSWORD)) {
                Log.i(TAG, "processDeepLink: unity_lib - " + PreferenceManager.getInstance(mReactContext).getAssetStatus("unity_lib"));
                DeepLinkPayload payload = new DeepLinkPayload();
                final DeepLinkRepository deepLinkRepository = DeepLinkRepository.getInstance();
                String url = deepLinkRepository.getInferredUri().toString();
                Log.i(TAG, "RN- processDeepLink: IS Unity DOWNLOADED : " + !TextUtils.isEmpty(PreferenceManager.getInstance(mReactContext).getAssetStatus("unity_lib")));

                // Links with a query string lose it in the landing page, so "a/b?x=1" becomes
                // "a/b", unless the URL contains "SNL", in which case it is kept whole.
                if (url.contains("?") && !url.toString().contains("SNL")) {

                    payload.setLandingPageURL(url.substring(0, url.indexOf("?")));

                } else {
                    payload.setLandingPageURL(url);
                }


                // referrerSource is set only when the link carries it, and campaign_info comes
                // from the inferred URI.
                Uri uri = Uri.parse(url);
                String referrerSource = uri.getQueryParameter("referrerSource");
                if(referrerSource!=null) {
                    payload.setReferrerSource(referrerSource);
                }

                payload.setSource(deepLinkRepository.getDlSource());
                payload.setCampaign_info(deepLinkRepository.getInferredUri().getQueryParameter("campaign_info"));

                // Clearing the repository after reading the data stops the same link from being
                // routed again.
                deepLinkRepository.clearDeepLinkData();

                final AppLaunchDeepLinkData appLaunchDeepLinkData =
                        new AppLaunchDeepLinkData();
                appLaunchDeepLinkData.setSource("DL");
                appLaunchDeepLinkData.setPayload(payload);

                branchDeepLinkUrl =
                        new Gson().toJson(appLaunchDeepLinkData);
                // Poker links also carry every query parameter, and gotopoker links also carry the
                // invite key and page.
                if (url.contains("poker")) {
                    branchDeepLinkUrl = putAllQueryParamsInDL(branchDeepLinkUrl, url);
                }
                if (url.contains("gotopoker")) {
                    branchDeepLinkUrl = putPokerExtraInDL(branchDeepLinkUrl, url);
                }
                Log.d("DeepLink final", branchDeepLinkUrl);
                deepLinkRepository.clearDeepLinkData();
                successCallback.invoke(branchDeepLinkUrl, String.valueOf(443), appType());

            } else {
                // Message processing is turned off before cleanup and the switch, which is given
                // the initiation point "DeepLink".
                EdsMessageHandler.getInstance().setIsProcessMessage(false);
                NativeUtil.getInstance().cleanUpAndUpdateValuesBeforeSwitchingToRC(getMainActivity());
                NativeUtil.getInstance().switchToRC(getMainActivity(), getSwitchAppBundle(), "DeepLink");
                successCallback.invoke("", String.valueOf(443), appType());
            }
        } else {
            successCallback.invoke("", String.valueOf(443), appType());
        }
    }

    /**
     * Adds a queryParams object to the JSON payload; for "x?id=5&mode=cash" it holds id "5", mode
     * "cash" and source, and source replaces any query parameter of that name.
     */
    private String putAllQueryParamsInDL(String deepLink, String url) {
        Uri uri = Uri.parse(url);
        JsonObject dealLinkDetails = (JsonObject) JsonParser.parseString(deepLink);
        JsonObject dlPayload = dealLinkDetails.getAsJsonObject("payload");
        JsonObject queryParams = new JsonObject();
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames != null) {
            Iterator<String> iterator = queryParameterNames.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    queryParams.addProperty(key, uri.getQueryParameter(key));

                }
                queryParams.addProperty("source", DeepLinkRepository.getInstance().getDlSource());

                dlPayload.add("queryParams", queryParams);
            }
        }
        return new Gson().toJson(dealLinkDetails);
    }

    /**
     * Adds private_table_invite_key and page from the link to the payload; a missing parameter is
     * written as JSON null.
     */
    private String putPokerExtraInDL(String deepLink, String url) {
        Uri uri = Uri.parse(url);
        JsonParser parser = new JsonParser();
        JsonObject dealLinkDetails = (JsonObject) parser.parse(deepLink);
        JsonObject dlPayload = dealLinkDetails.getAsJsonObject("payload");
        dlPayload.addProperty("private_table_invite_key", uri.getQueryParameter("private_table_invite_key"));
        dlPayload.addProperty("page", uri.getQueryParameter("page"));
        Log.d("DeepLink", dealLinkDetails.toString());
        return new Gson().toJson(dealLinkDetails);
    }

    private String appType() {
        // Reports ftprimary for the ralbetia primary flavor and rcprimary otherwise.
        return "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY) ? "ftprimary" : "rcprimary";
    }

    private void saveLoggedInData() {
        // Stores the logged-in status, which processDeepLink checks before answering.
        PreferenceManager.getInstance(mReactContext).setLoggedInStatus(true);
        PreferenceManager.getInstance(mReactContext).setLoggedInOnce("true");
    }

    /**
     * On first run the current version is only stored; when the stored version differs it is
     * overwritten and ft_upgrade and af_ft_upgrade events report the old and new versions.
     */
    private void fireAppUpgradeEvent() {
        try {
            SharedPreferences appVersionPref = getApplicationContext().getSharedPreferences(NativeUtil.BRANCH_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            String previousAppVersion = appVersionPref.getString("app_version", null);
            // Compared with the stored value as plain text, so any difference at all counts as an
            // upgrade.
            String currentAppVersion = "8.33";
            SharedPreferences.Editor editor = appVersionPref.edit();
            if (TextUtils.isEmpty(previousAppVersion)) {
                editor.putString("app_version", currentAppVersion);
                editor.commit();
            } else {
                if (!currentAppVersion.equals(previousAppVersion)) {
                    editor.putString("app_version", currentAppVersion);
                    editor.commit();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("previousVersion", previousAppVersion);
                    jsonObject.put("nextVersion", currentAppVersion);

                    
                    Bundle params = new Bundle();
                    params.putString("previousVersion", previousAppVersion);
                    params.putString("nextVersion", currentAppVersion);

                    //send analytics for ft upgrade
                    NativeAppAttribution.getInstance(getApplicationContext()).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(getApplicationContext()));
                    // Connection type is set as a persistent param, while the two language params
                    // are plain params set just before the event is sent.
                    NativeAppAttribution.getInstance(getApplicationContext()).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
                    NativeAppAttribution.getInstance(getApplicationContext()).setParam("secondary_language", LocaleUtil.getSecondLanguages());
                    NativeAppAttribution.getInstance(getApplicationContext()).sendEvent("ft_upgrade", params);


                    HashMap<String, Object> afEventValues = new HashMap<String, Object>();
                    afEventValues.put("previousVersion", previousAppVersion);
                    afEventValues.put("nextVersion", currentAppVersion);
                    AppsFlyersInstance appsFlyersInstance = AppsFlyersInstance.getInstance(getApplicationContext());
                    appsFlyersInstance.sendEvent("af_ft_upgrade", afEventValues);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public ScreenType getScreenType() {
        // RoutingManager reads this type to decide whether deep-link routing is needed on this
        // screen.
        return ScreenType.MEC_LOBBY;
    }


    /**
     * A disposed CompositeDisposable rejects new subscriptions, so a fresh one is created after
     * each dispose.
     */
    private CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    private CompositeDisposable getMECRNEventDisposable() {
        if (mecRNEventDisposable == null || mecRNEventDisposable.isDisposed()) {
            mecRNEventDisposable = new CompositeDisposable();
        }
        return mecRNEventDisposable;
    }

    /**
     * Whichever comes first wins: a LocationFetchUtilEvent on RxBus, or a failure event this
     * method posts after five seconds.
     */
    private void startListeningForSystemPermissionEvent(Callback successCallBack, Callback failureCallBack) {
        final Handler handlerDummy = new Handler(Looper.getMainLooper());
        handlerDummy.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationFetchUtilEvent event = new LocationFetchUtilEvent(false);
                RxBus.getInstance().sendEvent(event);
            }
        }, 5 * 1000);

        // Events arrive on the main thread; other event types are ignored and the subscription
        // stays active.
        Disposable disposable = RxBus.getInstance().toObservable().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof LocationFetchUtilEvent) {
                            // The first location event cancels the timeout and ends the
                            // subscription, so each call answers once.
                            handlerDummy.removeCallbacksAndMessages(null);
                            stopListeningForSystemPermissionEvent();
                            LocationFetchUtilEvent event = (LocationFetchUtilEvent) o;
                            if (event.isSuccess()) {
                                LocationFetchUtils.setCurrentActivity(getMainActivity());
                                if (LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR) {
                                    invokeLocationSuccessCallback(successCallBack);
                                } else {
                                    invokeLocationFailureCallback(failureCallBack);
                                }
                            } else {
                                invokeLocationFailureCallback(failureCallBack);
                            }
                        }
                    }
                });

        // Kept in the composite so stopListeningForSystemPermissionEvent can dispose it.
        getCompositeDisposable().add(disposable);
    }

    /**
     * Posts a back-pressed event after the toast dismiss time and listens for MECRNRootViewEvent
     * to hide the permission snackbar.
     */
    private void startListeningForMECRNEvent() {
        // Passing null removes every pending callback on the shared handler, including ones posted
        // by other callers of getHandlerInstance.
        getHandlerInstance().removeCallbacksAndMessages(null);
        getHandlerInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                MECRNRootViewEvent event = new MECRNRootViewEvent();
                event.setBackPressed(true);
                RxBus.getInstance().sendEvent(event);
            }
        }, NativeUtil.PERMISSION_TOAST_DISMISS_TIME_IN_MILLISECONDS);

        Disposable disposable = RxBus.getInstance().toObservable().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Back-pressed events dismiss a visible snackbar; any MECRNRootViewEvent
                        // cancels the timeout and ends the subscription.
                        if (o instanceof MECRNRootViewEvent) {
                            getHandlerInstance().removeCallbacksAndMessages(null);
                            stopListeningForMECRNEvent();
                            MECRNRootViewEvent event = (MECRNRootViewEvent) o;
                            if (event.isBackPressed()) {
                                if (permissionToast!= null && permissionToast.isShown()) {
                                    permissionToast.dismiss();
                                }
                            }
                        }
                    }
                });
        getMECRNEventDisposable().add(disposable);
    }

    /**
     * Returns one main-looper handler shared by all callers.
     */
    public static Handler getHandlerInstance() {
        return HandlerInstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on first use of getHandlerInstance, and the JVM runs that
     * initialization once.
     */
    private static class HandlerInstanceHolder {
        private static final Handler INSTANCE = new Handler(Looper.getMainLooper());
    }

    private void stopListeningForSystemPermissionEvent() {
        // Disposing the current composite ends its subscriptions; the next getter call makes a new
        // one.
        getCompositeDisposable().dispose();
    }

    private void stopListeningForMECRNEvent() {
        getMECRNEventDisposable().dispose();
    }

    /**
     * Replies with a JSON object whose keys come from string resources: the result key set to true
     * and the state key set to the stored state.
     */
    private void invokeLocationSuccessCallback(Callback successCallBack) {
        JSONObject result = new JSONObject();
        try {
            result.put(getApplicationContext().getResources().getString(R.string.result), true);
            result.put(getApplicationContext().getResources().getString(R.string.state), LocationFetchUtils.getGeoLocationInfo());
            successCallBack.invoke(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("NCM:geoLoc", "validateGeoLocation: " + result.toString());
    }

    /**
     * Replies with the LOCATION_ERROR_CODE plus a message from NativeUtil, under keys named by
     * string resources.
     */
    private void invokeLocationFailureCallback(Callback failureCallBack) {
        JSONObject errorResponse = new JSONObject();
        String errorMessage = NativeUtil.getLocationErrorMessage(getApplicationContext());
        Log.d("NCM:geoLoc", "errorMessage: " + errorMessage);
        try {
            errorResponse.put(
                    getApplicationContext().getResources().getString(R.string.errorCode), LOCATION_ERROR_CODE);
            errorResponse.put(
                    getApplicationContext().getResources().getString(R.string.errorMessage), errorMessage);
            failureCallBack.invoke(errorResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void performInAppUpdateRN(){
        // Asks MainActivity to run the Google Play in-app update check.
        getMainActivity().checkGooglePlayAppUpdate();
        Log.d(InAppUpdate.class.getSimpleName(),"In AppUpdate happening..");
    }


    /**
     * Dismisses the snackbar and ends its event subscription, so the pending timeout handler can
     * no longer act on it.
     */
    private class HandlePermissionToastClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (permissionToast != null) {
                permissionToast.dismiss();
                stopListeningForMECRNEvent();
            }
        }
    }


    /**
     * Sends an analytics event with only the event name, node and metadata filled in.
     */
    private void sendAnalytics(String event, String node, String metadata) {
        NewAnalytics.getInstance(getMainActivity())
                .sendNewAnalytics(NewAnalytics
                        .getInstance(getMainActivity())
                        .getStringifyJson(event, null,
                                null, null, null, node,
                                metadata, null, null, null));
    }

    /**
     * Set by LAUNCH_RC_JOURNEY before a web journey opens; this class never resets it.
     */
    public static boolean isPokerDLJourney = false;
    private void handlePokerCall(Callback successCallBack, Callback failureCallBack, String data) {
        // Poker launch is only supported from Android N onwards
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            JSONObject response = new JSONObject();
            try {
                response.put("status", "ANDROID_OS_INCOMPATIBLE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            successCallBack.invoke(response.toString());
            return;
        }
        // The comm interface keeps this call's success callback, which onAuthError invokes later.
        NativeCommInterface commInterface = buildCommInterface(successCallBack);
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = (JsonObject) parser.parse(data);
        Log.d("DeepLink", "Deep link data from RN is \n" + jsonObject.toString());
        // Missing fields fall back to defaults: balance -1, empty landing page, invite code and
        // web URL.
        double balance = getBalance(jsonObject);
        String landingPage = getLandingPage(jsonObject);
        String invitecode = getInviteCode(jsonObject);
        String weburl = getWebUrl(jsonObject);
        String userId = String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
        Log.d("DeepLink", balance + " " + landingPage + " " + invitecode + " " + weburl);
        // The library gets the shared Retrofit instance, user id, launch details, app version name
        // and download URL before launch.
        PokerInstance.INSTANCE.initialize(commInterface, NetworkManager.getInstance(getApplicationContext(), false).getRetrofit(),
                userId, balance, landingPage, invitecode, weburl, NativeUtil.getVersionName(), UrlUtil.pokerDownloadUrl);
        PokerInstance.INSTANCE.launch();
    }

    /**
     * Returns -1 when balance is absent or not numeric; {"balance":"abc"} makes getAsDouble throw,
     * which is caught, giving -1.
     */
    private double getBalance(JsonObject jsonObject) {
        if (jsonObject.has("balance")) {
            JsonElement balance = jsonObject.get("balance");
            try {
                return balance.getAsDouble();

            } catch (Exception e) {
                Log.d("DeepLink"
                        , "Exception caught in getBalance");
            }
        }
        return -1;
    }

    /**
     * Matches the end of landingPageURL in the order invite, practice, cash, web; for example a
     * URL ending in "cash" gives "cash", and no match gives "".
     */
    private String getLandingPage(JsonObject jsonObject) {
        String landingPage = "";
        if (jsonObject.has("landingPageURL")) {
            String land = jsonObject.get("landingPageURL").getAsString();
            if (land.endsWith("invite")) {
                landingPage = "invite";
            } else if (land.endsWith("practice")) {
                landingPage = "practice";
            } else if (land.endsWith("cash")) {
                landingPage = "cash";
            } else if (land.endsWith("web")) {
                landingPage = "web";
            }
        }
        Log.d("DeepLink", "Returning landing page as " + landingPage);
        return landingPage;
    }

    /**
     * Returns the invite key if present and "" otherwise; getAsString on a JSON null throws.
     */
    private String getInviteCode(JsonObject jsonObject) {
        if (jsonObject.has("private_table_invite_key")) {
            String invitecode = jsonObject.get("private_table_invite_key").getAsString();
            Log.d("DeepLink", "Returning invite code as " + invitecode);
            return invitecode;
        }
        Log.d("DeepLink", "Returning invite code as empty");
        return "";
    }

    /**
     * Returns the page value if present and "" otherwise.
     */
    private String getWebUrl(JsonObject jsonObject) {
        if (jsonObject.has("page")) {
            String weburl = jsonObject.get("page").getAsString();
            Log.d("DeepLink", "Returning web url as " + weburl);
            return weburl;
        }
        Log.d("DeepLink", "Returning empty weburl");
        return "";
    }

    /**
     * Merges common poker analytics metadata for the channel with the event data and sends the
     * result under the tpg flavor.
     */
    private void handlePokerBiEvents(String pokerData, int channelId) {
        String commonData = NativeUtil.getPokerAnalyticsMetadata(getApplicationContext(), channelId);
        JsonObject commonJson = (JsonObject) new JsonParser().parse(commonData);
        JsonObject pokerJson = (JsonObject) new JsonParser().parse(pokerData);
        JsonObject data = NativeUtil.mergeJson(commonJson, pokerJson);
        NewAnalytics.getInstance(getApplicationContext()).sendNewAnalyticsWithCustomFlavor(data.toString(), "tpg");
    }

    /**
     * Gives the poker library hooks into the app: events go to JS, analytics and the activity
     * stack, and auth errors answer the launch callback.
     */
    private NativeCommInterface buildCommInterface(Callback successCallback) {
        return new NativeCommInterface() {
            @Override
            public void onPokerCrashEvent(@Nullable Intent intent, int channelId) {
                Log.d("Poker", "Crash Recieved");
                // A crash reaches JS as a LAUNCH_VENDOR_JOURNEYS message whose journey is
                // VENDOR_CRASH_ALERT for the channel.
                JsonObject crashRecieved = new JsonObject();
                crashRecieved.addProperty("journey", "VENDOR_CRASH_ALERT");
                crashRecieved.addProperty("channelId", channelId);
                NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
                nativeToJSHandlerModel.setKey("LAUNCH_VENDOR_JOURNEYS");
                nativeToJSHandlerModel.setPayload(crashRecieved.toString());
                sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
            }

            @Override
            public void onPokerAppClosed() {
                // Tells JS to resume the lobby through a RESUME_MEC_LOBBY message with an empty
                // payload.
                NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
                nativeToJSHandlerModel.setKey("RESUME_MEC_LOBBY");
                nativeToJSHandlerModel.setPayload("{}");
                sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
            }

            @Override
            public String getPackageName() {
                return "apps.rummycircle.com.mobilerummy";
            }

            @Override
            public Context getContext() {
                // Returns the current React activity, which can be null.
                return getCurrentActivity();
            }

            @Override
            public String getGeoLocState() {
                return LocationFetchUtils.getGeoLocationInfo();
            }

            @Override
            public void onBIEventReceived(String data, int channelId) {
                handlePokerBiEvents(data, channelId);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onWebViewRequest(WebviewData data) {
                // The request is stored first; with no current activity it stays pending until
                // LAUNCH_VENDOR_JOURNEYS consumes it.
                isPokerCall = true;
                webviewData = data;
                if (getCurrentActivity() == null)
                    return;
                // Brings MainActivity to the front with the journey as a VENDOR_PAYLOAD extra,
                // then clears the pending request.
                Intent intent = new Intent(getCurrentActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                try {
                    JSONObject object = new JSONObject();
                    object.put("journey", data.getJourneyParam());
                    object.put("initiationPoint", data.getInitiationPoint());
                    object.put("channelId", data.getChannelId());
                    Log.d("POKER", "data for webview " + object.toString());
                    intent.putExtra("VENDOR_PAYLOAD", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getCurrentActivity().startActivity(intent);
                isPokerCall = false;
                webviewData = null;
            }

            @Override
            public void onAuthError(int errorCode) {
                JSONObject error = new JSONObject();
                try {
                    // Code 0 maps to TOKEN_FAILURE and 1 to USER_BLOCKED; any other code sends
                    // "{}".
                    switch (errorCode) {
                        case 0:
                            error.put("status", "TOKEN_FAILURE");
                            break;
                        case 1:
                            error.put("status", "USER_BLOCKED");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                successCallback.invoke(error.toString());
            }
        };
    }

    private void checkPermissionForUpgradeStorage(Callback successCallback) {
    }
}
