/*
 * Holds the three string values read from an EDS callback JSON object; each stays empty unless
 * parseJson finds its key.
 */
package bralanor.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

public class EdsCallback {

    public String functionName = "", url = "", cta = "";

    public EdsCallback() {
    }

    /**
     * Returns false after logging to Crashlytics when reading fails; fields read before the
     * failure keep their new values.
     */
    public boolean parseJson(JSONObject cb) {
        try {
            if (cb.has("_val"))
                functionName = cb.getString("_val");
            if (cb.has("_cta"))
                cta = cb.getString("_cta");
            if (cb.has("_url"))
                url = cb.getString("_url");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
