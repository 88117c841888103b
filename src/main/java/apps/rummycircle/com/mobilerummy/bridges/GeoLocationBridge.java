/*
 * Handles location for the UnityActivity side of the app. It reads the cached state name and
 * decides from it whether location is blocked. It checks location permission and GPS, and starts
 * periodic fetching through LocationFetchUtils. The settings are copied once from UnityActivity's
 * data model into static fields. The stored state only counts while it is younger than the fetch
 * interval. Permission requests follow one of two paths chosen by origin: an
 * AddCashPermissionActivity screen, or a PermissionPresenter. A successful grant leads to
 * onLocationSuccess, which either starts fetching or asks the user to turn on GPS.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import apps.rummycircle.com.mobilerummy.AddCashPermissionActivity;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.permissions.PermissionAnalyticsUtils;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;

import java.util.List;

import org.cocos2dx.javascript.ApplicationConstants;

public class GeoLocationBridge extends BaseBridge {

    private static String TAG = "GeoLocationBridge";

    /**
     * These four values are read once, when the class is first used. Later changes to the data
     * model do not reach the primitive fields.
     */
    public static int locationFetchInterval = UnityActivity.getUnityDataModel().getGeoLocationBridgeDataModel().getIntervalLocationFetch();
    public static boolean shouldDoGeoLocationCheck = UnityActivity.getUnityDataModel().getGeoLocationBridgeDataModel().isShouldDoGeoLocationCheck();
    public static List<String> blockedStates = UnityActivity.getUnityDataModel().getGeoLocationBridgeDataModel().getBlockedStates();
    public static boolean shouldAllowMockLocation = UnityActivity.getUnityDataModel().getGeoLocationBridgeDataModel().isShouldAllowMockLocation();

    public static String getGeoLocationInfo() {
        return getStoredGeoLocationState();
    }

    private static String getStoredGeoLocationState() {
        SharedPreferences pref = UnityActivity.app.getSharedPreferences(UnityActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        long lastFetchedTime = pref.getLong("geolocation_last_fetched_time", 0);
        // The interval is in milliseconds, plus 100 ms of slack. With an interval of 60000, a
        // fetch 60050 ms ago still counts (60050 < 60100), but one 60200 ms ago does not. A
        // missing timestamp defaults to 0, which makes the age huge, so nothing counts.
        boolean locationFetchedInCurrentInterval = (System.currentTimeMillis() - lastFetchedTime) < (locationFetchInterval + 100);

        if (locationFetchedInCurrentInterval) {
            String state = pref.getString("geolocation_state", "");
            Log.d(TAG, "getStoredGeoLocationState(): " + state);
            return state;
        } else {
            // An empty string means no fresh state; callers treat it as unknown, not as blocked.
            return "";
        }
    }

    public static void displayGPSEnablePrompt() {
        LocationFetchUtils.displayGPSEnablePrompt();
    }

    /**
     * Returns false when the check is turned off or no fresh state is stored. Otherwise the state
     * is lower-cased before lookup, so "Assam" matches only if blockedStates holds "assam".
     */
    public static boolean isLocationBlocked() {
        if (!shouldDoGeoLocationCheck) {
            Log.d(TAG, "isLocationBlocked(): BLOCKED");
            return false;
        }

        String state = getStoredGeoLocationState();
        if (!TextUtils.isEmpty(state)) {
            Log.d(TAG, "isLocationBlocked(): BLOCKED - " + blockedStates.contains(state.toLowerCase()));
            return blockedStates.contains(state.toLowerCase());
        } else{
            Log.d(TAG, "isLocationBlocked(): BLOCKED");
            return false;
        }

    }

    public static boolean hasGPSPermission() {
        Log.d(TAG, "hasGPSPermission(): " + LocationFetchUtils.hasGPSPermission());
        return LocationFetchUtils.hasGPSPermission();
    }

    public static boolean hasGPSTechError() {
        Log.d(TAG, "hasGPSTechError(): " + LocationFetchUtils.hasGPSTechError());
        return LocationFetchUtils.hasGPSTechError();
    }

    public static boolean isLatLongToStateInprogress() {
        Log.d(TAG, "isLatLongToStateInprogress(): " + LocationFetchUtils.isLatLongToStateInprogress());
        return LocationFetchUtils.isLatLongToStateInprogress();
    }

    /**
     * Also true when no location is cached yet but fine location is granted and LocationFetchUtils
     * reports GPS permission. In that case scheduled fetching is started here, so a true result
     * can come before any location exists.
     */
    public static boolean isPrevLocationAvailable() {
        Log.d(TAG, "isPrevLocationAvailable(): " + LocationFetchUtils.isPrevLocationAvailable());
        boolean prevLocationAvailable;
        if (LocationFetchUtils.isPrevLocationAvailable()) {
            prevLocationAvailable = true;
        } else {
            if (ContextCompat.checkSelfPermission(UnityActivity.app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (LocationFetchUtils.hasGPSPermission()) {
                    LocationFetchUtils.callAtScheduledRate();
                    prevLocationAvailable = true;
                } else {
                    prevLocationAvailable = false;
                }
            } else {
                prevLocationAvailable = false;
            }
        }

        return prevLocationAvailable;
    }

    public static boolean isMockLocationEnable(){
        Log.d(TAG, "isMockLocationEnable(): " + LocationFetchUtils.isMockLocationEnabled());
        return LocationFetchUtils.isMockLocationEnabled();
    }

    public static LocationFetchUtils.LocationValidationResult validateGeoLocationAndShowDialog() {
        // validateGeoLocationAndShowDialog runs once per call; the same result is logged and
        // returned.
        LocationFetchUtils.LocationValidationResult result = LocationFetchUtils.validateGeoLocationAndShowDialog();
        Log.d(TAG, "validateGeoLocationAndShowDialog(): " + result);
        return result;
    }

    /**
     * Needs both the GPS provider enabled and a non-empty LOCATION_PROVIDERS_ALLOWED setting. If
     * an exception is thrown, the value reached so far is returned, starting from false.
     */
    public static boolean isGPSEnabled() {
        boolean isGpsEnabled = false;
        try {
            LocationManager locationManager = (LocationManager) UnityActivity.app.getSystemService(Context.LOCATION_SERVICE);
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (isGpsEnabled) {
                String gpsProvider = Settings.Secure.getString(UnityActivity.app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

                if (gpsProvider == null || gpsProvider.isEmpty()) {
                    isGpsEnabled = false;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(TAG, "isGPSEnabled(): " + isGpsEnabled);
        return isGpsEnabled;
    }

    public static void displayGPSEnabledPrompt(){
        LocationFetchUtils.displayGPSEnablePrompt();
    }

    /**
     * Origins for add cash or cash games take the special path. On API 23 and up, if a rationale
     * is due, the activity is shown. If fine location is already granted, the success path runs at
     * once. If only coarse location is granted and no rationale was shown before, the activity is
     * opened with isCoarseGranted true. Anything else falls back to the presenter. Below API 23
     * the activity is always used. All other origins go straight to the presenter.
     */
    public static void checkRuntimePermission(final int permissionType, final int originId){
        final String permissionName = PermissionEnums.PERMISSION_TYPE.LOCATION.name();
        if(NativeUtil.isValidAddCashOrigin(originId) || originId == ApplicationConstants.CASH_GAME_ORIGIN){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (UnityActivity.app.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                	// On the activity path the permission name is always LOCATION, whatever
                	// permissionType was passed.
                	startAddCashPermissionActivity(permissionName, originId, false);
                } else {
                    boolean isCoarseGranted = ContextCompat.checkSelfPermission(UnityActivity.app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    boolean isFineGranted = ContextCompat.checkSelfPermission(UnityActivity.app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (isFineGranted) {
                        onLocationSuccess();
                    } else if (isCoarseGranted && !PreferenceManager.getInstance().getRationaleShown()) {
                        startAddCashPermissionActivity(permissionName, originId, true);
                    } else {
                        requestPermission(permissionType, originId);
                    }
                }
            } else {
                startAddCashPermissionActivity(permissionName, originId, false);
            }
        } else {
            requestPermission(permissionType, originId);
        }
    }

    private static void requestPermission(final int permissionType, final int originId){
        // permissionType is an ordinal of PermissionEnums.PERMISSION_TYPE and is turned back into
        // the enum here.
        final PermissionEnums.PERMISSION_TYPE permission_type = NativeUtil.assignPermissionTypeFromItsOrdinal(permissionType);
        PermissionPresenter permissionPresenter = new PermissionPresenter(UnityActivity.app, permission_type, originId, 3, PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM, new PermissionContract.PermissionListener() {
            @Override
            public void onSuccess() {
                try {
                    GeoLocationBridge.onLocationSuccess();
                    Log.d(TAG, "checkRuntimePermission(): onSuccess");
                } catch (Exception e) {
                    // An exception on the success path is only logged to Crashlytics, so a failed
                    // fetch start does not reach the permission flow.
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
            @Override
            public void onFailure() {
                Log.d(TAG, "checkRuntimePermission(): onFailure");
            }
            @Override
            public void showToast(boolean hardDeny) {
                //no-op
            }
            @Override
            public void showRationaleDialog() {
                // The two rationale callbacks open the same dialog; only the permanently-denied
                // flag differs, false here and true below.
                NativeUtil.launchRuntimePermissionDialog(UnityActivity.app, permission_type.name(), false, originId);
            }
            @Override
            public void showPermanentlyDeniedRationaleDialog() {
                NativeUtil.launchRuntimePermissionDialog(UnityActivity.app, permission_type.name(), true, originId);
            }

        });
        permissionPresenter.checkAndRequestPermission();
    }
    private static void onLocationSuccess(){
        // isPrevLocationAvailable may itself start scheduled fetching, and then this returns
        // without asking about GPS.
        if (GeoLocationBridge.isPrevLocationAvailable())
            return;
        if (GeoLocationBridge.isGPSEnabled()) {
            LocationFetchUtils.callAtScheduledRate();
            // GeoLocationBridgeMain checks cached location and GPS again before it schedules
            // anything.
            syncGeoLocationOnMainProcess();
        } else {
            GeoLocationBridge.displayGPSEnablePrompt();
        }
    }

    private static void startAddCashPermissionActivity(final String permissionName, final int originId, boolean isCoarseGranted) {
        Intent intent = new Intent(UnityActivity.app, AddCashPermissionActivity.class);
        intent.putExtra("permissionType", permissionName);
        // The activity gets the same inputs the presenter path uses, plus whether coarse location
        // is already granted.
        intent.putExtra("rationaleVisibility", PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM);
        intent.putExtra("originId", originId);
        intent.putExtra("isCoarseGranted", isCoarseGranted);
        UnityActivity.app.startActivity(intent);
    }

    public static void syncGeoLocationOnMainProcess(){
        GeoLocationBridgeMain.getInstance().startGeoLocationSync();
    }

    public static void fireLocationPermissionAlreadyAvailableEvent(final int originId) {
        // Reports a permission popup as shown and clicked to analytics, even though none was
        // displayed, tagging the event with the origin id turned back into its enum name.
        PermissionContract.PermissionAnalyticsContract permissionAnalyticsContract = new PermissionAnalyticsUtils(UnityActivity.app, 3, PermissionEnums.PERMISSION_TYPE.LOCATION.name(), NativeUtil.assignRCOriginIdFromItsOrdinal(originId).name());
        permissionAnalyticsContract.fireNativePermissionPopupShownEvent(true);
        permissionAnalyticsContract.fireNativePermissionPopupClickEvent(true, false, true, false);
    }

}
