/*
 * Helpers for a WebView whose render process has died. They log the URL and available memory to
 * Crashlytics, send a "WebviewCrash" analytics event through TrackingBridge, and detach the view
 * from its parent. The boolean returned comes from a stored preference and decides whether the
 * caller reports the crash as handled.
 */
package apps.rummycircle.com.mobilerummy.webview;

import android.app.ActivityManager;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import apps.rummycircle.com.mobilerummy.bridges.TrackingBridge;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewClientUtility {
    public static boolean HandleWebviewCrash(android.webkit.WebView view) {
        double availableMemory = getAvailableMemory(view);

        String url = view != null ? view.getUrl() : "";
        FirebaseCrashlytics.getInstance().log("onRenderProcessGone: Stopping WebView crash for " + url + " available memory "+ availableMemory);

        FirebaseCrashlytics.getInstance().log("onRenderProcessGone: Stopping WebView crash ");

        TrackingBridge.trackNewAnalytics(GetTrackingJsonForWebviewCrash(view));

        // Detaches the dead WebView from its parent so the layout no longer holds a view whose
        // renderer is gone.
        ViewGroup viewParent = (ViewGroup)view.getParent();
        if(viewParent != null)
        {
            viewParent.removeView(view);
        }

        // The preference value becomes the return value of onRenderProcessGone, so this setting
        // decides whether the app keeps running after the crash.
        return PreferenceManager.getInstance().getHandleWebviewCrash();
    }

    private static String GetTrackingJsonForWebviewCrash(android.webkit.WebView webView){
        JSONObject jsonEntities = new JSONObject();
        try {
            // A fresh random UUID is made for each event, so two crash reports never share an id.
            jsonEntities.put("id", UUID.randomUUID());
            jsonEntities.put("url", webView != null? webView.getUrl() : "");
            jsonEntities.put("event", "WebviewCrash");
            jsonEntities.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked rather than sending a partial event.
            throw new RuntimeException(e);
        }

        return jsonEntities.toString();
    }

    public class WebviewCrashModel{
        String id;
        String url;
        long timestamp;
    }

    public static double getAvailableMemory(android.webkit.WebView webView) {
        // The number of bytes in one mebibyte (1024 × 1024), used to turn availMem into MB.
        int divide = 1048576;
        /*
         * Available memory in MB, or -1 when it cannot be read
         */
        if (webView != null && webView.getContext() != null ) {
            ActivityManager activityManager = (ActivityManager) webView.getContext().getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // Long integer division happens before the conversion to double, so the fraction
                // is dropped. For example, 3,221,225,472 bytes gives 3072.0.
                return memoryInfo.availMem / divide;
            }
        }
        return -1;
    }
}
