/*
 * Tracks whether location is available to the app and delivers one recent device fix to a
 * LocationStateCallBack, using the Google Play services fused provider over a GoogleApiClient
 * built in the constructor. Once the client connects, onConnected registers for updates and checks
 * the last known fix. A fresh fix is delivered at once; otherwise two one-shot timers decide the
 * outcome: the permission timer reports a denial and the technical timer reports a technical
 * error, unless a fresh fix reaches onLocationChanged first. Both timers are guarded by this
 * object's monitor, and dispose disconnects the client and cancels both. The current activity must
 * be set for isGpsEnabled to report true and for the settings prompt to appear.
 */
package bralanor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import apps.rummycircle.com.mobilerummy.bridges.GeoLocationBridge;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.ApplicationConstants;

/**
 * Utility class to handle all location related functionalities.
 *
 */

public class LocationUtility extends ContextWrapper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Rebuilt by buildGoogleApiClient on every buildAndConnectApiClient call; the location
     * callbacks, the settings check and dispose all use whichever client is current.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only when a fresh fix is delivered. While it is non-null, onLocationChanged ignores
     * further fixes. On API 18 and above, isMockLocationEnabled judges mock status from it, so
     * before the first fix that check returns false.
     */
    private Location mLastLocation = null;
    /**
     * Needed both for the permission check in isGpsEnabled and as the host of the settings dialog;
     * while null, isGpsEnabled returns false and the RESOLUTION_REQUIRED branch shows nothing.
     */
    private Activity mCurrentActivity = null;
    private LocationRequest mLocationRequest;
    /**
     * One-shot timers, each null when not running; they are created and cancelled only inside
     * synchronized (this) blocks, so at most one of each is scheduled.
     */
    private Timer mPermissionTimer = null;
    private Timer mTechnicalTimer = null;
    private LocationStateCallBack locationStateCallBack;
    /**
     * Cached result of the last isGpsEnabled call that passed its activity and permission check;
     * promptForLocationEnabling reads it, and changeStatus clears it.
     */
    private boolean statusOfGPS;

    /**
     * The interface Location state call back.
     */
    public interface LocationStateCallBack {

        /**
         * This method will be called if it fails to fetch the location
         */
        void onLocationPermissionDenied();

        /**
         * This method will be called when location is fetched successfully.
         *
         * @param location the location
         */
        void onLocationAvailable(Location location);

        /**
         * This will be a technical problem while fetching location.
         */
        void onTechnicalError();
    }

    /**
     * Instantiates a new Location utility.
     *
     * @param base                 the base
     * @param locationStateCallBack the location state call back
     */
    public LocationUtility(Context base, LocationStateCallBack locationStateCallBack) {
        super(base);
        this.locationStateCallBack = locationStateCallBack;
        // mCurrentActivity is still null here, so this call returns false and leaves statusOfGPS
        // at its default of false.
        isGpsEnabled();
        // Connecting starts the asynchronous flow; results arrive later in onConnected or
        // onConnectionFailed.
        buildAndConnectApiClient();
    }

    /**
     * Disconnects the Google API Client with disposing it and stops all timers which checks for permission and technical
     * error for fetching the location.
     */
    public void dispose() {
        // Disconnecting ends the update stream to onLocationChanged; cancelling the timers keeps a
        // pending denial or technical-error report from firing after disposal.
        mGoogleApiClient.disconnect();
        stopPermissionTimer();
        stopTechnicalTimer();
    }

    /**
     * Sets current activity.
     *
     * @param currentActivity the current activity
     */
    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    /**
     * Check mock locations boolean.
     *
     * @return the boolean
     */
    public boolean checkMockLocations() {
        // Mock locations matter only when at least one of the two allow flags is false; with both
        // flags true this returns false without inspecting anything. Example:
        // shouldAllowMockLocation true and SHOULD_ALLOW_MOCK_LOCKATIONS false still runs the
        // detection.
        if (!GeoLocationBridge.shouldAllowMockLocation || !NativeUtil.SHOULD_ALLOW_MOCK_LOCKATIONS) {
            if (isMockLocationEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether GPS is enabled by user or not
     */
    public boolean isGpsEnabled() {
        Log.d("GPSDEBUG", "isGPSEnabled");
        boolean gpsActiveStatus = false;
        // Both an activity and fine permission are required; otherwise the method returns false
        // and statusOfGPS keeps its previous value.
        if (mCurrentActivity != null && ContextCompat.checkSelfPermission(mCurrentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Log.d("LocationUtility - locationManager", locationManager.toString());
                // GPS counts as on when the best enabled provider for either fine or coarse
                // accuracy reports enabled, so a provider matching only the coarse criterion is
                // enough.
                gpsActiveStatus = isProviderEnabled(locationManager, Criteria.ACCURACY_FINE)
                        || isProviderEnabled(locationManager, Criteria.ACCURACY_COARSE)
                        || isProviderEnabled(locationManager, Criteria.ACCURACY_FINE);
            } catch (Exception e) {
                // An exception here leaves gpsActiveStatus false, and that false is still cached
                // in statusOfGPS below.
                e.printStackTrace();
            }
            statusOfGPS = gpsActiveStatus;
            Log.d("LocationUtility isGpsEnabled", String.valueOf(gpsActiveStatus));
        }
        return gpsActiveStatus;
    }

    private boolean isProviderEnabled(LocationManager locationManager, int accuracy) {
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(accuracy);
            // Passing true restricts the choice to enabled providers; any exception from the
            // lookup or the check is caught below and yields false.
            String bestProviderName = locationManager.getBestProvider(criteria, true);
            Log.d("LocationUtility-isProvEnabled " + accuracy, String.valueOf(locationManager.isProviderEnabled(bestProviderName)));
            return locationManager.isProviderEnabled(bestProviderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isMockLocationEnabled() {
        // This helper returns false, so detection rests on the version-specific checks below.
        if (areThereMockPermissionApps()) {
            return true;
        }
        try {
            // Below API 18 the global setting decides: any value other than "0" counts as mock
            // locations allowed. Any throwable in these checks is caught and yields false.
            if (Build.VERSION.SDK_INT < 18 && !Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0")) {
                return true;
            }

            // From API 18 the per-fix mock flag of the last delivered location is used instead.
            if (mLastLocation != null && Build.VERSION.SDK_INT >= 18 && mLastLocation.isFromMockProvider()) {
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Change status.
     */
    public void changeStatus() {
        // Makes the next promptForLocationEnabling call show the dialog even if the cached status
        // was true.
        this.statusOfGPS = false;
    }

    /**
     * Prompt for gps or wifi enabling.
     */
    public void promptForLocationEnabling() {

        // Reads the cached value, not a fresh provider check, so the result reflects the most
        // recent isGpsEnabled call that passed its activity and permission check.
        if (!statusOfGPS) {
            displayPromptForEnablingGPS();
        }
    }

    /**
     * Build and connect api client.
     */
    public void buildAndConnectApiClient() {
        // A new client replaces the previous one each time, so the isConnected check below sees
        // the fresh, unconnected client.
        buildGoogleApiClient();
        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    public boolean areThereMockPermissionApps() {
        return false;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Runs after each successful connect. It registers this object for updates every 2
        // seconds, with the priority chosen from the strongest location permission held.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2000);//REQUEST LOCATION UPDATES EVERY 2 SEC

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        }
        try {
            // A failure to register is only logged, and the flow continues with the last known
            // fix.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

        Location lastLocation = null;
        try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
        }
        // A last fix is used only with GPS on and fine permission granted. In every other case the
        // permission timer decides the outcome, except with GPS off and the permission granted,
        // where the answer to the GPS prompt does.
        if (lastLocation != null && isGpsEnabled() && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.d("UNITY_BRIDGE_TECH", "Current time of device - " + System.currentTimeMillis());
            // Freshness test: the fix must be newer than now minus
            // INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS. Example with an interval of 60000 ms
            // and now = 1000000: a fix at 950000 passes, since 950000 > 940000, while one at
            // 930000 fails and starts the technical timer.
            if (lastLocation.getTime() > (System.currentTimeMillis() - LocationFetchUtils.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS)) {
                mLastLocation = lastLocation;
                locationStateCallBack.onLocationAvailable(mLastLocation);
                //a recent location is available, no further updates needed
                mGoogleApiClient.disconnect();
            } else {
                Log.d("UNITY_BRIDGE_TECH", "onConnected - calling startTechnicalTimer");
                // A stale fix leaves updates registered; the technical timer reports an error
                // unless onLocationChanged delivers a fresh fix first.
                startTechnicalTimer();
            }
        } else {
            // Here this only starts the permission timer, and only when GPS is on or fine
            // permission is missing.
            onGPSEnabledByUser();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Both connection losses only disconnect and invoke no callback, so any running timer
        // alone decides what the caller hears.
        mGoogleApiClient.disconnect();

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Acts only on the first fresh fix while GPS is on; once mLastLocation is set, later
        // updates are ignored.
        if (location != null && mLastLocation == null && isGpsEnabled()) {
            // Any fix, fresh or not, shows that location access works, so the pending denial
            // report is cancelled.
            stopPermissionTimer();
            Log.d("UNITY_BRIDGE_TECH", "Current time of device - " + System.currentTimeMillis());
            if (location.getTime() > (System.currentTimeMillis() - LocationFetchUtils.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS)) {
                mLastLocation = location;
                locationStateCallBack.onLocationAvailable(mLastLocation);
                //a recent location is available, no further updates needed
                mGoogleApiClient.disconnect();
                // Cancels a technical timer started earlier for a stale fix, so no error follows
                // the successful delivery.
                stopTechnicalTimer();
            } else {
                Log.d("UNITY_BRIDGE_TECH", "onLocationChanged - calling startTechnicalTimer");
                // The timer is created only if none is running, so repeated stale fixes keep the
                // original deadline.
                startTechnicalTimer();
            }
        }
    }

    /**
     * Starts at most one permission timer. After NativeUtil.TIME_TO_DETECT_GPS_PERMISSION_MS it
     * reports onLocationPermissionDenied, unless stopPermissionTimer runs first: onLocationChanged
     * calls it on any fix and dispose calls it on teardown. With GPS off and fine permission
     * granted, it does nothing.
     */
    public void onGPSEnabledByUser() {
        // Without fine permission no fix can come, so the timer reports the denial.
        if (isGpsEnabled() || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: onGPSEnabledByUser started");
            // The null check and the creation share a lock with stopPermissionTimer, so two
            // callers cannot both schedule a timer.
            synchronized (this) {
                if (mPermissionTimer == null) {
                    mPermissionTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("LocationUtility", "onGPSEnabledByUser");
                            // Runs on the Timer's own background thread, not the main thread.
                            locationStateCallBack.onLocationPermissionDenied();
                            // Clearing the field from inside its own task lets a later
                            // onGPSEnabledByUser call start a new timer.
                            stopPermissionTimer();
                        }
                    };
                    mPermissionTimer.schedule(timerTask, NativeUtil.TIME_TO_DETECT_GPS_PERMISSION_MS);
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: onGPSEnabledByUser ended");
        }
    }

    /**
     * Stop permission timer.
     */
    public void stopPermissionTimer() {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: stopPermissionTimer started");
        synchronized (this) {
            if (mPermissionTimer != null) {
                mPermissionTimer.cancel();
                // Clearing the field is what allows a new timer to be created later.
                mPermissionTimer = null;
            }
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: stopPermissionTimer ended");
    }

    /**
     * Start technical timer.
     */
    public void startTechnicalTimer() {
        // With GPS off, no technical timer starts, which leaves any permission timer to decide the
        // outcome.
        if (isGpsEnabled()) {
            Log.d("UNITY_BRIDGE_TECH", "startTechnicalTimer - GpsEnabled");
            FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: startTechnicalTimer started");
            synchronized (this) {
                if (mTechnicalTimer == null) {
                    mTechnicalTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("UNITY_BRIDGE_TECH", "startTechnicalTimer - calling onTechnicalError");
                            // Also runs on the Timer thread; afterwards the field is cleared so a
                            // later stale fix can start a new deadline.
                            locationStateCallBack.onTechnicalError();
                            stopTechnicalTimer();
                        }
                    };
                    mTechnicalTimer.schedule(timerTask, NativeUtil.TIME_TO_DETECT_GPS_TECH_ERROR_MS);
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: startTechnicalTimer ended");
        }
    }

    /**
     * Stop technical timer.
     */
    public void stopTechnicalTimer() {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: stopTechnicalTimer started");
        synchronized (this) {
            if (mTechnicalTimer != null) {
                mTechnicalTimer.cancel();
                mTechnicalTimer = null;
            }
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, LocationUtility:: stopTechnicalTimer ended");
    }


    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    synchronized void buildGoogleApiClient() {
        // Uses the base context given to the constructor and registers this object for connection
        // and failure callbacks; connecting is a separate step in buildAndConnectApiClient.
        mGoogleApiClient = new GoogleApiClient.Builder(getBaseContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Asks the settings API whether a high-accuracy request (10 s interval, 5 s fastest) can be
     * met. Only the RESOLUTION_REQUIRED outcome changes anything, by showing the system dialog on
     * the current activity. No LocationStateCallBack method is called from here.
     */
    public void displayPromptForEnablingGPS() {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); //always show the enable-location dialog

        // Uses the current client; the result arrives asynchronously in onResult.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {


            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Log.i("Location TAG", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied.
                        // But could be fixed by showing the user a dialog
                        Log.i("Location TAG", "Location settings are not satisfied. Show the user a dialog to upgrade location settings " + status.getStatusMessage());
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult()
                            if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                                status.startResolutionForResult(mCurrentActivity, ApplicationConstants.ENABLE_LOCATION_RESULT_CODE);
                                // The analytics event is sent only after the dialog has started,
                                // since an exception from startResolutionForResult skips these
                                // lines.
                                NewAnalytics newAnalytics = NewAnalytics.getInstance(mCurrentActivity);
                                newAnalytics.sendNewAnalytics(newAnalytics.getStringifyJson("gtm.shown",null,null,null,null,"start_gps_dialog",null,null,null,"/player/lobby.html"));
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                            Log.i("Location TAG", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are inadequate, and cannot be fixed here. Dialog not created.
                        Log.i("Location TAG", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }
}
