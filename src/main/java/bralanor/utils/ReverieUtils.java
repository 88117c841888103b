package bralanor.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bralanor.RNModules.reverie.models.PayLoadModel;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;

import org.cocos2dx.javascript.AppSettings;

/**
 * Helpers shared by the RC and reverie (My11Circle) sides: the HMS user configuration with its
 * attribute counters, the flavour names and the player-limit re-evaluation on an app switch.
 */
public class ReverieUtils {

    private static final String ATTRIBUTES = "attributes";
    private static final String APP_TOGGLE_COUNT = "appToggleCount";
    private static final String KYC_LAUNCH_COUNT = "KYCLaunchCount";

    public static String getActiveAppFlavor() {
        return AppSettings.getApplication().getActiveProductFlavor();
    }

    public static String getRCFlavorName() {
        return AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY;
    }

    public static String getReverieFlavorName() {
        return AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY;
    }

    /**
     * Fetches the HMS configuration of the product in the background, stores it and passes it to
     * the React layer. With updatePayload the app-wide payload model is rebuilt from it as well.
     */
    public static void getConfigDataInAsyncTask(Context context, String product, boolean updatePayload) {
        getConfigDataInAsyncTaskRN(context, product, updatePayload, null);
    }

    /**
     * Same as getConfigDataInAsyncTask; the callback runs on the main thread once the fetch is
     * over, whether or not it succeeded.
     */
    public static void getConfigDataInAsyncTaskRN(final Context context, final String product, final boolean updatePayload,
                                                  final Callback<Void> callback) {
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                JsonObject body = new JsonObject();
                body.addProperty("product", product);
                return NetworkUtils.getInstance(appContext).getConfigData(UrlUtil.my11circleUrl + NativeUtil.HMS_GET_CONFIG_URL,
                        UrlUtil.APPLICATION_JSON, body.toString());
            }

            @Override
            protected void onPostExecute(String hmsData) {
                if (!TextUtils.isEmpty(hmsData)) {
                    PreferenceManager.getInstance(appContext).setHmsData(hmsData);
                    if (updatePayload) {
                        AppSettings.getApplication().setPayLoadModel(new Gson().fromJson(hmsData, PayLoadModel.class));
                    }
                    NativeCommunicationModule.sendHMSConfigData(hmsData);
                }
                if (callback != null) {
                    callback.onResultAvailable(null);
                }
            }
        }.execute();
    }

    public static void incrementAppToggleCount(Context context, int appToggleCount) {
        setAttribute(context, APP_TOGGLE_COUNT, appToggleCount + 1, NativeUtil.HMS_SET_CONFIG_URL);
    }

    public static void incrementKYCLaunchCount() {
        PayLoadModel.Attributes attributes = AppSettings.getApplication().getPayLoadModel().getAttributes();
        setAttribute(AppSettings.getApplication(), KYC_LAUNCH_COUNT, attributes.getKYCLaunchCount() + 1, NativeUtil.HMS_SET_CONFIG_URL);
    }

    /**
     * Counts one more showing of the named tooltip flag.
     */
    public static void updateCount(String flagName, Context context) {
        JsonObject attributes = getStoredAttributes(context);
        int count = attributes.has(flagName) ? attributes.get(flagName).getAsInt() : 0;
        setAttribute(context, flagName, count + 1, NativeUtil.HMS_UPDATE_CONFIG_URL);
    }

    /**
     * Asks the server to re-evaluate the player's limits after a switch between the apps.
     */
    public static void reEvaluateLimitsDuringSwitch(final Context context) {
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                NetworkUtils.getInstance(appContext).postData(UrlUtil.my11circleUrl + NativeUtil.REVERIE_REEVALUATE_LIMIT_URL,
                        UrlUtil.APPLICATION_JSON, null, false);
                return null;
            }
        }.execute();
    }

    /**
     * Stores the new value in the saved HMS data and the payload model at once, then sends it to
     * the server in the background.
     */
    private static void setAttribute(Context context, String key, int value, final String path) {
        final Context appContext = context.getApplicationContext();
        PreferenceManager preferenceManager = PreferenceManager.getInstance(appContext);
        String stored = preferenceManager.getHmsData();
        JsonObject hmsData = TextUtils.isEmpty(stored) ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        if (!hmsData.has(ATTRIBUTES)) {
            hmsData.add(ATTRIBUTES, new JsonObject());
        }
        hmsData.getAsJsonObject(ATTRIBUTES).addProperty(key, value);
        preferenceManager.setHmsData(hmsData.toString());
        AppSettings.getApplication().setPayLoadModel(new Gson().fromJson(hmsData, PayLoadModel.class));

        JsonObject attributes = new JsonObject();
        attributes.addProperty(key, value);
        final JsonObject body = new JsonObject();
        body.add(ATTRIBUTES, attributes);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                NetworkUtils.getInstance(appContext).setConfigData(UrlUtil.my11circleUrl + path, UrlUtil.APPLICATION_JSON, body.toString());
                return null;
            }
        }.execute();
    }

    private static JsonObject getStoredAttributes(Context context) {
        String stored = PreferenceManager.getInstance(context.getApplicationContext()).getHmsData();
        if (TextUtils.isEmpty(stored)) {
            return new JsonObject();
        }
        JsonObject attributes = JsonParser.parseString(stored).getAsJsonObject().getAsJsonObject(ATTRIBUTES);
        return attributes != null ? attributes : new JsonObject();
    }
}
