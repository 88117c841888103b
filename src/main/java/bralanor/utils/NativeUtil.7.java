package bralanor.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.UpgradeActionCallback;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataMapper;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import bralanor.payment.framework.cashfree.CashFreeCheckoutStateListener;
import bralanor.payment.framework.phonepe.PhonePeCheckoutListener;
import bralanor.payment.framework.razorpay.RazorpayCheckoutStateListener;
import bralanor.permissiondialogs.RCPermissionRationaleDialogFragment;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import bralanor.versionController.ConfigurationReceiver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.net.ssl.SSLContext;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONObject;

public class NativeUtil {

    public static boolean addCashAssetsPreCached;
    public static ProfilePLOAnalyticsMetadata profilePLOAnalyticsMetadata;
    public static String campaignInfo;

    private CompositeDisposable minWithdrawableAmtDisposable = new CompositeDisposable();


    public static String upgradeCrashInstructionUrl;
    private CashFreeCheckoutStateListener cashFreeCheckoutStateListener;
    private RazorpayCheckoutStateListener razorpayCheckoutStateListener;
    private PhonePeCheckoutListener phonePeCheckoutListener;


    public void switchToRC(Activity context, Bundle bundle, String initiation) {
        Log.d("RN- communicate()", "NativeUtils switchToRC start");
            GameIdentifierBridge.GAME_IDENTIFIER = 1;
            Intent intent =
                    new Intent(context, UnityActivity.class);
            Bundle unityDataBundle = new Bundle();
            unityDataBundle.putString("UNITY_DATA_MODEL_KEY",
                    new Gson().toJson(UnityDataMapper.getInstance().getUnityDataModel()));
            Intent data = context.getIntent();
            // The "value" extra of the current activity's intent is forwarded only when it is
            // present.
            if (data != null && data.getStringExtra("value") != null) {
                unityDataBundle.putString("value", data.getStringExtra("value"));
            }
            intent.putExtra("KEY_UNITY_BUNDLE", unityDataBundle);
            intent.putExtra("isRCtoMECSwitch", true);
            intent.putExtra("isMECtoRCSwitch",true);
            intent.putExtra("initiation",initiation);
            // Applied after the fixed extras, so a caller key with the same name replaces
            // isRCtoMECSwitch, isMECtoRCSwitch or initiation.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Brings an existing UnityActivity instance to the front instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            // The toggle count is incremented only when both the payload model and its attributes
            // are present. This happens after the launch has been requested.
            if(AppSettings.getApplication().getPayLoadModel()!=null && AppSettings.getApplication().getPayLoadModel().getAttributes()!=null) {
                ReverieUtils.incrementAppToggleCount(NativeUtil.getAppContext(), AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount());
            }
            Log.d("RN- communicate()", "NativeUtils switchToRC end");

    }

    private Bundle getSwitchAppBundle() {
        final Bundle bundle = new Bundle();
        // Keys come from string resources. startTime is in epoch milliseconds.
        bundle.putInt(NativeUtil.getAppContext().getResources().getString(R.string.from), 2);
        bundle.putInt(NativeUtil.getAppContext().getResources().getString(R.string.to), 1);
        bundle.putInt(NativeUtil.getAppContext().getResources().getString(R.string.channelId), 2003);
        bundle.putLong(NativeUtil.getAppContext().getResources().getString(R.string.startTime), System.currentTimeMillis());
        if (AppSettings.getApplication().getPayLoadModel() != null) {
            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY) && AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount()==0){
                Log.i("FirstTimeSwitchCount","firstTimeSwitchtrue");
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitch), true);
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitchToRC), true);
            }
            else {
                Log.i("FirstTimeSwitchCount","firstTimeSwitchfalse");
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitch), false);
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitchToRC), false);
            }
        }
        bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitch), false);
        bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitchToRC), false);
        return bundle;
    }


    /**
     * Returns an empty array when the SDK is 28 or lower, or when all three permissions are
     * granted. Otherwise it returns three flags where true means not granted: index 0 phone state,
     * 1 fine location, 2 write storage. For example, only location denied gives {false, true,
     * false}. Callers must check the length before indexing.
     */
    public static boolean[] getPermissionsState(AppCompatActivity context) {

        if (Build.VERSION.SDK_INT > 28 && (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE, context) ||
                !isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, context) ||
                !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, context))) {
            boolean[] permissionsStates = new boolean[3];
            if (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE, context)) {
                permissionsStates[0] = true;
            }
            if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
                permissionsStates[1] = true;
            }
            if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                permissionsStates[2] = true;
            }
            return permissionsStates;
        }
        return new boolean[0];
    }

    private static boolean isPermissionGranted(String permission, AppCompatActivity context) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    public static void loadAddCashAssets() {
        loadAddCashAssets(UnityActivity.app);
    }

    public static void loadAddCashAssets(final Activity activity){
        int abpath = getAddCashABPath();
        // Preloads at most once while the static flag stays set. Paths 3 to 6 skip it entirely.
        // The flag is set before posting, so a second call made before the runnable runs does not
        // create a second WebView.
        if ((abpath != 3 && abpath != 4 && abpath != 5 && abpath != 6) && !addCashAssetsPreCached) {
            addCashAssetsPreCached = true;
            // A WebView has to be created and used on the UI thread, so the whole setup is posted
            // there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebView wvBuyChips = new WebView(activity);
                    wvBuyChips.getSettings().setJavaScriptEnabled(true);
                    wvBuyChips.getSettings().setAppCacheEnabled(true);
                    wvBuyChips.setWebViewClient(new WebViewClient());
                    NativeUtil.getInstance();
                    String userAgent = NativeUtil.getCustomUserAgent();
                    wvBuyChips.getSettings().setUserAgentString(userAgent);
                    wvBuyChips.loadUrl(UrlUtil.mrcUrl + "addcashpreload.html");
                }
            });
        }
    }

    public void getMinWithdrawalAmount(Context context, final String userId) {
        // Each call adds its own subscription. The request runs on a new thread, and the result is
        // handled on the main thread, where the preferences are written.
        minWithdrawableAmtDisposable.add(getMinWithdrawalAmountObservable(context)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(minWithdrawalAmountOnSuccess(userId), minWithdrawalAmountOnError())
        );

    }

    private Consumer<Throwable> minWithdrawalAmountOnError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        };
    }

    private Consumer<String> minWithdrawalAmountOnSuccess(final String userId) {
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // A missing or non-numeric "minWithdrawalAmount" throws here. RxJava routes that
                // to the error consumer, so nothing is stored.
                JSONObject response = new JSONObject(s);
                double minWithdrawalAmount = response.getDouble("minWithdrawalAmount");

                //Clear old user data if any from shared prefs
                checkUserAndClearSprefUserSessionData(userId);

                SharedPreferences userSessionData =
                        AppSettings.getApplication().getSharedPreferences(
                                "sprefUserSessionData",
                                Context.MODE_PRIVATE
                        );
                SharedPreferences.Editor editor = userSessionData.edit();

                // Read after the clear above. A missing entry falls back to "{}", so the first
                // write creates a fresh object, and later writes keep any other keys already
                // stored for this user.
                JSONObject sprefJSON = new JSONObject(userSessionData.getString(userId, "{}"));
                sprefJSON.put("minWithdrawalAmount", minWithdrawalAmount);
                editor.putString(userId, sprefJSON.toString());
                editor.apply();
                // clear() disposes every subscription in the composite, this one included, but
                // keeps it usable, so later calls to getMinWithdrawalAmount can still add to it.
                minWithdrawableAmtDisposable.clear();
            }
        };
    }


    public static void setPLOCampaignInfo(String campaignInfo) {
        NativeUtil.campaignInfo = campaignInfo;
    }

    /**
     * profilePLOAnalyticsMetadata must be assigned before this call. The static instance is
     * mutated in place, so concurrent calls share and overwrite the same fields.
     */
    public static void sendPLOProfileData() {

        final Context context = AppSettings.getApplication().getApplicationContext();
        // An error reading from getBatteryPct is sent as the string "-1".
        profilePLOAnalyticsMetadata.setBatteryPercentage(getBatteryPct() + "");
        profilePLOAnalyticsMetadata.setDeviceId(NativeUtil.getDeviceId(context));
        profilePLOAnalyticsMetadata.setUsername(PreferenceManager.getInstance(context).getUserName());
        profilePLOAnalyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        profilePLOAnalyticsMetadata.setNetworkType(NetworkTypeUtil.getNetworkType(context));
        profilePLOAnalyticsMetadata.setDeviceModel(Build.MODEL);
        profilePLOAnalyticsMetadata.setDeviceVendor(Build.MANUFACTURER);
        profilePLOAnalyticsMetadata.setChannelId(NativeUtil.getChannelId());
        profilePLOAnalyticsMetadata.setSessionId(getSSID());
        profilePLOAnalyticsMetadata.setTime(NativeUtil.getCurrentTime());
        profilePLOAnalyticsMetadata.setCampaignInfo(campaignInfo);

        Runnable runnable = () -> {
            Gson gson = new Gson();
            String metaData = gson.toJson(profilePLOAnalyticsMetadata);
            Log.d("profile post login", "sendPLOProfileData " + metaData);

            NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context)
                    .getStringifyJsonWithoutMetadata("user_timing", "profile/PLO", metaData, null, String.valueOf(System.currentTimeMillis()), ""));

        };
        // run() executes on the caller's thread; nothing is posted to another thread.
        runnable.run();
    }

    /**
     * Gets the state of Battery Power, in integer percentage
     *
     * @return Battery Level in Integer (out of 100). -1 is returned in case there is an error in metrics to be passed
     */
    public static int getBatteryPct() {
        Context context = AppSettings.getApplication().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // On this path the property value is returned as is, with no mapping to -1.
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver only returns the current sticky battery broadcast and
            // registers nothing.
            Intent batteryStatus = context.registerReceiver(null, iFilter);

            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            // The result is truncated, not rounded. Level 45 with scale 100 gives 0.45, so 45.
            // Level 1 with scale 3 gives 33.
            double batteryPct = level / (double) scale;

            if ((level != -1) && (scale != -1)) {
                return (int) (batteryPct * 100);
            }
            // If battery level or scale is -1, then return an error value
            else {
                return -1;
            }
        }
    }


    public static boolean isForcedUpgrade(UpdateConfigModel updateConfigModel) {
        // True only when the current app version appears in the force-update list.
        return updateConfigModel.getForceUpdateVersions().contains(getAppVersion());
    }

    public static void openWebBrowser(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // NEW_TASK is needed because callers pass the application context, which has no task of
        // its own. NO_HISTORY keeps the browser out of the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(i);
    }

    public static boolean isFileDownloadPossible(final Context context) {
        // Both download checks require storage to be mounted and a result of exactly 0 from
        // isDownloadManagerAvailable. This variant passes the context to the storage check.
        return NativeUtil.isExternalStorageAvailable(context).equalsIgnoreCase("true") &&
                NativeUtil.isDownloadManagerAvailable(context) == 0;
    }

    public static boolean canDownloadFile(Context context) {
        return isExternalStorageAvailable().equalsIgnoreCase("true") && isDownloadManagerAvailable(context) == 0;
    }

    public static String isExternalStorageAvailable() {
        return String.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    public static boolean downloadUpdate(boolean isOnAppLaunch, boolean isUserInitiated) {
        Context context = AppSettings.getApplication().getApplicationContext();
        final UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel == null) {
            FirebaseCrashlytics.getInstance().log("updateConfigModel is NULL");
            return false;
        }
        // The redirect does not end the method. The permission flow below still runs afterwards.
        if (OemUtils.isOemStore()) {
            redirectToOemStore(context);
        }
        // Uses the static UnityActivity.app as the host activity.
        handlePermission(UnityActivity.app, isOnAppLaunch, isUserInitiated, updateConfigModel, null);
        return false;
    }

    public static void downloadUpdate(boolean isOnAppLaunch, boolean isUserInitiated, Activity activity, UpgradeActionCallback callback) {
        Context context = AppSettings.getApplication().getApplicationContext();
        final UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel == null) {
            FirebaseCrashlytics.getInstance().log("updateConfigModel is NULL");
            return;
        }
        if (OemUtils.isOemStore()) {
            redirectToOemStore(context);
        }
        handlePermission(activity, isOnAppLaunch, isUserInitiated, updateConfigModel, callback);
    }

    public static void handlePermission(final Activity activity, final boolean isOnAppLaunch, final boolean isUserInitiated, final UpdateConfigModel updateConfigModel, final UpgradeActionCallback callback) {
        final PermissionEnums.PERMISSION_TYPE permissionType = PermissionEnums.PERMISSION_TYPE.STORAGE;
        final PermissionEnums.RATIONALE_VISIBILITY rationaleVisibilityTime = PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM;
        // Passed to the presenter as its limit on how many times the dialog is shown.
        final int noOfAllowedDialogShows = 3;
        final Context context = AppSettings.getApplication().getApplicationContext();
        // The same code goes to the presenter and to both rationale dialogs, so their results map
        // back to this flow.
        final int runTimeRequestCode = PermissionEnums.RC_ORIGIN_IDS.RC_UPDATE_STORAGE.ordinal() + 100;
        PermissionPresenter permissionPresenter = new PermissionPresenter(
                activity,
                permissionType,
                runTimeRequestCode,
                noOfAllowedDialogShows,
                rationaleVisibilityTime,
                new PermissionContract.PermissionListener() {
                    @Override
                    public void onSuccess() {
                        // Even with permission granted, storage and download manager availability
                        // are checked again. With an OEM store the in-app download is skipped, but
                        // the event and callback still fire.
                        if (NativeUtil.isFileDownloadPossible(context)) {
                            if (!OemUtils.isOemStore()) {
                                ConfigurationReceiver.downloadUpdate(activity);
                            }
                            trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_UPGRADE_BUTTON_CLICKED, "", getUpgradeMetaData(context,
                                    updateConfigModel
                                            .getVersionName(), isOnAppLaunch, isForcedUpgrade(updateConfigModel)));

                            if (callback != null) {
                                callback.onUpgrade(true);
                            }
                        } else {
                            // This fallback page opens only outside an OEM store.
                            if (!OemUtils.isOemStore()) {
                                openWebBrowser(context, UrlUtil.mrcUrl +
                                        upgradeCrashInstructionUrl);
                            }

                            // This event is tracked only for flows that were not started by the
                            // user.
                            if (!isUserInitiated) {
                                trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED, "", getUpgradeMetaData(context,
                                        updateConfigModel
                                                .getVersionName(), isOnAppLaunch, isForcedUpgrade(updateConfigModel)));
                            }

                            if (callback != null) {
                                callback.onUpgrade(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A denial takes the same path as an unavailable download: instruction
                        // page, conditional event, then onUpgrade(false).
                        if (!OemUtils.isOemStore()) {
                            openWebBrowser(context, UrlUtil.mrcUrl +
                                    upgradeCrashInstructionUrl);
                        }
                        if (!isUserInitiated) {
                            trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED, "", getUpgradeMetaData(context,
                                    updateConfigModel
                                            .getVersionName(), isOnAppLaunch, isForcedUpgrade(updateConfigModel)));
                        }
                        if (callback != null) {
                            callback.onUpgrade(false);
                        }
                    }

                    @Override
                    public void showRationaleDialog() {
                        launchRuntimePermissionDialog(activity, permissionType.name(), false, runTimeRequestCode);
                    }

                    @Override
                    public void showPermanentlyDeniedRationaleDialog() {
                        launchRuntimePermissionDialog(activity, permissionType.name(), true, runTimeRequestCode);
                    }

                    @Override
                    public void showToast(boolean toastMessageType) {

                    }
                }
        );
        permissionPresenter.checkAndRequestPermission();
    }

    public static void launchRuntimePermissionDialog(Activity activity, String permissionType, boolean isPermanentlyDenied, int orignId) {

        // A finishing activity cannot host a new dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("runtime_permission_dialog");
        // Removing the old dialog in the same transaction ensures only one dialog with this tag is
        // on screen.
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment dialogFragment = RCPermissionRationaleDialogFragment.
                newInstance(orignId, isPermanentlyDenied, permissionType);
        dialogFragment.setCancelable(true);
        // show() commits the transaction, including the removal above.
        dialogFragment.show(ft, "runtime_permission_dialog");

    }


    public static void redirectToOemStore(final Context context) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(OemUtils.getAppStoreUrl()));
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_MULTIPLE_TASK | Intent
                    .FLAG_ACTIVITY_NEW_DOCUMENT);
            // A failure to start the store, such as no app to handle the URL, is only logged, so
            // the caller continues.
            context.startActivity(i);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    public void setCashFreeCheckoutStateListener(CashFreeCheckoutStateListener cashFreeCheckoutStateListener) {
        this.cashFreeCheckoutStateListener = cashFreeCheckoutStateListener;
    }

    /**
     * Does nothing until a listener has been set. The same holds for the Razorpay and PhonePe
     * variants below.
     */
    public void invokeCashFreeListenerIfActive(Bundle bundle) {
        if (cashFreeCheckoutStateListener != null) {
            cashFreeCheckoutStateListener.onCFCheckoutResponse(bundle);
        }
    }
    public void setRazorpayCheckoutStateListener(RazorpayCheckoutStateListener razorpayCheckoutStateListener) {
        this.razorpayCheckoutStateListener = razorpayCheckoutStateListener;
    }

    public void invokeRazorpayListenerIfActive(Bundle bundle) {
        if (razorpayCheckoutStateListener != null) {
            razorpayCheckoutStateListener.onRPCheckoutResponse(bundle);
        }
    }

    public void setPhonePeCheckoutStateListener(PhonePeCheckoutListener phonePeCheckoutListener) {
        this.phonePeCheckoutListener = phonePeCheckoutListener;
    }

    public void invokePhonePEListenerIfActive(Bundle bundle) {
        if (phonePeCheckoutListener != null) {
            phonePeCheckoutListener.onPhonePeCheckoutResponse(bundle);
        }
    }


    /**
     * PhonePe is notified even when data is null. Cashfree and Razorpay need both the intent and
     * its extras, otherwise the result is dropped. Any other request code is ignored.
     */
    public void handleUPIPaymentResponse(int requestCode, Intent data){
        // request codes: 101 PhonePe, 9919 Cashfree, 112 Razorpay
        if(requestCode == 101){
            // The PhonePe listener always receives a null bundle, so it must not depend on extras.
            invokePhonePEListenerIfActive(null);
        }else if(data!=null){
            Bundle bundle = data.getExtras();
            if(bundle!=null) {
                if (requestCode == 9919) {
                    invokeCashFreeListenerIfActive(bundle);
                } else if (requestCode == 112) {
                    invokeRazorpayListenerIfActive(bundle);
                }
            }
        }
    }


    /**
     * A provider is installed only when the default SSL parameters list neither TLSv1.1 nor
     * TLSv1.2. If reading them throws, the flag stays true and installation is still attempted.
     */
    public static void installTlsProviderIfRequired(Context context) {
        boolean sslProviderToBeInstalled = true;

        try {
            String[] protocols = SSLContext.getDefault().getDefaultSSLParameters().getProtocols();
            for (String protocol : protocols) {
                if (protocol.equalsIgnoreCase("TLSv1.1") || protocol.equalsIgnoreCase("TLSv1.2")) {
                    sslProviderToBeInstalled = false;
                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

        if (sslProviderToBeInstalled) {
            try {

                // Play Services failures are only logged. Any other exception from here reaches
                // the caller.
                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException e) {


                FirebaseCrashlytics.getInstance().log(e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {

                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    }

    /**
     * Clears the whole preferences file, not one entry, when the given user id has no entry yet.
     * After a user switch the previous user's data is gone before the new user's values are
     * written. A user who already has an entry keeps everything.
     */
    public void checkUserAndClearSprefUserSessionData(String currentUserId){
        SharedPreferences userSessionData =
                AppSettings.getApplication().getSharedPreferences(
                        "sprefUserSessionData",
                        Context.MODE_PRIVATE
                );
        if(userSessionData.getString(currentUserId,null) == null){
            SharedPreferences.Editor editor = userSessionData.edit();
            editor.clear();
            editor.apply();
        }
    }

}
