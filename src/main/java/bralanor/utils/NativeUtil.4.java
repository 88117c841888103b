package bralanor.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;
import androidx.core.content.PermissionChecker;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import bralanor.versionController.ConfigurationReceiver;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil {
    public static final String TAG;
    public static String acrMicroAppUrl;
    public static String acrGtMicroAppUrl;
    public static String addCashUrlGameTable;
    public static String profilePage;
    public static String bonusSummaryPage;
    public static String bafPage;
    public static String expertTipsPage;
    public static String addCashLimit;
    public static String ticketsPage;
    public static String leaderBoardLeftMenuPage;
    public static String promotionsPage;
    public static String featuresPage;
    public static String helpPage;
    public static String raiseRummyHelpUrl;
    public static String withdrawCashPageUrl;
    public static String withdrawEtaPageUrl;
    public static String responsiblePlayPageUrl;
    public static String termsUrl;

    private static String recommendedGamesUrl;

    private static String savePlayedGameInfoUrl;

    private static String updateLastPlayedUrl;
    private static String lastPlayedUrl;

    public static String mobileVerificationPageUrl;
    public static String transactionsPageUrl;

    public static String grcPageUrl;

    public static String contactsFlag;
    public static String contactsLength;
    public static String applicationList;

    /**
     * Epoch milliseconds when attribution init started. 0 means not started or already reported.
     */
    public static long branchAttributionInitStartTS;
    public static long appsFlyerAttributionInitStartTS;

    /**
     * Returns true at once when the stored target version differs from the given version, ignoring
     * case. Otherwise the interval and count limits apply.
     */
    public static boolean shouldRemindForUpgrade(Context context, String version) {
        UpgradeReminderData upgradeReminderData = getUpgradeReminderData(context);
        if (upgradeReminderData != null && upgradeReminderData.getTargetVersion() != null && !upgradeReminderData.getTargetVersion().equalsIgnoreCase(version)) {
            return true;
        } else {
            Date currentTime = new Date();
            long prevTime = upgradeReminderData.getPrevReminderTime();
            long timeDiff = currentTime.getTime() - prevTime;
            // Integer division truncates to whole minutes, e.g. 179999 ms gives 2.
            int timeDiffInMinutes = (int) (timeDiff / 60000);
            // reminderInterval is scaled by 60 into minutes, e.g. 2 gives 120. A reminder 90
            // minutes after the last one is then not due.
            int intervalInMinutes = (int) (ConfigurationReceiver.reminderInterval * 60);
            // Both conditions must hold: the interval has passed and fewer than reminderCount
            // reminders have been shown.
            if (timeDiffInMinutes >= intervalInMinutes &&
                    upgradeReminderData.getReminderCount() < ConfigurationReceiver.reminderCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Missing or blank stored JSON, or JSON that Gson maps to null, is replaced with a fresh
     * default object, which is also persisted. If parsing throws, the error is logged and null is
     * returned.
     */
    public static UpgradeReminderData getUpgradeReminderData(Context context) {
        UpgradeReminderData data = null;
        String upgradeReminderData = PreferenceManager.getInstance(context).getUpgradeReminderData();
        if (TextUtils.isEmpty(upgradeReminderData)) {
            data = new UpgradeReminderData();
            PreferenceManager.getInstance(context).setUpgradeReminderData(new Gson().toJson(data));
        } else {
            try {
                data = new Gson().fromJson(upgradeReminderData, UpgradeReminderData.class);
                if (data == null) {
                    data = new UpgradeReminderData();
                    PreferenceManager.getInstance(context).setUpgradeReminderData(new Gson().toJson(data));
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().log(ex.getMessage());
            }
        }
        return data;
    }

    /**
     * Shows a full-screen, non-cancelable offline dialog. Only the retry button can dismiss it,
     * and only once the network is back.
     */
    public static void handleDisconnection(final String redirectUrl, final Activity context, final WebView webview) {
        Log.i("NativeUtil", "handling disconnection");
        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back press and outside taps are disabled, so the user must go through the retry
            // check.
            dialog.setCancelable(false);
            View v = context.getLayoutInflater().inflate(R.layout.discon_view, null);
            dialog.setContentView(v);
            Button btnRetry = (Button) dialog.findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (NativeUtil.getInstance().isNetworkAvailable(context)) {
                            Toast.makeText(context, "Opening App", Toast.LENGTH_SHORT).show();
                            // A null webview is tolerated. The dialog is still dismissed, but no
                            // page is reloaded.
                            if (webview != null)
                                webview.loadUrl(redirectUrl);

                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Still Disconnected", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().log(ex.getMessage());
                    }
                }
            });

            // Showing a dialog on a finishing activity throws a window token error, so it is
            // skipped in that case.
            if (!context.isFinishing()){
                dialog.show();
                // The window is sized after show() so that it spans the whole display.
                dialog.getWindow().setLayout(context.getWindowManager().getDefaultDisplay().getWidth(), context.getWindowManager().getDefaultDisplay().getHeight());
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
    }

    /**
     * Null arguments are written as JSON null, so every key is always present. timestamp is epoch
     * milliseconds as a string. Returns "" if building the JSON fails.
     */
    public static String newAnalyticsJson(String id, String URL,
                                          String event, String ajaxData, String ajaxResponse,
                                          String ajaxUrl, String formData, String metadata, String selectedItem) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", ((id == null) ? JSONObject.NULL : id));
            json.put("url", (URL == null) ? JSONObject.NULL : URL);
            json.put("event", (event == null) ? JSONObject.NULL : event);
            json.put("ajaxData", (ajaxData == null) ? JSONObject.NULL : ajaxData);
            json.put("ajaxResponse", (ajaxResponse == null) ? JSONObject.NULL : ajaxResponse);
            json.put("ajaxUrl", (ajaxUrl == null) ? JSONObject.NULL : ajaxUrl);
            json.put("formData", (formData == null) ? JSONObject.NULL : formData);
            json.put("metadata", (metadata == null) ? JSONObject.NULL : metadata);
            json.put("selectedItem", (selectedItem == null) ? JSONObject.NULL : selectedItem);
            json.put("timestamp", String.valueOf((new Date()).getTime()));

            Log.i("newAnalytics", "Firing new Analytics " + json.toString());

            return json.toString();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
            return "";
        }
    }

    public static String getContactsFlag() {
        return contactsFlag;
    }

    public static String getContactsCount() {
        return contactsLength;
    }

    /**
     * Collects apps that can receive a plain-text share. The package query runs on a background
     * thread.
     */
    public static void fetchApplicationList(final Activity activity) {
        Log.i("getApplicationList", "inside get Application List");
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                List<SharingAppInfo> appList = new ArrayList<SharingAppInfo>();
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Empty extras only complete the intent. Resolution depends on action and type
                // alone.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : resInfo) {
                    ActivityInfo activityInfo = info.activityInfo;
                    SharingAppInfo appInfo = new SharingAppInfo();
                    // Label, activity and package are recorded so that a share can target a
                    // specific activity later.
                    appInfo.setAppName((String) pm.getApplicationLabel(activityInfo.applicationInfo));
                    appInfo.setActivityName(activityInfo.name);
                    appInfo.setPackageName(activityInfo.applicationInfo.packageName);
                    appList.add(appInfo);
                }

                return new Gson().toJson(appList);
            }

            @Override
            protected void onPostExecute(String applicationList) {
                // Runs on the main thread. applicationList keeps its previous value, null at
                // first, until this completes.
                Log.i("applicationList", applicationList);
                NativeUtil.applicationList = applicationList;
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Any failure, including null, blank or non-numeric input such as "12abc", yields
     * defaultValue.
     */
    public static int parseInteger(String data, int defaultValue) {
        int res = defaultValue;
        try {
            res = Integer.parseInt(data);
        } catch (Throwable e) {
            res = defaultValue;
        }
        return res;
    }

    public static String getProfilePage() {
        return profilePage;
    }

    public static String getBonusSummaryPage() {
        return bonusSummaryPage;
    }

    public static String getBafPage() {
        return bafPage;
    }

    public static String getExpertTipsPage() {
        return expertTipsPage;
    }

    public static String getTransactionsPage() {
        return transactionsPageUrl;
    }

    public static String getAddCashLimitPage() {
        return addCashLimit;
    }

    public static String getTicketsPage() {
        return ticketsPage;
    }

    public static String getLeaderBoardLeftMenuPage() {
        return leaderBoardLeftMenuPage;
    }

    public static String getPromotionsPage() {
        return promotionsPage;
    }

    public static String getFeaturesPage() {
        return featuresPage;
    }

    public static String getHelpPage() {
        return helpPage;
    }

    public static String getResponsiblePlayPage() {
        return responsiblePlayPageUrl;
    }

    public static String getMobileVerificationPage() {
        return mobileVerificationPageUrl;
    }

    public static String getGrcPage() {
        return grcPageUrl;
    }

    public static String getRaiseRummyHelpPage() {
        return raiseRummyHelpUrl;
    }

    public static String getWithdrawCashPage() {
        return withdrawCashPageUrl;
    }

    public static String getWithdrawEtaPage() {
        return withdrawEtaPageUrl;
    }

    public static String getTermsUrl(){
        return termsUrl;
    }

    public static String getRecommendedGamesPageUrl() {
        return recommendedGamesUrl;
    }

    public static void setRecommendedGamesUrl(String url) {
        recommendedGamesUrl = url;
    }

    public static String getSavePlayedGameInfoUrl() {
        return savePlayedGameInfoUrl;
    }

    public static void setSavePlayedGameInfoUrl(String url) {
        savePlayedGameInfoUrl = url;
    }

    public static String getUpdateLastPlayedUrl() {
        return updateLastPlayedUrl;
    }

    public static void setUpdateLastPlayedUrl(String url) {
        updateLastPlayedUrl = url;
    }

    public static String getLastPlayedUrl() {
        return lastPlayedUrl;
    }

    public static void setLastPlayedUrl(String url) {
        lastPlayedUrl = url;
    }

    /**
     * Parses URL-encoded "k=v&k=v" text into string extras. The whole input is decoded before
     * splitting.
     */
    public static Bundle convertStrToBundle(String input) {
        String decodedData = "";
        Bundle obj = new Bundle();
        try {
            decodedData = URLDecoder.decode(input, "UTF-8");
            String[] dataList = decodedData.split("&");
            Log.i("NativeUtil", "convertStrToBundle >> dataList = " + dataList);
            for (int i = 0; i < dataList.length; i++) {
                String[] objList = dataList[i].split("=");
                Log.i("NativeUtil", "convertStrToBundle >> objList = " + objList);
                // A pair with three or more parts uses the second part as key and the third as
                // value, e.g. "a=b=c" stores key "b" with value "c".
                if(objList.length > 2) {
                    obj.putString(objList[1], objList[2]);
                } else {
                    // A pair without '=' throws here. The catch below then ends parsing, and the
                    // bundle keeps only the pairs added before it.
                    obj.putString(objList[0], objList[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("NativeUtil", "convertStrToBundle >> obj = " + obj.toString());
        return obj;
    }

    /**
     * Returns null, not an empty bundle, when the input is not a valid JSON object.
     */
    public static Bundle jsonStringToBundle(String jsonString) {
        try {
            JSONObject json = toJsonObject(jsonString);
            return jsonToBundle(json);
        } catch (JSONException ex) {
            return null;
        }
    }

    public static JSONObject toJsonObject(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }

    /**
     * Every value is stored as a string via getString, so numbers and booleans lose their type.
     * Nested objects and arrays are stored as their JSON text.
     */
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator iter = json.keys();
        while(iter.hasNext()){
            String key = (String)iter.next();
            String value = json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    /**
     * Values are put as-is. A key whose value JSONObject rejects is skipped, and the other keys
     * are still copied.
     */
    public static JSONObject convertBundleToJson(Bundle data) {
        JSONObject obj = new JSONObject();
        for(String key:data.keySet()) {
            try {
                obj.put(key, data.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * Returns "true" or "false" as a string, not a boolean. Above API 28 the mounted state is
     * checked without the write permission. At 28 and below, a missing permission always yields
     * "false".
     */
    public static String isExternalStorageAvailable(Context context) {
        boolean isExternalAvailable = false;
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isExternalAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } else if (Build.VERSION.SDK_INT > 28) {
            isExternalAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } else {
            isExternalAvailable = false;
        }
        return String.valueOf(isExternalAvailable);
    }

    /**
     * Returns a PackageManager enabled-state constant, not a boolean. Callers must compare it with
     * the COMPONENT_ENABLED_STATE values.
     */
    public static int isDownloadManagerAvailable(final Context context) {
        return context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
    }

    public static int getCurrentAndroidApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Case-insensitive substring match against the three configured add-cash URLs and the add-cash
     * page name. A null url returns false.
     */
    public static Boolean isAddCashURL(String url){
        if(url != null && (url.toLowerCase().contains(acrMicroAppUrl.toLowerCase())
         ||  url.toLowerCase().contains(acrGtMicroAppUrl.toLowerCase())
        ||  url.toLowerCase().contains(addCashUrlGameTable.toLowerCase())
         || url.toLowerCase().contains("showAddCashPage.html".toLowerCase())))
            return  true;
        return  false;
    }

    public static String getDeviceId(final Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLoggedInUserName(Context mContext) {
        // Returns "" when no user name has been stored.
        SharedPreferences sp = mContext.getSharedPreferences("sprefLoggedInOnce", Context.MODE_MULTI_PROCESS);
        return sp.getString("username", "");
    }

    public static String getAnalyticsMetadata(final Context context, final String userName) {
        final Gson gson = new Gson();
        final String deviceId = getDeviceId(context);
        AnalyticsMetadata analyticsMetadata = new AnalyticsMetadata();
        analyticsMetadata.setUsername(userName);
        analyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        analyticsMetadata.setDeviceId(deviceId);
        analyticsMetadata.setChannelId(getChannelId());
        analyticsMetadata.setIpAddress(LocationFetchUtils.getIpAddress());
        analyticsMetadata.setLocation(LocationFetchUtils.getCurrentCity());
        analyticsMetadata.setSessionId(getSSID());
        analyticsMetadata.setTime(getCurrentTime());
        analyticsMetadata.setNetworkType(NetworkTypeUtil.getNetworkType(context));

        return gson.toJson(analyticsMetadata);
    }

    /**
     * Unlike the two-argument overload, this adds failureReason and omits network type.
     */
    public static String getAnalyticsMetadata(final Context context, final String userName, final String failureReason) {
        final Gson gson = new Gson();
        final String deviceId = getDeviceId(context);
        AnalyticsMetadata analyticsMetadata = new AnalyticsMetadata();
        analyticsMetadata.setUsername(userName);
        analyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        analyticsMetadata.setDeviceId(deviceId);
        analyticsMetadata.setChannelId(getChannelId());
        analyticsMetadata.setIpAddress(LocationFetchUtils.getIpAddress());
        analyticsMetadata.setLocation(LocationFetchUtils.getCurrentCity());
        analyticsMetadata.setSessionId(getSSID());
        analyticsMetadata.setTime(getCurrentTime());
        analyticsMetadata.setFailureReason(failureReason);

        return gson.toJson(analyticsMetadata);
    }

    /**
     * Latitude and longitude are sent as strings. The channel id comes from the caller, not from
     * getChannelId().
     */
    public static String getPokerAnalyticsMetadata(final Context context, final int channelId) {
        final Gson gson = new Gson();
        PokerAnalyticsMetadata analyticsMetadata = new PokerAnalyticsMetadata();
        analyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        analyticsMetadata.setChannelId(channelId);
        analyticsMetadata.setIp(LocationFetchUtils.getIpAddress());
        analyticsMetadata.setGeoLat(String.valueOf(LocationFetchUtils.getLatitude()));
        analyticsMetadata.setGeoLong(String.valueOf(LocationFetchUtils.getLongitude()));
        analyticsMetadata.setGeoLocState(LocationFetchUtils.getGeoLocationInfo());
        analyticsMetadata.setAppsessionId(getSSID());

        return gson.toJson(analyticsMetadata);
    }

    /**
     * Username comes from PreferenceManager here, not from the logged-in shared preference file
     * used elsewhere.
     */
    public static String getDLMetadata(final Context context, final String failureReason, final String errorCode,
                                       final String deepLinkUrl,
                                       final String sourceOfInvocation,
                                       final String campaignInfo,
                                       final String branchUrl,
                                       final String appsflyerUrl,
                                       final String inferredUrl,
                                       final String screenType,
                                       final String ticketId) {
        final Gson gson = new Gson();
        final String deviceId = getDeviceId(context);
        DLMetaData dlMetaData = new DLMetaData();
        dlMetaData.setUsername(PreferenceManager.getInstance(context).getUserName());
        dlMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        dlMetaData.setDeviceId(deviceId);
        dlMetaData.setChannelId(getChannelId());
        dlMetaData.setIpAddress(LocationFetchUtils.getIpAddress());
        dlMetaData.setLocation(LocationFetchUtils.getCurrentCity());
        dlMetaData.setSessionId(getSSID());
        dlMetaData.setTime(getCurrentTime());
        dlMetaData.setFailureReason(failureReason);
        dlMetaData.setErrorReasonCode(errorCode);
        dlMetaData.setDeepLinkUrl(deepLinkUrl);
        dlMetaData.setSourceOfInvocation(sourceOfInvocation);
        dlMetaData.setCampaignInfo(campaignInfo);
        dlMetaData.setBranchUrl(branchUrl);
        dlMetaData.setAppsflyerUrl(appsflyerUrl);
        dlMetaData.setInferredUrl(inferredUrl);
        dlMetaData.setScreenType(screenType);
        dlMetaData.setTicketId(ticketId);

        return gson.toJson(dlMetaData);
    }

    public static String getDLMetadataForInitTiming(final Context context, final String failureReason, final String errorCode,
                                                    final String deepLinkUrl,
                                                    final String sourceOfInvocation,
                                                    final String campaignInfo,
                                                    final String branchUrl,
                                                    final String appsflyerUrl,
                                                    final String inferredUrl,
                                                    final String screenType,
                                                    final String ticketId,
                                                    final String timeDiff,
                                                    final boolean isError) {
        // Extends the deep-link metadata with timing fields. If the JSON cannot be parsed, the
        // unextended string is returned.
        String outMsg = getDLMetadata(context, failureReason, errorCode,
                deepLinkUrl, sourceOfInvocation, campaignInfo, branchUrl,
                appsflyerUrl, inferredUrl, screenType, ticketId);
        if (outMsg == null) {
            return outMsg;
        }
        JsonParser parser = new JsonParser();
        try {
            JsonObject data = (JsonObject) parser.parse(outMsg);
            if (data == null) {
                return outMsg;
            }

            // time_diff is added only for a non-empty value. network_type and is_error are always
            // added.
            if (!TextUtils.isEmpty(timeDiff)) {
                data.addProperty("time_diff", timeDiff);
            }

            data.addProperty("network_type", NetworkTypeUtil.getNetworkType(context));
            data.addProperty("is_error", isError);

            outMsg = new Gson().toJson(data);
        } catch (JsonParseException ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }

        return outMsg;
    }

    /**
     * Uses the application context and the stored user name. If parsing fails, the base metadata
     * is returned without the asset fields.
     */
    public static String getAssetDownloaderAnalyticsMetadata(String assetUrl, long timeSpent, String failureMessage) {
        String ajaxEnhancer = getAnalyticsMetadata(getAppContext(), getLoggedInUserName(getAppContext()));
        try {
            JsonParser parser = new JsonParser();
            JsonObject ajaxEnhancerObject = (JsonObject) parser.parse(ajaxEnhancer);
            ajaxEnhancerObject.addProperty("asset_url", assetUrl);
            // time_diff is omitted for zero or negative durations, so an unmeasured time is not
            // reported as 0.
            if (timeSpent > 0) {
                ajaxEnhancerObject.addProperty("time_diff", timeSpent);
            }
            if (!TextUtils.isEmpty(failureMessage)) {
                ajaxEnhancerObject.addProperty("failure_reason", failureMessage);
            }
            ajaxEnhancer = ajaxEnhancerObject.toString();
        } catch (JsonParseException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return ajaxEnhancer;
    }

    private static String getBranchAttributionMetaDataForInit(boolean isError, int errorCode) {
        Context context = AppSettings.getApplication().getApplicationContext();
        String outMsg = getAnalyticsMetadata(context, getLoggedInUserName(context));
        JsonParser parser = new JsonParser();
        try {
            JsonObject data = (JsonObject) parser.parse(outMsg);

            // A start timestamp of 0 means no init is pending. Resetting it after use reports
            // time_diff at most once per start, e.g. start 1000 and now 1750 gives 750.
            if (branchAttributionInitStartTS > 0) {
                data.addProperty("time_diff", (System.currentTimeMillis() - branchAttributionInitStartTS));
                branchAttributionInitStartTS = 0;
            }

            if (isError) {
                data.addProperty("error_code", errorCode);
            }
            outMsg = data.toString();
        } catch (JsonParseException ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }

        return outMsg;
    }

    public static String getAppsflyerAttributionMetaDataForInit(boolean isError, int errorCode) {
        Context context = AppSettings.getApplication().getApplicationContext();
        String outMsg = getAnalyticsMetadata(context, getLoggedInUserName(context));
        JsonParser parser = new JsonParser();
        try {
            JsonObject data = (JsonObject) parser.parse(outMsg);

            // Same single-use rule as the Branch timing: report once, then clear to 0.
            if (appsFlyerAttributionInitStartTS > 0) {
                data.addProperty("time_diff", (System.currentTimeMillis() - appsFlyerAttributionInitStartTS));
                appsFlyerAttributionInitStartTS = 0;
            }

            // error_code is included only for failures.
            if (isError) {
                data.addProperty("error_code", errorCode);
            }
            outMsg = data.toString();
        } catch (JsonParseException ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }

        return outMsg;
    }

    /**
     * A null result is ignored. The received-once flag is set only after the data has been
     * forwarded.
     */
    public static void processAppsflyerAttributionResults(JSONObject attributionData) {
        if (attributionData != null) {
            Log.i(TAG, "processAppsflyerAttributionResults: " +  attributionData);
            NativeAppAttribution.getInstance(AppSettings.getApplication().getApplicationContext())
                    .onAppsflyerAttributionDataAvailable(attributionData);
            PreferenceManager
                    .getInstance(AppSettings.getApplication().getApplicationContext())
                    .setAppsflyerAttributionReceivedOnce(true);
        }
    }

    /**
     * category, priority and override are sent as numbers. The other fields are strings.
     */
    public static String getPushNotificationMetaDataForDL(final Context context, final String landingUrl, final String campaignInfo,
                                                       final String sourceOfInvocation, final String notificationId, final int category,
                                                       final int priority, final int override, final String productType) {
        final Gson gson = new Gson();
        final String deviceId = getDeviceId(context);
        PNDLMetaData pnDLMetaData = new PNDLMetaData();
        pnDLMetaData.setUsername(PreferenceManager.getInstance(context).getUserName());
        pnDLMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        pnDLMetaData.setDeviceId(deviceId);
        pnDLMetaData.setChannelId(getChannelId());
        pnDLMetaData.setIpAddress(LocationFetchUtils.getIpAddress());
        pnDLMetaData.setLocation(LocationFetchUtils.getCurrentCity());
        pnDLMetaData.setSessionId(getSSID());
        pnDLMetaData.setTime(getCurrentTime());
        pnDLMetaData.setSourceOfInvocation(sourceOfInvocation);
        pnDLMetaData.setCampaignInfo(campaignInfo);
        pnDLMetaData.setLandingUrl(landingUrl);
        pnDLMetaData.setNotificationId(notificationId);
        pnDLMetaData.setNotificationCategory(category);
        pnDLMetaData.setNotificationPriority(priority);
        pnDLMetaData.setNotificationOverride(override);
        pnDLMetaData.setProductType(productType);

        return gson.toJson(pnDLMetaData);
    }
}
