/*
 * Fetches one device location for a visitor through the fused provider and forwards it: the
 * coordinates go to a background worker through syncLocationToServer and are published with
 * LocationFetchUtils.setLastLocation. getVisitorLocation builds and connects a fresh
 * GoogleApiClient. onConnected then uses the last known fix if there is one; otherwise it
 * registers for updates and, when the caller's flag is false, checks location settings and may
 * show the system enable dialog. Most outcomes end with onLocationSuccessOrCancel carrying the
 * flag from getVisitorLocation. disconnectLocation runs before a settings result or a new fix is
 * handled, so only one result is processed.
 */
package bralanor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.work.Data;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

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

import bralanor.utils.workers.FetchLocationWorker;

import org.cocos2dx.javascript.ApplicationConstants;

public class LocationVisitorFetchUtils implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener , LocationListener {

    private static final String TAG = LocationVisitorFetchUtils.class.getSimpleName();
    private Context context;
    private GoogleApiClient googleApiClient;
    private LocationVisitorCallBack locationVisitorCallBack;
    /**
     * Flag from the latest getVisitorLocation call; it is passed back unchanged in every callback
     * and, when true, suppresses the settings dialog.
     */
    private boolean isLocationEnabledByUser;

    public LocationVisitorFetchUtils(Context context, LocationVisitorCallBack locationVisitorCallBack){
        this.context = context;
        this.locationVisitorCallBack = locationVisitorCallBack;
    }

    public void getVisitorLocation(boolean locationEnabled){
        isLocationEnabledByUser = locationEnabled;
        // Drops any client from an earlier call before replacing it; on the first call the field
        // is null, and the resulting exception is swallowed inside disconnectLocation.
        disconnectLocation();
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }


    @SuppressLint("LongLogTag")
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected(): ");
        // Without fine permission nothing is requested, and the callback fires at once.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                Log.d(TAG, "onConnected(): "+lastLocation.getLatitude()+" : "+lastLocation.getLongitude());
                // Only this last-known-fix path stores the coordinates in preferences;
                // onLocationChanged syncs and publishes them without storing.
                PreferenceManager.getInstance(context).setLatitude(String.valueOf(lastLocation.getLatitude()));
                PreferenceManager.getInstance(context).setLongitude(String.valueOf(lastLocation.getLongitude()));
                syncLocationToServer(String.valueOf(lastLocation.getLatitude()), String.valueOf(lastLocation.getLongitude()));
                LocationFetchUtils.setLastLocation(lastLocation);
                // The client stays connected here; the next getVisitorLocation call disconnects
                // it.
                locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
            } else {
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(1000);
                // Updates every second go to onLocationChanged; when the flag is true, no callback
                // fires until that fix arrives.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
                if(!isLocationEnabledByUser){
                    // The settings check settles the wait instead: its result handler disconnects,
                    // which also removes these updates.
                    showLocationEnableDialog();
                }
            }
        }else{
            locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended or failed connection is reported like a normal finish, so the caller
        // proceeds without a location.
        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
    }

    private void syncLocationToServer(String latitude, String longitude) {
        // Coordinates travel as decimal strings under the keys latitude and longitude; the worker
        // name and class are handed to NativeUtil.createWorker to run the upload.
        Data.Builder builder = new Data.Builder();
        builder.putString("latitude", latitude);
        builder.putString("longitude", longitude);
        NativeUtil.createWorker(context,builder,"fetchLocationWorker", FetchLocationWorker.class);
    }

    private void showLocationEnableDialog(){
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResult(LocationSettingsResult result) {

                // Disconnecting first removes the updates registered in onConnected, so no fix
                // follows this result; each branch below then reports or hands off to the dialog.
                disconnectLocation();

                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Log.i(TAG, "LocationSettingsStatusCodes: Success");
                        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied.
                        // But could be fixed by showing the user a dialog
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings " + status.getStatusMessage());
                        // With tracking off, the dialog is skipped and the flow ends as a cancel.
                        if(NativeUtil.ENABLE_VISITOR_LOCATION_TRACKING){
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult()
                                if (context!=null && !((Activity)context).isFinishing()) {
                                    status.startResolutionForResult((Activity) context, ApplicationConstants.ENABLE_VISITOR_LOCATION_RESULT_CODE);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                Log.i(TAG, "PendingIntent unable to execute request.");
                                locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                            }
                        }else{
                            locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are inadequate, and cannot be fixed here. Dialog not created.
                        Log.i("Location TAG", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                        break;
                }
            }
        });
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Disconnecting first removes the updates, so only the first non-null fix is synced
            // and reported.
            disconnectLocation();
            Log.d(TAG, "onLocationChanged(): " + location.getLatitude() + " : " + location.getLongitude());
            syncLocationToServer(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            LocationFetchUtils.setLastLocation(location);
            locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
        }
    }

    private void disconnectLocation() {
        try {
            // Only a connected client needs its updates removed; any exception, including one from
            // a null client, is ignored.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                googleApiClient.disconnect();
            }
        }catch (Exception e){

        }
    }

    public  interface LocationVisitorCallBack{
        /**
         * Receives the flag given to getVisitorLocation, whether or not a location was obtained.
         */
        void onLocationSuccessOrCancel(boolean locationEnabledByMobDna);
    }
}
