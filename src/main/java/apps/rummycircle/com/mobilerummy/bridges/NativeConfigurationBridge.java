/*
 * Gives configuration and login data to callers. The config text comes from UnityActivity's data
 * model. The check-in data is cached in a static field, loaded from preferences on first read or
 * set directly. The login details are built as a JSON string from NativeUtil and the stored
 * preferences.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeConfigurationBridge extends BaseBridge {

    /**
     * Null until setCheckinData runs or getCheckinData first loads it from preferences.
     */
    private static String checkInData;

    public static String getNativeConfig() {
        String zkConfigData = UnityActivity.getUnityDataModel().getNativeConfigurationBridgeDataModel().getZkConfig();
        Log.d("UNITY_BRIDGE", "zkConfigData -> " + zkConfigData);
        return zkConfigData;
    }

    public static String getCheckinData(){
        // Logs the value before any lazy load, so the first call can log null.
        Log.d("UNITY_BRIDGE", "CheckInData: " + checkInData);
        if (checkInData == null)
            checkInData = PreferenceManager.getInstance().getCheckLoginData();
        return checkInData;
    }

    public static String GetLoginDetailsFrmNative() {
        String logindata = "";
        JSONObject jsonObject = new JSONObject();
        try {
            String ssid = NativeUtil.getSSID();
            String userIds1 = String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
            String userName1 = PreferenceManager.getInstance(AppSettings.getApplication()).getUserName();
            jsonObject.put("ssid", ssid);
            // The id goes from long to text and back, so userId is written as a JSON number. On a
            // JSONException the method returns the empty string.
            jsonObject.put("userId", Long.parseLong(userIds1));
            jsonObject.put("userName", userName1);
            logindata = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("UNITY_BRIDGE", "GetLoginDetailsFrmNative : login details prepared");
        return logindata;
    }

    public static void setCheckinData(String data) {
        checkInData = data;
    }
}
