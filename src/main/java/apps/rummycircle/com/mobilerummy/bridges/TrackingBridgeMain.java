/*
 * Sends analytics payloads from Unity to the old GameAnalytics sink or the NewAnalytics sink
 * through one lazily created instance. Each send is wrapped so that any exception is logged under
 * "AnalyticsException" and never reaches the caller. Old-style events go out only while
 * NativeUtil.fireOldAnalytics is true.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.util.Log;

import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import org.cocos2dx.javascript.AppSettings;

public class TrackingBridgeMain {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static TrackingBridgeMain trackingBridge = null;
	
	private  TrackingBridgeMain() {
	}
	
	public static TrackingBridgeMain getInstance() {
		 
		if(trackingBridge==null) {
			trackingBridge = new TrackingBridgeMain();
		}
		 
		return trackingBridge;
	} 

    public void trackAnalytics(String data) {

        try{
            // With old analytics switched off, the event is logged and dropped without reaching
            // GameAnalytics.
            if(!NativeUtil.fireOldAnalytics){
                Log.i("UNITY_BRIDGE", "trackAnalytics >> Old Analytics firing is disabled");
                return;
            }
            GameAnalytics.getInstance(AppSettings.getApplication()).trackEvents(data);
        } catch(Exception e) {
            Log.e("AnalyticsException", "error in sending analytics", e);
        }
    }

    public void trackNewAnalytics(String data) {

        // Logs the full payload before sending, so it shows up in the log even when the send
        // fails.
        Log.i("UNITY_BRIDGE", "tracking new analytics " + data);
        try{

            NewAnalytics.getInstance(AppSettings.getApplication()).sendNewAnalytics(data);
        } catch(Exception e) {
            Log.e("AnalyticsException", "error in sending analytics", e);
        }
    }

    public void trackNewAnalyticsBulk(String data, String timestamp) {

        Log.i("UNITY_BRIDGE", "tracking bulk analytics " + data + " " + timestamp);
        try{

            // The timestamp string is passed through unchanged together with the bulk payload.
            NewAnalytics.getInstance(AppSettings.getApplication()).sendNewAnalyticsBulk(data, timestamp);
        } catch(Exception e) {
            Log.e("AnalyticsException", "error in sending analytics", e);
        }
    }

}
