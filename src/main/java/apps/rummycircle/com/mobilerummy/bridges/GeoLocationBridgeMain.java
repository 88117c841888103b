/*
 * Starts location fetching when no location is cached and GPS is on, or prompts the user to enable
 * GPS. It is reached through a lazily created singleton.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.utils.LocationFetchUtils;

public class GeoLocationBridgeMain {

    private static GeoLocationBridgeMain geoLocationBridge;

    public static GeoLocationBridgeMain getInstance(){
        if(geoLocationBridge == null) {
            geoLocationBridge = new GeoLocationBridgeMain();
        }
        return geoLocationBridge;
    }

    private GeoLocationBridgeMain() {
    }

    /**
     * Does nothing when a location is already cached. Any exception goes only to the Crashlytics
     * log, so callers never see a failure.
     */
    public void startGeoLocationSync(){
        try {
            if (!LocationFetchUtils.isPrevLocationAvailable()) {
                if (LocationFetchUtils.isGPSEnabled()) {
                    LocationFetchUtils.callAtScheduledRate();
                } else {
                    LocationFetchUtils.displayGPSEnablePrompt();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }
}
