/*
 * Runs one runtime-permission request for an activity and reacts to its result.
 * checkAndRequestPermission asks PermissionUtils, which is built with this presenter, to check the
 * permission, and the outcome arrives through onSuccess or onFailure. onFailure uses
 * rationaleVisibility, the deny type and the isPermissionCodeFalse flag to choose between a new
 * system request, a rationale dialog, a toast or a plain failure, firing analytics along the way.
 * A DENIED outcome subscribes to RxBus for SystemPermissionEvent and RuntimePermissionDialogEvent,
 * which lead back into onSuccess, shouldDisplayRationale or a further request. The subscription is
 * held in a CompositeDisposable that is disposed when a system result or a not-now click arrives.
 */
package bralanor.permissions.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.data.RxBus;
import bralanor.permissiondialogs.RuntimePermissionDialogEvent;
import bralanor.permissions.PermissionAnalyticsUtils;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.PermissionUtils;
import bralanor.permissions.SystemPermissionEvent;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.utils.NativeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.cocos2dx.javascript.ApplicationConstants;

public class PermissionPresenter implements PermissionContract.PermissionPresenterContract {

    private PermissionUtils permissionUtils;
    private String permissionCode;
    private int originId, channelId;
    private PermissionEnums.RATIONALE_VISIBILITY rationaleVisibility;
    private PermissionContract.PermissionListener permissionListener;
    private CompositeDisposable mCompositeDisposable;
    private PermissionContract.PermissionAnalyticsContract permissionAnalyticsContract;
    private Activity activity;

    /**
     * returns composite disposable
     */
    private CompositeDisposable getCompositeDisposable() {
        // The container is recreated after a dispose, because a disposed CompositeDisposable
        // disposes anything added to it at once; this lets a later DENIED result subscribe again.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed())
            mCompositeDisposable = new CompositeDisposable();
        return mCompositeDisposable;
    }

    /**
     * PermissionUtils gets this presenter before permissionCode and the listener are set, so a
     * callback during construction would find them null.
     */
    private PermissionPresenter(Activity activity) {
        this.permissionUtils = new PermissionUtils(activity, this);
    }

    public PermissionPresenter(Activity activity, PermissionEnums.PERMISSION_TYPE permissionName, int originId, int channelId, PermissionEnums.RATIONALE_VISIBILITY rationaleVisibility, PermissionContract.PermissionListener permissionListener) {
        this(activity);
        this.activity = activity;
        // The resulting system permission string is what onSuccess and onFailure compare with
        // ACCESS_FINE_LOCATION.
        this.permissionCode = NativeUtil.fetchSystemPermissionCode(permissionName);
        this.originId = originId;
        this.channelId = channelId;
        this.rationaleVisibility = rationaleVisibility;
        this.permissionListener = permissionListener;
        // channel 2003 uses MEC origin ids, every other channel uses RC origin ids
        if (channelId == ApplicationConstants.MEC_APP_CHANNEL_ID) {
            // originId is read as an ordinal of the chosen enum, and that constant's name becomes
            // the origin label in analytics.
            permissionAnalyticsContract = new PermissionAnalyticsUtils(activity, channelId, permissionName.name(), NativeUtil.assignMECOriginIdFromItsOrdinal(originId).name());
        } else {
            permissionAnalyticsContract = new PermissionAnalyticsUtils(activity, channelId, permissionName.name(), NativeUtil.assignRCOriginIdFromItsOrdinal(originId).name());
        }
    }

    @Override
    public void checkAndRequestPermission() {
        if (permissionUtils != null)
            permissionUtils.checkPermission(permissionCode);
    }

    @Override
    public void onSuccess(boolean isPermissionAlreadyAllowed) {
        // For fine location the reported success is checked against the actual grant; if it is not
        // granted, the result is handled as a DENIED failure, which also starts the bus listener.
        if (permissionCode.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                sendSuccessAndFireEvents(isPermissionAlreadyAllowed);
            } else {
                onFailure(PermissionEnums.DENY_TYPE.DENIED, false);
            }
        } else {
            sendSuccessAndFireEvents(isPermissionAlreadyAllowed);

        }
    }

    private void sendSuccessAndFireEvents(boolean isPermissionAlreadyAllowed) {
        // The listener hears of success before analytics runs. When the permission was already
        // allowed, a popup-shown event with true comes before the click event; otherwise only the
        // click event is fired.
        permissionListener.onSuccess();
        if (isPermissionAlreadyAllowed) {
            permissionAnalyticsContract.fireNativePermissionPopupShownEvent(true);
        }
        permissionAnalyticsContract.fireNativePermissionPopupClickEvent(isPermissionAlreadyAllowed, false, true, false);

    }

    @Override
    public void onFailure(PermissionEnums.DENY_TYPE permissionDeniedType, boolean isPermissionCodeFalse) {
        // The subscription starts before any request below, so the result of that request reaches
        // the bus listener; PERMANENTLY_DENIED never subscribes here.
        if (permissionDeniedType == PermissionEnums.DENY_TYPE.DENIED) {
            startListeningForSystemPermissionEvent();
        }
        // There are three strategies: AFTER_SYSTEM, BEFORE_SYSTEM, and the final else, which also
        // covers a null rationaleVisibility.
        if (rationaleVisibility != null && rationaleVisibility == PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM) {
            if (permissionDeniedType == PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED) {
                permissionListener.onFailure();
                // For example, with CAMERA and isPermissionCodeFalse true the result is a
                // hard-deny toast; with false it is the permanently-denied dialog. For fine
                // location the toast also needs fine location to be granted.
                if (isPermissionCodeFalse && (!(permissionCode.equals(Manifest.permission.ACCESS_FINE_LOCATION)) || ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    permissionAnalyticsContract.fireNativePermissionPopupClickEvent(false, true, false, true);
                    permissionListener.showToast(true);
                } else {
                    permissionAnalyticsContract.fireRationaleDialogBoxShownEvent(true);
                    permissionListener.showPermanentlyDeniedRationaleDialog();
                }
            } else {
                if (isPermissionCodeFalse) {
                    permissionAnalyticsContract.fireNativePermissionPopupClickEvent(false, false, false, true);
                    permissionAnalyticsContract.fireRationaleDialogBoxShownEvent(false);
                    permissionListener.showRationaleDialog();
                } else {
                    permissionAnalyticsContract.fireNativePermissionPopupShownEvent(false);
                    permissionUtils.requestPermission(permissionCode, false);
                }
            }
        } else if (rationaleVisibility != null && rationaleVisibility == PermissionEnums.RATIONALE_VISIBILITY.BEFORE_SYSTEM) {
            // BEFORE_SYSTEM never requests directly; a request happens only when the rationale
            // dialog posts a RuntimePermissionDialogEvent asking for one.
            if (permissionDeniedType == PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED) {
                permissionListener.onFailure();
                permissionAnalyticsContract.fireRationaleDialogBoxShownEvent(true);
                permissionListener.showPermanentlyDeniedRationaleDialog();
            } else {
                permissionAnalyticsContract.fireRationaleDialogBoxShownEvent(false);
                permissionListener.showRationaleDialog();
            }
        } else {
            // A permanent denial here always ends in listener.onFailure; when
            // isPermissionCodeFalse is true, that call is the only effect.
            if (permissionDeniedType == PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED) {
                if (!isPermissionCodeFalse) {
                    // Splash origins from either enum only record the click event, while other
                    // origins get the permanently-denied dialog.
                    if (originId == PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show() || originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal()) {
                        permissionAnalyticsContract.fireNativePermissionPopupClickEvent(false, true, false, false);
                    } else {
                        permissionAnalyticsContract.fireRationaleDialogBoxShownEvent(true);
                        permissionListener.showPermanentlyDeniedRationaleDialog();
                    }
                }
                permissionListener.onFailure();
            } else {
                // For RC_BAF_CONTACT, when PreferenceManager says permissionCode has been asked
                // before, the rationale dialog is shown instead of a new request.
                if (originId == PermissionEnums.RC_ORIGIN_IDS.RC_BAF_CONTACT.show() && !PreferenceManager.getInstance(activity).isFirstAskForPermission(permissionCode)) {
                    permissionAnalyticsContract.fireRationaleDialogBoxShownEvent(false);
                    permissionListener.showRationaleDialog();
                } else {
                    permissionAnalyticsContract.fireNativePermissionPopupShownEvent(false);
                    permissionUtils.requestPermission(permissionCode, true);

                }
            }
        }
    }

    private void startListeningForSystemPermissionEvent() {

        // The bus delivers every posted object, so accept filters by type; observing on the main
        // thread keeps listener UI calls on that thread.
        Disposable disposable = RxBus.getInstance().toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (o instanceof SystemPermissionEvent) {
                            // The subscription is disposed first so that it handles a single
                            // system result; a later DENIED failure subscribes again through a
                            // fresh container.
                            stopListeningForSystemPermissionEvent();
                            SystemPermissionEvent systemPermissionEvent = (SystemPermissionEvent) o;
                            if (systemPermissionEvent.isSuccess()) {
                                // A success arriving through the bus is reported as not previously
                                // allowed.
                                onSuccess(false);
                            } else {
                                // 200: request that may show a rationale, 201: request without rationale
                                if (systemPermissionEvent.getRequestPermissionCode() == PermissionUtils.PERMISSION_REQUEST_CODE_TRUE) {
                                    // Leaves it to PermissionUtils to decide what follows for
                                    // permissionCode.
                                    permissionUtils.shouldDisplayRationale(permissionCode);
                                } else if (systemPermissionEvent.getRequestPermissionCode() == PermissionUtils.PERMISSION_REQUEST_CODE_FALSE) {
                                    permissionListener.onFailure();
                                    permissionAnalyticsContract.fireNativePermissionPopupClickEvent(false, systemPermissionEvent.isHardDeny(), false, true);
                                    // The toast appears only on the MEC channel and only for a
                                    // non-splash origin; other channels get no toast here.
                                    if (channelId == ApplicationConstants.MEC_APP_CHANNEL_ID && originId != PermissionEnums.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal()) {
                                        permissionListener.showToast(systemPermissionEvent.isHardDeny());
                                    }
                                }
                            }

                        } else if (o instanceof RuntimePermissionDialogEvent) {

                            RuntimePermissionDialogEvent rationaleDialogEvent = (RuntimePermissionDialogEvent) o;
                            if (rationaleDialogEvent.isRequestPermission()) {
                                permissionAnalyticsContract.firRationaleDialogBoxOkClickEvent();
                                permissionAnalyticsContract.fireNativePermissionPopupShownEvent(false);
                                // Requests the permission code carried by the event, with
                                // fromReact true. The subscription stays active so it can catch
                                // the system result of this request.
                                permissionUtils.requestPermission(rationaleDialogEvent.getPermissionCode(), true);

                            } else if (rationaleDialogEvent.isNotNowClick()) {
                                // The subscription is disposed before the listener hears of the
                                // failure, so no further bus event is handled for this request.
                                stopListeningForSystemPermissionEvent();
                                permissionListener.onFailure();
                                permissionAnalyticsContract.fireRationaleDialogBoxNotNowClickEvent();

                            }
                        }
                    }
                });

        getCompositeDisposable().add(disposable);
    }

    private void stopListeningForSystemPermissionEvent() {
        // This disposes every subscription in the container; getCompositeDisposable replaces the
        // container on the next subscribe.
        getCompositeDisposable().dispose();
    }
}
