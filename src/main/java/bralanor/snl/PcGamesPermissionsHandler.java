/*
 * Bridges native runtime-permission requests to React Native callbacks for a game screen, and for
 * location also waits until a usable geolocation is known. handlePermissionForSnl picks a
 * rationale-dialog mode from the origin, arms a bus listener with a 50-second timeout, then hands
 * the request to a PermissionPresenter whose listener decides which callback fires. Location
 * outcomes arrive as LocationFetchUtilEvent objects on the RxBus; the first one received stops
 * listening and reports either the geolocation or error code 408. The timeout Handler and
 * CompositeDisposable are shared by all calls on one instance, so stopping clears pending work for
 * every call.
 */
package bralanor.snl;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import apps.rummycircle.com.mobilerummy.R;

import com.facebook.react.bridge.Callback;

import bralanor.RNModules.reverie.models.LocationFetchUtilEvent;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.data.RxBus;
import bralanor.pc.dialogs.PCPermissionRationaleDialogFragment;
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

import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONException;
import org.json.JSONObject;

public class PcGamesPermissionsHandler {
    private MainActivity mainActivity;
    /**
     * Error code sent to the failure callback when no valid geolocation could be obtained or the
     * wait timed out.
     */
    private static final int LOCATION_ERROR_CODE = 408;
    /**
     * Error code sent to the failure callback when the presenter reports that the permission was
     * refused.
     */
    private static final int PERMISSION_DONT_DO_ERROR_CODE = 1020;
    /**
     * Holds every bus subscription started by this instance; it is replaced lazily after disposal.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread; clearing it with a
     * null token removes every post this instance made.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public PcGamesPermissionsHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void handlePermissionForSnl(final Callback successCallBack, final Callback failureCallBack,
                                       final int originId,
                                       final int permissionType, final boolean isValidateGeoLocationCaller, final boolean isUpgradeJourney) {
        final PermissionEnums.PERMISSION_TYPE permission_type = NativeUtil.assignPermissionTypeFromItsOrdinal(permissionType);
        // Shortcut for a poker launch asking for location that is already granted: if a previous
        // location is available, success is reported at once and no presenter or listener is
        // created.
        if (permission_type == PermissionEnums.PERMISSION_TYPE.LOCATION && originId == PermissionEnums.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal() && ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), NativeUtil.fetchSystemPermissionCode(permission_type)) == PackageManager.PERMISSION_GRANTED) {
            LocationFetchUtils.setCurrentActivity(mainActivity);
            if (LocationFetchUtils.isPrevLocationAvailable()) {
                invokeLocationSuccessCallback(successCallBack);
                return;
            }
        }
        // The listener is armed before the presenter runs so that a location event raised during
        // the request is not missed.
        startListeningForSystemPermissionEvent(successCallBack, failureCallBack);
        PermissionEnums.RATIONALE_VISIBILITY visibility;
        boolean finalIsBeforeSystemDialog;
        PermissionEnums.MEC_ORIGIN_IDS mec_origin_ids = NativeUtil.assignMECOriginIdFromItsOrdinal(originId);
        // For example, a KYC camera origin shows the rationale only after the system prompt, SNL
        // launch shows it before the prompt but passes false as the dialog flag, splash shows
        // none, and any other origin shows it before with the flag true.
        if (originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_KYC_CAMERA.ordinal() || originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_KYC_STORAGE.ordinal() || originId == PermissionEnums.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal()) {
            finalIsBeforeSystemDialog = false;
            visibility = PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM;
        } else if (originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal()) {
            finalIsBeforeSystemDialog = false;
            visibility = PermissionEnums.RATIONALE_VISIBILITY.NO_RATIONALE;
        } else if (originId == PermissionEnums.MEC_ORIGIN_IDS.SNL_LAUNCH.ordinal()) {
            visibility = PermissionEnums.RATIONALE_VISIBILITY.BEFORE_SYSTEM;
            finalIsBeforeSystemDialog = false;
        } else {
            finalIsBeforeSystemDialog = true;
            visibility = PermissionEnums.RATIONALE_VISIBILITY.BEFORE_SYSTEM;
        }
        PermissionPresenter permissionPresenter = new PermissionPresenter(mainActivity, permission_type, originId, ApplicationConstants.MEC_APP_CHANNEL_ID, visibility, new PermissionContract.PermissionListener() {
            @Override
            public void onSuccess() {
                try {
                    if (isValidateGeoLocationCaller) {
                        LocationFetchUtils.setCurrentActivity(mainActivity);
                        // Success needs both a NO_ERROR validation and a non-empty geolocation
                        // string; otherwise GPS state decides between failing now and retrying.
                        if (LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR
                                && !TextUtils.isEmpty(LocationFetchUtils.getGeoLocationInfo())) {
                            stopListeningForSystemPermissionEvent();
                            invokeLocationSuccessCallback(successCallBack);
                        } else {
                            if (!LocationFetchUtils.isGPSEnabled()) {
                                invokeLocationFailureCallback(failureCallBack);
                            } else {
                                // GPS is on but no usable location yet, so a scheduled fetch is
                                // started and another timeout and subscription are added next to
                                // the existing ones; the first event disposes them all.
                                LocationFetchUtils.callAtScheduledRate();
                                startListeningForSystemPermissionEvent(successCallBack, failureCallBack);
                            }
                        }
                    } else if (permission_type != PermissionEnums.PERMISSION_TYPE.LOCATION) {
                        stopListeningForSystemPermissionEvent();
                        successCallBack.invoke();
                    } else {
                        // Location without validation reports nothing here; the outcome comes
                        // later from the bus subscription or its timeout.
                        LocationFetchUtils.setCurrentActivity(mainActivity);
                        if (LocationFetchUtils.isGPSEnabled()) {
                            LocationFetchUtils.callAtScheduledRate();
                        } else {
                            LocationFetchUtils.displayGPSEnablePrompt();
                        }
                    }
                } catch (Exception e) {
                    System.err.println(e);
                }
            }

            @Override
            public void onFailure() {
                try {
                    // Listening stops first so a later location event or timeout cannot fire a
                    // second callback after the failure.
                    stopListeningForSystemPermissionEvent();
                    JSONObject object = new JSONObject();
                    // The payload carries only the error code, under the key read from the
                    // errorCode string resource.
                    object.put(mainActivity.getApplicationContext().getResources().getString(R.string.errorCode), PERMISSION_DONT_DO_ERROR_CODE);
                    failureCallBack.invoke(object.toString());
                } catch (Exception e) {
                    System.err.println(e);
                }
            }

            @Override
            public void showRationaleDialog() {
                // The same dialog serves both cases; the third argument tells it whether the
                // denial is permanent.
                launchRuntimePermissionDialog(permission_type.name(), finalIsBeforeSystemDialog, false, originId);
            }

            @Override
            public void showPermanentlyDeniedRationaleDialog() {
                launchRuntimePermissionDialog(permission_type.name(), finalIsBeforeSystemDialog, true, originId);
            }

            @Override
            public void showToast(boolean isHardDeny) {
                // No toast is displayed; the permission and origin are only inspected.
                if (mainActivity.getReactRootView() != null) {
                    switch (permission_type.name()) {
                        case "STORAGE":
                            switch (mec_origin_ids) {
                                case MEC_UPDATE_STORAGE:
                                case DOWNLOAD_TEAM_STORAGE:
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        permissionPresenter.checkAndRequestPermission();
    }

    private void launchRuntimePermissionDialog(String permissionType, boolean isBeforeSystemDialog, boolean isHardDeny, int originId) {
        final AppCompatActivity mainActivity = this.mainActivity;
        // A null or finishing activity gets no dialog, so the request is left without any further
        // prompt.
        if (mainActivity == null || mainActivity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = mainActivity.getSupportFragmentManager().findFragmentByTag("runtime_permission_dialog");
        // Removing an existing dialog under the same tag in the same transaction keeps at most one
        // rationale dialog on screen.
        if (prev != null) ft.remove(prev);
        PCPermissionRationaleDialogFragment runtimePermissionDialog = PCPermissionRationaleDialogFragment.Companion.newInstance(isBeforeSystemDialog, originId, isHardDeny, permissionType);
        runtimePermissionDialog.setCancelable(true);
        runtimePermissionDialog.show(ft, "runtime_permission_dialog");
    }

    private void startListeningForSystemPermissionEvent(final Callback successCallBack, final Callback failureCallBack) {
        final Handler handler = timeoutHandler;
        // After 50 seconds a failed event is posted to the bus, so a caller still waiting ends up
        // in the failure callback instead of never hearing back.
        handler.postDelayed(() -> {
            LocationFetchUtilEvent event = new LocationFetchUtilEvent(false);
            RxBus.getInstance().sendEvent(event);
        }, 50000);
        // Events are delivered on the main thread, so the callbacks and the LocationFetchUtils
        // calls run there.
        Disposable disposable = RxBus.getInstance().toObservable().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                try {
                    // Other objects on the bus are ignored and leave the subscription active.
                    if (o instanceof LocationFetchUtilEvent) {
                        // The Handler is shared, so this clears every pending timeout, matching
                        // the disposal of every subscription below.
                        handler.removeCallbacksAndMessages(null);
                        stopListeningForSystemPermissionEvent();
                        // Even when the event reports success, the location is checked again and a
                        // failed check or empty geolocation still goes to the failure callback.
                        if (((LocationFetchUtilEvent) o).isSuccess()) {
                            LocationFetchUtils.setCurrentActivity(mainActivity);
                            if (LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR
                                    && !TextUtils.isEmpty(LocationFetchUtils.getGeoLocationInfo())) {
                                invokeLocationSuccessCallback(successCallBack);
                            } else {
                                invokeLocationFailureCallback(failureCallBack);
                            }
                        } else {
                            invokeLocationFailureCallback(failureCallBack);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Error ", e.getMessage());
                }
            }
        });
        getCompositeDisposable().add(disposable);
    }

    private void invokeLocationSuccessCallback(final Callback successCallBack) {
        JSONObject object = new JSONObject();
        try {
            // The success payload pairs result true with the current geolocation string under the
            // state key.
            object.put(mainActivity.getApplicationContext().getResources().getString(R.string.result), true);
            object.put(mainActivity.getApplicationContext().getResources().getString(R.string.state), LocationFetchUtils.getGeoLocationInfo());
            successCallBack.invoke(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void invokeLocationFailureCallback(final Callback failureCallBack) {
        JSONObject object = new JSONObject();
        try {
            // The payload holds code 408 plus a location error message from NativeUtil.
            object.put(mainActivity.getApplicationContext().getResources().getString(R.string.errorCode), LOCATION_ERROR_CODE);
            object.put(mainActivity.getApplicationContext().getResources().getString(R.string.errorMessage), NativeUtil.getLocationErrorMessage(mainActivity.getApplicationContext()));
            failureCallBack.invoke(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void stopListeningForSystemPermissionEvent() {
        timeoutHandler.removeCallbacksAndMessages(null);
        // A disposed composite would dispose anything added later, so getCompositeDisposable
        // creates a fresh one on the next start.
        getCompositeDisposable().dispose();
    }

    private CompositeDisposable getCompositeDisposable() {
        // Creating a new instance on null or disposed lets listening start again after a stop.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed())
            mCompositeDisposable = new CompositeDisposable();
        return mCompositeDisposable;
    }
}
