/*
 * Answers device and configuration queries from Unity. It returns JSON strings or a boolean.
 * getDeviceInfo reports a fixed app version and flavor names plus the OS release. getPocoData
 * wraps stored environment data with isDebug set to false. isConnected reports network state.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBridge extends BaseBridge {

    // whether debug mode is on; always off in this build
    public static boolean isDebug() {
        return false;
    }

    /**
     * Returns an empty string if building the JSON throws JSONException.
     */
    public static String getDeviceInfo() {
        JSONObject jObj = new JSONObject();
        String j = "";

        try {
            jObj.put("AppVersion", "8.33");
            jObj.put("OSVersion", Build.VERSION.RELEASE);
            jObj.put("appFlavorName", "ralbetia");
            jObj.put("reverieFlavorName", AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY);
            jObj.put("isRCOnly", false);
            j = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("UNITY_BRIDGE", "GetDeviceInfo : " + j);
        return j;
    }

    public static String getPocoData() {
        JSONObject jObj = new JSONObject();
        String j = "";
        try {
            jObj.put("isDebug", false);
            // If the stored value is null, org.json's put removes the key, so pocoData is then
            // absent from the result.
            jObj.put("pocoData", PreferenceManager.getInstance(AppSettings.getApplication()).getPocoEnvData());
            j = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("UNITY_BRIDGE", "getPocoData : " + j);
        return j;
    }

    public static boolean isConnected() {

        // Returns false when the connectivity service or the active network is unavailable. A
        // network that is still connecting counts as connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppSettings.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }

        return false;
    }
}
