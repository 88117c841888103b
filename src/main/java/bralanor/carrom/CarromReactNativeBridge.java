/*
 * React Native module that lets JavaScript start native screens, fetch launch configuration,
 * report crashes and logs, check device location and run a location permission flow. The
 * permission flow goes communicate, then handlePermission, then PermissionPresenter. The
 * presenter's listener answers at once, shows a rationale dialog or a denial snackbar, or waits on
 * RxBus for a LocationFetchUtilEvent with a five-second fallback. The snackbar is dismissed by its
 * action button or by a MECRNRootViewEvent posted by a timer on the shared main-thread Handler.
 * State shared across calls is the static mReactContext, the two CompositeDisposables that are
 * recreated after disposal, and permissionToast.
 */
package bralanor.carrom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bralanor.RNModules.reverie.models.LocationFetchUtilEvent;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.data.RxBus;
import bralanor.permissiondialogs.MECPermissionRationaleDialogFragment;
import bralanor.permissions.MECRNRootViewEvent;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.annotation.Nonnull;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONException;
import org.json.JSONObject;

public class CarromReactNativeBridge extends ReactContextBaseJavaModule {
    private static final String TAG = "CarromReactNativeBridge";
    /**
     * Sent as errorCode whenever location validation fails, both from validateGeoLocation and from
     * invokeLocationFailureCallback.
     */
    private static final int LOCATION_ERROR_CODE = 408;
    /**
     * Sent as the only field of the error object when the permission presenter reports failure.
     */
    private static final int PERMISSION_DONT_DO_ERROR_CODE = 1020;
    /**
     * Static so sendInformationToReactLayer can emit without an instance. Each constructed module
     * overwrites it, and emits made before the first construction fail and are reported to
     * Crashlytics.
     */
    private static ReactContext mReactContext;
    /**
     * Closing brace appended last in getConfigData to end the object that method opens.
     */
    private String configDataPostfix = "}";
    /**
     * Holds the LocationFetchUtilEvent subscription. getCompositeDisposable recreates it after
     * dispose, because a disposed CompositeDisposable immediately disposes anything added to it
     * later.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Same pattern, for the MECRNRootViewEvent subscription that auto-dismisses the permission
     * snackbar.
     */
    private CompositeDisposable mecRNEventDisposable;
    private String carromPaylaod;
    /**
     * The last snackbar shown by showSnackBar. The click handler and the MECRNRootViewEvent
     * consumer both read it to dismiss it.
     */
    private Snackbar permissionToast;

    /**
     * Constructor to be called while bridge creation
     *
     * @param reactContext
     */
    public CarromReactNativeBridge(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    @Nonnull
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "CarromReactNativeBridge";
    }

    /**
     * Stores the payload in CarromRepository before starting CarromSOActivity. REORDER_TO_FRONT
     * brings an existing instance of that activity forward instead of creating another.
     */
    @ReactMethod
    public void setLaunchData(String payload) {
        CarromRepository.getInstance().setCarromLaunchData(payload);
        Intent startUrlLauncherActivity = new Intent(getCurrentActivity(), CarromSOActivity.class);
        startUrlLauncherActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getCurrentActivity().startActivity(startUrlLauncherActivity);
    }

    @ReactMethod
    public void launchCarrom() {
        // The global identifier is set before the activity starts, so the value is already in
        // place when UnityActivity launches.
        GameIdentifierBridge.GAME_IDENTIFIER = 2;
        Intent carromIntent = new Intent(getCurrentActivity(), UnityActivity.class);
        carromIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getCurrentActivity().startActivity(carromIntent);
    }

    /**
     * Builds JSON text by string concatenation and passes it to success. Any exception goes to
     * error with its message instead, including one thrown when the current activity is not a
     * MainActivity.
     */
    @ReactMethod
    public void getConfigData(Callback success, Callback error) {
        try {
            String carromConfig = PreferenceManager.getInstance(AppSettings.getApplication()).getCarromConfig();
            String configData = "";
            Log.d(TAG, "getConfigData: before setting configData");
            // A missing session id is only recorded; the config is still built and returned.
            if (NativeUtil.getSSID() == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("CarromReactNativeBridge::getConfigData:: SessionID is null"));
            }
            // carromConfig is inserted raw, so it must already be a JSON value. A null preference
            // becomes the text null, which gives {"carromZkData":null} once the closing brace is
            // added.
            configData = "{\"carromZkData\"" + ":" + carromConfig;
            Log.d(TAG, "carrom getConfigData: before getting deepLinkData,  configData : \n" + configData);
            if (getCurrentActivity() != null) {
                String deepLinkData = ((MainActivity) getCurrentActivity()).getDeepLinkData();
                // Deep link data is cleared after every read, empty or not, so each stored value
                // is returned by at most one call.
                if (!TextUtils.isEmpty(deepLinkData)) {
                    // Example: config {"a":1} with deep link {"d":2} gives
                    // {"carromZkData":{"a":1},"deeplinkData":{"d":2}}. With an empty deep link the
                    // result is {"carromZkData":{"a":1}}.
                    configData = configData + ",\"deeplinkData\"" + ":" + deepLinkData;
                } else {
                    configData = "" + configData;
                }
                ((MainActivity) getCurrentActivity()).resetDeepLinkData();
            }
            configData = configData + configDataPostfix;
            Log.d(TAG, "carrom getConfigData: after setting configData : \n" + configData);
            success.invoke(configData);
        } catch (Exception e) {
            error.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void log(String message) {
        Log.d("RN_LOGS_CARROM", message);
    }

    /**
     * On NO_ERROR, success receives result true and the geo location info as state, under key
     * names taken from string resources. Otherwise failure receives errorCode and errorMessage. A
     * JSONException is only printed, and neither callback runs.
     */
    @ReactMethod
    public void validateGeoLocation(Callback successCallBack, Callback failureCallBack) {
        try {
            JSONObject json = new JSONObject();
            // LocationFetchUtils is given the current activity before validation runs.
            LocationFetchUtils.setCurrentActivity(getCurrentActivity());

            if (LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR) {
                json.put(NativeUtil.getAppContext().getResources().getString(R.string.result), true);
                json.put(NativeUtil.getAppContext().getResources().getString(R.string.state), LocationFetchUtils.getGeoLocationInfo());
                successCallBack.invoke(json.toString());
                Log.d("NCM:geoLoc", "" + "validateGeoLocation: " + json.toString());
            } else {
                Log.d("NCM:geoLoc", "errorMessage: " + NativeUtil.getLocationErrorMessage(NativeUtil.getAppContext()));
                json.put(NativeUtil.getAppContext().getResources().getString(R.string.errorCode), LOCATION_ERROR_CODE);
                json.put(NativeUtil.getAppContext().getResources().getString(R.string.errorMessage), NativeUtil.getLocationErrorMessage(NativeUtil.getAppContext()));
                failureCallBack.invoke(json.toString());
            }
        } catch (IllegalViewOperationException e) {
            failureCallBack.invoke(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void reportCrash(String eventMessage) {
        // The message is wrapped in a new Exception, so the recorded stack trace is this method's
        // and not the JavaScript one.
        FirebaseCrashlytics.getInstance().recordException(new Exception(eventMessage));
    }

    @ReactMethod
    public void communicate(String type, String data, Callback successCallBack, Callback failureCallBack) {
        // Only PERMISSION is handled. Any other type returns without invoking either callback.
        switch (type) {
            case "PERMISSION":

                // data must be a JSON object with integer permissionType and originId. A parse
                // error or a missing key throws out of this method, and no callback runs.
                JsonObject paramsObject = new JsonParser().parse(data).getAsJsonObject();
                int permissionType = paramsObject.get("permissionType").getAsInt();
                int originId = paramsObject.get("originId").getAsInt();
                handlePermission(successCallBack, failureCallBack, originId, permissionType);
                break;

            default:
                break;
        }
    }

    /**
     * called to convey NAtive Information to React Native
     *
     * @param msg
     * @param component
     */
    public static void sendInformationToReactLayer(String msg, String component) {
        try {
            // Emits an event named by component, with msg as its payload, to JavaScript listeners
            // on RCTDeviceEventEmitter.
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(component, msg);
        } catch (Exception e) {
            // The report keeps the original message and stack trace and adds msg, so the failing
            // payload shows in Crashlytics.
            Exception logError = new Exception("Exception Message: " + e.getMessage() +
                    ", Message Param: " + msg, e.getCause());
            logError.setStackTrace(e.getStackTrace());
            FirebaseCrashlytics.getInstance().recordException(new Exception(logError));
        }
    }

    /**
     * Requests the given permission and reports the location result to React Native.
     */
    private void handlePermission(Callback successCallBack, Callback failureCallBack, int originId, int permissionTypeOrdinal) {
        // With no current activity the request is dropped, and neither callback is invoked.
        if (getCurrentActivity() == null) {
            return;
        }

        PermissionEnums.PERMISSION_TYPE permissionType = NativeUtil.assignPermissionTypeFromItsOrdinal(permissionTypeOrdinal);
        // For LOCATION without the system grant, a previously known location short-circuits the
        // flow: success is reported at once and no permission is requested. Granted location,
        // other permission types and a missing previous location all continue to the presenter.
        if (permissionType == PermissionEnums.PERMISSION_TYPE.LOCATION) {
            boolean permissionGranted = ContextCompat.checkSelfPermission(getCurrentActivity(), NativeUtil.fetchSystemPermissionCode(permissionType)) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                LocationFetchUtils.setCurrentActivity(getCurrentActivity());
                if (LocationFetchUtils.isPrevLocationAvailable()) {
                    invokeLocationSuccessCallback(successCallBack);
                    return;
                }
            }
        }

        PermissionEnums.RATIONALE_VISIBILITY rationaleVisibility;
        // The rationale is fixed here to show before the system dialog.
        rationaleVisibility = PermissionEnums.RATIONALE_VISIBILITY.BEFORE_SYSTEM;


        // Used only when the denial snackbar is shown.
        PermissionEnums.MEC_ORIGIN_IDS mecOriginId = NativeUtil.assignMECOriginIdFromItsOrdinal(originId);

        int finalOriginId = originId;
        // The presenter drives the check and request and reports back through this listener. Each
        // callback below decides what React Native receives.
        new PermissionPresenter(getCurrentActivity(), permissionType, originId, ApplicationConstants.MEC_APP_CHANNEL_ID, rationaleVisibility, new PermissionContract.PermissionListener() {
            @Override
            public void onSuccess() {
                try {
                    LocationFetchUtils.setCurrentActivity(getCurrentActivity());

                    // Permission granted, so location is validated again. NO_ERROR reports success
                    // and GPS off reports failure. With GPS on but no valid location yet, periodic
                    // fetching starts and the code waits for a LocationFetchUtilEvent.
                    if (LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR) {
                        invokeLocationSuccessCallback(successCallBack);
                    } else {
                        if (!LocationFetchUtils.isGPSEnabled()) {
                            invokeLocationFailureCallback(failureCallBack);
                        } else {
                            LocationFetchUtils.callAtScheduledRate();
                            startListeningForSystemPermissionEvent(successCallBack, failureCallBack);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, so React Native gets no callback in that case.
                    System.err.println(e);
                }
            }

            @Override
            public void onFailure() {
                try {
                    JSONObject errObj = new JSONObject();
                    // This failure object carries only errorCode, with no errorMessage, unlike the
                    // location failure.
                    errObj.put(getApplicationContext().getResources().getString(R.string.errorCode), PERMISSION_DONT_DO_ERROR_CODE);
                    failureCallBack.invoke(errObj.toString());
                } catch (Exception e) {
                    System.err.println(e);
                }
            }

            @Override
            public void showRationaleDialog() {
                // Both rationale dialogs are marked before-system. They differ only in isHardDeny,
                // which is false here and true in the permanently denied case.
                launchRuntimePermissionDialog(permissionType.name(), true, false, finalOriginId);
            }

            @Override
            public void showPermanentlyDeniedRationaleDialog() {
                launchRuntimePermissionDialog(permissionType.name(), true, true, finalOriginId);

            }

            @Override
            public void showToast(boolean isHardDeny) {
                // isHardDeny is not used, so soft and hard denial show the same snackbar. The
                // current activity must be a MainActivity for this cast.
                ReactRootView reactRootView = ((MainActivity) getCurrentActivity()).getReactRootView();
                if (reactRootView != null) {
                    int toastParam = 0;
                    // Only LOCATION maps to a message. For any other type toastParam stays 0 and
                    // nothing is shown.
                    switch (permissionType.name()) {
                        case "LOCATION":
                            toastParam = R.string.location_deny_toast_txt;
                            break;
                    }
                    if (toastParam != 0) {
                        // The auto-dismiss timer and subscription are started before the snackbar
                        // appears, so they are in place once it is visible.
                        startListeningForMECRNEvent();
                        showSnackBar(reactRootView.getRootView()
                                , toastParam, R.string.got_it_permission_toast, new HandlePermissionToastClick(), mecOriginId);
                    }
                }
            }
        }).checkAndRequestPermission();
    }

    private void launchRuntimePermissionDialog(String permissionType, boolean isBeforeSystem,
                                               boolean isHardDeny, final int originId) {

        // The cast requires an AppCompatActivity for fragment support. Nothing is shown when there
        // is no activity or it is finishing.
        AppCompatActivity currentActivity = (AppCompatActivity) getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            FragmentTransaction ft = currentActivity.getSupportFragmentManager().beginTransaction();
            // A dialog already shown under the same tag is removed in the same transaction, so at
            // most one such dialog is on screen.
            Fragment prev = currentActivity.getSupportFragmentManager().findFragmentByTag("runtime_permission_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            DialogFragment newFragment = MECPermissionRationaleDialogFragment.newInstance(isBeforeSystem, originId, isHardDeny, permissionType);
            newFragment.setCancelable(true);
            newFragment.show(ft, "runtime_permission_dialog");
        }
    }

    private void showSnackBar(final View parent, final int message, final int action, final View.OnClickListener listener, PermissionEnums.MEC_ORIGIN_IDS origin_ids) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {

            // LENGTH_INDEFINITE keeps the snackbar up until its action is clicked or a
            // MECRNRootViewEvent dismisses it.
            permissionToast = Snackbar.make(parent, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(action, listener);
            permissionToast.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
            permissionToast.getView().setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_myc_permission_toast_carrom));
            // Raises the snackbar by 48 dp, converted to pixels for the current screen density.
            permissionToast.getView().setTranslationY(-NativeUtil.convertDpToPixel(48, getCurrentActivity()));
            // The action and message views are looked up by snackbar view ids so their text size,
            // case, weight and line count can be restyled.
            TextView tv = (TextView) permissionToast.getView().findViewById(com.cashfree.pg.R.id.snackbar_action);
            tv.setTextSize(13);
            tv.setAllCaps(false);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

            TextView snackbarText = (TextView) permissionToast.getView().findViewById(com.cashfree.pg.R.id.snackbar_text);
            snackbarText.setTextSize(12);
            snackbarText.setMaxLines(4);

            permissionToast.setTextColor(getApplicationContext().getResources().getColor(R.color.myc_perm_title_text_color));
            permissionToast.setActionTextColor(getApplicationContext().getResources().getColor(R.color.perm_toast_action_text_color));

            permissionToast.show();
        }
    }


    /**
     * Produces the same success shape as validateGeoLocation. A JSONException is printed, and no
     * callback runs.
     */
    private void invokeLocationSuccessCallback(Callback successCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put(getApplicationContext().getResources().getString(R.string.result), true);
            json.put(getApplicationContext().getResources().getString(R.string.state), LocationFetchUtils.getGeoLocationInfo());
            successCallBack.invoke(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces errorCode LOCATION_ERROR_CODE plus the current location error message, matching
     * validateGeoLocation's failure.
     */
    private void invokeLocationFailureCallback(Callback failureCallBack) {
        JSONObject json = new JSONObject();
        Log.d("NCM:geoLoc", "errorMessage: " + NativeUtil.getLocationErrorMessage(getApplicationContext()));
        try {
            json.put(getApplicationContext().getResources().getString(R.string.errorCode), LOCATION_ERROR_CODE);
            json.put(getApplicationContext().getResources().getString(R.string.errorMessage), NativeUtil.getLocationErrorMessage(getApplicationContext()));
            failureCallBack.invoke(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new container when none exists or the old one was disposed, so each newly added
     * subscription stays live.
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
     * Waits up to 5000 ms for a LocationFetchUtilEvent. If none arrives, the posted fallback event
     * with success false reaches the subscriber and failure is reported. For example, a success
     * event at 2 s cancels the fallback and the location is validated again.
     */
    private void startListeningForSystemPermissionEvent(Callback successCallBack, Callback failureCallBack) {
        // A fresh Handler is created per call, so removeCallbacksAndMessages(null) below cancels
        // only this call's fallback.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationFetchUtilEvent event = new LocationFetchUtilEvent(false);
                RxBus.getInstance().sendEvent(event);
            }
        }, 5000);
        // The subscription is made on a new thread but observed on the main thread, so validation
        // and callbacks run on the UI thread.
        Disposable disposable = RxBus.getInstance().toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        if (event instanceof LocationFetchUtilEvent) {

                            // The first LocationFetchUtilEvent ends the wait. The fallback is
                            // cancelled and every subscription in mCompositeDisposable is
                            // disposed, so later events are ignored.
                            handler.removeCallbacksAndMessages(null);
                            stopListeningForSystemPermissionEvent();
                            // A success event does not decide the result by itself; validation
                            // chooses between the two callbacks.
                            if (((LocationFetchUtilEvent) event).isSuccess()) {
                                LocationFetchUtils.setCurrentActivity(getCurrentActivity());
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

        getCompositeDisposable().add(disposable);
    }


    private void startListeningForMECRNEvent() {

        // Uses the shared static Handler and first clears everything pending on it, so only one
        // dismiss timer is waiting at a time.
        getHandlerInstance().removeCallbacksAndMessages(null);

        // After PERMISSION_TOAST_DISMISS_TIME_IN_MILLISECONDS, a back-pressed MECRNRootViewEvent
        // is posted, and the subscriber below treats it as a dismiss.
        getHandlerInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                MECRNRootViewEvent event = new MECRNRootViewEvent();
                event.setBackPressed(true);
                RxBus.getInstance().sendEvent(event);
            }
        }, NativeUtil.PERMISSION_TOAST_DISMISS_TIME_IN_MILLISECONDS);


        Disposable disposable = RxBus.getInstance().toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        // Any MECRNRootViewEvent stops the timer and the subscription. The
                        // snackbar is dismissed only when the event is marked back-pressed and the
                        // snackbar is still shown, so other events end the listening without
                        // dismissing it.
                        if (event instanceof MECRNRootViewEvent) {
                            getHandlerInstance().removeCallbacksAndMessages(null);
                            stopListeningForMECRNEvent();
                            if (((MECRNRootViewEvent) event).isBackPressed() && permissionToast != null && permissionToast.isShown()) {
                                permissionToast.dismiss();
                            }
                        }
                    }
                });
        getMECRNEventDisposable().add(disposable);
    }

    /**
     * The Handler is created once, on first call, through class initialization of
     * HandlerInstanceHolder, and is bound to the main looper.
     */
    public static Handler getHandlerInstance() {
        return HandlerInstanceHolder.INSTANCE;
    }

    /**
     * The disposed container is unusable; the next getCompositeDisposable call creates a fresh
     * one.
     */
    private void stopListeningForSystemPermissionEvent() {
        getCompositeDisposable().dispose();
    }

    private void stopListeningForMECRNEvent() {
        getMECRNEventDisposable().dispose();
    }

    /**
     * Taken from the application rather than the current activity, so resources resolve even when
     * no activity is attached.
     */
    private static Context getApplicationContext() {
        return AppSettings.getApplication().getApplicationContext();
    }

    private static class HandlerInstanceHolder {
        private static final Handler INSTANCE = new Handler(Looper.getMainLooper());
    }

    private class HandlePermissionToastClick implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // Clicking the action dismisses the snackbar and disposes the auto-dismiss
            // subscription.
            if (permissionToast != null) {
                permissionToast.dismiss();
                stopListeningForMECRNEvent();
            }
        }
    }

}
