/*
 * Tracks the device's location for a geo-check: it keeps the latest fix, resolves it to a state
 * and postal code, stores the result, and reports blocked states, mock locations, missing
 * permission and errors to the current Unity activity and to listeners. init must run first; it
 * builds a LocationUtility whose callbacks drive everything else. startFetchLocationTimer then
 * schedules callAtScheduledRate, which rebuilds that utility on each tick. Each fix reaches
 * onLocationAvailable, which reschedules the timer and starts a geocoder or server lookup; that
 * lookup ends in onStateAvailableFromGeoLoc, which writes SharedPreferences.
 * validateGeoLocationAndShowDialog reads this static state back and turns it into one result.
 */
package bralanor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.GeoLocationBridge;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.RNModules.reverie.models.LocationFetchUtilEvent;
import bralanor.data.RxBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LocationFetchUtils {

    private static final String LOG_TAG = "LocationFetchUtils";
    /**
     * Stays -1 until init copies the configured value; the timer period and every freshness check
     * below are derived from it.
     */
    public static int INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = -1;

    /**
     * Replaced on every setUpLocationUtil call, so callers must not hold on to an older instance.
     */
    private static LocationUtility locationUtility;
    /**
     * The latest fix; its timestamp, not the time of the lookup, is what setLocationDetails stores
     * and what isPrevLocationAvailable compares.
     */
    private static Location mLastLocation;
    private static Activity mCurrentActivity;
    private static Context context;
    private static Timer timerLocation;
    private static Object initSynchronizationObject;
    public static final String GEOLOATION_LAST_FETCHED_TIME = "geolocation_last_fetched_time";
    public static final String GEOLOCATION_STATE = "geolocation_state";
    public static final String GEOLOCATION_PINCODE = "geolocation_pincode";

    /**
     * locationFetchTriedOnce stops callAtScheduledRate from prompting again on later ticks;
     * startFetchLocationTimer and displayGPSEnablePrompt reset it.
     */
    private static boolean locationFetchTriedOnce, bUserEnableGPS, bHasGPSPermission, bGPSTechError, bLatLongToStateInprogress;
    private static String mCurrentCity;
    private static String mIpAddress;
    private static double mLatitude, mLongitude;

    /**
     * Kept so dialogs are shown only while this activity is the live Unity activity; it is passed
     * on to the current utility and to any utility built later.
     */
    public static void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
        if (locationUtility != null)
            locationUtility.setCurrentActivity(activity);
    }

    /**
     * Must run before the timer starts or any stored value is read, because those paths use
     * context and the copied interval.
     */
    public static void init(Context ctx) {
        INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = NativeUtil.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS;
        context = ctx;
        setUpLocationUtil ();
    }

    /**
     * Has no effect while a timer already exists or when the geo-check flag is off, so calling it
     * repeatedly does not stack timers.
     */
    public static void startFetchLocationTimer() {
        if (NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK && timerLocation == null ) {
            startUserLocationFetchRepeatingTask (0);
            locationFetchTriedOnce = false;
        }
    }

    /**
     * Nulling the field lets a later startFetchLocationTimer create a fresh timer.
     */
    public static void stopFetchLocationTimer() {
        if (timerLocation != null)
            timerLocation.cancel();
        timerLocation = null;
    }

    /**
     * Clears context, so init must run again before the stored-value getters or a new lookup are
     * used.
     */
    public static void dispose() {
        stopFetchLocationTimer();
        context = null;
        if (locationUtility != null) {
            locationUtility.dispose();
            locationUtility = null;
        }
        mLastLocation = null;
    }

    /**
     * Holds a single listener; setting another replaces it, and null turns the callbacks off.
     */
    public static void setPermissionListener(PermissionListener permissionListener) {
        LocationFetchUtils.permissionListener = permissionListener;
    }

    public static PermissionListener permissionListener ;

    /**
     * Disposes any existing utility before building a new one, so only one utility delivers
     * callbacks at a time.
     */
    private static void setUpLocationUtil() {

        if (locationUtility != null) {
            locationUtility.dispose();
            locationUtility = null;
        }
        LocationUtility.LocationStateCallBack stateCallBack = new LocationUtility.LocationStateCallBack() {

            @Override
            public void onTechnicalError() {
                Log.d("LocationFetchUtils", "onTechnicalError");

                // Read by validateGeoLocationAndShowDialog to report LOCATION_TECH_ERROR when no
                // earlier location is available; the next successful fix clears it.
                bGPSTechError = true;
                // Publishes a failure event on RxBus, then shows the dialog only when the current
                // activity is the live Unity activity.
                LocationFetchUtilEvent locationFetchUtilEvent = new LocationFetchUtilEvent(false);
                RxBus.getInstance().sendEvent(locationFetchUtilEvent);
                if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && UnityActivity.app == mCurrentActivity) {
                    Log.d("UNITY_BRIDGE_TECH", "mCurrentActivity - " + mCurrentActivity.getLocalClassName());
                    Log.d("UNITY_BRIDGE_TECH", "onTechnicalError - calling Unity");
                    Utils.showLocationTechnicalErrorDialog(UnityActivity.app);
                }
                if (LocationFetchUtils.permissionListener != null)
                    LocationFetchUtils.permissionListener.onTechError();

            }

            @Override
            public void onLocationPermissionDenied() {
                Log.d("LocationFetchUtils", "onLocationPermissionDenied");
                // Makes hasGPSPermission false, which routes validateGeoLocationAndShowDialog to
                // LOCATION_PERMISSION when no earlier location is available.
                bHasGPSPermission = false;
                LocationFetchUtilEvent locationFetchUtilEvent = new LocationFetchUtilEvent(false);
                RxBus.getInstance().sendEvent(locationFetchUtilEvent);
                if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && UnityActivity.app == mCurrentActivity) {
                    Utils.showLocationPermissionDialog(UnityActivity.app);
                }
                if (LocationFetchUtils.permissionListener != null)
                    LocationFetchUtils.permissionListener.onPermissionDenied();
            }

            @Override
            public void onLocationAvailable(Location location) {

                Log.d("LocationFetchUtils", "onLocationAvailable");

                bUserEnableGPS = false;
                bHasGPSPermission = true;
                bGPSTechError = false;

                // Cleared in onStateAvailableFromGeoLoc, or when the geocoder names no state. While
                // it is set, validateGeoLocationAndShowDialog reports LOCATION_IN_PROGRESS for a
                // previously known location.
                bLatLongToStateInprogress = true;
                mLastLocation = location;
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // An out-of-range coordinate, for example latitude 95.0, skips only the city and
                // IP lookup; rescheduling and the state lookup below still run.
                if (mLatitude < -90.0 || mLatitude > 90.0 || mLongitude < -180.0 || mLongitude > 180.0) {  //Invalid LAT LONG
                    Log.d("Invalid location", "latitude == " + mLatitude + " longitude == " + mLongitude);
                } else {
                    // The context is captured before the thread starts, so a later dispose does
                    // not change which context this lookup uses.
                    final Context geoContext = context;
                    new Thread(() -> {
                        if (geoContext == null) return;

                        Geocoder geocoder = new Geocoder(geoContext, Locale.getDefault());
                        List<Address> listAddresses = null;
                        try {
                            // Reads the shared mLatitude and mLongitude fields when the thread
                            // runs; on IOException the list stays null and mCurrentCity keeps its
                            // previous value.
                            listAddresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (null != listAddresses && listAddresses.size() > 0) {
                            Address address = listAddresses.get(0);
                            // getLocality can return null, which then becomes the current city.
                            mCurrentCity = address.getLocality();

                        }


                        WifiManager wm = (WifiManager) geoContext.getSystemService(Context.WIFI_SERVICE);
                        int ip = wm.getConnectionInfo().getIpAddress();
                        mIpAddress = String.format("%d.%d.%d.%d",
                                (ip & 0xff),
                                (ip >> 8 & 0xff),
                                (ip >> 16 & 0xff),
                                (ip >> 24 & 0xff));


                    }).start();
                }
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - mLastLocation.getTime();
                // Sets the next tick 20 s before the fix would expire, for example with an
                // interval of 600000 and a fix 30000 ms old: 600000 - 30000 - 20000 = 550000 ms;
                // an old fix clamps to 0 and ticks at once.
                long timerTime = INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS - timeDiff - 20000L;
                if (timerTime <= 0) {
                    timerTime = 0;
                }

                startUserLocationFetchRepeatingTask(timerTime);

                // The configuration flag picks one of two lookups; both end in
                // onStateAvailableFromGeoLoc on success.
                if (!NativeUtil.FETCH_ADDRESS_FROM_SERVER) {
                    getStateGeocoder(location);

                } else {
                    fetchLocationFromServer(location);
                }

                if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && UnityActivity.app == mCurrentActivity) {
                    // When mock locations are detected and not allowed, the timer is stopped, so
                    // no further periodic fetches happen until startFetchLocationTimer runs again.
                    if (locationUtility != null && locationUtility.checkMockLocations() && ! GeoLocationBridge.shouldAllowMockLocation) {
                        stopFetchLocationTimer();
                        Utils.showDisableMockLocationsDialog(UnityActivity.app);
                    }
                }

                if(LocationFetchUtils.permissionListener != null)
                    LocationFetchUtils.permissionListener.onPermissionFetch();

            }
        };

        locationUtility = new LocationUtility(context, stateCallBack);
        locationUtility.setCurrentActivity(mCurrentActivity);
    }

    /**
     * Posts {"latitude", "longitude"} as JSON and reads the state and postal code from the
     * "geoLocState" and "geoLocPostalCode" keys of the reply.
     */
    private static void fetchLocationFromServer(Location location) {

        try {
            if (location == null) {
                return;
            }
            final JSONObject obj = new JSONObject();
            obj.put("latitude", location.getLatitude());
            obj.put("longitude", location.getLongitude());
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        // Uses UrlUtil.mrcUrl with the configured address path when that URL is
                        // non-empty, otherwise the base URL and address path held by
                        // UnityActivity.
                        if(!TextUtils.isEmpty(UrlUtil.mrcUrl)){
                            return NetworkUtils.getInstance(context).postData("" + UrlUtil.mrcUrl + NativeUtil.GET_SERVER_URL_FOR_ADDRESS, "application/json", obj.toString(),false);
                        } else return NetworkUtils.getInstance(context).postData("" + UnityActivity.mrcUrl + UnityActivity.serverUrlForAddress, "application/json", obj.toString(),false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // An empty body makes the JSONObject constructor in onPostExecute throw, so a
                    // failed request ends in that catch.
                    return "";
                }

                @Override
                protected void onPostExecute(String json) {
                    super.onPostExecute(json);

                    // If the request fails, the keys are missing or parsing fails, nothing is
                    // stored or published, and the lookup stays in progress until the next fix.
                    if (json == null) return;
                    String state = "";
                    String pincode = "";
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        state = jsonObject.get("geoLocState").toString();
                        pincode = jsonObject.get("geoLocPostalCode").toString();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(e1.getMessage());
                        return;
                    }
                    Log.d("GEOLOCATION_STATE : ", state);
                    Log.d("GEOLOCATION_PINCODE : ", pincode);
                    onStateAvailableFromGeoLoc(state, pincode);
                }
            };
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses Locale.ENGLISH so the admin-area name comes back in English before it is lowercased and
     * matched against the block lists.
     */
    private static void getStateGeocoder(final Location location) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                Geocoder geocoder;
                List<Address> addresses;
                try {
                    geocoder = new Geocoder(context, Locale.ENGLISH);
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
                    // An empty result list throws here and is caught below, so doInBackground
                    // returns null and the lookup is marked as no longer in progress.
                    Address add = addresses.get(0);
                    JSONObject object = new JSONObject();
                    object.put("state", add.getAdminArea());
                    object.put("pincode", add.getPostalCode());
                    return object;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final JSONObject data) {
                // org.json drops a key put with a null value, so a null admin area arrives here as
                // a missing "state". In that case nothing is stored or published, and the lookup
                // is no longer in progress.
                if (data == null || !data.has("state")) {
                    bLatLongToStateInprogress = false;
                    return;
                }
                onStateAvailableFromGeoLoc(data.optString("state",""),  data.optString("pincode",""));
            }
        }.execute(null, null, null);
    }

    /**
     * Clears the in-progress flag first, so even a lookup that finds no current location stops
     * validateGeoLocationAndShowDialog from reporting LOCATION_IN_PROGRESS.
     */
    private static void onStateAvailableFromGeoLoc(String strState, String pincode) {
        bLatLongToStateInprogress = false;
        if (mLastLocation != null) {
            Log.i(LOG_TAG, "State = " + strState);
            // Stores the fix time as the fetched time, so freshness counts from when the fix was
            // taken, not from when it was resolved.
            setLocationDetails(strState, pincode, mLastLocation.getTime());
            LocationFetchUtilEvent locationFetchUtilEvent = new LocationFetchUtilEvent(true);
            RxBus.getInstance().sendEvent(locationFetchUtilEvent);
            // The success event is sent even when the block dialog cannot be shown, because the
            // checks that return early come after it.
            if (mCurrentActivity == null || mCurrentActivity.isFinishing()) return;
            if (UnityActivity.app != mCurrentActivity) return;
            if (strState != null) {
                boolean stateIsOnBlackList = false;
                // A non-empty list from GeoLocationBridge takes precedence over
                // NativeUtil.BLOCKED_STATES; the state is lowercased, so entries must be lowercase
                // to match.
                if(GeoLocationBridge.blockedStates.size() == 0)
                    stateIsOnBlackList = NativeUtil.BLOCKED_STATES.contains(strState.toLowerCase());
                else stateIsOnBlackList = GeoLocationBridge.blockedStates.contains(strState.toLowerCase());

                if (stateIsOnBlackList) {
                    Utils.showLocationBlockedDialog(UnityActivity.app);
                }
            }

        }
    }

    /**
     * Cancels any existing timer before creating a new one, so each fix resets the schedule
     * instead of adding another.
     */
    private static void startUserLocationFetchRepeatingTask(long timeInterval) {
        if(timerLocation!=null) timerLocation.cancel();
        timerLocation = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                callAtScheduledRate();
            }
        };

        // The period is the interval minus 20000 ms; Timer requires a positive period, so the
        // configured interval must exceed 20000 ms before this runs.
        timerLocation.scheduleAtFixedRate(doAsynchronousTask, timeInterval,
                INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS - 20000);
    }

    /**
     * Runs on the timer thread; it rebuilds the utility on every tick but asks for status and GPS
     * enabling only once until locationFetchTriedOnce is reset.
     */
    public static void callAtScheduledRate() {
        setUpLocationUtil();
        if (!locationFetchTriedOnce) {
            locationUtility.changeStatus();
            locationUtility.promptForLocationEnabling();
            locationFetchTriedOnce = true;
        }

    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public static long getStoredGeolocationFetchTime() {
        long lastComputedTime = context.getSharedPreferences(UnityActivity.class.getSimpleName(), Context.MODE_PRIVATE).getLong(GEOLOATION_LAST_FETCHED_TIME, 0);
        return lastComputedTime;
    }

    /**
     * Returns the state only while it is fresh, for example with an interval of 600000, a value
     * stored 500000 ms ago is returned but one stored 700000 ms ago gives ""; with no stored time,
     * 0 makes the difference large, so it gives "".
     */
    public static String getStoredGeoLocationState() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(UnityActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        long lastComputedTime = sharedPreferences.getLong(GEOLOATION_LAST_FETCHED_TIME, 0);
        long currentTimeInMillis = System.currentTimeMillis();
        if ((currentTimeInMillis - lastComputedTime) < INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS + 100) {
            return sharedPreferences.getString(GEOLOCATION_STATE, "");
        } else {
            return "";
        }
    }

    /**
     * Follows the same freshness rule as getStoredGeoLocationState, so the state and postal code
     * expire together.
     */
    public static String getStoredGeoLocationPincode() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(UnityActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        long lastComputedTime = sharedPreferences.getLong(GEOLOATION_LAST_FETCHED_TIME, 0);
        long currentTimeInMillis = System.currentTimeMillis();
        if ((currentTimeInMillis - lastComputedTime) < INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS + 100) {
            return sharedPreferences.getString(GEOLOCATION_PINCODE, "");
        } else {
            return "";
        }
    }


    /**
     * apply writes asynchronously, so a read made just after this can still see the earlier values
     * in memory only if SharedPreferences has already updated its cache.
     */
    private static void setLocationDetails(String state, String pincode, long fetchedTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(UnityActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit();
        editor.putString(GEOLOCATION_STATE, state);
        editor.putString(GEOLOCATION_PINCODE, pincode);
        editor.putLong(GEOLOATION_LAST_FETCHED_TIME, fetchedTime);
        editor.apply();
    }

    /**
     * Returns true only when both geo-check flags are on and a fresh stored state appears in the
     * active block list; an expired or empty state is never treated as blocked.
     */
    public static boolean isLocationBlocked() {
        if (NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK && GeoLocationBridge.shouldDoGeoLocationCheck) {
            String state = getStoredGeoLocationState();
            if (!TextUtils.isEmpty(state)) {
                if (GeoLocationBridge.blockedStates.size() == 0)
                    return NativeUtil.BLOCKED_STATES.contains(state.toLowerCase());
                else
                    return GeoLocationBridge.blockedStates.contains(state.toLowerCase());
            }

        }


        return false;
    }

    /**
     * True when the in-memory fix is newer than one interval, otherwise when a fresh state is
     * stored, so a stored state can count after the process restarts.
     */
    public static boolean isPrevLocationAvailable() {

        if (mLastLocation != null && mLastLocation.getTime() > System.currentTimeMillis() - INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS) {
            return true;
        } else
            return !TextUtils.isEmpty(getStoredGeoLocationState());
    }

    public static boolean isMockLocationEnabled() {
        return locationUtility != null && locationUtility.checkMockLocations();
    }

    /**
     * Reports false when no utility or activity is set, which validateGeoLocationAndShowDialog
     * treats as GPS being disabled.
     */
    public static boolean isGPSEnabled() {
        if (locationUtility == null || mCurrentActivity == null) {
            Log.e(LOG_TAG, "fetch not complete... please try later");
            return false;
        }
        return locationUtility.isGpsEnabled();
    }

    /**
     * Forwards to the utility and sends a "gtm.started" analytics event; does nothing when no
     * utility exists.
     */
    public static void onGPSEnabledByUser() {
        if (locationUtility != null) {
            locationUtility.onGPSEnabledByUser();
            NewAnalytics analytics = NewAnalytics.getInstance(context);
            String dat = analytics.getStringifyJson ("gtm.started", null, null, null, null, "start_gps_dialog", null, null, null, "/player/lobby.html");
            analytics.sendNewAnalytics(dat);
        }
    }


    /**
     * Clears bUserEnableGPS and sends a "gtm.cancelled" analytics event, only when a utility
     * exists.
     */
    public static void onGPSEnableCancelledByUser() {
        if (locationUtility != null) {
            bUserEnableGPS = false;
            NewAnalytics analytics = NewAnalytics.getInstance(context);
            String dat = analytics.getStringifyJson ("gtm.cancelled", null, null, null, null, "start_gps_dialog", null, null, null, "/player/lobby.html");
            analytics.sendNewAnalytics(dat);

        }

    }

    public static boolean hasGPSPermission() {
        return bHasGPSPermission;
    }

    public static boolean hasGPSTechError() {
        return bGPSTechError;
    }

    public static boolean isLatLongToStateInprogress() {
        return bLatLongToStateInprogress;
    }

    public static void setLastLocation(Location loc) {
        mLastLocation = loc;
    }

    /**
     * Resets locationFetchTriedOnce, so the call below rebuilds the utility and prompts for
     * location enabling at once, on the caller's thread.
     */
    public static void displayGPSEnablePrompt() {
        bUserEnableGPS = true;
        locationFetchTriedOnce = false;
        callAtScheduledRate();
    }

    public static String getGeoLocationInfo() {
        return getStoredGeoLocationState();
    }

    /**
     * Returns 0.0 before any fix, and also returns an out-of-range value that onLocationAvailable
     * rejected for the city lookup.
     */
    public static Double getLatitude() {
        return mLatitude;
    }

    public static Double getLongitude() {
        return mLongitude;
    }

    /**
     * Stays null until the first valid fix finishes its background lookup.
     */
    public static String getIpAddress() {
        return mIpAddress;
    }

    public static String getCurrentCity() {
        return mCurrentCity;
    }


    public interface PermissionListener {
        public void onPermissionDenied();

        public void onPermissionFetch() ;

        public void onTechError();
    }

    public enum LocationValidationResult {
        NO_ERROR,
        LOCATION_BLOCKED,
        LOCATION_TECH_ERROR,
        MOCK_LOCATION,
        GPS_DISABLED,
        LOCATION_PERMISSION,
        LOCATION_IN_PROGRESS
    }

    /**
     * Checks in a fixed order: mock locations first, then, when no earlier location is available,
     * GPS, permission and technical error, and otherwise an in-progress lookup and the block list.
     * The first match wins, and its dialog is shown only when the current activity is the live
     * Unity activity. GPS_DISABLED also starts the enabling prompt, and LOCATION_IN_PROGRESS is
     * returned both while waiting for a first fix and while a known fix is being resolved.
     */
    public static LocationValidationResult validateGeoLocationAndShowDialog() {
        boolean allowToCallUnity = false;
        if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && UnityActivity.app == mCurrentActivity) {
            Log.d("UNITY_BRIDGE_TECH", "validateGeoLocationAndShowDialog - calling Unity -1");
            allowToCallUnity = true;
        }

        //Check for mock
        if (LocationFetchUtils.isMockLocationEnabled()) {
            if (allowToCallUnity)
                Utils.showDisableMockLocationsDialog(UnityActivity.app);
            return LocationFetchUtils.LocationValidationResult.MOCK_LOCATION;
        } else {
            if (!LocationFetchUtils.isPrevLocationAvailable()) {//Check for Geo Location

                //Check for GPS
                if (!LocationFetchUtils.isGPSEnabled()) {
                    LocationFetchUtils.displayGPSEnablePrompt();
                    return LocationFetchUtils.LocationValidationResult.GPS_DISABLED;
                } else if (LocationFetchUtils.hasGPSPermission()) {
                    //Check for technical error
                    if (LocationFetchUtils.hasGPSTechError()) {
                        if (allowToCallUnity) {
                            Log.d("UNITY_BRIDGE_TECH", "validateGeoLocationAndShowDialog - calling Unity-2");
                            Utils.showLocationTechnicalErrorDialog(UnityActivity.app);
                        }
                        return LocationFetchUtils.LocationValidationResult.LOCATION_TECH_ERROR;
                    } else return LocationValidationResult.LOCATION_IN_PROGRESS;
                } else {
                    if (allowToCallUnity)
                        Utils.showLocationPermissionDialog(UnityActivity.app);
                    return LocationFetchUtils.LocationValidationResult.LOCATION_PERMISSION;
                }
            } else {

                // An in-progress lookup is reported before the block check, so a state stored
                // earlier is not judged until the new lookup finishes.
                if (LocationFetchUtils.isLatLongToStateInprogress())
                    return LocationFetchUtils.LocationValidationResult.LOCATION_IN_PROGRESS;
                else if (LocationFetchUtils.isLocationBlocked()) {
                    if (allowToCallUnity)
                        Utils.showLocationBlockedDialog(UnityActivity.app);
                    return LocationFetchUtils.LocationValidationResult.LOCATION_BLOCKED;
                }
                return LocationFetchUtils.LocationValidationResult.NO_ERROR;

            }
        }

    }


}
