/*
 * Runs one shared controller that a React Native bridge calls for attribution setup, login and
 * registration tracking, location gating, push-registration upload, and local native-library
 * checks. `initAttribution` configures `NativeAppAttribution` and starts it with an `NAECallBack`.
 * When attribution finishes or fails, that callback sends app-launch events to AppsFlyer,
 * `NativeUtil`/`NativeAppAttribution` and `NewAnalytics`, then answers the JavaScript side.
 * `saveUserDataForAttribution` and `fireMECUTMEvent` copy the user id and session id into
 * attribution params, SDK state and preferences. `fireMECUTMEvent` also sends a login or
 * registration event carrying UTM values from the deep-link URI held by `DeepLinkRepository`. The
 * static `isAttributionSent` flag is shared by the controller and the callback; `initAttribution`
 * resets it, and each JavaScript answer sets it.
 */
package bralanor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.model.LocalSoFileModel;
import apps.rummycircle.com.mobilerummy.model.soModel.Asset;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.services.GamesWorkManager;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.Callback;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.PGDeeplink.DeepLinkRepository;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for mec utils.
 *
 */

public class MECController {

    public static final String TAG = "MECController";
    /**
     * Created lazily by `getInstance`, so the context stored is the one passed on the very first
     * call.
     */
    private static MECController instance = null;
    /**
     * Context from the first `getInstance` caller, used for `WorkManager`, `PreferenceManager` and
     * AppsFlyer calls; most other methods fetch the application context from `AppSettings`
     * instead.
     */
    private Context context;
    /**
     * Static so the static nested `NAECallBack` can read it. Set to true just before a success or
     * failure callback is invoked and reset by `initAttribution`, so each init answers the caller
     * at most once across the init catch block, `onAttributionCompleted` and
     * `onAttributionFailed`.
     */
    private static boolean isAttributionSent;

    /**
     * Sent as the string "2003" under the `channelId` attribution param by both `initAttribution`
     * and `fireMECUTMEvent`.
     */
    private final int REVERIE_CHANNEL_ID = 2003;
    /**
     * These four codes are matched against `loginRegType` in `fireMECUTMEvent`. They are final
     * with constant initializers, which makes them constant variables usable as case labels. Any
     * other value stores the user data but sends no login or registration event.
     */
    final int LOGIN_VIA_RC_ACCOUNT = 0;
    final int REGISTER_VIA_RC_ACCOUNT = 1;
    final int LOGIN_VIA_RC_FACEBOOK = 2;
    final int REGISTER_VIA_FACEBOOK = 3;

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public static MECController getInstance(Context context) {
        if (instance == null) {
            synchronized (MECController.class) {
                if (instance == null)
                    instance = new MECController(context);
            }
        }
        return instance;
    }

    private MECController(Context context) {
        this.context = context;
    }

    /**
     * Fetches the attribution JSON, then copies every key of the params `Bundle` into it as a
     * string, overwriting equal keys. For example, fetched {"a":1} with params {b=2} gives
     * {"a":1,"b":"2"}. Returns `null` when the fetch yields `null` or any exception is thrown.
     */
    public String getNaeData() {
        String naeData = null;
        try {
            Context context = AppSettings.getApplication().getApplicationContext();
            JSONObject naeObject = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
            Bundle params = NativeAppAttribution.getInstance(context).getParams();
            if (naeObject != null) {
                // A `null` params `Bundle` makes this line throw; the outer catch then turns it
                // into a `null` return.
                Iterator<String> keySet = params.keySet().iterator();
                while (keySet.hasNext()) {
                    String next = keySet.next();
                    try {
                        // `String.valueOf` turns a `null` bundle value into the text "null". A
                        // failing key is only logged, and the loop goes on with the next key.
                        naeObject.put(next, String.valueOf(params.get(next)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (naeObject != null) {
                Log.i(TAG, "getNaeData: " + naeObject.toString());
                Log.i(TAG, "Alex invokeCallbacks 2 : " + naeObject.toString());
                naeData = naeObject.toString();
            } else {
                Log.i(TAG, "getNaeData: null");
            }
        } catch (Exception e) {

        }
        // Still `null` here when the fetch returned nothing or an exception was swallowed above.
        return naeData;
    }

    /**
     * Performs no loading; it only logs.
     */
    public void loadSOFile() {
        Log.d(TAG, "RN- SO file is already bundled");
    }


    /**
     * Chooses between loading the local native file and starting a download. A download is started
     * when `isFileAlreadyPresentOrDeprecated` returns true, but is skipped if work for this tag is
     * already running or enqueued; otherwise the local file is loaded through
     * `Utils.loadNativeFile`.
     */
    private void checkForOTAFileStatusAndLoad(String tag, String contentType, String fileName) {
        Context context = AppSettings.getApplication().getApplicationContext();
        String soFileVersionCode = Utils.getRequiredVersionForSOfile(tag);
        String localSoFileSavedData = PreferenceManager.getInstance(context).getAssetStatus(tag);
        if (isFileAlreadyPresentOrDeprecated(tag, soFileVersionCode, localSoFileSavedData)) {
            if (isWorkerRunningOrEnqueued(tag)) {
                Log.d(TAG, "Working is already running, returning");
                return;
            }
            // The stored status is cleared and the required version recorded before the worker is
            // enqueued, so a later check does not treat the old entry as current.
            PreferenceManager.getInstance(context).setAssetStatus(tag, null);
            PreferenceManager.getInstance(context).setRequiredSOAssetVersion(tag, soFileVersionCode);
            startAssetDownloadWorker(tag, soFileVersionCode, contentType, fileName);
        } else {
            Utils.loadNativeFile(context, fileName);
        }
    }

    /**
     * Looks up the `Asset` for the tag in `NativeUtil.mecPrimaryAssets` to get the base URL and
     * file name, and targets the app's files directory. A tag missing from that map makes `get`
     * return `null`, and the cast call then throws.
     */
    private void startAssetDownloadWorker(String tag, String soFileVersionCode, String contentType, String fileName) {
        Context context = AppSettings.getApplication().getApplicationContext();
        // Wraps the files-directory path in a `File` and reads the same path back out of it.
        File triubleShootingDirectory = new File(context.getFilesDir().getPath());
        GamesWorkManager.downloadSOfile(
                this.context,
                triubleShootingDirectory.getPath(),
                "v2",
                contentType,
                ((Asset) NativeUtil.mecPrimaryAssets.getSoLibrary().get(tag)).getBaseUrl(),
                ((Asset) NativeUtil.mecPrimaryAssets.getSoLibrary().get(tag)).getFileName(),
                tag,
                fileName);
    }

    /**
     * Asks `WorkManager` for the unique work named by the tag. An empty list yields false, and an
     * interrupted or failed lookup is logged and treated as not running.
     */
    private boolean isWorkerRunningOrEnqueued(String tag) {
        try {
            // `get()` blocks the calling thread until `WorkManager` returns the list.
            List<WorkInfo> infoList = WorkManager.getInstance(context).getWorkInfosForUniqueWork(tag).get();
            // the state of the last work info decides the result
            boolean isRunning = false;
            for (WorkInfo info : infoList) {
                WorkInfo.State state = info.getState();
                isRunning = state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED;
            }
            return isRunning;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true, meaning a download is needed, in these cases: no saved data; a saved model
     * with an empty hash; or any tag other than `unity_lib`, or a hash that differs from the
     * `carrom_lib_hash` resource, in which case the saved file is deleted first. Only `unity_lib`
     * with a matching hash returns false, and that file is then loaded.
     */
    private boolean isFileAlreadyPresentOrDeprecated(String tag, String soFileVersionCode, String localSoFileSavedData) {
        if (!TextUtils.isEmpty(localSoFileSavedData)) {
            Context context = AppSettings.getApplication().getApplicationContext();
            String hashCode = context.getResources().getString(R.string.carrom_lib_hash);
            LocalSoFileModel localSoFileModal = new Gson().fromJson(localSoFileSavedData, LocalSoFileModel.class);
            // An empty stored hash asks for a download without deleting the existing file.
            if (TextUtils.isEmpty(localSoFileModal.getFileHashCode()))
                return true;

            if (tag.equals("unity_lib") && localSoFileModal.getFileHashCode().equals(hashCode)) {
                return false;
            }
            // Removes the stale local file before the caller re-downloads it; the result of
            // `delete` is not checked.
            new File(localSoFileModal.getFilePath()).delete();
        }
        return true;
    }

    /**
     * Uses `locationSwitch` from the authorization JSON. A value of 1 checks location on every
     * call. A value of 2 checks only while `NativeUtil.AskedLoginRegOnce` is false. Any other
     * value goes straight to success. Checks run in order: mock location, then a missing previous
     * location (GPS off, no permission, tech error, or not ready yet), then a state lookup still
     * in progress.
     */
    public void isValidLocation(String userAuthzResponse, Callback successCallBack, Callback failureCallback) {
        Context context = AppSettings.getApplication().getApplicationContext();
        JsonObject userAuthzResponseJSON = new JsonParser().parse(userAuthzResponse).getAsJsonObject();
        // Gson's `get` returns `null` for a missing key, so a response without `locationSwitch`
        // throws here.
        int isLocationKeyVerificationRequired = userAuthzResponseJSON.get("locationSwitch").getAsInt();

        if (isLocationKeyVerificationRequired == 1 || (isLocationKeyVerificationRequired == 2 && !NativeUtil.AskedLoginRegOnce)) {
            // Set before the checks run, so with switch 2 even a failed first check uses up the
            // one check. For example, a mock location on the first call fails, and a second call
            // skips the checks and reports success.
            NativeUtil.AskedLoginRegOnce = true;

            if (LocationFetchUtils.isMockLocationEnabled()) {
                failureCallback.invoke(context.getResources().getString(R.string.mock_location));
                return;
            } else if (!LocationFetchUtils.isPrevLocationAvailable()) {
                if (!LocationFetchUtils.isGPSEnabled()) {
                    // Shows the GPS prompt and returns without invoking either callback, so the
                    // caller gets no answer from this call.
                    LocationFetchUtils.displayGPSEnablePrompt();
                    return;
                } else if (!LocationFetchUtils.hasGPSPermission()) {
                    failureCallback.invoke(context.getResources().getString(R.string.location_permission));
                    return;
                } else if (LocationFetchUtils.hasGPSTechError()) {
                    failureCallback.invoke(context.getResources().getString(R.string.location_techerror));
                    return;
                }
                // No earlier location exists but GPS, permission and tech state all look fine. The
                // location is not ready yet, so the caller gets the tech error failure.
                failureCallback.invoke(context.getResources().getString(R.string.location_techerror));
                return;
            } else if (LocationFetchUtils.isLatLongToStateInprogress()) {
                failureCallback.invoke(context.getResources().getString(R.string.location_techerror));
                return;
            }
        }

        // Reached when checks were skipped or every check passed; passes the current geo
        // information.
        successCallBack.invoke(LocationFetchUtils.getGeoLocationInfo());
    }

    /**
     * Copies `userId` and `ssid` from the JSON into `NativeUtil`, the persistent attribution
     * params and AppsFlyer. A missing key throws. A non-numeric `userId` throws
     * `NumberFormatException` at the `parseLong` call, after the attribution params are already
     * set.
     */
    public void saveUserDataForAttribution(String userDataJson) {
        JsonElement element = new JsonParser().parse(userDataJson);
        JsonObject jsonObject = element.getAsJsonObject();
        String userId = jsonObject.get("userId").getAsString();
        String SSID = jsonObject.get("ssid").getAsString();
        NativeUtil.setSSID(SSID);
        NativeUtil.SSID = SSID;
        Context context = AppSettings.getApplication().getApplicationContext();
        NativeAppAttribution.getInstance(context).setPersistantParam("userId", userId);
        NativeAppAttribution.getInstance(context).setPersistantParam("sessionId", SSID);
        NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
        AppsFlyersInstance.getInstance(this.context).setUserID(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(this.context).setSessionId(SSID);
    }

    /**
     * Stores the user id and session in attribution params, `PreferenceManager` and AppsFlyer, and
     * refreshes per-launch params (channel, network type, languages). It then sends one login or
     * registration event chosen by `loginRegType` and finally drops `utmParams` from the
     * attribution params.
     */
    public void fireMECUTMEvent(String jsonString) {
        JsonElement element = new JsonParser().parse(jsonString);
        JsonObject jsonObject = element.getAsJsonObject();
        int utmKey = jsonObject.get("loginRegType").getAsInt();
        String userId = jsonObject.get("userId").getAsString();
        String SSID = jsonObject.get("ssid").getAsString();
        NativeUtil.setSSID(SSID);
        Context context = AppSettings.getApplication().getApplicationContext();
        NativeAppAttribution.getInstance(context).setPersistantParam("userId", userId);
        NativeAppAttribution.getInstance(context).setPersistantParam("sessionId", SSID);
        NativeAppAttribution.getInstance(context).setParam("channelId", String.valueOf(REVERIE_CHANNEL_ID));
        NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
        NativeAppAttribution.getInstance(context).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
        NativeAppAttribution.getInstance(context).setParam("secondary_language", LocaleUtil.getSecondLanguages());
        // A non-numeric `userId` throws here, after the attribution params above are already set.
        PreferenceManager.getInstance(this.context).setUserId(Long.parseLong(userId));
        PreferenceManager.getInstance(this.context).setSSID(SSID);
        AppsFlyersInstance.getInstance(this.context).setUserID(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(this.context).setSessionId(SSID);
        // Login events use the same method key for AF and FT. Registration uses
        // `af_registration_method` for AF and `registration_method` for FT. The method value is
        // `form` for account-based types and `fb` for Facebook types.
        switch (utmKey) {
            case LOGIN_VIA_RC_ACCOUNT:
                Log.i(TAG, "fireMECUTMEvent: LOGIN_VIA_RC_ACCOUNT");
                sendUtmTrackingOfLoginRegEvent("af_login", "ft_login", "login_method", "login_method", "form");
                FirebaseAnalyticsWrapper.logEventLogin("Email");
                break;
            case LOGIN_VIA_RC_FACEBOOK:
                Log.i(TAG, "fireMECUTMEvent: LOGIN_VIA_RC_FACEBOOK");
                sendUtmTrackingOfLoginRegEvent("af_login", "ft_login", "login_method", "login_method", "fb");
                FirebaseAnalyticsWrapper.logEventLogin("Facebook");
                break;
            case REGISTER_VIA_FACEBOOK:
                Log.i(TAG, "fireMECUTMEvent: REGISTER_VIA_FACEBOOK");
                sendUtmTrackingOfLoginRegEvent("af_complete_registration", "ft_register", "af_registration_method", "registration_method", "fb");
                FirebaseAnalyticsWrapper.logEventSignUp("Facebook");
                break;
            case REGISTER_VIA_RC_ACCOUNT:
                Log.i(TAG, "fireMECUTMEvent: REGISTER_VIA_RC_ACCOUNT");
                sendUtmTrackingOfLoginRegEvent("af_complete_registration", "ft_register", "af_registration_method", "registration_method", "form");
                FirebaseAnalyticsWrapper.logEventSignUp("Email");
                break;
        }
        // Runs for every `loginRegType`, including values matched by no case.
        NativeAppAttribution.getInstance(context).removeParam("utmParams");
    }

    /**
     * This method sends event to both AF and FT
     *
     * @param afEventType         ----> AF login/reg event key
     * @param ftEventType         ----> FT login/reg event key
     * @param afLoginRegMethodKey ----> AF login/reg event method key
     * @param loginRegMethodKey   ----> FT login/reg event method key
     * @param loginRegMethod      ----> login/reg method value
     */
    private void sendUtmTrackingOfLoginRegEvent(String afEventType, String ftEventType, String afLoginRegMethodKey, String loginRegMethodKey, String loginRegMethod) {
        // Copies each `utm_*` query parameter that is present on the deep-link URI into both the
        // FT `Bundle` and the AF map, under a `re_` prefix; absent parameters are skipped. For
        // example, `?utm_source=x&utm_term=y` with method `form` gives `re_utm_source=x`,
        // `re_utm_term=y` and the method key set to `form`. With no URI, only the method key is
        // sent.
        Uri uri = DeepLinkRepository.getInstance().getURI();
        Bundle bundleForFt = new Bundle();
        HashMap<String, Object> paramsForAf = new HashMap<>();
        if (uri != null) {
            String utm_source = uri.getQueryParameter("utm_source");
            String utm_medium = uri.getQueryParameter("utm_medium");
            String utm_content = uri.getQueryParameter("utm_content");
            String utm_term = uri.getQueryParameter("utm_term");
            String utm_campaign = uri.getQueryParameter("utm_campaign");
            String utm_new_param = uri.getQueryParameter("utm_new_param");
            String utm_placement = uri.getQueryParameter("utm_placement");

            if (utm_source != null) {
                bundleForFt.putString("re_utm_source", utm_source);
                paramsForAf.put("re_utm_source", utm_source);
            }
            if (utm_medium != null) {
                bundleForFt.putString("re_utm_medium", utm_medium);
                paramsForAf.put("re_utm_medium", utm_medium);
            }
            if (utm_content != null) {
                bundleForFt.putString("re_utm_content", utm_content);
                paramsForAf.put("re_utm_content", utm_content);
            }
            if (utm_term != null) {
                bundleForFt.putString("re_utm_term", utm_term);
                paramsForAf.put("re_utm_term", utm_term);
            }
            if (utm_campaign != null) {
                bundleForFt.putString("re_utm_campaign", utm_campaign);
                paramsForAf.put("re_utm_campaign", utm_campaign);
            }
            if (utm_new_param != null) {
                bundleForFt.putString("re_utm_new_param", utm_new_param);
                paramsForAf.put("re_utm_new_param", utm_new_param);
            }
            if (utm_placement != null) {
                bundleForFt.putString("re_utm_placement", utm_placement);
                paramsForAf.put("re_utm_placement", utm_placement);
            }
        }
        // The AF event is sent with the map first. The FT bundle then gets its own method key plus
        // the AppsFlyer UID before it goes through `NativeUtil`.
        paramsForAf.put(afLoginRegMethodKey, loginRegMethod);
        AppsFlyersInstance.getInstance(context).sendEvent(afEventType, paramsForAf);
        bundleForFt.putString(loginRegMethodKey, loginRegMethod);
        bundleForFt.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        NativeUtil.getInstance().sendNAEEvents(ftEventType, bundleForFt);
    }

    /**
     * Reads `registration_id_2` from the preferences file named by `UnityActivity.TAG` and sets it
     * as the `gcmId` attribution param. An empty or absent token leaves that param untouched.
     */
    private void addPushTokenToNAE() {
        Context context = AppSettings.getApplication().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE);
        String gcmPushToken = preferences.getString("registration_id_2", "");
        Log.d(TAG, "addPushTokenToNAE(): gcmPushToken: " + gcmPushToken);
        if (!TextUtils.isEmpty(gcmPushToken))
            NativeAppAttribution.getInstance(context).setParam("gcmId", gcmPushToken);
    }


    /**
     * Sends the stored push registration id to the `sendRegId` endpoint on an `AsyncTask`. The
     * payload holds the login id, any saved server id, the channel, the app version, a device
     * header and the advertising id. On a non-empty response it saves the user id, sets
     * `user_gcm_credentials` to false and stores any returned `serverid`.
     */
    public void sendInfoToServer(final String userId) {
        final Context context = (Context) AppSettings.getApplication().getApplicationContext();
        final SharedPreferences preferences = context.getSharedPreferences(UnityActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        preferences.getBoolean("is_google_adv_id_changed", true);
        final String rummy_Circle_Reg_Id = preferences.getString("registration_id_2", "");

        // Nothing is built or sent while no registration id is stored.
        if (!rummy_Circle_Reg_Id.isEmpty()) {
            final JSONObject sendRegObj = new JSONObject();
            try {
                sendRegObj.put("regid", rummy_Circle_Reg_Id);
                sendRegObj.put("loginid", userId);
                // A `serverid` saved from an earlier successful response is sent back with the new
                // request.
                if (!preferences.getString("rummy_circle_gcm_unique_id", "").equals(""))
                    sendRegObj.put("serverid", preferences.getString("rummy_circle_gcm_unique_id", ""));

                if (NativeUtil.CHANNEL_ID != null && !NativeUtil.CHANNEL_ID.equals("")) {
                    sendRegObj.put("rcchannelid", NativeUtil.CHANNEL_ID);
                }
                // If package info can't be found, `app_version` is left out and the rest of the
                // payload is still built.
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String version = pInfo.versionName;
                    sendRegObj.put("app_version", version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                JSONObject headerObj = new JSONObject();
                headerObj.put("devicemodel", Build.MODEL);
                headerObj.put("deviceVersion", Build.VERSION.RELEASE);
                // `getISO3Language` gives a three-letter code, for example "eng" for English.
                headerObj.put("language", Locale.getDefault().getISO3Language());
                String android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (android_id != null) {
                    headerObj.put("deviceId", android_id);
                }
                sendRegObj.put("header", headerObj);
                sendRegObj.put("gaid", preferences.getString("google_adv_id", ""));

            } catch (JSONException e) {
                // A `JSONException` leaves the object partly filled, and it is still sent below.
                e.printStackTrace();
            }
            // Captured as a final string so the background task can read it.
            final String reqData = sendRegObj.toString();

            Log.i(TAG, sendRegObj.toString());
            // `doInBackground` does the POST off the main thread; `onPostExecute` handles the
            // result on the main thread.
            new AsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... params) {
                    String url = UrlUtil.mrcUrl + "sendRegId";

                    String result = NetworkUtils.getInstance(context).postData(url, "application/json", reqData, false);

                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    // A `null` or empty response counts as failure and leaves the preferences
                    // untouched.
                    if (result != null && !result.equals("")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("user_login_id", String.valueOf(userId));
                        editor.putBoolean("user_gcm_credentials", false);
                        try {
                            // The user id and flag are saved even if the response is not valid
                            // JSON; only the `serverid` step is skipped.
                            JSONObject jsobj = new JSONObject(result);
                            if (jsobj.has("serverid"))
                                editor.putString("rummy_circle_gcm_unique_id", jsobj.getString("serverid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // `apply` saves the edits asynchronously.
                        editor.apply();
                        Log.i(TAG, "RN- success sendregif to server" + reqData.toString());
                    } else {
                        Log.i(TAG, "RN- error in sendregid ");
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Resets `isAttributionSent`, parses the config JSON, adds the push token and sets the
     * distribution, channel, enabled and network params. It then starts attribution with an
     * `NAECallBack`. OEM-store builds pass the URL and a flag. Other builds pass a `Bundle` of
     * file and directory prefixes, suffixes and fingerprint fallback strings taken from the
     * config.
     */
    public void initAttribution(Callback successCallBack, Callback failureCallBack, String zkData) {
        isAttributionSent = false;
        Context context = AppSettings.getApplication().getApplicationContext();
        JsonElement element = new JsonParser().parse(zkData);
        JsonObject jsonObject = element.getAsJsonObject();
        addPushTokenToNAE();
        NativeAppAttribution.getInstance(context).setParam("distribution_medium", "LANDING_PAGE");
        NativeAppAttribution.getInstance(context).setParam("channelId", String.valueOf(REVERIE_CHANNEL_ID));
        // Only the value 1 enables attribution; for example, 0 or 2 disables it.
        NativeAppAttribution.getInstance(context).setEnabled(jsonObject.get("IS_ATTRIBUTION_ENABLED").getAsInt() == 1);
        NativeAppAttribution.getInstance(context).setParam("connection_type", NetworkTypeUtil.getNetworkType(context));
        if (OemUtils.isOemStore()) {
            // This branch has no try block, so an exception from `initialize` reaches the caller
            // instead of the failure callback.
            NativeAppAttribution.getInstance(context).initialize(jsonObject.get("REVERIE_ATTRIBUTION_URL").getAsString(), new NAECallBack(new WeakReference<>(this), successCallBack, failureCallBack), OemUtils.isOemStore());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("file_prefix", "My11Circle_");
            bundle.putString("directory_prefix", "rc-");
            // These config reads sit outside the try below, so a missing key throws to the caller
            // before `initialize` runs.
            bundle.putString("file_suffix", jsonObject.get("ATTRIBUTION_FILE_SUFFIX").getAsString());
            bundle.putString("directory_suffix", jsonObject.get("ATTRIBUTION_DIRECTORY_SUFFIX").getAsString());
            bundle.putString("directory_fingerprint_fallback", jsonObject.get("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING").getAsString());
            bundle.putString("file_fingerprint_fallback", jsonObject.get("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING").getAsString());

            try {
                NativeAppAttribution.getInstance(context).initialize(
                        jsonObject.get("REVERIE_ATTRIBUTION_URL").getAsString(),
                        new NAECallBack(new WeakReference<>(this), successCallBack, failureCallBack),
                        bundle
                );
            } catch (Exception e) {
                // Only answers with failure if no callback has already reported a result for this
                // init.
                if (!isAttributionSent) {
                    isAttributionSent = true;
                    failureCallBack.invoke("{}");

                }
            }
        }
    }


    /**
     * Receives the attribution result. It fires app-launch tracking first and then invokes at most
     * one of the two JavaScript callbacks, using the outer static flag as the guard.
     */
    private static class NAECallBack implements NativeAppAttributionCallback {


        /**
         * Resolved from the weak reference once, in the constructor, and then held directly. It is
         * `null` if the reference was already cleared, and `onAttributionCompleted` then does
         * nothing.
         */
        private MECController mecController;
        private Callback successCallBack;
        private Callback failureCallBack;
        /**
         * Filled from `reqQueryParams` in `onAttributionCompleted`, only when the user has not
         * logged in before.
         */
        private String utmEmail;
        private String utmUserName;

        NAECallBack(WeakReference<MECController> mecControllerWeakReference, Callback successCallBack, Callback failureCallBack) {
            this.mecController = mecControllerWeakReference.get();
            this.successCallBack = successCallBack;
            this.failureCallBack = failureCallBack;
        }

        @Override
        public void onAttributionCompleted() {
            Context context = AppSettings.getApplication().getApplicationContext();
            if (mecController != null) {
                prepareTrackingUrlForNAESuccess();
                JSONObject nAEData = NativeAppAttribution.getInstance(context).getNAEData();
                if (nAEData != null && nAEData.optJSONObject("utmParams") != null) {
                    // `optBoolean` gives false when `WOM` is absent; for example, {"WOM":true}
                    // skips the extraction.
                    if (!nAEData.optJSONObject("utmParams").optBoolean("WOM")) {
                        try {
                            Log.d("data_issue", "login_state_MEC" + PreferenceManager.getInstance(mecController.context).getLoggedInOnce());
                            // A stored value other than "true", in any case, and including `null`,
                            // lets the extraction run.
                            if (!"true".equalsIgnoreCase(PreferenceManager.getInstance(mecController.context).getLoggedInOnce())) {
                                // `userName` is preferred over `id`. A missing `reqQueryParams`
                                // object throws and is only logged by the catch below.
                                if (nAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("userName")) {
                                    utmUserName = nAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("userName");
                                } else if (nAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("id")) {
                                    utmEmail = nAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("id");
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "RN- onAttributionCompleted(): error: " + e.getMessage());
                        }
                    }
                }
                if (!isAttributionSent) {
                    isAttributionSent = true;
                    try {
                        if (nAEData != null) {
                            // The app version is added to the data returned to JavaScript; if it
                            // can't be read, the data is sent without it.
                            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            String version = pInfo.versionName;
                            nAEData.put("appVersion", version);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success is reported even when no attribution data exists, with "{}" as the
                    // payload.
                    invokeCallbacks(true, nAEData != null ? nAEData.toString() : "{}");
                }
            }
        }

        @Override
        public void onAttributionFailed() {
            prepareTrackingUrlForNAEFailure();
            if (!isAttributionSent) {
                isAttributionSent = true;
                invokeCallbacks(false, "{}");
            }
        }

        /**
         * The failure branch ignores the passed string and always sends "{}".
         */
        private void invokeCallbacks(boolean status, String naeJSONObject) {
            if (status) {
                successCallBack.invoke(naeJSONObject);
            } else {
                failureCallBack.invoke("{}");
            }
        }

        /**
         * Refreshes the network type. With a deep link, it sends the UTM launch event with the URL
         * and its parsed query, and sends a `NewAnalytics` launch carrying both. Without one, it
         * sends plain launch events to AF and `ft_appLaunch`, logs the Firebase `mec_app_open`
         * event and sends a `NewAnalytics` launch with no URL.
         */
        private void prepareTrackingUrlForNAESuccess() {
            Context context = AppSettings.getApplication().getApplicationContext();
            NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
            Uri uri = DeepLinkRepository.getInstance().getURI();
            if (uri != null) {
                String dlUrl = uri.toString();
                Bundle dlBundle = new Bundle();
                String str[] = dlUrl.split("\\?");
                dlBundle.putString("intentUrl", dlUrl);
                if (str.length > 1) {
                    dlBundle.putString("intentObject", NativeUtil.convertBundleToJson(NativeUtil.convertStrToBundle(str[1])).toString());
                }
                mecController.addPushTokenToNAE();
                sendUtmTrackingOfAppLaunchEvent(context, dlBundle, uri);
                // The stored JSON string is turned back into a `Bundle`. A URL without a query
                // passes `null`, so no `intentObject` is added to the metadata.
                fireTrackingForAppLaunch(dlUrl, dlBundle.containsKey("intentObject") ? NativeUtil.jsonStringToBundle(dlBundle.getString("intentObject")) : null);
            } else {
                mecController.addPushTokenToNAE();
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
                Bundle nullIntentObj = new Bundle();
                nullIntentObj.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
                NativeAppAttribution.getInstance(context).sendEvent("ft_appLaunch", nullIntentObj);

                Bundle mec_app_open = new Bundle();
                mec_app_open.putString("app_launch", "mec");
                FirebaseAnalyticsWrapper.logCustomEvent("mec_app_open", mec_app_open);
                Log.i(TAG, "prepareTrackingUrlForNAESuccess: null");
                fireTrackingForAppLaunch(null, null);
            }
        }

        /**
         * Adds each `utm_*` query value that is present to both the AF map and the passed
         * `Bundle`, under a `re_` prefix. It then sends AF `appLaunch` and `ft_appLaunch`. The
         * caller's `Bundle` is changed in place and also gains `appsflyerId`.
         */
        private void sendUtmTrackingOfAppLaunchEvent(Context context, Bundle dlBundle, Uri uri) {
            String utm_source_key = "utm_source";
            String utm_medium_key = "utm_medium";
            String utm_content_key = "utm_content";
            String utm_term_key = "utm_term";
            String utm_campaign_key = "utm_campaign";
            String utm_new_param_key = "utm_new_param";
            String utm_placement_key = "utm_placement";
            String utm_source = uri.getQueryParameter(utm_source_key);
            String utm_medium = uri.getQueryParameter(utm_medium_key);
            String utm_content = uri.getQueryParameter(utm_content_key);
            String utm_term = uri.getQueryParameter(utm_term_key);
            String utm_campaign = uri.getQueryParameter(utm_campaign_key);
            String utm_new_param = uri.getQueryParameter(utm_new_param_key);
            String utm_placement = uri.getQueryParameter(utm_placement_key);

            HashMap<String, Object> utmParams = new HashMap<>();
            if (utm_source != null) {
                dlBundle.putString("re_utm_source", utm_source);
                utmParams.put("re_utm_source", utm_source);
            }
            if (utm_medium != null) {
                dlBundle.putString("re_utm_medium", utm_medium);
                utmParams.put("re_utm_medium", utm_medium);
            }
            if (utm_content != null) {
                dlBundle.putString("re_utm_content", utm_content);
                utmParams.put("re_utm_content", utm_content);
            }
            if (utm_term != null) {
                dlBundle.putString("re_utm_term", utm_term);
                utmParams.put("re_utm_term", utm_term);
            }
            if (utm_campaign != null) {
                dlBundle.putString("re_utm_campaign", utm_campaign);
                utmParams.put("re_utm_campaign", utm_campaign);
            }
            if (utm_new_param != null) {
                dlBundle.putString("re_utm_new_param", utm_new_param);
                utmParams.put("re_utm_new_param", utm_new_param);
            }
            if (utm_placement != null) {
                dlBundle.putString("re_utm_placement", utm_placement);
                utmParams.put("re_utm_placement", utm_placement);
            }
            // Sent even when the map is empty because the URI has no `utm_*` parameters.
            AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", utmParams);
            dlBundle.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
            NativeUtil.getInstance().sendNAEEvents("ft_appLaunch", dlBundle);
        }

        /**
         * Mirrors the success tracking, but adds no `intentObject` and sends no Firebase or
         * `NewAnalytics` event.
         */
        private void prepareTrackingUrlForNAEFailure() {
            Uri uri = DeepLinkRepository.getInstance().getURI();
            Context context = AppSettings.getApplication().getApplicationContext();
            NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
            if (uri != null) {
                String intentUrl = uri.toString();
                Bundle bundle = new Bundle();
                bundle.putString("intentUrl", intentUrl);
                mecController.addPushTokenToNAE();
                sendUtmTrackingOfAppLaunchEvent(context, bundle, uri);
            } else {
                mecController.addPushTokenToNAE();
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
                Bundle nullIntentObj = new Bundle();
                nullIntentObj.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
                NativeAppAttribution.getInstance(context).sendEvent("ft_appLaunch", nullIntentObj);
            }
        }

        /**
         * Builds the `appLaunch` analytics record. Unused fields hold the literal string "null",
         * `metadata` is nested JSON stored as a string, and `timestamp` is epoch milliseconds.
         * With no deep link, `metadata` is "{}".
         */
        private void fireTrackingForAppLaunch(String dlUrl, Bundle dlBundle) {
            Context context = AppSettings.getApplication().getApplicationContext();
            JSONObject metadata = new JSONObject();
            try {
                if (dlUrl != null)
                    metadata.put("intentUrl", dlUrl);
                if (dlBundle != null)
                    metadata.put("intentObject", NativeUtil.convertBundleToJson(dlBundle));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("event", "appLaunch");
                jsonObject.put("ajaxData", "null");
                jsonObject.put("ajaxResponse", "null");
                jsonObject.put("ajaxUrl", "null");
                jsonObject.put("formData", "null");
                jsonObject.put("id", "null");
                jsonObject.put("metadata", metadata.toString());
                jsonObject.put("selectedItem", "null");
                jsonObject.put("timestamp", new Date().getTime());
                // `JSONObject.put` with a `null` value stores no key, so `url` is absent when
                // there is no deep link.
                jsonObject.put("url", dlUrl);
                jsonObject.put("gameId", "null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent as a serialized JSON string.
            NewAnalytics.getInstance(context).sendNewAnalytics(jsonObject.toString());
        }
    }
}
