/*
 * Receives calls from JavaScript in a WebView and relays them. Widget actions are repackaged as
 * JSON and sent to the Unity bridge object. Analytics events get the stored user id added and are
 * then queued with PGAnalyticsManager.
 */
package bralanor.carrom;

import android.util.Log;
import android.webkit.JavascriptInterface;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.PGAnalytics.PGAnalyticsManager;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class CarromJSToNativeInterface {

    @JavascriptInterface
    public void WidgetActionHandler(final String widgetName, final int actionType, final String data) {
        Log.i("WidgetLauncher", "WidgetActionHandler::" + widgetName + "::" + actionType + "::" + data);
        try {
            // data is stored as a plain string under jsondata and is not parsed. JSON passed in
            // therefore reaches Unity as an escaped string inside this object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actionType", actionType);
            jsonObject.put("widget", widgetName);
            jsonObject.put("jsondata", data);
            UnityActivity.SendMessageToUnity("WebViewCommunicationBridge", "WidgetActionHandler", jsonObject.toString());
        } catch (Exception e) {
            // Failures are only logged to Crashlytics, and the JavaScript caller gets no error
            // back.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Adds the user id to the given analytics event and queues it for sending.
     *
     * @param event analytics event as JSON
     */
    @JavascriptInterface
    public void sendEvent(String event) {
        JSONObject eventJson = null;
        try {
            // If parsing throws, eventJson stays null and nothing is queued. If only the put
            // fails, the parsed event is still queued, without userId.
            eventJson = new JSONObject(event);
            eventJson.put("userId", PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventJson != null) {
            PGAnalyticsManager.getInstance().addEvent(eventJson.toString());
        }
    }
}
