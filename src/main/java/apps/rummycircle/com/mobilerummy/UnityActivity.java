/*
 * Hosts the Unity player and acts as the native side of the bridge between Unity, in-app web views
 * and the rest of the app. onCreate and onNewIntent pick a startup path from GameIdentifierBridge:
 * RC runs the full lobby setup, REVERIE waits for the carrom board to finish, and PC-handled games
 * wait for their own back event; both of these unload Unity and hand a payload to MainActivity.
 * Native and web view code reach Unity only through SendMessageToUnity, which maps interface and
 * method names to enum IDs and then queues the call or posts it to the UI thread. Most state is
 * static and reached through the app field set in onCreate, so the static helpers need an activity
 * to exist. The lifecycle callbacks toggle EDS message processing, overlays, location polling and
 * toast visibility flags.
 */
package apps.rummycircle.com.mobilerummy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import apps.rummycircle.com.mobilerummy.appupgrade.inAppUpdate.InAppUpdate;
import apps.rummycircle.com.mobilerummy.bridges.EDSSocketBridge;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.bridges.GeoLocationBridge;
import apps.rummycircle.com.mobilerummy.bridges.LobbySocketBridge;
import apps.rummycircle.com.mobilerummy.bridges.NativeConfigurationBridge;
import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.bridges.NetworkBridge;
import apps.rummycircle.com.mobilerummy.bridges.UnityActivityInterface;
import apps.rummycircle.com.mobilerummy.bridges.UnityActivityInterfaceForWebview;
import apps.rummycircle.com.mobilerummy.bridges.UnityWebView;
import apps.rummycircle.com.mobilerummy.bridges.UnityWebViewHelper;
import apps.rummycircle.com.mobilerummy.bridges.data.NavigationBridgeDataModel;
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataModel;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.security.GameSecurity;
import apps.rummycircle.com.mobilerummy.security.GameSecurityContract;
import apps.rummycircle.com.mobilerummy.util.ImageUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.unityHelper.SendDataToUnity;
import apps.rummycircle.com.mobilerummy.util.unityHelper.UnityInterfaceData;
import apps.rummycircle.com.mobilerummy.util.unityHelper.UnityLogoutTask;
import apps.rummycircle.com.mobilerummy.util.unityHelper.UnityUnloadHelper;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayerActivity;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGDeeplink.DLTrackingData;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.router.RoyalEntryDataReceivedListener;
import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.carrom.CarromJSToNativeInterface;
import bralanor.carrom.events.BackFromCarromBoardEvent;
import bralanor.data.RxBus;
import bralanor.data.royalentry.entity.PurchasedTicketsListEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketMapEntity;
import bralanor.data.royalentry.events.RoyalEntryAvailabilityChangeEvent;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDiskDataStore;
import bralanor.logger.LoggerInterface;
import bralanor.overlay.BrowserOverlayFragment;
import bralanor.overlay.OverlayManager;
import bralanor.pc.models.PcBackFromUnityEvent;
import bralanor.permissions.PermissionUtils;
import bralanor.permissions.SystemPermissionEvent;
import bralanor.utils.ApkInstaller;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;
import bralanor.utils.Utils;
import bralanor.versionController.ConfigurationReceiver;
import bralanor.webview.OverlayWebChromeClient;
import bralanor.webview.fileupload.FileUploadManagerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.UIAutomation;
import org.json.JSONException;
import org.json.JSONObject;

import welrilor.src.bralanor.activities.TutorialWebViewActivity;

public class UnityActivity extends UnityPlayerActivity implements AppSettings.DeeplinkHandler, ConnectionStatusReceiver.ConnectivityListener, BrowserOverlayFragment.FileUploadEventCallback, Screen, UnityWebViewHelper.UnityWebViewInterface, RoyalEntryDataReceivedListener, UnityActivityInterfaceForWebview, UnityActivityInterface {

    public static final String DEMO_LAUNCH_FROM_TUTORIAL = "DEMO_LAUNCH_FROM_TUTORIAL";
    /**
     * Values compared with GameIdentifierBridge.getGameIdentifier() in onCreate, onNewIntent and
     * onUnityPlayerUnloaded to choose the setup path for the current game.
     */
    public static final int RC = 1;
    public static final int REVERIE = 2;
    public static final int POKER = 3;
    /**
     * Request code for the web view activity; when its result arrives, onActivityResult clears the
     * add-cash progress flag and turns EDS message processing back on.
     */
    public static final int WEBVIEW_RESULTCODE = 99;
    /**
     * Passed to startActivityForResult by launchDemoTutorial and matched in onActivityResult to
     * decide whether the demo tutorial is still pending.
     */
    private static final int TUTORIAL_REQUEST_CODE = 8498;
    public static ProgressDialog progressDialog = null;
    public static String userID = null;
    public static String regid = "";
    /**
     * Assigned at the start of onCreate. Most static helpers call app.runOnUiThread or read app's
     * fields, so they throw NullPointerException if called before any instance is created.
     */
    public static UnityActivity app = null;
    public static String setup = "";
    public static DLTrackingData dlTrackingData=null;
    /**
     * Read from the tutorial result extras; onGameTableClosed uses it to decide whether to resume
     * EDS message processing when a table closes.
     */
    public static boolean isDemoLaunchedFromTutorial = false;
    /**
     * When true, exitApplication skips showing its dialog once and resets the flag, so each true
     * value suppresses exactly one exit prompt.
     */
    public static boolean isDialogVisible = false;
    public static boolean webViewFlag = false;
    protected static String data_from_notification = "";
    static String password = "", username = "", email = "";
    public static boolean navigationRegAndLogin = false;
    public static ConnectionStatusReceiver connectionStatusReceiver;
    /**
     * Toasts are shown only when the window has focus, or when the progress dialog is showing
     * while the activity is visible; these two flags feed that check.
     */
    public static boolean windowISInFocus, appISVISIBLE = false;
    public static View postLoginOverlay = null;
    static SharedPreferences.Editor editor = null;
    public static String TAG = "UnityActivity";
    /**
     * While true, onDestroy throws a RuntimeException. It is cleared when onCreate restores a
     * restartApp state and before quitOnBackButtonPressInternal exits the process.
     */
    public static Boolean forceCrash = true;
    /**
     * Tracks whether the whole process is in the foreground. It is driven by the
     * ProcessLifecycleOwner observer registered in onCreate, not by this activity's own callbacks.
     */
    private static boolean appInBackground = false;
    public static boolean APP_TRANSITION_TIMED_OUT = false;
    public static ViewGroup viewGroup;
    private static String NOTIFICATION_ID = "";
    /**
     * Receiver of every direct SendMessageToUnity call. While it is null, direct calls are
     * dropped, although queued calls are still added to SendDataToUnity.
     */
    public static IUnityCallback unityCallback = null;
    /**
     * One slot shared by the carrom, PC and royal-entry RxBus subscriptions. Each subscribe stores
     * its handle here, and onDestroy disposes whichever handle is current.
     */
    private static Disposable disposable = null;
    /**
     * Lets setUserId send the registration info to the server only on its first call in the
     * process.
     */
    private static boolean sendGCMIDtoServer = true;
    private static String loginID;
    /**
     * Starts as an empty model. extractUnityDataBundle replaces it only when the intent carries a
     * JSON string that Gson parses to a non-null object.
     */
    private static UnityDataModel unityDataModel = new UnityDataModel();
    /**
     * Default path, overwritten in initializeRC when the unity data model supplies a network
     * bridge model.
     */
    public static String serverUrlForAddress = "player/account/getStateFromGeoLoc";
    public static  String mrcUrl = "";
    /**
     * Set by onLobbyLoaded and cleared on logout and in onDestroy. onNewIntent replays
     * onLobbyLoaded when it is true, so a returning intent still gets its deep link and add-cash
     * handling.
     */
    private static boolean isLobbyLoadedByUnity = false;
    /**
     * Check-in data read from the Unity bundle and passed to
     * NativeConfigurationBridge.setCheckinData; it stays null when the bundle is absent.
     */
    private static  String value = null;
    private GameSecurityContract gameSecurity;
    private InAppUpdate inAppUpdate;
    /**
     * Makes sure the add-cash request carried in the intent bundle runs at most once per activity
     * instance, even if onLobbyLoaded fires again.
     */
    private boolean isAddCashFromEDSProcessed;

    /**
     * Set by onGameTableLaunch; onGameTableClosed emits to leaveTableSubject only when this is
     * set, then clears it.
     */
    private boolean isGameTableLaunch;
    /**
     * Task to run once Unity finishes unloading on the RC path. It is stored by unloadUnity and
     * consumed and cleared in onUnityPlayerUnloaded.
     */
    private UnityUnloadHelper pendingTaskOnUnload;

    /**
     * For PC-handled games, each touch goes to gameSecurity before normal dispatch. The return
     * value always comes from the standard dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (GameIdentifierBridge.isPCHandledGame()) {
            gameSecurity.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hand-off between showPostLoginOverlay or getOverlayDetails and overlayHandler. The handler
     * shows it and then nulls it, so each set of details is shown at most once.
     */
    public OverlayDetails pendingOverlayDetails = null;
    /**
     * Recreated on every onResume by initialiseOverlayHandler. showPostLoginOverlay sends to it at
     * once, and getOverlayDetails sends to it with a delay.
     */
    public Handler overlayHandler = null;
    /**
     * Id of the file-upload manager waiting for the chooser result. It is set by
     * onNewFileAvailable and cleared after the result is dispatched in onActivityResult.
     */
    private Integer fileUploadId = null;
    /**
     * While true, onResume does not turn EDS message processing on. It becomes false when the
     * launch bundle has a startTime key, and it is recomputed from the tutorial activity's result.
     */
    public boolean isDemoTutorialToBeShown = true;


    public BehaviorSubject<Boolean> acrSubject = BehaviorSubject.create();
    public final CompositeDisposable acrDisposable = new CompositeDisposable();



    private String dataFromCarrom = "";
    private String dataFromPC = "";
    /**
     * Compressed bitmap bytes stored by screenshotData and returned by getScreenShotData.
     */
    private byte[] screenShotData = null;
    /**
     * Tells onNewIntent whether to refresh the already initialised RC lobby or run initializeRC
     * for the first time.
     */
    private boolean rcInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before anything else because the code below, such as new ProgressDialog(app, 1), and
        // every static helper rely on it.
        app = this;
        // Watches the whole process rather than this activity, so appInBackground stays false
        // while another activity of the app is in the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                appInBackground = false;
            } else if (event == Lifecycle.Event.ON_STOP) {
                appInBackground = true;
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                appInBackground = true;
            }
        });

        // Runs before any game setup so the app-switch analytics event is sent for the launching
        // intent.
        sendMECtoRCSwitchEvent(getIntent().getExtras());

        NavigationBridge.setUpSwitchData();
        // The gameIdentifier key is written only by onSaveInstanceState for identifier 4, so this
        // block runs only when that game's state is restored after the process was killed. It
        // restores the analytics URL and logs the return to the foreground.
        if(savedInstanceState != null) {
            try {
                if (savedInstanceState.containsKey("gameIdentifier")) {
                    UrlUtil.newAnalyticsUrl = savedInstanceState.getString("newAnalyticsUrl", UrlUtil.newAnalyticsUrl);
                    if (savedInstanceState.getInt("gameIdentifier") == 4) {
                        JSONObject metaData = NewAnalytics.getSNLMetaData();
                        NativeUtil.trackEvents(this, NativeUtil.SNL_COMING_TO_FOREGROUND_AFTER_MEMORYKILLS, null, null, metaData.toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A restartApp flag means the saved state came from any other game. The activity then
        // disables the onDestroy crash and relaunches, either switching to Reverie in MEC builds
        // (unless an RC-to-MEC switch is under way) or starting the placeholder activity.
        if(savedInstanceState != null && !savedInstanceState.isEmpty()
                && savedInstanceState.getBoolean("restartApp")){
                   forceCrash = false;
                   Log.d("UnityActivity","restarting from splash");

                   if(AppSettings.isMECBuild()){
                       // whenever user navigates from RC to Reverie again, we need not to launch the reverie.
                       if(!NativeUtil.isRCtoMECSwitch) {
                           NavigationBridge.switchToReverieApp("");
                       }
                   }else{
                     startActivity(new Intent(getApplicationContext(), OnBoardingActivitiesFactory.getInstance().getPlaceHolderActivity()));
                   }

            }

        // The security instance is keyed by the game identifier as a string, for example "1" for
        // RC, and must exist before onPause, onResume and dispatchTouchEvent use it.
        gameSecurity = GameSecurity.Companion.getInstance(GameIdentifierBridge.getGameIdentifier() + "", this);
        // Replaces the static dialog on every create; initializeRC configures its message and
        // makes it non-cancelable.
        progressDialog = new ProgressDialog(app, 1);

        // Only RC runs the full lobby setup; REVERIE and PC-handled games load the native library
        // and just wait on RxBus for their exit event.
        if (GameIdentifierBridge.getGameIdentifier() == RC) {//Rummy circle game.
            initializeRC();
                // The EDS socket starts here only when the reverie-primary flavor constant equals
                // "ralbetia".
                if ("ralbetia".equalsIgnoreCase(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                    EDSSocketBridge.initiateEDSSocket();
                }

        } else if (GameIdentifierBridge.getGameIdentifier() == REVERIE) {//reverie.
            Utils.loadNativeFile(this, "unity");
            subscribeCarromData();
        } else if (GameIdentifierBridge.isPCHandledGame()) {
            Utils.loadNativeFile(this, "unity");
            subscribePCData();
        }

        // Web views created for Unity are attached to the activity's content frame, and this
        // activity is registered to receive their creation callbacks.
        UnityWebViewHelper.createInstance(this, (FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content)));
        UnityWebViewHelper.registerUnityWebViewListener(this);
    }

    /**
     * Reports an MEC-to-RC switch only when the extras carry isMECtoRCSwitch=true. Null values are
     * removed first so the analytics call sees only real entries.
     */
    private void sendMECtoRCSwitchEvent(Bundle extras) {
        if (extras != null) {
            if (extras.getBoolean("isMECtoRCSwitch")) {
                removeNullEntries(extras);
                NativeUtil.sendNAEEventForAppSwitch(extras, this);
            }

        }
    }

    /**
     * Order matters: the RC identifier and lobby start time are set, then extractUnityDataBundle
     * fills the data model, and only after that are URLs, user id and check-in data read from it.
     */
    private void initializeRC(){
        rcInitialized = true;
        AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY);//Set Product flavour
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Bundle bundle = getIntent().getExtras();
        NetworkUtils.ReCreateInstance(AppSettings.getApplication(), PreferenceManager.getInstance().getSSID());
        GameIdentifierBridge.GAME_IDENTIFIER = RC;
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
        // A startTime extra means the lobby was opened from an earlier flow, so the demo tutorial
        // is not pending and onResume may enable EDS processing right away.
        if (bundle != null && bundle.containsKey("startTime")) {
            isDemoTutorialToBeShown = false;
        }
        extractUnityDataBundle();
        if(getUnityDataModel() != null && getUnityDataModel().getNetworkBridgeDataModel() != null) {
            serverUrlForAddress = getUnityDataModel().getNetworkBridgeDataModel().getServerUrlForAddress();
            mrcUrl = getUnityDataModel().getNetworkBridgeDataModel().getMrcUrl();

        }
        LoggerInterface.initialize(getApplicationContext());
        //Read the Unity configuration data passed in the intent bundle
        if (getIntent() != null && getIntent().getBundleExtra("KEY_UNITY_BUNDLE") != null) {
            isVisitorLocationDialogShown =  getIntent().getBundleExtra("KEY_UNITY_BUNDLE").getBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
            value =  getIntent().getBundleExtra("KEY_UNITY_BUNDLE").getString("value");
        }

        UrlUtil.mrcUrl = getUnityDataModel().getNativeWebBridgeDataModel().getMrcUrl();
        displayRoyalEntryButton();
        // The receiver is static, so it is registered only once per process; onDestroy unregisters
        // it.
        if (connectionStatusReceiver == null) {
            connectionStatusReceiver = new ConnectionStatusReceiver(this);
            registerReceiver(connectionStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        progressDialog.setMessage("Loading ...");
        progressDialog.setCancelable(false);

        NativeConfigurationBridge.setCheckinData(value);
        NavigationBridge.setIsVisitorLocationDialogShown(isVisitorLocationDialogShown);
        NavigationBridge.setUnityActivityActive(true);
        NavigationBridge.setUpSwitchData();
        // Appending an empty string turns the model's user id into text before it is stored and
        // attribution and registration run.
        setUserId(getUnityDataModel().getNativeConfigurationBridgeDataModel().getUserId() + "");
        //start the location fetch utils with the current activity
        LocationFetchUtils.setCurrentActivity(this);

        /* if the banner is not showing when unity activity is opened, then start the LocationFetchUtils with timer*/
        if(!isVisitorLocationDialogShown && LocationFetchUtils.isGPSEnabled()) {
            LocationFetchUtils.startFetchLocationTimer();
        }

    }

    /**
     * Switches to portrait for carrom. When a BackFromCarromBoardEvent arrives on the main thread,
     * it keeps the payload and unloads Unity; onUnityPlayerUnloaded then forwards that payload to
     * MainActivity.
     */
    private void subscribeCarromData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        disposable = RxBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (o instanceof BackFromCarromBoardEvent) {
                dataFromCarrom = ((BackFromCarromBoardEvent) o).getDataFromcarrom();
                mUnityPlayer.unload();
                Log.d(TAG, "Unity carrom unloaded");
            }
        });
    }

    /**
     * Same flow as the carrom subscription, but for PC-handled games: the event name becomes the
     * payload sent to MainActivity as DATA_FROM_PC.
     */
    private void subscribePCData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        disposable = RxBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (o instanceof PcBackFromUnityEvent) {
                dataFromPC = ((PcBackFromUnityEvent) o).getEventName();
                mUnityPlayer.unload();
                Log.d(TAG, "Unity snl unloaded");
            }
        });
    }

    public void showMainActivity(String key, String data) {
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra(key, data);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing MainActivity forward and delivers
        // the extra to it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Iterates over a copy of the key set because removing entries while iterating the live keySet
     * would throw ConcurrentModificationException.
     */
    private void removeNullEntries(Bundle bundle) {

        for (String key : new ArrayList<>(bundle.keySet())) {
            if (bundle.get(key) == null) {
                bundle.remove(key);
            }
        }

    }


    /**
     * A new InAppUpdate is made on each call. The field keeps the latest one so onActivityResult
     * and onDestroy can forward to it.
     */
    public  void checkGooglePlayAppUpdate(boolean fromUserInitiated){

        inAppUpdate = new InAppUpdate(this, getWindow().getDecorView().findViewById(android.R.id.content), fromUserInitiated, "lobby");
    }

    /**
     * For RC, an already initialised lobby only reloads its data model and, if Unity had already
     * loaded the lobby, replays onLobbyLoaded; otherwise it runs initializeRC. Other games just
     * resubscribe for their exit event.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendMECtoRCSwitchEvent(intent.getExtras());
        if (GameIdentifierBridge.getGameIdentifier() == RC) {//Rummy circle game.
            AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY);//Set Product flavour

            if(rcInitialized) {
                NativeCommunicationModule.setIsSwitchInProgress(false);
                extractUnityDataBundle();
                if (isLobbyLoadedByUnity) {
                    onLobbyLoaded();
                }

            }else{
                initializeRC();
            }

                if ("ralbetia".equalsIgnoreCase(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                    EDSSocketBridge.initiateEDSSocket();
                }

        } else if (GameIdentifierBridge.getGameIdentifier() == REVERIE) {//reverie.

            subscribeCarromData();
        } else if (GameIdentifierBridge.isPCHandledGame()) {

            subscribePCData();

        }
        UnityWebViewHelper.updateDimensions();
    }

    /**
     * Gson throws on malformed JSON and the exception is not caught here. A missing key or a null
     * parse leaves the previous model in place.
     */
    private void extractUnityDataBundle() {
        if (getIntent() != null && getIntent().getBundleExtra("KEY_UNITY_BUNDLE") != null) {
            String dataModel = getIntent().getBundleExtra("KEY_UNITY_BUNDLE").getString("UNITY_DATA_MODEL_KEY");
            if(dataModel != null) {
                UnityDataModel unityDataModel1 = new Gson().fromJson(dataModel, UnityDataModel.class);
                if (unityDataModel1 != null) {
                    unityDataModel = unityDataModel1;
                }
            }
        }
    }


    public void launchAppFromSplash() {
        NativeUtil.launchSplashScreen(this);
    }
    /**
     * Static entry point that stores the compressed image on the current instance; it needs app to
     * be set.
     */
    public static void screenshotData(byte[] data) {
       app.screenShotData = ImageUtils.getInstance().getCompressedBitmap(data);
    }
    public byte[] getScreenShotData() {
        return screenShotData;
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseCrashlytics.getInstance().log("::UnityActivity::starting UnityActivity");
        // Overlay transient state is rebuilt before getOverlayDetails checks for a pending
        // post-login overlay.
        OverlayManager.getInstance().recreateTransientState();
        getOverlayDetails();

    }

    /**
     * Shows the toast only under the same focus or visibility rule as showToastMsg, so a message
     * that arrives while the app is hidden is dropped.
     */
    public static void onRAPSuccess(final String toast) {
        Log.i("RAPSuccess Toast", "Inside toast method");
        app.runOnUiThread(() -> {
            if (windowISInFocus || (progressDialog != null && progressDialog.isShowing() && appISVISIBLE)) {
                Toast.makeText(app, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void closeKYCNotifier() {
        Log.d(TAG, "in closeKYCNotifier");
    }

    /**
     * Detaches any previous post-login overlay view from its parent, then, if an overlay request
     * is waiting, posts to overlayHandler with a 500 ms delay.
     */
    private void getOverlayDetails(){
        if (postLoginOverlay != null) {
            ViewParent viewParent = postLoginOverlay.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(postLoginOverlay);
            }
        }
        if(pendingOverlayDetails != null) {
            overlayHandler.sendMessageDelayed(Message.obtain(), 500);
        }
    }


    /**
     * The first three checks are independent ifs, so the in-app update forwarder, the tutorial and
     * web view codes can all run; the location, file chooser and installer codes form one else-if
     * chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(): requestCode: " + requestCode + " resultCode: " + resultCode);
        if (inAppUpdate != null) {
            inAppUpdate.onActivityResult(requestCode, resultCode, data);
        }
         if (requestCode == TUTORIAL_REQUEST_CODE) {
            if (data != null) {
                isDemoLaunchedFromTutorial = data.getBooleanExtra(DEMO_LAUNCH_FROM_TUTORIAL, false);
            }
            // The tutorial is treated as still pending only when the result is RESULT_OK and the
            // demo was launched from it. A cancelled tutorial gives false, so the next onResume
            // enables EDS processing. When data is null, the previous isDemoLaunchedFromTutorial
            // value is used.
            isDemoTutorialToBeShown = (resultCode == RESULT_OK) && isDemoLaunchedFromTutorial;
        }
        if(requestCode == WEBVIEW_RESULTCODE) {
            NavigationBridge.setUpAddCashProgressInMainProcess(false);
            Log.d("EDSCheck", "UnityActivity onActivityResult true");
            EDSSocketBridge.setProcessMessageFlag(true);
            // A no-op in this class; it is called after the web view activity returns so a
            // subclass can react to the overlay closing.
            fireOverlayCloseEvent();
        }
        if (requestCode == ApplicationConstants.ENABLE_LOCATION_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                LocationFetchUtils.onGPSEnabledByUser();
            } else if (resultCode == RESULT_CANCELED) {
                // location switch was not enabled by the user
                LocationFetchUtils.onGPSEnableCancelledByUser();
            }
        } else if(requestCode == OverlayWebChromeClient.FILE_CHOOSER_REQUEST_CODE && fileUploadId != null) {
            if (resultCode == RESULT_OK) FileUploadManagerFactory.getInstance(fileUploadId).onImageResultAvailable(this, data);
            else FileUploadManagerFactory.getInstance(fileUploadId).onCancelled(this);
            FileUploadManagerFactory.destroyInstance(fileUploadId);
            fileUploadId = null;
        } else if(requestCode == ApkInstaller.INSTALL_APP_PERSMISSION_CODE){
            // Starts the installer when the settings screen returned OK, or on Android O and later
            // when install permission is now granted whatever the result code.
            if(resultCode == RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls())){
                ApkInstaller.launchInstallerIntent(this);
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            windowISInFocus = true;
        } else {
            windowISInFocus = false;
        }
    }

    public static boolean isNetworkConnected() {
        return NativeUtil.isNetworkAvailable(app);
    }


    /**
     * super is not called, so back never closes the activity directly; Unity's NavigationBridge
     * decides via goToPreviousScene, and failures are only logged.
     */
    @Override
    public void onBackPressed() {
        try {
            SendMessageToUnity("NavigationBridge", "goToPreviousScene", "");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            // Back is passed to onBackPressed only when the progress dialog is not showing, so it
            // is ignored while loading.
            if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null) {
                Log.d("CDA", "onKeyDown Called" + progressDialog.isShowing());
                Log.i(TAG, "isInputDialogVisible");
                if (!progressDialog.isShowing()) {
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Snapshot of the location permission taken at pause. It defaults to true so a resume without
     * an earlier pause never looks like a new grant.
     */
    private boolean isLocationPermissionOnActivityPause = true;

    @Override
    protected void onPause() {
        super.onPause();
        gameSecurity.onPause();
        isLocationPermissionOnActivityPause = checkLocationPermission();
        FirebaseCrashlytics.getInstance().log("1::UnityActivity::Pausing UnityActivity");
        appISVISIBLE = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Security resumes first, and webViewFlag is reset because a web view activity returning
        // here is no longer in front.
        gameSecurity.onResume();
        webViewFlag = false;
        FirebaseCrashlytics.getInstance().log("1::UnityActivity::Resuming UnityActivity");

        /* EDS message processing resumes here unless the demo tutorial is still to be shown */
        if(!isDemoTutorialToBeShown) {
            Log.d("EDSCheck", "UnityActivity on resume true");
            EDSSocketBridge.setProcessMessageFlag(true);
        }

        Log.d(TAG, "onResume(): Calling JsSocketInterface.OnApplicationResumed()");

        try {
            // Logs how many cookies the default CookieHandler holds for the MRC URL; an
            // IOException from the lookup is only printed.
            Log.d(TAG, "loadWebUrl: a" + CookieHandler.getDefault().get(URI.create(UrlUtil.mrcUrl), new HashMap<>()).size());
        } catch (IOException e) {
            e.printStackTrace();
        }

        LocationFetchUtils.setCurrentActivity(this);

        appISVISIBLE = true;
        APP_TRANSITION_TIMED_OUT = false;

        // Compares the permission now with the snapshot from onPause to detect a grant made
        // outside the activity.
        checkLocationPermissionChanged();
        // After 2000 ms on the main looper, each session flag set by another flow is removed
        // before its Unity event is sent, so each success is reported once even across later
        // resumes.
        new Handler().postDelayed(() -> {
            try {
                if (NativeUtil.getUserSessionVarBoolean("isAddCashSuccess")) {
                    NativeUtil.removeUserSessionVar("isAddCashSuccess");
                    Log.d("UNITY_BRIDGE", "onAddCashSuccess Event Sent to Unity");
                    SendMessageToUnity("UnityUIUpdateBridge", "onAddCashSuccess", "");
                }
                if (NativeUtil.getUserSessionVarBoolean("isAddressFormFilledSuccess")) {
                    NativeUtil.removeUserSessionVar("isAddressFormFilledSuccess");
                    Log.d("UNITY_BRIDGE", "onAddress Form filled Event Sent to Unity");
                    SendMessageToUnity("UnityUIUpdateBridge", "onAddressFormFillCompleted", "");
                }
                if (NativeUtil.getUserSessionVarBoolean("IS_KYC_SUCCESS")) {
                    NativeUtil.removeUserSessionVar("IS_KYC_SUCCESS");
                    Log.d("UNITY_BRIDGE", "onKYCSuccess Event Sent to Unity");
                    SendMessageToUnity("UnityUIUpdateBridge", "onKYCSuccess", PreferenceManager.getInstance().getKycStatus());
                }
                if (NativeUtil.getUserSessionVarBoolean("IS_PAN_SUCCESS")) {
                    NativeUtil.removeUserSessionVar("IS_PAN_SUCCESS");
                    Log.d("UNITY_BRIDGE", "onPANSuccess Event Sent to Unity");
                    SendMessageToUnity("UnityUIUpdateBridge", "onPANSuccess", PreferenceManager.getInstance().getPanStatus());
                }
            } catch (Exception e) {
                Log.i("Exception", e.toString());
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }

        }, 2000);
        Log.d(TAG, "onResume(): AFTER lobbySplashDialog == null,  CALLING removeAppTransitionTimer()");
        // Ends the transition timer started elsewhere, and overlayHandler is rebuilt so post-login
        // overlays can be shown again.
        AppSettings.getApplication().removeAppTransitionTimer();
        initialiseOverlayHandler();

    }

    /**
     * Each message shows the pending overlay details, if any, and clears them. A message carries
     * no data; it only triggers a check of the field.
     */
    private void initialiseOverlayHandler() {
        overlayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (pendingOverlayDetails != null) {
                    NativeWebViewBridge.showOverlay(pendingOverlayDetails);
                    pendingOverlayDetails = null;
                }
            }
        };
    }

    /**
     * Reacts only to a denied-to-granted change since the last pause, and then syncs location only
     * when no earlier location exists and GPS is on.
     */
    private void checkLocationPermissionChanged() {

        if (checkLocationPermission() && !isLocationPermissionOnActivityPause) {

            if(!GeoLocationBridge.isPrevLocationAvailable() && GeoLocationBridge.isGPSEnabled()) {
                LocationFetchUtils.callAtScheduledRate();
                GeoLocationBridge.syncGeoLocationOnMainProcess();
            }
        }
    }

    private boolean checkLocationPermission(){
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }
    @Override
    public void onStop() {
        FirebaseCrashlytics.getInstance().log("1::UnityActivity::stopping UnityActivity");
        // Overlay transient state is released before super.onStop, and any post-login overlay
        // still attached is closed.
        OverlayManager.getInstance().destroyTransientState();
        super.onStop();
        webViewFlag = false;
        if (postLoginOverlay != null) {
            NativeWebViewBridge.closeOverlay();
        }
    }

    /**
     * Identifier 4 saves its id and analytics URL and logs going to the background. Every other
     * game saves only restartApp=true, which makes onCreate relaunch through the splash or Reverie
     * path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (GameIdentifierBridge.GAME_IDENTIFIER == 4) {
            try {
                outState.putInt("gameIdentifier", GameIdentifierBridge.getGameIdentifier());
                outState.putString("newAnalyticsUrl", UrlUtil.newAnalyticsUrl);
                JSONObject metaData=NewAnalytics.getSNLMetaData();
                NativeUtil.trackEvents(app, NativeUtil.SNL_GOING_TO_BACKGROUND, null, null, metaData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("UnityActivity","onRestart()");
            outState.putBoolean("restartApp",true);
        }
    }

    /**
     * The outer catch covers failures in posting, such as app being null. The toast follows the
     * same focus or visibility rule as the other toast helpers.
     */
    public static void showDisconMessage() {
        Log.i(TAG, "===============disconnected==================" + windowISInFocus);
        try {
            app.runOnUiThread(new Runnable() {
                public void run() {
                    if (windowISInFocus || (progressDialog != null && progressDialog.isShowing() && appISVISIBLE)) {
                        Toast.makeText(app, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show();
                    }
                }

            });


        } catch (Exception e) {
            Log.i("showDisconMessage", "e:" + e);
        }
    }

    /**
     * Returns appISVISIBLE as it stands, which onResume sets to true and onPause sets to false.
     */
    public static boolean isPaused() {
        return appISVISIBLE;
    }

    /**
     * Maps "changeUrl" and "changeString" to the matching NativeUtil value as text; any other key
     * returns an empty string. A null argument throws NullPointerException.
     */
    public static String getTournamentIconValue(final String val) {
        if (val.equals("changeUrl")) {
            return NativeUtil.CHANGE_TOURNAMENT_ICON_URL + "";
        } else if (val.equals("changeString")) {
            return NativeUtil.TOURNAMENT_ICON_URL_STRING + "";
        } else {
            return "";
        }

    }

    /**
     * Dismisses on the UI thread only when the activity is not finishing. The outer catch also
     * absorbs a NullPointerException when app is null.
     */
    public static void stopLoading() {
        try {
            app.runOnUiThread(() -> {
                try {
                    if (!app.isFinishing()) {

                        dismissProgressDialog();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
        } catch (Exception e) {
            Log.i("DISCON EXCEPTION:", "e:" + e);
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }


    /**
     * Never returns null: a missing user id becomes an empty string.
     */
    public static String getUserId_2() {
        return (userID == null) ? "" : userID;
    }

    @Override
    public void onDestroy() {
        
        Log.i("onDestroy", "destroying Unity application");
        // The lobby flag is cleared first so a later instance does not replay onLobbyLoaded for a
        // lobby that no longer exists.
        isLobbyLoadedByUnity = false;
        if (mUnityPlayer != null) {
            mUnityPlayer.removeAllViews();
            mUnityPlayer.quit();
        }

        if(inAppUpdate != null){
            inAppUpdate.onDestroy();
        }

        FirebaseCrashlytics.getInstance().log("1::UnityActivity::Destroying UnityActivity");
        OverlayManager.destroy();
        NavigationBridge.setUnityActivityActive(false);
        try {
            dismissProgressDialog();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (connectionStatusReceiver != null) {
            unregisterReceiver(connectionStatusReceiver);
        }

        LobbySocketBridge.disconnectLobbySocket();
        OverlayManager.destroy();
        DeepLinkRepository.getInstance().clearDeepLinkData();
        viewGroup = null;
        if(disposable != null){
            disposable.dispose();
        }
        // When forceCrash is still true, the throw happens here, before super.onDestroy and the
        // NetworkBridge disposal below run.
        if (forceCrash) {
            Log.d(TAG, "Crashing Unity Activity");
            throw new RuntimeException("UnityActivity Destroyed");
        }


        super.onDestroy();
        NetworkBridge.compositeDisposable.dispose();
    }

    /**
     * Does nothing while editor is null; otherwise it clears and synchronously commits that
     * editor's preferences.
     */
    public static void clearPrefs() {
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Resends registration when the stored login id differs from the current one, or a credentials
     * flag is set, or the advertising id flag is true (true when missing). For example, stored "A"
     * and current "B" resend. An empty registration id stops before the network call. loginID must
     * already be set, which setUserId ensures.
     */
    private static void sendInfoToServer() {
        SharedPreferences prefs = app.getSharedPreferences(
                UnityActivity.class.getSimpleName(), Context.MODE_MULTI_PROCESS);
        boolean isGoogleAdvIdChanged = prefs.getBoolean("is_google_adv_id_changed", true);
        if (!loginID.equals(prefs.getString("user_login_id", ""))
                || prefs.getBoolean("user_gcm_credentials", false) || isGoogleAdvIdChanged) {
            regid = prefs.getString("registration_id_2", "");
            if (regid.equals("")) {
                return;
            }
            Log.i(TAG, "in send reg to back end " + loginID);
            Log.i(TAG, Build.MODEL + "");
            Log.i(TAG, Build.VERSION.RELEASE + "");
            if (!regid.isEmpty()) {
                NetworkBridge.sendInfoToServer(regid, loginID, prefs);
            }
        }

    }

    /**
     * Sends Unity JSON like {"isPressed":true,"isClicked":false}; if building the JSON fails, an
     * empty string is sent instead.
     */
    public void notificationDialogTouchEvent(final boolean pressed, final boolean isClicked){
        try {
            String data = "";
            JSONObject obj = new JSONObject();
            try {
                obj.put("isPressed", pressed);
                obj.put("isClicked", isClicked);
                data = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "dialogTouchEvents", data );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }


    public void notificationListClickEvent(final String message_id){
        try {
            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "notificationListClick", message_id);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    public void notificationDialogClickEvent(final String message_id){
        try {
            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "notificationDialogClick", message_id);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }


    /**
     * Recreates the dialog when onDestroy has nulled it, and only shows it when it is not already
     * showing, so repeated calls leave one dialog.
     */
    public static void startLoading() {
        app.runOnUiThread(() -> {
            try {
                if (!app.isFinishing()) {

                    Log.i("progressDialog", "calling");
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(app, 1);

                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            } catch (Exception e) {
                Log.i("Start Loading Exception", "e:" + e);
            }
        });
    }

    public static void exitApplication() {

        Log.i("logout", "inside exit application");

        try {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // YES logs the logout analytics event and finishes the activity; NO only
                    // closes the dialog.
                    AlertDialog alertleavedialog = new AlertDialog.Builder(
                            app).setTitle("EXIT?")
                            .setMessage("Do you really want to exit?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String metadata = NativeUtil.getAnalyticsMetadata(app,"");
                                    NativeUtil.trackEvents(app, "clicked", "/lobby/mainmenu/logout.html", "lobby/logout",metadata);

                                    app.finish();
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();


                    if (!isDialogVisible) {
                        if (!app.isFinishing()) {
                            try {
                                alertleavedialog.show();
                            }catch(Exception  e){
                                FirebaseCrashlytics.getInstance().log(e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isDialogVisible = false;
                    }
                }
            });
        } catch (final Exception e) {
            Log.i("exitApplication", "Exception e" + e);

        }


    }

    public static void stayAwake(final String value) {
        Log.i(TAG, "stayAwake = > UnityActivity" + value);
        // Boolean.parseBoolean is true only for "true" in any case. Any other value, including
        // null, clears the keep-screen-on flag.
        final Boolean isAwake = Boolean.parseBoolean(value);
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAwake) {
                    Log.i(TAG, "stayAwake = > UnityActivity in if " + String.valueOf(isAwake));
                    app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    Log.i(TAG, "stayAwake = > UnityActivity in else " + String.valueOf(isAwake));
                    app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            }
        });
    }


    /**
     * The message is dropped unless the window has focus or the progress dialog is showing while
     * the activity is visible.
     */
    public static void showToastMsg(final String msg) {
        app.runOnUiThread(new Runnable() {
            public void run() {
                if (windowISInFocus || (progressDialog != null && progressDialog.isShowing() && appISVISIBLE)) {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps the id in both userID and loginID and hands it to attribution. Only the first call per
     * process triggers sendInfoToServer.
     */
    public void setUserId(String userId) {
        userID = userId;
        loginID = userId;
        NativeAppAttribution nativeAppAttribution = NativeAppAttribution.getInstance(app);
        nativeAppAttribution.setParam("userId", userId);
        if(sendGCMIDtoServer){

            sendGCMIDtoServer = false;
            sendInfoToServer();
        }
    }

    /**
     * Clears the session cookie and user credentials, closes the EDS and lobby sockets, stops the
     * online-player timer and resets royal-entry data before Unity is unloaded.
     */
    public static void navigationBtwRegAndLogin() throws PackageManager.NameNotFoundException {
        NetworkUtils.getInstance(app).removeSessionCookie();
        userID = null;
        password = "";
        EDSSocketBridge.closeNotifierRequestHandler();
        LobbySocketBridge.disconnectLobbySocket();
        stopOnlinePlayerTimer();
        resetRoyalEntryProperties();
        unloadUnityOnLogout();
    }

    /**
     * The helper must be stored before unload starts, because onUnityPlayerUnloaded reads it when
     * unloading finishes.
     */
    public void unloadUnity(UnityUnloadHelper unloadHelper) {
        pendingTaskOnUnload = unloadHelper;
        mUnityPlayer.unload();
    }

    /**
     * Carrom and PC-handled games forward the payload they stored to MainActivity and drop their
     * RxBus subscription. Any other game runs the pending unload task once and clears it.
     */
    @Override
    public void onUnityPlayerUnloaded() {
        Log.d("UnityTest", "onUnityPlayerUnloaded");
        if (GameIdentifierBridge.getGameIdentifier() == REVERIE) {//Carrom game.
            showMainActivity("DATA_FROM_CARROM", dataFromCarrom);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } else if (GameIdentifierBridge.isPCHandledGame()) {
            showMainActivity("DATA_FROM_PC", dataFromPC);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }else{
            if(pendingTaskOnUnload != null){
                pendingTaskOnUnload.unloadComplete(this);
            }
            pendingTaskOnUnload = null;
        }

    }

    /**
     * MEC builds return to MainActivity with isRCtoMECLogout set, and other builds open the
     * onboarding user activity. Both use NEW_TASK, and the loader is stopped afterwards.
     */
    public static void finishLogout() {
        navigationRegAndLogin = true;
        password = "";
        username = "";
        email = "";
        if(AppSettings.isMECBuild()) {
            NativeUtil.isRCtoMECLogout = true;
            Intent intent = new Intent(app, MainActivity.class);
            intent.putExtra("isRCtoMECLogout",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }else{
            NativeUtil.isMECFirstLaunch = true;
            Intent intent = new Intent(AppSettings.getApplication(), OnBoardingActivitiesFactory.getInstance().getUserActivityNew());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
        stopLoading();
    }


    /**
     * Clears the lobby flag before unloading, and UnityLogoutTask is run from
     * onUnityPlayerUnloaded once Unity has unloaded.
     */
    public static void unloadUnityOnLogout(){
        isLobbyLoadedByUnity = false;
        UnityLogoutTask task = new UnityLogoutTask();
        app.unloadUnity(task);
    }


    public static void setIsLobbyLoadedByUnity(boolean isLobbyLoad){
        isLobbyLoadedByUnity = isLobbyLoad;
    }

    /**
     * Marks royal entry as unavailable on disk and empties the in-memory ticket map and
     * purchased-ticket list.
     */
    public static void resetRoyalEntryProperties() {
        new RoyalEntryDiskDataStore().saveRoyalEntryAvailablitity(false);
        RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap().clear();
        PurchasedTicketsListEntity.getInstance().getPurchasedTicketEntityArrayList().clear();
    }

    private Timer timer;

    /**
     * Creates a timer only when none exists. The period is the configured interval in seconds
     * times 1000, for example 30 gives 30000 ms. A period of zero or less makes
     * scheduleAtFixedRate throw IllegalArgumentException.
     */
    public static void startOnlinePlayerTimer() {
        Log.i("COCOS", "============in startOnlinePlayerTimer===============");
        if (app.timer == null) {
            app.timer = new Timer();
            final TimerTask timertask = new TimerTask() {

                public void run() {
                }
            };
            app.timer.scheduleAtFixedRate(timertask, 0, NativeUtil.onlineUserCountInterval_s * 1000);
        }
    }

    /**
     * Cancels the timer and nulls the field so the next start creates a new Timer, because a
     * cancelled Timer cannot be scheduled again.
     */
    public static void stopOnlinePlayerTimer() {
        if (app.timer != null) {
            app.timer.cancel();
        }
        app.timer = null;
    }

    public void notificationDialogSwipeDismiss(){
        try {
            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "dismissDialogSwipeEvent", "");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    public static void displayText(final String value) {
        UIAutomation uiAutomation = new UIAutomation();
        uiAutomation.displayText(value);

    }
    /**
     * Drops the previous subscription in the shared slot before subscribing. Events arrive on the
     * sender's thread, which is acceptable because SendMessageToUnity queues or posts to the UI
     * thread. Unity receives JSON like {"isAvailable":true}.
     */
    public static void displayRoyalEntryButton() {
        if(disposable != null) {
            disposable.dispose();
        }
        disposable = RxBus.getInstance().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(final Object event) throws Exception {

                if (event instanceof RoyalEntryAvailabilityChangeEvent) {
                    final RoyalEntryAvailabilityChangeEvent royalEntryAvailabilityChangeEvent = (RoyalEntryAvailabilityChangeEvent) event;
                    Log.d("RoyalEntry",""+royalEntryAvailabilityChangeEvent.isAvailable());
                    JSONObject data= new JSONObject();
                    data.put("isAvailable",royalEntryAvailabilityChangeEvent.isAvailable());
                    Log.d("UNITY_BRIDGE", "Display Royal Entry : " + data.toString());
                    SendMessageToUnity("UnityUIUpdateBridge", "setRoyalEntryValues", data.toString());
                }
            }
        });
    }

    /**
     * The short form always shows the close button.
     */
    public static void showPostLoginOverlay(final String htmlContent, final String overlayWidth, final String overlayHeight) {
        showPostLoginOverlay(htmlContent, overlayWidth, overlayHeight, "true");
    }

    public static void showPostLoginOverlay(final String htmlContent, final String overlayWidth, final String overlayHeight,
                                            final String showCloseButton) {
        Log.i("showPostLoginOverlay", "htmlContent >> " + htmlContent);
        Log.i("showPostLoginOverlay", "overlayWidth >> " + overlayWidth);
        Log.i("showPostLoginOverlay", "overlayHeight >> " + overlayHeight);
        Log.i("showPostLoginOverlay", "showCloseButton >> " + showCloseButton);
        // The request is stored on the instance and the handler is triggered at once; parseBoolean
        // makes any value other than "true" hide the close button.
        app.pendingOverlayDetails = new OverlayDetails(htmlContent, overlayWidth, overlayHeight, Boolean.parseBoolean(showCloseButton));
        long currentTimeMillis = System.currentTimeMillis();
        Log.d("profile post login", "showPostLoginOverlay before sending msg "+currentTimeMillis);
        NativeUtil.profilePLOAnalyticsMetadata.setBeforeSendMsgTS(currentTimeMillis);
        app.overlayHandler.sendMessage(Message.obtain());
    }

    @Override
    public boolean isRunning() {
        return !isFinishing();
    }
    @Override
    public void unityWebViewCreated(UnityWebView unityWebView, String id) {
        Log.i("unityWebView","webview is succeesfully created "+id);
        if(id.contains("notification-dialog")){
            unityWebView.setOnTouchListener(new NotificationDialogTouchListener());
            unityWebView.setVerticalScrollBarEnabled(false);
            unityWebView.setHorizontalScrollBarEnabled(false);
        } else if ((id.contains("notification-list"))){
            unityWebView.setHorizontalScrollBarEnabled(false);
        }
        unityWebView.setBackgroundColor(Color.TRANSPARENT);
        // Carrom's web views talk to its own interface (widget actions to Unity, analytics events).
        unityWebView.addJavascriptInterface(GameIdentifierBridge.getGameIdentifier() == REVERIE
                ? new CarromJSToNativeInterface() : new NotificationInterface(), "Android");
    }

    @Override
    public void runOnActivityUIThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public Integer getSceneWidth() {
        return 1080;
    }

    @Override
    public Integer getSceneHeight() {
        return 720;
    }

    @Override
    public Boolean useScale() {
        return true;
    }

    @Override
    public void onNewFileAvailable(int requestId) {
        // Only the latest id is kept; onActivityResult routes the chooser result to that upload
        // manager.
        fileUploadId = requestId;
    }

    public static String getnewGeoABs(){


       return NativeUtil.USER_TUTORIAL_PATH;

    }


    /**
     * leaveTableSubject is a BehaviorSubject, so the subscriber sees the last emitted value at
     * once. If a table has already closed, the tutorial starts right away while the activity is
     * visible. Otherwise it waits for the next close.
     */
    public static void launchDemoTutorial(final String startJSON, final String endJSON){
        if(app != null) {
            app.leaveTableDisposable.add(app.leaveTableSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isUserNotAtGameTable) throws Exception {
                    if (appISVISIBLE && isUserNotAtGameTable) {
                        app.isDemoTutorialToBeShown = true;
                        // Disposing the composite ends this subscription after one launch; EDS
                        // processing is paused before the tutorial activity starts.
                        app.leaveTableDisposable.dispose();
                        EDSSocketBridge.setProcessMessageFlag(false);
                        Intent intent = new Intent(app, TutorialWebViewActivity.class);
                        intent.putExtra("tutorial_start", startJSON);
                        intent.putExtra("tutorial_end", endJSON);
                        intent.putExtra("tutorial_source", "eds");
                        app.startActivityForResult(intent, TUTORIAL_REQUEST_CODE);
                    }
                }
            }));
        }
    }
    public static void onGameTableLaunch(){
        app.isGameTableLaunch = true;
    }

    /**
     * Static bridge entry that runs the quit on the current instance.
     */
    public  static void quitOnBackButtonPress(){

        app.quitOnBackButtonPressInternal();

    }
    public void quitOnBackButtonPressInternal(){

        // Cleared first so the onDestroy calls triggered by finishAffinity do not throw;
        // System.exit then ends the process.
        forceCrash = false;
        finishAffinity();
        System.exit(0);

    }

    /**
     * Emits to the tutorial subscriber only when a table launch was recorded, and resumes EDS
     * processing on the UI thread if the demo was launched from the tutorial.
     */
    public static void onGameTableClosed(){
        if(app.isGameTableLaunch){
            app.isGameTableLaunch = false;
            app.leaveTableSubject.onNext(true);
        }
        if(isDemoLaunchedFromTutorial){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("EDSCheck", "UnityActivity onGameTableClosed true");
                    EDSSocketBridge.setProcessMessageFlag(true);
                }
            });
        }

    }

    /**
     * Carries "user left the game table" events to launchDemoTutorial. Because it is a
     * BehaviorSubject, late subscribers get the most recent value.
     */
    private BehaviorSubject<Boolean> leaveTableSubject = BehaviorSubject.create();
    private final CompositeDisposable leaveTableDisposable = new CompositeDisposable();

    public void setDlLandingTrackData(DLTrackingData trackingData)
    {
        dlTrackingData= trackingData;
    }
    /**
     * Reports the time from the play-now click to demo load, only when a start time was recorded.
     * For example, a start of 1000 and a load at 3500 report 2500 ms.
     */
    public static void onDemoLoaded(){
        sendTrackEvent();
        long demoLoadTime= System.currentTimeMillis();

        if(ApplicationConstants.launchLobbyTimeToStartDemo >0) {
            NewAnalytics newAnalytics = NewAnalytics.getInstance(app);
            newAnalytics.sendNewAnalytics(newAnalytics.getStringifyJsonModified("view_displayed", "splash/login-register/lobby/timeBetweenPlayNowClickAndDemoLoad", NativeUtil.getLoadingScreenMetaData(app, demoLoadTime - ApplicationConstants.launchLobbyTimeToStartDemo), null, String.valueOf(System.currentTimeMillis()), "splash/login-register/lobby"));
        }
    }
    /**
     * Reports the deep-link landing once, with campaign_info taken from the inferred URL, and then
     * clears the tracking data so later loads do not report it again.
     */
    private static void sendTrackEvent(){
        if(dlTrackingData != null) {

            Uri linkUri = Uri.parse(dlTrackingData.getInferredUrl());
            String campaignName = linkUri.getQueryParameter("campaign_info");
            NativeUtil.trackEvents(app, "view_displayed", "deepLinking/landedOnIntendedScreen", "",
                    NativeUtil.getDLMetadata(app,null,null,null,dlTrackingData.getDlSource(),campaignName,null,null,dlTrackingData.getInferredUrl(),dlTrackingData.getScreenType(),null));
        }
        dlTrackingData = null;
    }

   public static void initializeEDSDocket() {
       EDSSocketBridge.initiateEDSSocket();
    }

    public static void onLobbyLoaded(){

        // Recorded first so onNewIntent can replay this method for later intents.
        isLobbyLoadedByUnity = true;

        // Stop the loader once the lobby is loaded.
        stopLoading();

        long lobbyLoadTime= System.currentTimeMillis();

        // lobbyStartTime is set in initializeRC. For example, 10000 with a load at 14000 reports
        // 4000 ms, and then it is set to -1 so later lobby loads are not reported.
        if(ApplicationConstants.lobbyStartTime >0) {
            NewAnalytics newAnalytics = NewAnalytics.getInstance(app);
            newAnalytics.sendNewAnalytics(newAnalytics.getStringifyJsonModified("view_displayed", "splash/login-register/lobby/timeToLoadLobby", NativeUtil.getLoadingScreenMetaData(app, lobbyLoadTime - ApplicationConstants.lobbyStartTime), null, String.valueOf(System.currentTimeMillis()), "splash/login-register/lobby"));
            ApplicationConstants.lobbyStartTime = -1;
        }

        Intent intent = app.getIntent();
        Bundle bundle = intent.getBundleExtra("KEY_UNITY_BUNDLE");

        // Runs the bundle's add-cash request once per instance. EDS processing is paused on the UI
        // thread, and after 300 ms add-cash URLs go through the location-permission check with
        // acwTrackingSource (default rc_lobby). Any other URL opens as an overlay web view.
        if (!app.isAddCashFromEDSProcessed && bundle != null && bundle.getBoolean("is_add_cash_to_be_shown", false)) {
            app.isAddCashFromEDSProcessed = true;
            final String url = bundle.getString("add_cash_url");
            app.runOnUiThread(() -> {
                EDSSocketBridge.setProcessMessageFlag(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NativeUtil.isAddCashURL(url)) {
                            Uri uri = Uri.parse(url);
                            String acwTrackingSource = uri.getQueryParameter("acwTrackingSource") != null ?
                                    uri.getQueryParameter("acwTrackingSource") : "rc_lobby";
                            String addCashUrl = NativeUtil.getAddCashUrl();
                            NavigationBridge.checkLocationPermissionForAddCash(app, addCashUrl, acwTrackingSource);
                        } else {
                            NativeWebViewBridge.showOverlayWebView(url, "", "");
                        }
                    }
                }, 300);
            });
        }else {
            // Without a pending add-cash request, deep links are handled and a pending
            // address-form success is reported to Unity, removing its flag first.
            isDemoFromEdsProcessed = true;
            NavigationBridge.handleDeepLink();
            if(NativeUtil.getUserSessionVarBoolean("isAddressFormFilledSuccess")) {
                    NativeUtil.removeUserSessionVar("isAddressFormFilledSuccess");
                    Log.d("UNITY_BRIDGE", "onAddress Form filled Event Sent to Unity");
                    SendMessageToUnity("UnityUIUpdateBridge", "onAddressFormFillCompleted", "");

                }
        }
        // Marks the lobby load as finished and starts the configuration fetch.
        NativeUtil.isLobbyLoadInProgress = false;
        NetworkBridge.getConfigDataInAsyncTask();
    }

    private  static void StartPushingEDSToUnity(){
        EDSSocketBridge.setProcessMessageFlag(true);
    }


    private static boolean isDemoFromEdsProcessed = false;
    private static boolean isVisitorLocationDialogShown = false;

    /**
     * Returns the lobby start timestamp, which is -1 once onLobbyLoaded has reported it.
     */
    public static long getUnityActivityCreateTime(){
        return ApplicationConstants.lobbyStartTime;
    }
    @Override
    public ScreenType getScreenType() {
        return ScreenType.LOBBY;
    }

    public static UnityDataModel getUnityDataModel() {
        return unityDataModel;
    }

    /**
     * Hides the loader, routes to the royal-entry screen or the ineligibility handling, and
     * unregisters itself so each tickets response is handled once.
     */
    @Override
    public void onTicketsDataReceived(boolean isEligible) {
        dismissProgressDialog();
        if(isEligible) {
            NavigationBridge.launchRoyalEntryActivityFromRouter();
        } else {
            NavigationBridge.handleRoyalEntryIneligibility();
        }
        NativeUtil.getInstance().setRoyalEntryDataReceivedListener(null);
    }

    public static String getAddCashGameTableUrl(String s){
        NavigationBridgeDataModel navigationBridgeDataModel = getUnityDataModel().getNavigationBridgeDataModel();
        return NavigationBridgeDataModel.getAcrGtMicroAppUrl();
    }

    public static String getAddCashNewUrl(String s){
        NavigationBridgeDataModel navigationBridgeDataModel = getUnityDataModel().getNavigationBridgeDataModel();
        return navigationBridgeDataModel.getAcrMicroAppUrl();
    }


    public static void setUnityCallback(IUnityCallback callback) {
        unityCallback = callback;
    }

    /**
     * Calls are dropped during an RC-to-MEC switch or when a name is empty. Names map to enum IDs
     * via valueOf, so an unknown name throws IllegalArgumentException, which is caught and logged
     * with only the value's length. For example, ("UnityUIUpdateBridge","onKYCSuccess",status)
     * becomes two IDs that are queued or run on the UI thread.
     */
    public static void SendMessageToUnity(String interfaceName, String method, String value) {
        if (NativeUtil.isRCtoMECSwitch)
            return;

        if(TextUtils.isEmpty(interfaceName) || TextUtils.isEmpty(method)) {
            return;
        }

        try {
            int interfaceID = UnityAndroidEnumBridge.INTERFACE_ID.valueOf(interfaceName).getValue();

            int methodID = UnityAndroidEnumBridge.METHOD_ID.valueOf(method).getValue();

            if (NativeUtil.sendDataInQueue) {
                SendDataToUnity.INSTANCE.addToQueue(new UnityInterfaceData(unityCallback, interfaceID, methodID, value));
            }else {

                // Direct delivery needs a registered callback; the lambda runs later on the UI
                // thread and reads the callback field at that point.
                if (unityCallback != null) {
                    runOnUIThreadBasedOnConfiguration(() -> unityCallback.onExecute(interfaceID, methodID, value));
                }
            }

        } catch (Exception warning) {
            logFirebaseEvent("exception", interfaceName, method, value);
            Log.d("SendMessageToUnityProxy", new StringBuilder().append("Exception handling : unityCallback = ").append(unityCallback == null).append(" : InterfaceName = ").append(interfaceName).append(" : MethodName = ").append(method).append(" : value = ").append(value != null ? value.length() : 0).toString() );
        }
    }

    /**
     * Silently drops the call when there is no activity or it is finishing.
     */
    private static void runOnUIThreadBasedOnConfiguration(Runnable runnable) {
        Log.d(TAG, "Running bridge call on UI thread");
        if (UnityActivity.app != null && !UnityActivity.app.isFinishing()) {
            UnityActivity.app.runOnUiThread(runnable);
        }
    }

    /**
     * Only the value's length goes to Crashlytics, never its content; a null value leaves the
     * length out. The log also records whether the failure happened on the main thread.
     */
    private static void logFirebaseEvent(String event, String interfaceName, String method, String value) {
        if (value != null) {
            FirebaseCrashlytics.getInstance().log(new StringBuilder().append("SendMessageToUnityProxy ").append(event).append(" Exception handling : unityCallback = ").append(unityCallback == null).append(" : InterfaceName = ").append(interfaceName).append(" : MethodName = ").append(method).append(" : value = ").append(value != null ? value.length() : 0).append(" : UI thread = ").append(Looper.getMainLooper() == Looper.myLooper()).toString());
        } else {
            FirebaseCrashlytics.getInstance().log(new StringBuilder().append("SendMessageToUnityProxy ").append(event).append(" Exception handling : unityCallback = ").append(unityCallback == null).append(" : InterfaceName = ").append(interfaceName).append(" : MethodName = ").append(method).append(" : UI thread = ").append(Looper.getMainLooper() == Looper.myLooper()).toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if((requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_TRUE) || (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_FALSE)){
            // Uses only the first permission's result. neverAskAgain is true below Android M, when
            // no permissions came back, or when the system would not show a rationale. The outcome
            // goes out as a SystemPermissionEvent on RxBus.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            //the permission rationale check applies to M and above devices only
            boolean neverAskAgain = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length <= 0) || !shouldShowRequestPermissionRationale(permissions[0]);
            SystemPermissionEvent systemPermissionEvent = new SystemPermissionEvent(granted,requestCode,neverAskAgain);
            RxBus.getInstance().sendEvent(systemPermissionEvent);
        }
    }
    @Override
    public boolean canHandleUrl(Uri uri) {
        return true;
    }

    protected  void fireOverlayCloseEvent(){
    }

    @Override
    public Context getContextForWebview() {
        return this;
    }

    @Override
    public void networkConnected() {

    }

    @Override
    public void networkDisconnected() {

    }

    public static String getReferredEmailID() {
        return "";
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * Reveals the view when the animation ends only if the close button should show; it never
     * hides the view.
     */
    public static class ShowOverlayAnimationListener implements Animation.AnimationListener {
        private View view = null;
        private Boolean displayCloseButton = true;

        public ShowOverlayAnimationListener(View v, Boolean display) {
            view = v;
            displayCloseButton = display;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (displayCloseButton) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Immutable carrier for a post-login overlay request, read by overlayHandler and passed to
     * NativeWebViewBridge.showOverlay.
     */
    public static class OverlayDetails {
        public final String content;
        public final String overlayWidth;
        public final String overlayHeight;
        public final Boolean showCloseButton;

        public OverlayDetails(String content, String width, String height, Boolean button) {
            this.content = content;
            this.overlayWidth = width;
            this.overlayHeight = height;
            this.showCloseButton = button;
        }
    }


    public class NotificationInterface {

        @JavascriptInterface
        public void NotificationListCLick(String message_id){
            notificationListClickEvent(message_id);
        }

        @JavascriptInterface
        public void NotificationDialogClick(String message_id){
            notificationDialogClickEvent(message_id);
        }

        @JavascriptInterface
        public void UploadNowClick(String tracking_identifier){
            Log.d("NotificationInterface", "in UploadNowClick()");
            // Records a gtm.click analytics event with the tracking identifier before opening the
            // KYC URL in a web view.
            NewAnalytics.getInstance(UnityActivity.this).sendNewAnalytics(NewAnalytics.getInstance(UnityActivity.this).getStringifyJson("gtm.click", null, null, null, null,"" + tracking_identifier,null,null,null, "/player/nativelobby.html"));
            NativeWebViewBridge.loadWebUrl(NativeUtil.kycUrl,"",true);
        }

        //From web view to native, when user click on a deeplink url
        @JavascriptInterface
        public void handleDeepLink(final String url, final String sourceOfInvocation) {

            // Routes the URL through DeepLinkActivity as an ACTION_VIEW intent, recording where
            // the link was invoked from.
            Intent deepLinkIntent = new Intent(UnityActivity.app, DeepLinkActivity.class);
            deepLinkIntent.setData(Uri.parse(url));
            deepLinkIntent.setAction(Intent.ACTION_VIEW);
            deepLinkIntent.putExtra("dl_source_of_invocation", sourceOfInvocation);
            UnityActivity.app.startActivity(deepLinkIntent);

        }

        @JavascriptInterface
        public String getCricketWidgetUrl() {
            String host = ConfigurationReceiver.cricWidgetUrl.replace("http://", "").replace("https://", "");
            return host.substring(0, host.indexOf('/'));
        }

        @JavascriptInterface
        public void closeNotifierPopUp(){
            Log.d("NotificationInterface","in closeNotifier pop up()");
            closeKYCNotifier();
        }

        @JavascriptInterface
        public void EdsSidezoneBtnClick() {
            Log.i("EDSZone", "EdsSidezoneBtnClick");
            try{
                UnityActivity.SendMessageToUnity("WebViewCommunicationBridge", "EdsSidezoneBtnClick", "");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }

        @JavascriptInterface
        public void WidgetActionHandler(final String id, final int type, final String data) {
            Log.i("WidgetLauncher", "WidgetActionHandler::"+id+"::"+type+"::"+data);
            try{
                // Unity receives JSON with actionType, widget and jsondata; the data string is
                // nested as text rather than parsed.
                JSONObject widgetInfo = new JSONObject();
                widgetInfo.put("actionType", type);
                widgetInfo.put("widget", id);
                widgetInfo.put("jsondata", data);
                UnityActivity.SendMessageToUnity("WebViewCommunicationBridge", "WidgetActionHandler", widgetInfo.toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }

        @JavascriptInterface
        public void EdsCTABtnClick(final int eds_type, final String eds_cali, final String url) {
            Log.i("EDSZone", "EdsCTABtnClick::"+eds_type+"::"+eds_cali+"::'"+url+"'");
            try{
                // Unity receives JSON with zoneId, actionType and url taken from the three
                // arguments.
                JSONObject obj = new JSONObject();
                obj.put("zoneId", eds_type);
                obj.put("actionType", eds_cali);
                obj.put("url", url);
                UnityActivity.SendMessageToUnity("WebViewCommunicationBridge", "EdsCTABtnClick", obj.toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }

        @JavascriptInterface
        public void EdsTopzoneBtnClick(final boolean autoclose) {
            Log.i("EDSZone", "EdsTopzoneBtnClick::"+autoclose);
            try{
                JSONObject obj = new JSONObject();
                obj.put("autoclose", autoclose);
                UnityActivity.SendMessageToUnity("WebViewCommunicationBridge", "EdsTopzoneBtnClick", obj.toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }

        @JavascriptInterface
        public void switchToReverieApp(String source) {
            NavigationBridge.switchToReverieApp(source);
        }

        @JavascriptInterface
        public void sendEvent(String eventObj) {
            // Adds the current user id to the event before queuing it for analytics. Text that is
            // not valid JSON is dropped after the stack trace is printed.
            JSONObject jsonJObject = null ;
            try {
                jsonJObject = new JSONObject(eventObj);
                jsonJObject.put("userId", UnityActivity.getUnityDataModel().getNativeConfigurationBridgeDataModel().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(jsonJObject != null) {
                PGAnalyticsManager.getInstance().addEvent(jsonJObject.toString());
            }

        }



    }

    /**
     * Lets the notification dialog be dragged sideways, reports press and click to Unity, and asks
     * Unity to dismiss it when dragged near an edge.
     */
    private class NotificationDialogTouchListener implements View.OnTouchListener {
        private boolean isClicked = false;
        private int xDelta;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            // The mask removes the pointer index bits, so multi-touch actions match the plain
            // action constants.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Stores the finger's offset from the left margin. For example, a touch at
                    // X=300 with margin 100 gives xDelta 200.
                    xDelta = X - lParams.leftMargin;
                    UnityActivity.this.notificationDialogTouchEvent(true, false);
                    isClicked = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // isClicked is still true only if no move happened since the press, so a drag
                    // is reported as not a click.
                    UnityActivity.this.notificationDialogTouchEvent(false, isClicked);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Keeps the grab point under the finger: with xDelta 200, moving to X=500 sets
                    // the margin to 300. With a width of 1000, X=900 gives 90, which is past the
                    // 85 threshold (integer division), and triggers the swipe dismissal.
                    layoutParams.leftMargin = X - xDelta;
                    if (viewGroup != null){
                        // dismiss when dragged close to either horizontal edge
                        if ((X*100)/viewGroup.getWidth() > 85 || (X*100)/viewGroup.getWidth() < 15){
                            notificationDialogSwipeDismiss();
                        }
                    }
                    view.setLayoutParams(layoutParams);
                    isClicked = false;
                    break;
            }
            if (viewGroup != null)
                viewGroup.invalidate();
            // Returning false leaves the event unconsumed, so the web view still handles the touch
            // itself.
            return false;
        }
    }

}
