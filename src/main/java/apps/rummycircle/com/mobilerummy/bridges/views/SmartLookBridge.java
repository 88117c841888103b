/*
 * Static methods that only write debug log lines under the tag SmartLookBridge, or parse event
 * parameters into a JSONObject held in a local variable.
 */
package apps.rummycircle.com.mobilerummy.bridges.views;

import android.util.Log;

import apps.rummycircle.com.mobilerummy.bridges.BaseBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartLookBridge extends BaseBridge {

    public static void startRecording(String userId) {
        Log.d("SmartLookBridge", "startRecording");
    }

    public static void stopRecording() {
        Log.d("SmartLookBridge", "stopRecording");
    }

    /**
     * A parameter string that is not a JSON object is caught as JSONException, and an empty
     * JSONObject takes its place.
     */
    public static void trackSmartlookEvent(String evtName, String evtParams) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(evtParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
    }
}
