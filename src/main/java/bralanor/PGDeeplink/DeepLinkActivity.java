/*
 * Receives link intents, classifies each link by intent action, host and scheme, records analytics
 * events for receipt, resolution and discard, and then routes it. onCreate registers an AppsFlyer
 * callback that resolves attributed links through handleAppsflyerParam. onStart handles the
 * intent's own data URI. Both paths reach handleDeepLink, which passes the URI to a
 * DeepLinkHandler and falls back to launchApp when the handler declines it. Source, parameter map
 * and ignore-game-state flag are written to the DeepLinkRepository singleton before handling, and
 * most paths end with finish(), either directly or inside launchApp.
 */
package bralanor.PGDeeplink;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.appsflyer.deeplink.DeepLinkResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.PGDeeplink.handler.DeepLinkHandler;
import bralanor.PGDeeplink.handler.DefaultDeepLinkHandler;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.NativeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

import static bralanor.PGDeeplink.DeepLinkConstants.*;

public class DeepLinkActivity extends AppCompatActivity {
    private final String TAG = DeepLinkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback gets a DeepLinkResult. It always logs an AppsFlyer receipt event carrying
        // the intent's data URI, resolves the link only when the status is FOUND, and then records
        // a session-init event.
        AppsFlyersInstance.getInstance(this, result -> {

                NativeUtil.trackEvents(DeepLinkActivity.this, "action_succeeded", EVENT_ID_APPSFLYER_DL_RECEIVED, "", NativeUtil.getDLMetadata(DeepLinkActivity.this, null, null, null, DL_SOURCE_EXTERNAL, null, null, String.valueOf(getDeepLinkUri()), null, null, null));

                // ----- handle deep link data   -----
                if (result.getStatus() == DeepLinkResult.Status.FOUND) {
                    try {
                        // The result's toString() text is parsed as JSON and handed on with the
                        // intent URI; a JSONException is only logged, so nothing is tracked or
                        // launched from this branch in that case.
                        JSONObject jsonObject = new JSONObject(result.toString());
                        Log.i(TAG, "onDeepLinking: "+ jsonObject);
                        handleAppsflyerParam(jsonObject,getDeepLinkUri());
                    } catch (JSONException e) {
                        Log.i(TAG, "onDeepLinking: "+e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }

                //------- handle error case -------
                if (result != null) {
                    // An error with a non-empty name counts as an init failure; otherwise the
                    // init-time event is sent. Both calls pass -1 as the second metadata argument.
                    if (result.getError() != null && !TextUtils.isEmpty(result.getError().name())) {
                        NativeUtil.trackEventsWithoutMetaData(getApplicationContext(), "user_timing", "attribution/initSessionFailure", NativeUtil.getAppsflyerAttributionMetaDataForInit(true,-1));
                    } else {
                        NativeUtil.trackEventsWithoutMetaData(getApplicationContext(), "user_timing", "attribution/initSesionTime", NativeUtil.getAppsflyerAttributionMetaDataForInit(false,-1));
                    }
                }
        });


    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getDeepLinkUri and getIntentAction, read again in the
        // following onStart, see the newest link instead of the one that first created the
        // activity.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Decision order: with no data URI the app launches normally; a data URI is classified
        // only for ACTION_VIEW, and any other action also launches normally.
        Uri deepLinkUri = getDeepLinkUri();
        final String intentAction = getIntentAction();
        Log.i(TAG, "onStart: "+deepLinkUri);
        if (deepLinkUri == null) {
            // Marks the start of attribution waiting, but only for OEM-store or lite-flavour
            // installs that have not yet recorded an AppsFlyer attribution.
            if (shouldCheckForAppsflyerAttribution()) {
                NativeUtil.appsFlyerAttributionInitStartTS = System.currentTimeMillis();
            }
            launchApp();
        } else {
            if (!TextUtils.isEmpty(intentAction) && Intent.ACTION_VIEW.equals(intentAction)) {
                // Checks run in a fixed order and the first match wins. A custom-scheme link with
                // a host satisfies isBranchUri before isAppsflyerURI is tried, so it is tracked as
                // a branch link.
                if (isPlayGamesUri(deepLinkUri)) {
                    // The source extra may be null here and is logged as given, while
                    // handleDeepLink substitutes DL_SOURCE_EXTERNAL.
                    final String dl_source = getIntent().getStringExtra(DL_SOURCE);
                    final String campaignInfo =  NativeUtil.getUriQueryParameter(deepLinkUri, CAMPAIGN_INFO);
                    NativeUtil.trackEvents(DeepLinkActivity.this, "action_succeeded", EVENT_ID_PG_DL_RECEIVED,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this, null, null, String.valueOf(deepLinkUri), dl_source, campaignInfo, null, null, null, null, null));
                    sendPNClickTrackData();
                    // Reset-password links bypass the handler. The application's handleUrl runs in
                    // a Runnable posted to the current thread's Looper, so it executes after
                    // onStart returns, and the activity finishes right after it.
                    if (NativeUtil.isResetPasswordUrl(deepLinkUri.toString())) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((AppSettings) getApplication()).handleUrl(deepLinkUri);
                                finish();
                            }
                        });
                    } else {
                        handleDeepLink(deepLinkUri, null);
                    }
                } else if (isBranchUri(deepLinkUri)) {
                    // Branch and AppsFlyer links are only tracked here and the activity is not
                    // finished; for AppsFlyer links, resolution goes through the callback
                    // registered in onCreate.
                    Log.i(TAG, "isBranchUri(deepLinkUri): "+deepLinkUri);
                    NativeUtil.trackEvents(DeepLinkActivity.this, "action_succeeded", EVENT_ID_BRANCH_DL_RECEIVED,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this,null,null, null, DL_SOURCE_EXTERNAL, null, String.valueOf(deepLinkUri), null, null,null,null));
                } else if (isAppsflyerURI(deepLinkUri)) {
                    NativeUtil.trackEvents(DeepLinkActivity.this, "action_succeeded", EVENT_ID_APPSFLYER_DL_RECEIVED,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this, null, null, null, DL_SOURCE_EXTERNAL, NativeUtil.getUriQueryParameter(deepLinkUri, CAMPAIGN_INFO), null, String.valueOf(getDeepLinkUri()), null, null,null));
                }
                else {
                    // A host that matches none of the known domains is discarded with the
                    // DL_URL_MISSING and INCORRECT_DEEPLINK_HOST pair, and the app opens normally.
                    final String campaignInfo = NativeUtil.getUriQueryParameter(deepLinkUri, CAMPAIGN_INFO);
                    final String dlSource = getIntent().getStringExtra(DL_SOURCE);
                    NativeUtil.trackEvents(DeepLinkActivity.this, "action_failed", EVENT_ID_DL_DISCARD,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this, DL_URL_MISSING, INCORRECT_DEEPLINK_HOST, String.valueOf(deepLinkUri), dlSource, campaignInfo, null, null, null, null, null));
                    launchApp();
                }
            } else {
                launchApp();
            }


        }
    }

     /**
     * Safe check here as user could land on the app from a deep link hence Intent may not have
     * PN extras.
     */
    private void sendPNClickTrackData() {
       // A notification id extra marks a notification-originated launch, and no event is sent
       // without it; the int extras fall back to -1 when absent.
       Intent intent = getIntent();
       if(intent!=null && intent.getStringExtra(PN_NOTI_ID)!=null) {
           NativeUtil.trackEvents(DeepLinkActivity.this, "clicked", EVENT_ID_PN_CLICK,  "", NativeUtil.getPushNotificationMetaDataForDL(this, intent.getStringExtra(PN_LANDING_URL), intent.getStringExtra(PN_CAMPAIGN_INFO),intent.getStringExtra(DL_SOURCE), intent.getStringExtra(PN_NOTI_ID), intent.getIntExtra(PN_CATEGORY, -1), intent.getIntExtra(PN_PRIORITY, -1), intent.getIntExtra(PN_OVERRIDE, -1), intent.getStringExtra(PN_PRODUCT_TYPE)));
       }
    }

    private void handleAppsflyerParam(JSONObject param, Uri dl_string_url) {

        String deepLink_value = null, camp_name = null;
        HashMap afParamMap = null;

        try {
            Gson gson = new Gson();
            // Gson with the raw HashMap type turns nested JSON objects into maps and numbers into
            // Double; string values stay strings.
            afParamMap = gson.fromJson(param.toString(), HashMap.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            NativeUtil.trackEvents(DeepLinkActivity.this, "action_failed", EVENT_ID_DL_DISCARD,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this, APPSFLYER_JSON_EXCEPTION, APPSFLYER_LINK_INVALID_PARAMS_JSON, String.valueOf(dl_string_url), DL_SOURCE_EXTERNAL, null, null, null, null, null,null));

        }

        // The map is stored before the null check, so a failed parse replaces any earlier map in
        // the repository with null.
        DeepLinkRepository.getInstance().setAfParamMap(afParamMap);

        // After a JsonSyntaxException the map is null, so a second discard event for null params
        // follows the JSON-exception one before launchApp runs.
        if (afParamMap == null) {
            trackBranchCommonFailureEventsAndLaunchApp(APPSFLYER_PARAM_NULL,APPSFLYER_LINK_NULL_PARAMS,dl_string_url);
            return;
        }

        if (!afParamMap.containsKey(APPSFLYER_DEEP_LINK_URL_KEY)) {
            trackBranchCommonFailureEventsAndLaunchApp(DL_URL_KEY_MISSING,APPSFLYER_LINK_KEY_MISSING,dl_string_url);
            return;
        } else {

            try {
                JSONObject jsonObject = new JSONObject((String) afParamMap.get(APPSFLYER_DEEP_LINK_URL_KEY));
                // getString throws when either key is absent, which lands in the same key-missing
                // failure as an absent outer key.
                camp_name = jsonObject.getString(CAMPAIGN);
                deepLink_value = jsonObject.getString(APPSFLYER_DEEP_LINK_URL_VALUE_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
                trackBranchCommonFailureEventsAndLaunchApp(DL_URL_KEY_MISSING,APPSFLYER_LINK_KEY_MISSING,dl_string_url);
                return;
            }

            // An empty deep_link_value is treated as missing.
            if (TextUtils.isEmpty(deepLink_value)) {
                trackBranchCommonFailureEventsAndLaunchApp(DL_URL_MISSING,APPSFLYER_LINK_URL_MISSING,dl_string_url);
            } else {
                NativeUtil.trackEvents(DeepLinkActivity.this, "action_succeeded", EVENT_ID_APPSFLYER_DL_RESOLVED, "", NativeUtil.getDLMetadata(DeepLinkActivity.this, null, null, deepLink_value, DL_SOURCE_EXTERNAL, camp_name, null, String.valueOf(dl_string_url), null, null,null));
                // The campaign name is passed on so handleDeepLink does not fall back to the
                // campaign_info query parameter.
                handleDeepLink(Uri.parse(deepLink_value), camp_name);
            }
        }
    }

    private void handleBranchParam(JSONObject param, Uri dl_string_url) {

        HashMap branchParamMap = null;
        try {
            Gson gson = new Gson();
            branchParamMap = gson.fromJson(param.toString(), HashMap.class);
        } catch (JsonSyntaxException ex) {
            NativeUtil.trackEvents(DeepLinkActivity.this, "action_failed", EVENT_ID_DL_DISCARD,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this, BRANCH_JSON_EXCEPTION, BRANCH_LINK_INVALID_PARAMS_JSON, String.valueOf(dl_string_url), DL_SOURCE_EXTERNAL, null, null, null, null, null,null));
        }

        DeepLinkRepository.getInstance().setBranchParamMap(branchParamMap);
        if (branchParamMap == null) {
            trackBranchCommonFailureEventsAndLaunchApp(BRANCH_PARAM_NULL,BRANCH_LINK_NULL_PARAMS,dl_string_url);
            return;
        }

        if (!branchParamMap.containsKey(BRANCH_DEEP_LINK_URL_KEY)) {
            trackBranchCommonFailureEventsAndLaunchApp(DL_URL_KEY_MISSING,BRANCH_LINK_KEY_MISSING,dl_string_url);
            return;
        } else {
            String campaignInfo = null;
            String deeplinkUrl = (String) branchParamMap.get(BRANCH_DEEP_LINK_URL_KEY);
            if (TextUtils.isEmpty(deeplinkUrl)) {
                trackBranchCommonFailureEventsAndLaunchApp(DL_URL_MISSING,BRANCH_LINK_URL_MISSING,dl_string_url);
            } else {
                campaignInfo = NativeUtil.getUriQueryParameter(Uri.parse(deeplinkUrl), CAMPAIGN_INFO);
                NativeUtil.trackEvents(DeepLinkActivity.this, "action_succeeded", EVENT_ID_BRANCH_DL_RESOLVED, "", NativeUtil.getDLMetadata(DeepLinkActivity.this, null, null, deeplinkUrl, DL_SOURCE_EXTERNAL, campaignInfo, String.valueOf(dl_string_url), null, null, null,null));

                handleDeepLink(Uri.parse(deeplinkUrl), null);

            }
        }
    }

    /**
     * Shared failure path for resolved-link parsing. It records a discard with the given reason
     * text and code and source EXTERNAL, then calls launchApp, which finishes this activity.
     */
    private void trackBranchCommonFailureEventsAndLaunchApp(String errorMsg,String errorCode,Uri deepLink){
        Log.i(TAG, "trackBranchCommonFailureEventsAndLaunchApp: ");
        NativeUtil.trackEvents(DeepLinkActivity.this, "action_failed", EVENT_ID_DL_DISCARD,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this, errorMsg, errorCode, String.valueOf(deepLink), DL_SOURCE_EXTERNAL, null, null, null, null, null,null));
        launchApp();
    }

    /**
     * A fresh handler is created per call, so nothing is cached between links.
     */
    private DeepLinkHandler getDeepLinkHandler() {
        return new DefaultDeepLinkHandler();
    }

    /**
     * Returns null when there is no intent or the intent carries no data URI; onStart treats both
     * as a normal launch.
     */
    private Uri getDeepLinkUri() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getData();
        }
        return null;
    }

    private String getIntentAction() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getAction();
        }
        return null;
    }

    private boolean isMy11CircleUri(final Uri uri) {
        return uri.getHost() != null && isHostOfDomain(uri.getHost(), DOMAIN_NAME_MY_11_CIRCLE);
    }

    private boolean isPlayGamesUri(final Uri uri) {
        return uri.getHost() != null && (isHostOfDomain(uri.getHost(), DOMAIN_NAME_RUMMY_CIRCLE) || isHostOfDomain(uri.getHost(), DOMAIN_NAME_MY_11_CIRCLE));
    }

    private static boolean isHostOfDomain(final String host, final String domain) {
        final String normalizedHost = host.toLowerCase(Locale.ROOT);
        return normalizedHost.equals(domain) || normalizedHost.endsWith("." + domain);
    }

    private boolean isBranchUri(final Uri uri) {
        // Unlike the domain checks, this uses a substring match on the host, and the custom
        // schemes qualify whatever the host, as long as a host exists.
        return uri.getHost() != null && (uri.getHost().contains(DOMAIN_NAME_BRANCH) || RC_SCHEME.equals(uri.getScheme()) || MYC_SCHEME.equals(uri.getScheme()));
    }

    private boolean isAppsflyerURI(final Uri uri) {
        return uri.getHost() != null && (uri.getHost().contains(DOMAIN_NAME_APPSFLYER_CIRCLE) || RC_SCHEME.equals(uri.getScheme()) || MYC_SCHEME.equals(uri.getScheme()));
    }

    private void handleDeepLink(final Uri deepLinkPath, String campName) {
        // Links without a source extra are treated as external.
        String dl_source = getIntent().getStringExtra(DL_SOURCE) != null ? getIntent().getStringExtra(DL_SOURCE) : DL_SOURCE_EXTERNAL; // To be compatible with the deep links (which does not contain DL_SOURCE param).
        boolean should_ignore_gamestate = getIntent().getBooleanExtra(DL_IGNORE_GAME_STATE, false);
        DeepLinkRepository.getInstance().setDlSource(dl_source);
        // Source and flag are stored before the handler runs, replacing the values from any
        // earlier link.
        DeepLinkRepository.getInstance().setIgnoreGameState(should_ignore_gamestate);

        // send to deep link handler, if handled, finish the activity instance
        if (getDeepLinkHandler().handle(deepLinkPath)) {
            finish();
        } else {
            // When the handler declines, the campaign falls back to the link's campaign_info
            // parameter for the discard event, and the app opens normally.
            if (campName == null) {
                campName = NativeUtil.getUriQueryParameter(deepLinkPath, CAMPAIGN_INFO);
            }
            NativeUtil.trackEvents(DeepLinkActivity.this, "action_failed", EVENT_ID_DL_DISCARD,  "", NativeUtil.getDLMetadata(DeepLinkActivity.this, DL_URL_MISSING, INCORRECT_DEEPLINK_HOST, String.valueOf(deepLinkPath), dl_source, campName, null, null, null, null,null));
            launchApp();
        }
    }

    /**
     * Starts an entry screen only when the application's activity stack is empty and no game is
     * running; otherwise it starts nothing, leaving the existing screens in front. Either way this
     * activity finishes.
     */
    private void launchApp() {
        final Application application = getApplication();
        // The empty default keeps the size check valid if getApplication() returns null, which
        // then counts as an empty stack.
        List activityStack = new ArrayList<>();
        if (application != null) {
            activityStack = ((AppSettings) application).getActivityStack();
        }

        boolean isActivityStackEmpty = activityStack.size() == 0;
        boolean isGameRunning = NativeUtil.isRummyGameRunning();
        if (isActivityStackEmpty && !isGameRunning) {
            Intent mainIntent = null;
            // The entry screen depends on the build: MainActivity for MEC builds, otherwise the
            // placeholder class from OnBoardingActivitiesFactory.
            if (AppSettings.isMECBuild()) {
                mainIntent = new Intent(this, MainActivity.class);
            } else {
                mainIntent = new Intent(this, OnBoardingActivitiesFactory.getInstance().getPlaceHolderActivity());
            }
            // All extras of the incoming intent, including notification and source extras, are
            // copied onto the entry intent; the data URI is not.
            mainIntent.putExtras(getIntent());
            startActivity(mainIntent);
        }
        finish();
    }


    public Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    private boolean isUnityLobbyRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.processName.equals("apps.rummycircle.com.mobilerummy:Unity")) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean shouldCheckForBranchAttribution() {
        return (OemUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) && !PreferenceManager.getInstance(this).isBranchAttributionRecievedOnce();
    }

    /**
     * True only for OEM-store or lite-flavour installs, and only until the preference records that
     * an AppsFlyer attribution arrived once.
     */
    private boolean shouldCheckForAppsflyerAttribution() {
        return (OemUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) && !PreferenceManager.getInstance(this).isAppsflyerAttributionRecievedOnce();
    }

}
