/*
 * Static helpers for Android payment screens: one resolves an installed app's visible label from
 * its package name, the other copies a string map into a Bundle of string extras.
 */
package bralanor.payment.framework.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

public class UpiFrameworkUtils {
    /**
     * Falls back to "Upi" when activity is null and to "UPI" when the package lookup throws
     * NameNotFoundException, which is caught and ignored.
     */
    public static String getAppName(String packageName, Activity activity) {
        String appName = "Upi";
        if (activity != null) {
            PackageManager packageManager = activity.getApplicationContext().getPackageManager();
            ApplicationInfo appinfo = null;
            try {
                appinfo = packageManager.getApplicationInfo(packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
            }
            appName = (String) (appinfo != null ? packageManager.getApplicationLabel(appinfo) : "UPI");
        }
        return appName;
    }

    public static Bundle  getBundleFromMap(Map<String,String> stringMap) {

        Bundle params = new Bundle();
        // stringMap must be non-null; an empty map yields an empty Bundle, and null values are
        // stored as null strings.
        if (!stringMap.isEmpty()) {
            for(String key: stringMap.keySet()) {
                String value = stringMap.get(key);
                params.putString(key,value);
            }
        }
        return params;
    }

}
