/*
 * Reads a JSON object into public fields: a URL from "_val", a CTA from "_cta", and two string
 * lists from "ids" and "class". parseJson returns true on success and false when any read throws.
 */
package bralanor.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MrcHandling {
    public String url = "";
    public String cta = "";
    public List<String> ids = new ArrayList<>();
    public List<String> classes = new ArrayList<>();

    public boolean parseJson(JSONObject jobj){
        try {
            // url and cta keep their previous values when their keys are missing, while both lists
            // are cleared on every call, so a reused instance can mix old strings with new lists.
            if(jobj.has("_val")) {
                url = jobj.getString("_val");
            }
            if(jobj.has("_cta")) {
                cta = jobj.getString("_cta");
            }
            // The list is cleared before the key check, so a missing "ids" key leaves it empty
            // rather than holding old entries.
            ids.clear();
            if(jobj.has("ids")) {
                JSONArray jArray = jobj.getJSONArray("ids");
                for (int i=0; i < jArray.length(); i++) {
                    ids.add(jArray.getString(i));
                }
            }
            classes.clear();
            if(jobj.has("class")) {
                JSONArray jArray = jobj.getJSONArray("class");
                for (int i=0; i < jArray.length(); i++) {
                    classes.add(jArray.getString(i));
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
