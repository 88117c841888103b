package bralanor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebviewChatBot;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.payment.framework.juspay.JuspayManager;
import bralanor.permissions.PermissionEnums;

import in.juspay.services.HyperServices;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************************************************************
 * Common utility methods for the native Android app
 ********************************************************************************************************************/

public class NativeUtil {


    public static final String TAG;

    public static SharedPreferences configSharedPreference;

    public static String userAgent;

    public static String minWithdrawAmtUrl;

    public static String xmlFetchTimeOut;

    public static double minWithdrawalAmount;

    private static Map<String, Object> userSessionVars;

    /**
     * These values are the map keys themselves; changing one changes what every reader looks up.
     */
    public final class UserSessionVarKeys{
        public static final String IS_KYC_SUCCESS = "IS_KYC_SUCCESS";
        public static final String IS_ADDRESS_FORM_FILLED_SUCCESS = "isAddressFormFilledSuccess";
        public static final String IS_PAN_SUCCESS = "IS_PAN_SUCCESS";
        public static final String IS_ADD_CASH_SUCCESS = "isAddCashSuccess";
    }

    private Observable<String> getMinWithdrawalAmountObservable(final Context mActivity) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws  Exception {

                // The stored timeout is in seconds and defaults to 10, so 10 becomes 10000 ms. The
                // preference key is the value of xmlFetchTimeOut.
                int xmlFetchTimeOutInt = (NativeUtil.configSharedPreference.getInt(xmlFetchTimeOut, 10)) * 1000;

                String requestUrl = UrlUtil.mrcUrl + minWithdrawAmtUrl;

                String response = NetworkUtils.getInstance(mActivity.getApplicationContext()).postData(requestUrl, "application/json", null, false, xmlFetchTimeOutInt);

                // Nothing is emitted once the subscriber has disposed. A null response is reported
                // as an error, and after onError the following onComplete has no effect.
                if (!emitter.isDisposed()) {
                    if (response != null) {
                        emitter.onNext(response);
                    } else {
                        emitter.onError(new Throwable("doNothing"));
                    }
                    emitter.onComplete();
                }
            }
        });
    }

    public static float getMinWithdrawalAmount(){

        // The per-user JSON is stored under the user id as key. A missing entry, unparsable JSON
        // or a missing "minWithdrawalAmount" all fall back to the static field below. The double
        // is narrowed to float on return.
        SharedPreferences pref = AppSettings.getApplication().getSharedPreferences("sprefUserSessionData", 0);

        String userSessionMap = pref.getString(String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId()), null);

        if(userSessionMap != null){
            try {

                JSONObject userSessionMapJson = new JSONObject(userSessionMap);
                double minWithDrawalAmount = userSessionMapJson.getDouble("minWithdrawalAmount");

                return (float)minWithDrawalAmount;

            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (float)minWithdrawalAmount;
    }

    /*********************************************************************************
     Returns all the Session Variables as a JSON string of key, value pairs.
     *********************************************************************************/

    public static String getUserSessionVarsJson() {

        // Convert to JSON Object and return
        return (new JSONObject(NativeUtil.userSessionVars)).toString();
    }

    /*******************************************************************************
     Returns a Specific String Session Variable
     *******************************************************************************/

    public static String getUserSessionVar(String key) {

        // A Boolean stored under the key makes this cast throw ClassCastException.
        return (String) NativeUtil.userSessionVars.get(key);
    }

    /**
     * Returns a Specific Boolean Session Variable, false if it is not set
     */

    public static boolean getUserSessionVarBoolean(String key) {

        // Unset keys read as false. A String stored under the key makes the cast throw
        // ClassCastException.
        Object value = NativeUtil.userSessionVars.get(key);
        if (value == null) {
            return false;
        }

        return (Boolean) value;
    }

    /*******************************************************************************
     Adds a Boolean Session variable for current Session
     *******************************************************************************/

    public static void setUserSessionVar(String key, boolean value) {
        // Both boolean setters write the same map, so a key set by either is read by
        // getUserSessionVarBoolean.
        setUserSessionForAddCash(key, value);
    }

    public static void setUserSessionForAddCash(String key, boolean value) {
        NativeUtil.userSessionVars.put(key, value);
    }

    /*******************************************************************************
     Adds a String Session Variable for current Session
     *******************************************************************************/

    public static void setUserSessionVar(String key, String value) {

        NativeUtil.userSessionVars.put(key, value);
    }

    /*******************************************************************************
     * Clears all the Session Variables for current Session
     *******************************************************************************/

    public static void clearUserSessionVars() {

        NativeUtil.userSessionVars.clear();
    }

    /**
     * Removes a particular User Session Variable
     */

    public static void removeUserSessionVar(String key) {

        NativeUtil.userSessionVars.remove(key);
    }


    public static boolean isProcessRunning(String processName) {
        // A null process list counts as not running; names must match exactly.
        ActivityManager am = (ActivityManager) NativeUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(processName))
                    return true;
            }
        }
        return false;
    }

    public static boolean isRummyGameRunning() {
        List<Activity> activityList = AppSettings.getApplication().getActivityStack();
        if (activityList != null && activityList.size() > 0) {
            // The last entry of the stack is the topmost activity; a null or empty stack means
            // false.
            Activity currentActivity = activityList.get(activityList.size() - 1);
            if (currentActivity instanceof UnityActivity) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCarromGameRunning(){

        // Looks for the ":Unity" process under either of two package names.
        if (NativeUtil.isProcessRunning("apps.rummycircle.com.mobilerummy:Unity") || NativeUtil.isProcessRunning("com.my11circle.android:Unity")){
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Returns Device Size in inches.
     */

    public static float getDeviceSize() {

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) AppSettings.getApplication().getSystemService(
                Context.WINDOW_SERVICE);

        // getRealMetrics includes the area under system bars. The older call reports only the
        // usable area, so older devices read slightly smaller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        } else {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        // Pixel counts divided by dots per inch give inches on each axis, and the diagonal is the
        // square root of their squares. Example: 1080x1920 at 420 dpi gives 2.57 and 4.57 inches,
        // so about 5.2 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        return (float) Math.sqrt(x + y);
    }

    /**
     * The ordinal must lie within the enum's range or the array lookup throws.
     */
    public static PermissionEnums.PERMISSION_TYPE assignPermissionTypeFromItsOrdinal(int ordinal) {
        return PermissionEnums.PERMISSION_TYPE.values()[ordinal];
    }

    public static PermissionEnums.MEC_ORIGIN_IDS assignMECOriginIdFromItsOrdinal(int ordinal) {
        return PermissionEnums.MEC_ORIGIN_IDS.values()[ordinal];
    }

    // RC origin ids are numbered from 100
    public static PermissionEnums.RC_ORIGIN_IDS assignRCOriginIdFromItsOrdinal(int ordinal) {
        // Input 100 maps to the first constant. Anything below 100 or past the last constant
        // throws ArrayIndexOutOfBoundsException.
        return PermissionEnums.RC_ORIGIN_IDS.values()[ordinal - 100];
    }

    public static String fetchSystemPermissionCode(final PermissionEnums.PERMISSION_TYPE permissionType) {
        // Types not listed map to an empty string. A null type throws NullPointerException from
        // the switch.
        switch (permissionType) {
            case LOCATION:
                return "android.permission.ACCESS_FINE_LOCATION";
            case STORAGE:
                return "android.permission.WRITE_EXTERNAL_STORAGE";
            case CAMERA:
                return "android.permission.CAMERA";
            case CONTACTS:
                return "android.permission.READ_CONTACTS";
            default:
                return "";
        }
    }

    /**
     * This overload must list the same names as the enum version to give matching results for the
     * same type.
     */
    public static String fetchSystemPermissionCode(String permissionType) {
        switch (permissionType) {
            case "LOCATION":
                return "android.permission.ACCESS_FINE_LOCATION";
            case "STORAGE":
                return "android.permission.WRITE_EXTERNAL_STORAGE";
            case "CONTACTS":
                return "android.permission.READ_CONTACTS";
            case "CAMERA":
                return "android.permission.CAMERA";
            default:
                return "";
        }
    }

    public static int fetchPermissionOriginIdFromDLSource(String dlSource) {
        // EDO and PLO share one origin id. Any other source, including an empty one, gets the deep
        // link id, and null throws.
        switch (dlSource) {
            case "EDO":
            case "PLO":
                return PermissionEnums.RC_ORIGIN_IDS.RC_EDS_DRIVEN_ADD_CASH.show();
            case "IAN":
                return PermissionEnums.RC_ORIGIN_IDS.RC_IN_APP_ADD_CASH.show();
            default:
                return PermissionEnums.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show();
        }
    }


    /**********************************************************************************************************
     * Caches the Web View's default User Agent
     *********************************************************************************************************/

    private void setWebViewUserAgent() {

        try {

            // A null userAgent throws here and ends in the catch, so it also gets the fixed
            // fallback string.
            if (NativeUtil.userAgent.isEmpty()) {

                Log.d("LoadTest", "setWebViewUserAgent");

                // A WebView must be created on a thread with a Looper, normally the UI thread.
                // Because initDataSet runs its task in place, that means the caller's thread.
                String vidUserAgent = (new WebView(NativeUtil.getAppContext())).getSettings().getUserAgentString();
                Log.i("VID USER agent:", "is:" + vidUserAgent);

                if (vidUserAgent.isEmpty()) {
                    vidUserAgent = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36";
                }

                NativeUtil.userAgent = vidUserAgent;
            }
        } catch (Throwable e) {

            Log.d("LoadTest", e.getMessage());
            FirebaseCrashlytics.getInstance().log(e.getMessage());

            NativeUtil.userAgent = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36";
        }
    }

    public void initDataSet() {
        Runnable dataSetInitTask = new Runnable() {
            @Override
            public void run() {
                try {

                    Log.d("LoadTest", "initDataSet");

                    // Set Web View User Agent
                    setWebViewUserAgent();

                    juspayPrefetch();

                } catch (Exception e) {

                    Log.d("LoadTest", e.getMessage());
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
        };
        // run() executes on the calling thread; no new thread is started. setWebViewUserAgent
        // catches its own errors, so the prefetch always runs after it.
        dataSetInitTask.run();
    }

    private void juspayPrefetch() {
        JSONObject prefetchParams = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            payload.put("clientId", JuspayManager.INSTANCE.getClientIdValue());
            prefetchParams.put("payload", payload);
            prefetchParams.put("service", "in.juspay.hyperapi");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The prefetch is sent even if building the params failed, with whatever fields were set
        // before the exception.
        HyperServices.preFetch(NativeUtil.getAppContext(),prefetchParams);
        try {
            Log.d("prefetch log", prefetchParams.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Redirects user to playstore of a package
     */
    public static void redirectUserToPlaystore(String packageName) {
        try {
            Intent redirectToPlaystoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            redirectToPlaystoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NativeUtil.getAppContext().startActivity(redirectToPlaystoreIntent);

        } catch (ActivityNotFoundException anfe) {

            NativeUtil.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }

        Log.d("Deeplinking", "redirecting to playstore");
    }

    public static void fireFirebaseEvents(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Both keys must be present or nothing is logged. Parse errors are swallowed below.
            if (jsonObject.has("eventName") && jsonObject.has("eventData")) {
                JSONObject eventData = jsonObject.getJSONObject("eventData");
                Bundle firebaseEventMap = new Bundle();
                for (Iterator<String> iter = eventData.keys(); iter.hasNext(); ) {
                    String eventKey = iter.next();
                    // Every value is sent as a string, so numbers and booleans arrive as their
                    // text form.
                    firebaseEventMap.putString(eventKey, eventData.getString(eventKey));
                }
                FirebaseAnalyticsWrapper.logCustomEvent(jsonObject.getString("eventName"), firebaseEventMap);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void launchAddCash(Activity currentActivity) {

        Log.d(TAG, "Launching Addcash");
        // The flag is set before the activity starts, so it is already true when the page loads.
        NativeUtil.getInstance().isAddCashInProgress = true;
        Intent webViewActivity = new Intent(currentActivity, LoadWebView.class);
        String addCashUrl = "/rcspa/addcash?acwTrackingSource=";
        String dlSource = DeepLinkRepository.getInstance().getDlSource();
        if (dlSource != null && TextUtils.isEmpty(dlSource)) {
            // Inside the parentheses an int and a long are added as numbers before being appended,
            // so origin id 103 at time 1700000000000 gives "1700000000103", not
            // "1031700000000000".
            addCashUrl = addCashUrl + (fetchPermissionOriginIdFromDLSource(dlSource) + System.currentTimeMillis());
        } else {
            addCashUrl = addCashUrl + System.currentTimeMillis();
        }
        webViewActivity.putExtra("url", addCashUrl);

        webViewActivity.putExtra("orientation", "portrait");
        webViewActivity.putExtra("isBackGroundTransparent", true);
        currentActivity.startActivity(webViewActivity);
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline where one dp equals one pixel; 16 dp at 480 dpi is 48 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public boolean areRCLobbyAssetsApplicableAndNotDownloaded() {
        return true;
    }

    public static String getRegistrationPageMetadata(Activity context, String initiationPoint, String invite_code, String errorMessage) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("device_id",NativeUtil.getDeviceId(context));
            metadata.put("os_ver",Build.VERSION.SDK_INT);
            metadata.put("initiation_point",initiationPoint);
            metadata.put("error_message",errorMessage);
            metadata.put("invite_code",invite_code);
        } catch (JSONException e) {
            e.getStackTrace();
        }

        return metadata.toString();
    }

    public static void sendAnalyticsForInviteCodeCases(Activity context, String errorCode, String errorMessage, String initiationPoint, String metadata) {
        NewAnalytics.getInstance(context)
                .sendNewAnalytics(NewAnalytics.getInstance(context)
                        .getStringifyJson(errorCode, null,
                                null, null,
                                null, errorMessage, metadata, null, null,initiationPoint));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentView = activity.getCurrentFocus();
        // When nothing has focus, a new View stands in so there is still a view to take a window
        // token from.
        if (currentView == null)
            currentView = new View(activity);

        inputMethodManager.hideSoftInputFromWindow(
                currentView.getWindowToken(), 0);
    }

    public static void convertToUpperCase(EditText editText) {

        if(editText != null) {
            InputFilter[] fArray = (editText.getFilters());

            // The AllCaps filter is appended, so existing filters such as a length limit are kept.
            // Each call adds one more filter.
            InputFilter[] fNewArray = new InputFilter[fArray.length + 1];
            System.arraycopy(fArray, 0, fNewArray, 0, fArray.length);
            fNewArray[fArray.length] = new InputFilter.AllCaps();
            editText.setFilters(fNewArray);
        }
    }


    public static String getUriQueryParameter(Uri inputQuery, String queryKey) {
        String queryString = "";
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those and null return "".
        // A hierarchical URI without the key returns null.
        if (inputQuery != null && !inputQuery.isOpaque())
            queryString = inputQuery.getQueryParameter(queryKey);
        else
            FirebaseCrashlytics.getInstance().log("Deeplink URI issue inputQuery"+inputQuery+" queryKey "+queryKey);

        return queryString;
    }

    public static boolean isValidAddCashOrigin(int originId) {

        // Only these seven ids are accepted; every other id, 100 included, returns false.
        return originId == 103
                || originId == 111
                || originId == 113
                || originId == 114
                || originId == 116
                || originId == 121
                || originId == 123;

    }

    public void logFirebaseEventForJobScheduler(Context context, String jobType){

        int count=0;
        try {
            // get() blocks the calling thread until WorkManager answers, so this must not run on
            // the main thread.
            List<WorkInfo> workInfos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("periodic_work_request").get();
            for(WorkInfo workInfo : workInfos) {
                WorkInfo.State state = workInfo.getState();
                // Only live work is counted; succeeded, failed and cancelled entries are left out.
                if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.BLOCKED) {
                    count++;
                }
            }
            FirebaseCrashlytics.getInstance().log("New Job has been scheduled with type - "+jobType+". No. of jobs created till now is "+count);
            Log.d("NativeUtils::logEvents", "New Job has been scheduled with type - "+jobType+". No. of jobs created till now is "+count);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void sendNAEEvents(String event, Bundle eventData){
        Runnable task = ()->{

            // A null bundle selects the overload that sends the event without data. The task runs
            // in place on the calling thread.
            if(eventData == null){
                NativeAppAttribution.getInstance(NativeUtil.getAppContext()).sendEvent(event);
            } else {
                NativeAppAttribution.getInstance(NativeUtil.getAppContext()).sendEvent(event, eventData);
            }

        };
        task.run();
    }

    /**
     * Merges json2Obj into json1Obj in place and returns json1Obj. When both hold an object under
     * a key, the two are merged recursively. For any other clash json1's value wins. Keys only
     * json2 has are added by reference. Example: {a:1,b:{x:1}} with {a:2,b:{y:2},c:3} gives
     * {a:1,b:{x:1,y:2},c:3}.
     */
    public static JsonObject mergeJson(JsonObject json1Obj, JsonObject json2Obj) {

        for (Map.Entry<String, JsonElement> e : json1Obj.entrySet()) {

            String key = e.getKey();

            if (json2Obj.get(key) != null) {

                JsonElement v = json2Obj.get(key);

                JsonElement u = e.getValue();

                if (v.isJsonObject() && u.isJsonObject()) {

                    e.setValue(mergeJson(u.getAsJsonObject(), v.getAsJsonObject()));
                }
            }
        }

        for (Map.Entry<String, JsonElement> e : json2Obj.entrySet()) {

            String key = e.getKey();

            if (json1Obj.get(key) == null) {

                json1Obj.add(key, e.getValue());
            }
        }

        return json1Obj;
    }

    public void removeUpgradeDialog(Activity activity){
        // The dialog state is reset first, so it reads NOT_OPEN even if no fragment is found.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("UPGRADE_DIALOG");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state without an
        // IllegalStateException. With no dialog found, an empty transaction is committed.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Returns whether the build is the RC lite flavour
     */
    public static boolean isRCLiteFlavour(){
        return "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_LITE_PRIMARY);
    }

    public static boolean checkWhatsAppInstalledStatus() {
        boolean whatsappInstalledStatus;
        PackageManager pm = getAppContext().getPackageManager();

        // Either the consumer or the business app counts as installed. Each call also writes the
        // result to preferences.
        if ((pm.getLaunchIntentForPackage("com.whatsapp") != null) || (pm.getLaunchIntentForPackage("com.whatsapp.w4b") != null)){
            whatsappInstalledStatus = true;
        } else {
            whatsappInstalledStatus = false;
        }
        PreferenceManager.getInstance().setWhatsAppInstalledStatus(whatsappInstalledStatus);
        return whatsappInstalledStatus;
    }

    public static String whatsAppChatBotUrl;
    public static String haptikChatBotUrl;
    public static String whatsAppChatBotText;
    public static String haptikChatBotText;
    public static void launchWatsAppChatBot(String text) {
        // An empty text falls back to the configured default; null text throws.
        text = text.isEmpty()? whatsAppChatBotText : text;
        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
        String url = whatsAppChatBotUrl + "?text= " + text;
        whatsappIntent.setData(Uri.parse(url));
        UnityActivity.app.startActivity(whatsappIntent);
    }

    public static void launchHaptikChatBot(String text, String invokeMsg) {
        text = text.isEmpty()? haptikChatBotText : text;
        Intent haptikIntent = new Intent(UnityActivity.app, LoadWebviewChatBot.class);

        String queryParams = getQueryString(invokeMsg);
        // The query string from invokeMsg starts with "&", so it follows the message parameter:
        // {"a":"1"} turns "?message=hi" into "?message=hi&a=1".
        String url = UrlUtil.mrcUrl + haptikChatBotUrl + "?message=" + text + queryParams;

        haptikIntent.putExtra("url", url);
        haptikIntent.putExtra("orientation", "portrait");
        UnityActivity.app.startActivity(haptikIntent);
    }

    /**
     * Turns a JSON object into "&k=v" pairs, skipping any key containing "invokeMsg".
     * {"a":"1","invokeMsg":"x"} builds "&a=1&" and returns "&a=1". An object with no other keys
     * builds "&" and returns "". Unparsable input leaves the builder empty and also returns "".
     */
    public static String getQueryString(String jsonStr) {
        StringBuilder zendeskChatbotQueryStr = new StringBuilder();
        try {
            JSONObject queryParams = new JSONObject(jsonStr);
            zendeskChatbotQueryStr.append("&");
            for (Iterator iterator = queryParams.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                if (key.contains("invokeMsg"))
                    continue;
                zendeskChatbotQueryStr.append(key).append("=").append(queryParams.get(key)).append("&");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (zendeskChatbotQueryStr.length() == 0) {
            return "";
        }
        // drop the trailing '&'
        String queryParam = zendeskChatbotQueryStr.substring(0, zendeskChatbotQueryStr.length()-1);
        return queryParam;
    }

    public static void launchShareIntent(String text) {
        try {
            JSONObject shareObject = new JSONObject(text);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Both "title" and "message" are required; a missing one throws JSONException and
            // nothing is shared.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareObject.getString("title"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareObject.getString("message"));
            UnityActivity.app.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void launchWhatsAppShare(String text) {
        if(checkWhatsAppInstalledStatus()) {
            // Double quotes are stripped from the text before it is parsed as a URI.
            UnityActivity.app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text.replace("\"", ""))));
        } else {
            redirectUserToPlaystore("com.whatsapp");
        }
    }

    public static void launchWhatsAppRemind(String text) {
        boolean isWhatsappInstalled = checkWhatsAppInstalledStatus();
        if(!isWhatsappInstalled) {
            redirectUserToPlaystore("com.whatsapp");
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                JSONObject reminderObject = new JSONObject(text);
                // Only the message is URL-encoded as UTF-8; the mobile number is inserted as
                // given.
                String url = "https://api.whatsapp.com/send?phone=" +reminderObject.getString("mobile") +"&text="+ URLEncoder.encode(reminderObject.getString("message"), "UTF-8");
                // The intent is pinned to this package rather than left to a chooser.
                intent.setPackage("com.whatsapp");
                intent.setData(Uri.parse(url));
                UnityActivity.app.startActivity(intent);
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAddCashToBeLaunchedInPortrait()
    {
        return true;
    }

    public static String getAppVersion() {
        return "8.33";
    }

    public static String getVersionName() {
        return "8.33";
    }

    public static void createWorker(Context context, Data.Builder data, String worker, Class fcmWorker) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Linear backoff multiplies 30000 ms by the attempt count, so retries wait 30 s, 60 s, 90
        // s and so on. The network constraint holds each run until the device is connected.
        OneTimeWorkRequest saveRequest =
                new OneTimeWorkRequest.Builder(fcmWorker)
                        .addTag(worker)
                        .setConstraints(constraints)
                        .setBackoffCriteria(
                                BackoffPolicy.LINEAR,
                                30000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data.build())
                        .build();

        // The unique name is fixed whatever worker class or tag is passed, and KEEP drops the new
        // request while one under that name is still pending or running.
        WorkManager.getInstance(context)
                .enqueueUniqueWork("fetchLocationWorker", ExistingWorkPolicy.KEEP , saveRequest);
    }

}
