/*
 * Static facade that forwards each Unity analytics call to the shared TrackingBridgeMain instance.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import bralanor.utils.NewAnalytics;

public class TrackingBridge extends BaseBridge {

    public static void trackAnalytics(String data) {

        TrackingBridgeMain trackingBridgeMain = TrackingBridgeMain.getInstance();
        trackingBridgeMain.trackAnalytics(data);
    }

    public static void trackNewAnalytics(String data) {

        TrackingBridgeMain trackingBridgeMain = TrackingBridgeMain.getInstance();
        trackingBridgeMain.trackNewAnalytics(data);
    }

    public static void trackNewAnalyticsBulk(String data, String timestamp) {

        TrackingBridgeMain trackingBridgeMain = TrackingBridgeMain.getInstance();
        trackingBridgeMain.trackNewAnalyticsBulk(data, timestamp);
    }

    /**
     * Serializes the asset-bundle status to JSON and sends it through the new analytics path, not
     * the old one.
     */
    public static void trackABStatus(String ref, String category, boolean isRCAssetBundle) {
        TrackingBridgeMain trackingBridgeMain = TrackingBridgeMain.getInstance();
        trackingBridgeMain.trackNewAnalytics(NewAnalytics.getStringifyJsonForCarromAssets(ref, category, isRCAssetBundle));
    }


}
