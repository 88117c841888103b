/*
 * Static entry points for Unity to read, write and clear string preferences through
 * PreferenceManager, logging each call under the UNITY_BRIDGE tag. The logged-in-once marker goes
 * to its own SharedPreferences file instead.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import org.cocos2dx.javascript.AppSettings;

public class PreferencesBridge extends BaseBridge {

	/**
	 * Name of the separate preferences file that holds the logged-in-once marker.
	 */
	private static final String sprefLoggedInOnce = "sprefLoggedInOnce";

    /**
     * Key of the marker inside that file.
     */
    private static final String spref_key_LoggedInOnce = "spref_key_LoggedInOnce";

	public static void setStringInPrefs(String key, String value) {

			Log.i("UNITY_BRIDGE", "setStringInPrefs >>>> " + key + " >>> " + value);
			PreferenceManager.getInstance(AppSettings.getApplication()).setString(key, value);
	}

    public static String getStringFromPrefs(String key, String defValue) {
			Log.i("UNITY_BRIDGE", "getStringFromPrefs >>>> " + key + " >>> " + defValue);
			return PreferenceManager.getInstance(AppSettings.getApplication()).getString(key, defValue);
	}
	public static void clearFromPrefs(String key){
		Log.i("UNITY_BRIDGE", "clearFromPrefs >>>> " + key);
		// Clearing stores null through setString instead of removing the key.
		PreferenceManager.getInstance(AppSettings.getApplication()).setString(key, null);
	}
	public static void setLoggedInOnce(String val) {
		// Multi-process mode is requested for this file. apply() writes to disk asynchronously, so
		// a read straight afterwards sees the in-memory value.
		SharedPreferences preferences = UnityActivity.app.getSharedPreferences(sprefLoggedInOnce, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edPref = preferences.edit();
		edPref.putString(spref_key_LoggedInOnce, val);
		edPref.apply();
	}

}
