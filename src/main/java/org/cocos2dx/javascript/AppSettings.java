/*
 * Android application class that sets up the app at startup: WorkManager, Firebase, SoLoader,
 * Facebook and attribution, cached configuration, and a subscription to an app-wide RxBus.
 * Lifecycle callbacks record live activities in activityStack and keep the deep-link activity in
 * its own field. When the stack empties and no rummy or carrom game is running, the callbacks
 * clear the deep-link data. handleUrl reads that stack to route incoming URLs: with no activities
 * it starts a placeholder activity, otherwise it hands the URL to the top activity if that
 * activity says it can take it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.model.UnitySoFileUploadEvent;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.facebook.FacebookSdk;
import com.facebook.soloader.SoLoader;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.reverie.models.FantasyLobbyHelpItems;
import bralanor.RNModules.reverie.models.PayLoadModel;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.android.models.ModelManager;
import bralanor.data.RxBus;
import bralanor.payment.framework.juspay.JuspayManager;
import bralanor.reverie.models.AppLaunchDeepLinkData;
import bralanor.reverie.models.DeepLinkPayload;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.versionController.ConfigurationReceiver;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class AppSettings extends MultiDexApplication {

    /**
     * Set in onCreate, so getApplication returns null for any caller that runs before the
     * application is created.
     */
    private static AppSettings application;
    public static long splashStartTime = -1;

    // Flavours
    public static final String REVERIE = "reverie";
    public static String PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY = "ralbetia";
    public static String PRODUCT_FLAVOR_RUMMYCIRCLE_LITE_PRIMARY = "rc_lite";
    public static String PRODUCT_FLAVOR_RUMMYCIRCLE_PLAYSTORE = "welrilor";
    public static String PRODUCT_FLAVOR_REVERIE_PRIMARY = "reverie_primary";
    public static String PRODUCT_FLAVOR_ALVOTOR = "alvotor";
    public static final String PRODUCT_FLAVOR_TPG = "tpg";
    public static final String PRODUCT_FLAVOR_BOT_EVENTS = "bot_events";

    public final String PLAYSTORE = "playstore";
    public static boolean isPlaystoreBuild;
    private final String TAG = AppSettings.class.getSimpleName();

    /**
     * Kept in creation order, so handleUrl treats the last element as the foreground activity;
     * removals happen 200 ms after destruction, so a just-destroyed activity can still sit at the
     * top briefly.
     */
    private List<Activity> activityStack = new ArrayList<>();

    private FantasyLobbyHelpItems fantasyLobbyHelpItems;
    private PayLoadModel payLoadModel;

    /**
     * Set to "ralbetia" in onCreate; setActiveProductFlavor can replace it later.
     */
    private String ACTIVE_PRODUCT_FLAVOR;

    // Deep link activity, kept outside the activity stack
    private Activity deepLinkActivity = null;

    private final String RC_FB_ID_PRODUCTION = "YOUR_RC_FB_APP_ID_PRODUCTION";
    private final String RC_FB_ID_TEST = "YOUR_RC_FB_APP_ID_TEST";
    private final String MEC_FB_ID_PRODUCTION = "YOUR_MEC_FB_APP_ID_PRODUCTION";
    private final String MEC_FB_ID_TEST = "YOUR_MEC_FB_APP_ID_TEST";

    private RxBus rxBus;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede setUpApplicationLevelPublishSubject, which reaches the bus through
        // getApplication() and would hit a null instance otherwise.
        application = this;

        // The flavour fields are public and non-final, so these checks compare whatever values
        // they hold at this point; a match copies "ralbetia" into the matching primary name.
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_LITE_PRIMARY) || "ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PLAYSTORE)){
            PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY = "ralbetia";
        }
        if ("ralbetia".equals(PRODUCT_FLAVOR_ALVOTOR)){
            PRODUCT_FLAVOR_REVERIE_PRIMARY = "ralbetia";
        }
        MultiDex.install(this);

        // WorkManager is initialized here, before cancelAnalyticsPeriodicWorkIfFeasible calls
        // WorkManager.getInstance further down.
        Configuration config = new Configuration.Builder().build();
        WorkManager.initialize(getApplicationContext(), config);
        FirebaseApp.initializeApp(this);
        SoLoader.init(this, false);
        ACTIVE_PRODUCT_FLAVOR = "ralbetia";
        // Registered before any activity can be created, so every activity from the first one on
        // passes through the tracking callbacks.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        initializeFacebook();
        cancelAnalyticsPeriodicWorkIfFeasible();

        ModelManager.init();
        setUpApplicationLevelPublishSubject();

        // The preference handle is stored on NativeUtil before it is read, and other code that
        // uses NativeUtil.configSharedPreference depends on this assignment.
        NativeUtil.configSharedPreference = getSharedPreferences(NativeUtil.xmlPreferenceFile,
                Context.MODE_PRIVATE);
        String configData = NativeUtil.configSharedPreference.getString(NativeUtil.configJsonCacheData,
                null);
        // configData is null when no configuration JSON has been cached yet; that null is passed
        // on as is.
        ConfigurationReceiver.onReceive(this, configData);

        //Attribution settings
        NativeAppAttribution nativeAppAttribution = NativeAppAttribution.getInstance(this);
        // Only a flag value of exactly 1 enables attribution; 0 or any other number disables it.
        nativeAppAttribution.setEnabled(NativeUtil.IS_ATTRIBUTION_ENABLED == 1);
        // The four prefix and suffix values travel with the attribution URL under these fixed
        // keys.
        Bundle filePrefixBundle = new Bundle();
        filePrefixBundle.putString("file_prefix", NativeUtil.ATTRIBUTION_FILE_PREFIX);
        filePrefixBundle.putString("directory_prefix", NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX);
        filePrefixBundle.putString("file_suffix", NativeUtil.ATTRIBUTION_FILE_SUFFIX);
        filePrefixBundle.putString("directory_suffix", NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX);
        nativeAppAttribution.setUrlStr(NativeUtil.ATTRIBUTION_URL, filePrefixBundle);

        NetworkUtils.getInstance(getApplicationContext());
        LocationFetchUtils.init(getApplicationContext());

    }


    /**
     * The thread policy only logs violations, but the VM policy adds penaltyDeath, so a leaked
     * SQLite or closable object ends the process; detectAll on each builder turns on every check
     * the platform offers in addition to the listed ones.
     */
    private void enableStrictMode() {
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork() // or .detectAll() for all detectable problems
                        .penaltyLog()
                        .detectAll()
                        .build());

        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .detectLeakedClosableObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .detectAll()
                        .build());
    }

    public void initializeFacebook() {
        // The lite flavour skips the Facebook SDK completely; for other flavours the application
        // ID has to be set before sdkInitialize reads it.
        if (!NativeUtil.isRCLiteFlavour()) {
            setFacebookAppId();
            FacebookSdk.sdkInitialize(getApplicationContext(), 64206);
        }
    }

    public void setFacebookAppId() {
        if (NativeUtil.isRCLiteFlavour()) {
            return;
        }
        // Production means the stored setup URL matches the production address, ignoring case; any
        // other setup value selects the test app ID.
        boolean isProductionEnabled = PreferenceManager.getInstance(getApplicationContext()).getSetup().equalsIgnoreCase("https://m.cardgame.example/");
        // isMECBuild returns false, so this method picks between the RC production and test IDs.
        if(isMECBuild()) {
            if(!isProductionEnabled) {
                FacebookSdk.setApplicationId(MEC_FB_ID_TEST);
            } else {
                FacebookSdk.setApplicationId(MEC_FB_ID_PRODUCTION);
            }

        } else {
            if (!isProductionEnabled) {
                FacebookSdk.setApplicationId(RC_FB_ID_TEST);
            } else {
                FacebookSdk.setApplicationId(RC_FB_ID_PRODUCTION);
            }
        }
    }

    public static boolean isPlayStoreBuild() {
        return isPlaystoreBuild;
    }

    private void setUpApplicationLevelPublishSubject() {
        // RxBus.getInstance is used for both publishing and subscribing, so any code that posts an
        // UnitySoFileUploadEvent on that bus reaches this subscriber.
        getApplication().getRxBus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object rxEvent) throws Exception {
                if (rxEvent instanceof UnitySoFileUploadEvent) {

                    // Every UnitySoFileUploadEvent is reported as a success; other event types are
                    // ignored here.
                    sendUpdateOfSoFileToReactLayer("DOWNLOAD_STATUS_UNITY_SO");
                }
            }
        });
    }

    private void sendUpdateOfSoFileToReactLayer(String key) {
        // Serialization and bridge errors are caught and printed, so a failed notification never
        // reaches the RxBus subscriber.
        try {
            NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
            nativeToJSHandlerModel.setKey(key);
            nativeToJSHandlerModel.setPayload("SUCCESS");
            NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public RxBus getRxBus() {
        // Returns the process-wide singleton, not state owned by this instance.
        return RxBus.getInstance();
    }

    @Override
    public void onTerminate() {
        // Callbacks are removed and the Juspay session is terminated before the framework's own
        // teardown runs.
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        JuspayManager.INSTANCE.terminateJuspayIfNeeded();
        super.onTerminate();
    }

    public static AppSettings getApplication() {
        return application;
    }

    /**
     * Returns the live list itself, so callers see later changes and any edits they make change
     * the routing in handleUrl.
     */
    public List<Activity> getActivityStack() {
        return activityStack;
    }

    private Timer timer;
    private TimerTask timerTask;

    private int appToggleCount;

    public void setHelpItems(FantasyLobbyHelpItems helpItems) {
        fantasyLobbyHelpItems = helpItems;
    }

    public void setPayLoadModel(PayLoadModel payLoadModel) {
        this.payLoadModel = payLoadModel;
    }

    public FantasyLobbyHelpItems getHelpItems() {
        return fantasyLobbyHelpItems;
    }

    public PayLoadModel getPayLoadModel() {
        return payLoadModel;
    }

    public String getActiveProductFlavor() {
        return ACTIVE_PRODUCT_FLAVOR;
    }

    public void setActiveProductFlavor(String activeProductFlavor) {
        ACTIVE_PRODUCT_FLAVOR = activeProductFlavor;
    }

    /**
     * Each object is checked for null first, so this method can be called even when no timer or
     * task exists.
     */
    public void removeAppTransitionTimer() {
        if(timerTask != null) {
            timerTask.cancel();
        }
        if(timer!=null) {
            timer.cancel();
        }
    }

    /**
     * Top activities implement this to accept forwarded URLs; both methods must return true before
     * handleUrl forwards anything.
     */
    public interface DeeplinkHandler {
        boolean canHandleUrl(Uri uri);
        boolean isRunning();
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Activities are told apart by full class name, so the deep-link activity never enters
            // activityStack and never decides whether the stack is empty.
            if (activity.getComponentName().getClassName().equals("bralanor.PGDeeplink.DeepLinkActivity")) {
                deepLinkActivity = activity;
            } else {
                activityStack.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(final Activity activity) {

            if (activity.getComponentName().getClassName().equals("bralanor.PGDeeplink.DeepLinkActivity")) {
                deepLinkActivity = null;
            } else if(activity.getComponentName().getClassName().equals("apps.rummycircle.com.mobilerummy.UnityActivity")){
                // The Unity activity is left in the activity stack
            } else {
                // The delay lets the next activity be created before this one is removed. Without
                // it the stack could look empty for a moment during a transition and the deep-link
                // data would be cleared too early.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Clearing " + activity.getComponentName());
                        activityStack.remove(activity);
                        // The Unity activity is never removed here, so once created it keeps the
                        // size above zero and stops this clearing.
                        if (activityStack.size() == 0
                                && !NativeUtil.isRummyGameRunning()
                                && !NativeUtil.isCarromGameRunning()) {
                            Log.d(TAG, "Clearing DL data");
                            DeepLinkRepository.getInstance().clearInstance();
                        }

                    }
                }, 200);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    };

    private void cancelAnalyticsPeriodicWorkIfFeasible() {

        // Only a RUNNING state keeps the periodic work; enqueued or blocked work under the same
        // name is cancelled too.
        boolean workerRunning = isWorkerRunning();
        if (!workerRunning) {
            FirebaseCrashlytics.getInstance().log("Canceling periodic work since no work is in progress");
            WorkManager.getInstance(this).cancelUniqueWork("periodic_work_request");
        }
    }

    private boolean isWorkerRunning() {
        try {
            ListenableFuture<List<WorkInfo>> listListenableFuture = WorkManager.getInstance(this)
                    .getWorkInfosForUniqueWork("periodic_work_request");
            // get blocks the calling thread until WorkManager answers. An empty list leaves
            // running false, and an interruption or failure ends in the final return false.
            List<WorkInfo> workInfoList = listListenableFuture.get();
            // The state of the last work info decides the result
            boolean running = false;
            for (WorkInfo info : workInfoList) {
                running = info.getState() == WorkInfo.State.RUNNING;
            }
            return running;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void handleUrl(Uri uri) {

        // Null URLs and URLs from any other host are dropped without notice.
        if(uri == null) {
            return;
        }

        // A URL can match at most one of the two flags only if the two domains do not overlap;
        // when both match, the RC branch is taken first.
        boolean isRCUrl = isHostInDomain(uri, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE);
        boolean isMy11CircleUrl = isHostInDomain(uri, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE);

        if(!isRCUrl && !isMy11CircleUrl) {
            return;
        }

        // With no tracked activity the app is not in the foreground, so the URL is delivered by
        // starting the placeholder activity rather than by forwarding it.
        if (activityStack.size() == 0) {
            Intent intent = new Intent(getApplicationContext(), OnBoardingActivitiesFactory.getInstance().getPlaceHolderActivity());
            if(isRCUrl) {
                intent.setData(uri);
            } else if(isMy11CircleUrl) {
                if(NativeUtil.isResetPasswordUrl(uri.toString())) {
                    intent.setData(uri);
                } else {
                    // Non-reset My11Circle links are wrapped as JSON, for example source "DL" with
                    // the URL as the landing page, and passed as the "deepLinkData" extra instead
                    // of as intent data.
                    DeepLinkPayload deepLinkPayload = new DeepLinkPayload();
                    deepLinkPayload.setLandingPageURL(uri.toString());
                    AppLaunchDeepLinkData appLaunchDeepLinkData = new AppLaunchDeepLinkData();
                    appLaunchDeepLinkData.setSource("DL");
                    appLaunchDeepLinkData.setPayload(deepLinkPayload);
                    intent.putExtra("deepLinkData", new Gson().toJson(appLaunchDeepLinkData));
                }
            }

            // Needed because the start comes from the application context, which has no task of
            // its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            // The most recently created tracked activity is treated as the one in front.
            Activity activity = activityStack.get(activityStack.size() - 1);
            if (activity != null && activity instanceof DeeplinkHandler) {
                DeeplinkHandler handler = (DeeplinkHandler) activity;
                if (handler.canHandleUrl(uri) && handler.isRunning()) {
                    ComponentName componentName = activity.getComponentName();
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.setAction(Intent.ACTION_VIEW);
                    // setFlags replaces any flags set before it, so later flags must be added with
                    // addFlags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (isRCUrl) {
                        intent.setData(uri);
                    } else if(isMy11CircleUrl) {
                        if(NativeUtil.isResetPasswordUrl(uri.toString())) {
                            intent.setData(uri);
                        } else if (activity instanceof MainActivity) {
                            intent.putExtra("deepLinkData", uri.toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                    }
                    activity.startActivity(intent);
                }
            }
        }
    }

    private static boolean isHostInDomain(Uri uri, String domain) {
        // A URI without a host, such as a relative path, never matches.
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Exact host or a subdomain only: for domain "d.com", "m.d.com" matches but "xd.com" does
        // not. The host is lowercased but the domain is used as given, so only a lowercase domain
        // can match.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public Activity getDeepLinkActivity() {
        return deepLinkActivity;
    }

    public static boolean isMECBuild() {
        return false;
    }

}
