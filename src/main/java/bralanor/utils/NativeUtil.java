package bralanor.utils;
import android.content.SharedPreferences;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeBeforeLoginABModel;
import apps.rummycircle.com.mobilerummy.model.MecPrimaryAssets;
import apps.rummycircle.com.mobilerummy.model.PracticePlayerResultZone;
import apps.rummycircle.com.mobilerummy.model.RCPrimaryAssets;
import apps.rummycircle.com.mobilerummy.model.SinglePathUserAB;
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadConfig;
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadRetryPolicy;
import apps.rummycircle.com.mobilerummy.model.WithdrawEtaAB;
import apps.rummycircle.com.mobilerummy.oemutils.OemAppUrls;
import apps.rummycircle.com.mobilerummy.security.BotConfigData;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import bralanor.PGDeeplink.router.RoyalEntryDataReceivedListener;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.payment.framework.cashfree.CashFreeCheckoutStateListener;
import bralanor.payment.framework.phonepe.PhonePeCheckoutListener;
import bralanor.payment.framework.razorpay.RazorpayCheckoutStateListener;
import bralanor.payment.framework.razorpay.activity.RPPaymentActivity;
import bralanor.permissions.models.PermissionRationaleTexts;
import bralanor.receivers.RetrieveSmsOtpBroadcastReceiver;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.LinkedList;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import bralanor.PGDeeplink.DeepLinkConstants;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.router.DeepLinkRouteType;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.versionController.ConfigurationReceiver;
import java.util.Date;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;
import androidx.core.content.PermissionChecker;
import apps.rummycircle.com.mobilerummy.R;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.util.Iterator;
import org.json.JSONException;
import android.graphics.Typeface;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.UpgradeMetaData;
import apps.rummycircle.com.mobilerummy.model.MECConfigABValue;
import com.google.gson.reflect.TypeToken;
import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.FCMNotification.RummyCircleFCMListenerService;
import bralanor.utils.googlepickeranalytics.GooglePickerMetadata;
import java.lang.reflect.Type;
import android.app.ActivityManager;
import android.content.IntentFilter;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import bralanor.RNModules.reverie.view.MainActivity;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.text.SimpleDateFormat;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONArray;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.BatteryManager;
import android.webkit.WebViewClient;
import androidx.appcompat.app.AppCompatActivity;
import apps.rummycircle.com.mobilerummy.UpgradeActionCallback;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataMapper;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import bralanor.permissiondialogs.RCPermissionRationaleDialogFragment;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import javax.net.ssl.SSLContext;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebviewChatBot;
import com.google.gson.JsonElement;
import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.payment.framework.juspay.JuspayManager;
import in.juspay.services.HyperServices;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/********************************************************************************************************************
 * Common utility methods for the native Android app
 ********************************************************************************************************************/
public class NativeUtil {
    private static final String REVERIE_PRIMARY = "reverie_primary";
    /**
     * Written as the channelId entry of the bundle built by getSwitchAppBundle.
     */
    private static final int REVERIE_CHANNEL_ID = 2003;
    /**
     * RC and REVERIE are the app codes written into the from and to entries of the switch-app
     * bundle; sendNAEEventForAppSwitch reads the to entry back, where 1 selects the
     * af_ft_switchapp event name and 2 or 3 select af_switchapp.
     */
    private static final int RC = 1;

    private static final int REVERIE = 2;
    /**
     * Preference key names; saveFCMId writes the same literal keys appVersion, registration_id_2,
     * os_version and user_gcm_credentials directly instead of going through these constants, so a
     * rename here has to be mirrored there.
     */
    public static final String RUMMY_CIRCLE_FCM_UNIQUE_ID = "rummy_circle_gcm_unique_id";
    public static final String REVERIE_PROPERTY_REG_ID = "reverie_registration_id";
    public static final String USER_LOGIN_ID = "user_login_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String ANDROID_OS_VERSION = "os_version";
    /**
     * Shared instance that getInstance creates on first call with no locking; every instance-level
     * flag below lives on this one object for the rest of the process.
     */
    public static NativeUtil instance;
    /**
     * Comma-separated list of remainders that isPortraitRequire matches against the user id modulo
     * MOD_VALUE; null makes that check false.
     */
    public static String TEST_PATH;
    /**
     * Must be assigned before any of the AB or minimum-withdrawal observables subscribe, because
     * each of them reads the fetch timeout from it.
     */
    public static SharedPreferences configSharedPreference;
    public static final String PROPERTY_REG_ID = "registration_id_2";
    public static String rcFBAppID, reverieFBAppID;

    /**
     * Payment result listeners; handleUPIPaymentResponse forwards an activity result to whichever
     * one is set, and while a listener is null its results are dropped.
     */
    private CashFreeCheckoutStateListener cashFreeCheckoutStateListener;

    private PhonePeCheckoutListener phonePeCheckoutListener;

    private RazorpayCheckoutStateListener razorpayCheckoutStateListener;

    /**
     * Kept so unRegisterAutoFillOTPBR can unregister the same receiver object that
     * enableBroadCastReceiverForAutoFillOTP registered.
     */
    private RetrieveSmsOtpBroadcastReceiver retrieveSmsOtpBroadcastReceiver;
    /**
     * Holds the minimum-withdrawal subscription; the success consumer clears it once the value has
     * been stored.
     */
    private CompositeDisposable minWithdrawableAmtDisposable = new CompositeDisposable();
    private boolean isWhatsAppLaunched = false;
    /**
     * Stores an ordinal of RummyEnums.UpgradeDialogStage; isDeepLinkToBeDiscarded compares it to
     * the FORCE_UPGRADE ordinal, while checkAndSendDLFailureEvent compares it to the literal 2.
     */
    public int upgradeDialogState = RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal();
    public boolean gameDemoState = false;
    /**
     * Set to true by launchAddCash; while true, isDeepLinkToBeDiscarded reports that incoming deep
     * links should be dropped.
     */
    private boolean isAddCashInProgress = false;
    /**
     * Key names used when reading attribution payloads; they hold the field names as strings and
     * are not used for lookups inside this class.
     */
    public static final String AF_CAMPAIGN_ID = "campaign_id";
    public static final String AF_CAMPAIGN = "campaign";
    public static final String AF_SUB_1 = "af_sub_1";
    public static final String AF_SUB_2 = "af_sub_2";
    public static final String AF_SUB_3 = "af_sub_3";
    public static final String AF_SUB_4 = "af_sub_4";
    public static final String AF_SUB_5 = "af_sub_5";
    public static final String AF_MEDIA_SOURCE = "media_source";
    public static final String AF_MATCH_TYPE = "match_type";
    public static final String AF_DEEP_LINK_VALUE = "deep_link_value";
    public static final String AF_CLICK_EVENT = "click_event";
    public static final String AF_CLICK_HTTP_REFERRER = "click_http_referrer";
    /**
     * Starts as awaiting until another component supplies the eligibility result through
     * setRoyalEntryStatus.
     */
    private RoyalEntryEligibilityStatus royalEntryStatus = RoyalEntryEligibilityStatus.STATUS_AWAITING;
    private RoyalEntryDataReceivedListener royalEntryDataReceivedListener = null;
    /**
     * Start timestamps in milliseconds; the attribution metadata builders turn them into a
     * time_diff and reset them to 0, so each start is reported in at most one event.
     */
    public static long branchAttributionInitStartTS;
    public static long appsFlyerAttributionInitStartTS;
    public static boolean disableAppsflyerAddCashEventsMEC;
    public static PermissionRationaleTexts rcPermissionRationaleTexts,mecPermissionRationaleTexts;
    public static MecPrimaryAssets mecPrimaryAssets;
    public static RCPrimaryAssets rcPrimaryAssets;

    /**
     * Process names that isProcessRunning compares against; within each app the carrom and rummy
     * constants hold the same name, so they cannot tell the two games apart.
     */
    public static final String PROCESS_CARROM_RC_UNITY = "apps.rummycircle.com.mobilerummy:Unity";
    public static final String PROCESS_RUMMY_RC_UNITY = "apps.rummycircle.com.mobilerummy:Unity";
    public static final String PROCESS_CARROM_MYC_UNITY = "com.my11circle.android:Unity";
    public static final String PROCESS_RUMMY_MYC_UNITY = "com.my11circle.android:Unity";
    public static final String UNITY_DATA_MODEL_KEY = "UNITY_DATA_MODEL_KEY";
    /**
     * Fallback user agent; setWebViewUserAgent writes the same literal when the WebView reports an
     * empty agent or throws.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36";

    public static final String FCM_REGISTRATION_ID_CHANGED = "user_gcm_credentials";
    public static String SSID;
    /**
     * Numeric test-path ids; loadAddCashAssets skips preloading for paths 3 to 6, which covers all
     * four of these.
     */
    public static final int NEW_FOOTER_TEST_PATH = 4;
    public static final int OLD_FOOTER_TEST_PATH = 3;
    public static final int ADD_CASH_TEST_PATH_FIVE = 5;
    public static final int ADD_CASH_TEST_PATH_SIX = 6;

    /**
     * Read into add-cash metadata by getAddCashMetadata and reset to an empty string right after,
     * so each id is reported once.
     */
    public static String addCashJourneyId;
    private static String bafRefCodeFromUTMParams;
    public static String campaignInfo;
    public static String carromConfig, reverieConfig;
    public static String isCashPlayer;
    public static String ORIENTATION;
    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";
    public static OemAppUrls oemAppUrls;
    public static String upgradeCrashInstructionUrl;

    public static final String KEY_UNITY_BUNDLE = "KEY_UNITY_BUNDLE";

    public static String OVERLAY_HEADER;
    public static String OVERLAY_FOOTER;
    public static String BAF_HEADER;

    /**
     * Private flag exposed only through isUnityOnTop and setUnityOnTop.
     */
    private static boolean isUnityOnTop;

    public static Cookie visitorCookie;

    /**
     * Assigned once in the constructor; final, so they never change for the life of the instance.
     */
    private final String RC_FB_ID_PRODUCTION;
    private final String RC_FB_ID_TEST;
    private final String MEC_FB_ID_PRODUCTION;
    private final String MEC_FB_ID_TEST;
    /**
     * Values in seconds, as the _s suffix and the defaults in the static block show.
     */
    public static int lobbyHudRefreshInterval_s;
    public static boolean isContactPermissionProvided;

    public static int expertWidgetPracticeTurnNo;
    public static int expertWidgetCashTurnNo;

    public static int httpConnectionTimeOut;
    public static int httpReadTimeOut;
    public static int rapScreenshotEnabled;
    public static int rapScreenshotQuality;

    public static String edsCallBackJs;
    public static String inAppDefaulNotificaition;
    /**
     * Keyed config lists for asset downloads; filled from configuration elsewhere, null until then
     * since the static block does not set it.
     */
    public static HashMap<String, ArrayList<UnityAssetDownloadConfig>> unityAssetDownloadConfig;
    public static UnityAssetDownloadRetryPolicy unityAssetDownloadRetryPolicy;

    public static UpgradeBeforeLoginABModel upgradeBeforeLoginABConfig;

    /**
     * Overlay size limits in percent of the screen; the static block sets 85 for the defaults and
     * 100 for the maxima.
     */
    public static int overlayDefaultWidth, overlayDefaultHeight;
    public static int overlayMaxtWidth, overlayMaxHeight;

    public static String tutorialStart;
    public static String tutorialEnd;

    /**
     * Juspay A/B inputs: a modulus and the list of remainders that take the Juspay path; the
     * static block sets 0 and an empty list.
     */
    public static int juspayABTestingModValue;
    public static List<Integer> juspayABTestingPaths;
    public static ArrayList<Integer> expertTipAllowedGameFormat;
    /**
     * Bounds and winning paths for the add-cash revamp test; -1 means unset, and getAddCashABPath
     * treats a winning path of -1 as "use the modulus lists instead".
     */
    public static int ADD_CASH_REVAMP_AB_MAX_USER_ID, ADD_CASH_REVAMP_AB_MIN_USER_ID;

    public static int ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER, ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER;
    public static long ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER, ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER;

    /**
     * Outer index is the returned path number and each inner list holds remainders, so
     * getAddCashABPath returns the first index whose inner list contains userId % modulus.
     */
    public static List<List<Long>> pathsForOldUsers, pathsForNewUsers;

    /**
     * Add-cash-on-game-table A/B inputs: a modulus plus the remainders that enable the feature.
     */
    public static int addCashOnGameTableABTestingModValue;
    public static List<Integer> addCashOnGameTableABEnablePaths;
    /**
     * Merchant id and page domains for OTP assist; the static block seeds six payment gateway
     * domains.
     */
    public static String otpAssistMerchantID;
    public static List<String> otpAssistWhitelistedDomains;
    /**
     * Overlay URLs whose pages resume on the game table; seeded with addCashUrlGameTable in the
     * static block.
     */
    public static List<String> gameTableOverlayResumeURLS;
    public static int lobbyConnectionRequestTimeoutInMS;
    public static int FMGReqTimeout_s;
    public static boolean shouldEnableFacebookLogin;
    public static boolean shouldEnableProductionLogs;
    /**
     * Raise-rummy A/B inputs: a minimum id, a modulus and the remainders that enable it.
     */
    public static int raiseRummyMinId, raiseRummyMod;
    public static ArrayList<Integer> raiseRummyRemainder;
    public static String connectionHeaders;
    public static String receivedHeaders;
    public static String requestHeaders;
    public static String currentSSID;

    /**
     * Log file size cap in kilobytes, 10 by default.
     */
    public static int loggerFileSizeLimitInKB;
    public static boolean ENABLE_VISITOR_LOCATION_TRACKING;
    public static String raplogPostURL;
    public static String logsBaseURL;

    public static String ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING;
    public static String ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING;

    /**
     * Join-MTT and BRE declaration A/B inputs, each a minimum id, a modulus and enabling
     * remainders; the remainder lists default to a single -1.
     */
    public static int joinMttMinId, joinMttMod;
    public static ArrayList<Integer> joinMttRemainder;

    public static int breDeclarationMinId, breDeclarationMod;
    public static ArrayList<Integer> breDeclarationRemainder;
    public static ArrayList<Integer> multiGameAB_Remainder;

    /**
     * Location timing values in milliseconds, set in the static block: 5000 for the toast, two
     * hours between fetches, three seconds for each detection step.
     */
    public static int PERMISSION_TOAST_DISMISS_TIME_IN_MILLISECONDS;
    public static int INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS;
    public static int TIME_TO_DETECT_GPS_PERMISSION_MS;
    public static int TIME_TO_DETECT_GPS_TECH_ERROR_MS;
    public static boolean FETCH_ADDRESS_FROM_SERVER;
    public static boolean SHOULD_ALLOW_MOCK_LOCKATIONS;
    public static String BLOCK_PRACTICE_GAMES;
    public static String GET_SERVER_URL_FOR_ADDRESS;
    public static boolean SHOULD_DO_GEO_LOCATION_CHECK;
    public static int ANALYTICS_INTERVAL;
    public static int ANALYTICS_BATCH_SIZE;
    public static String ADD_CASH_DEFAULT_TEXT;
    /**
     * Integer switches per entry point; all start at 0 in the static block.
     */
    public static int LoginLocationSwitch;
    public static int RegistrationLocationSwitch;
    public static int FacebookLocationSwitch;

    public static boolean AskedLoginRegOnce;

    public static boolean showNewTournamentAnimation;
    /**
     * Feature A/B configs kept as raw JSON; newGameTableABConfig starts as an empty object while
     * the others start as null, so readers of the null ones have to check for null.
     */
    public static JSONObject newGameTableABConfig;
    public static JSONObject lobbyTabsABConfig;
    public static JSONObject lobbyTabsPositionABConfig;
    public static JSONObject dropAdherenceABConfig;
    public static JSONObject bafButtonABConfig;
    public static JSONObject bafLobbyABConfig;

    /**
     * Client staleness limit in days, 7 by default; ignoreClientStaleness turns the check off.
     */
    public static int clientMaxStalenessDays;
    public static boolean ignoreClientStaleness;
    public static String transactionsPageUrl;
    public static JSONObject kycDeeplinkUrls;
    public static boolean isDownTime;

    /**
     * Holds the same default path as transactionsPageUrl; getTransactionsPage returns
     * transactionsPageUrl, not this field.
     */
    public static String transcationsPageUrl, rumbleOnboardingJourneyURL;

    public static boolean isBirthYearRequired;

    public static boolean isGrcMenuEnabled;

    public static boolean isLeftMenuGreenDotEnabled;

    public static String grcPageUrl;

    public static boolean isWRCEnabled;

    public static String wrcPageUrl;
    public static boolean isLobbyLoadInProgress;

    public static boolean tutorialToBeLoaded;
    public static boolean isComingFromSwitch;

    public static boolean isRCtoMECLogout;
    public static boolean isRCtoMECSwitch;
    public static String addCashConfigData;
    /**
     * Royal entry configuration supplied from elsewhere; it is not set in this class.
     */
    public static RoyalEntryConfiguration royalEntryConfiguration;

    public static String pointsTournamentTutorialUrl;
    public static String pointsTournamentDetailsViewUrl;
    public static String pointsTournamentViewRankUrl;
    public static String pointsTournamentGTLeaderBoardUrl;

    /**
     * Fallback minimum withdrawal amount, 100.0 by default, returned by the static
     * getMinWithdrawalAmount when no per-user value is stored.
     */
    public static double minWithdrawalAmount;
    public static int mvAskMeLaterHideTime;
    /**
     * Session variables for the current user, holding Boolean or String values behind the getters
     * and setters near the end of the class; it is a plain HashMap with no locking.
     */
    private static Map<String, Object> userSessionVars;
    public static String whatsAppChatBotUrl;
    public static String haptikChatBotUrl;
    public static String whatsAppChatBotText;
    public static String haptikChatBotText;
    public static long timeoutForRoyalEntryButtonVisibilityOnLobby;
    public static String MOCK_LOCATION_MESSAGE;
    /**
     * A/B inputs for isPortraitRequire; the -1 defaults keep that method false until configuration
     * sets all three to valid values.
     */
    public static int MOD_VALUE;
    public static int MAX_USER_ID;
    public static int MIN_USER_ID;
    public static List<String> BLOCKED_STATES;
    public static List<String> BLOCKED_APPS;

    public static String otherPokerAppsToCheck;

    public static String kycUrl;
    public static String panUrl;
    public static String gameDemoUrl;
    public static int gameDemoABTestingModValue;
    public static List<Integer> gameDemoABTestingPaths;
    public static WithdrawEtaAB withdrawEtaABConfig;
    public static PracticePlayerResultZone practicePlayerResultZoneABConfig;
    public static ArrayList<Integer> practiceGameWinThresholds;

    public static SinglePathUserAB newCashDetailsWidgetABConfig;

    public static SinglePathUserAB profileGreenDotABConfig;

    public static String curatedJourneyPage;
    public static SinglePathUserAB newProfileClickABConfig;

    /**
     * Flags tracking whether the Unity activity is active and whether carrom was started from the
     * SO activity.
     */
    public static boolean isUnityActivityActiveMain;
    public static boolean isFromCarromSOActivity; /* True, if Carrom started from SO Activity */

    public static String TUTORIAL_DEFAULT_PATH;
    public static String USER_TUTORIAL_PATH;
    public static String TUTORIAL_BASE_URL;
    public static String EDS_NGT_WAIT_THRESHOLD;
    public static int DEMO_MSG_TIMER;
    public static int DEMO_ENDSCREEN_TIMER;
    public static int DEMO_SEQUENTIALBLINK_TIMER;
    public static String ENABLE_QUICK_TIPS;
    public static int gameTableState;
    /**
     * Starts as an empty string and is changed only through setLoginInitiationPoint.
     */
    private static String loginInitiationPoint;

    /**
     * Instance flag checked by isDeepLinkToBeDiscarded and checkAndSendDLFailureEvent.
     */
    private boolean isDownloadInProgress = false;
    /**
     * Set by loadAddCashAssets before it posts the preload, so the preload is created at most once
     * per process.
     */
    public static boolean addCashAssetsPreCached;
    public static HashMap<String, BotConfigData> botConfigDataHashMap;
    public static boolean IS_NEW_RC_PN_SOUND_ENABLED;
    public static String defaultRegistrationScreen;
    public static String lobbysocketMsgConstant;
    public static String SPLASH_IMAGE_URL;
    public static String LOGIN_IMAGE_URL;
    public static String MEC_LOGO_IMAGE_URL;
    public static List<String> closeWebviewOnBackUrls;
    /**
     * Environment data passed in the launch intent; "{}" stands for no data, and
     * getPocoEnvironmentData then falls back to the copy saved in preferences.
     */
    private static String strPocoEnvData;
    public static String termsUrlRCLite;
    public static String policyUrlRCLite;
    public static boolean isHMSDataLoggingRequired;
    public static String emailResendUrl;
    private static String ipAddress;

    /**
     * One shared metadata object that sendPLOProfileData fills and serializes on each call.
     */
    public static ProfilePLOAnalyticsMetadata profilePLOAnalyticsMetadata;

    public static final String TAG = NativeUtil.class.getSimpleName();

    /**
     * Parsed as a JSON object in fetchAppUpgradeConfigRN; the empty default is not valid JSON, so
     * that parse throws until something stores an object here.
     */
    public static String appUpgradeData = "";
    /**
     * Base user agent, filled by setWebViewUserAgent or setUserAgent; getCustomUserAgent and
     * getReverieUserAgent append product tags to it.
     */
    public static String userAgent = "";
    /**
     * Boxed flags read by shouldBlockForUpgradeOnSplash and reported by fetchAppUpgradeConfigRN.
     */
    public static Boolean isForceUpgradeRequired = false;
    public static Boolean isUpgradeRequired = false;

    /**
     * Notifier session handle; cleanUpNotifierConnection closes it and sets it back to null.
     */
    public static NotifierRequestHandler notifierRequestHandler = null;
    public static boolean isMECFirstLaunch = false;
    public static String rgpUrl = "player/rgpoverlay.html";
    public static Boolean enableTruecaller = false;

    public static boolean sendDataInQueue = false;
    public static String playStoreUpdateStatergy = "flexible";
    /**
     * Attribution wait value of 20000; its unit is not shown in this class.
     */
    public static long attributionWaitTime = 20000;

    public static boolean isLaunchedFromSplashScreen = false;
    public static String kycInitiationPoint = null;

    public static String CHANNEL_ID = null;
    public static String ADD_CASH_ANALYTICS_RL_FL = null;
    public static String ADD_CASH_ANALYTICS_RD_FD = null;
    /**
     * 300 * 1000 = 300000 ms, which is five minutes.
     */
    public static int APP_MINIMIZATION_SOCKET_CLOSE_TIME=300*1000; //Time in ms

    /**
     * Relative paths of the add-cash micro apps; isAddCashURL matches them case-insensitively, and
     * getAddCashUrl returns the first.
     */
    public static String acrMicroAppUrl = "/rcspa/addcash";
    public static String addressFormUrl = "/rcspa/addressform";
    public static String acrGtMicroAppUrl = "/rcspa/addcashgt";

    /**
     * Defined before the static block, so its value is already set when the block copies it into
     * gameTableOverlayResumeURLS, since static initializers run in source order.
     */
    public static String addCashUrlGameTable = "/fusionassets/widgets/addcash/addcashnativeindex.html";
    public static String addCashUrlNew = "/player/addcash/showAddCashPage.html";
    public static String rumbleOnBoardingJourneyURL = null;

    /**
     * Relative path appended straight onto UrlUtil.mrcUrl, whose defaults in setEnvironment end
     * with a slash.
     */
    public static String minWithdrawAmtUrl = "api/fl/withdraw/v1/getMinWithdrawalAmount";
    public static String bafUrl = "/player/bring-friends/baf.html#friends";

    /**
     * Attribution switch and hook endpoints for each product flavor.
     */
    public static int IS_ATTRIBUTION_ENABLED = 1;
    public static String ATTRIBUTION_URL = "https://nae.cardgame.example/hook/";
    public static String REVERIE_ATTRIBUTION_URL = "https://nae.fantasyapp.example/hook/";
    public static String ATTRIBUTION_FILE_PREFIX = "RummyCircle_";
    public static String FT_ATTRIBUTION_FILE_PREFIX = "My11Circle_";

    public static String REVERIE_PRIVACY_URL = "/static/privacypolicy.html";
    public static String HMS_GET_CONFIG_URL = "/api/hms/v1/getHelpConfig";
    public static String HMS_SET_CONFIG_URL = "/api/hms/v1/setAttributes";
    public static String HMS_UPDATE_CONFIG_URL = "/api/hms/v1/updateConfig";
    public static String REVERIE_TERMS_URL = "/static/termsandconditions.html";
    public static String REVERIE_REEVALUATE_LIMIT_URL = "/player/reEvaluatePlayerLimit";

    /**
     * Parts of attribution file and directory names, combined elsewhere from prefix, fingerprint
     * and suffix.
     */
    public static String ATTRIBUTION_FILE_SUFFIX = "_v.apk";
    public static String ATTRIBUTION_DIRECTORY_PREFIX = "rc-";
    public static String FT_ATTRIBUTION_DIRECTORY_PREFIX = "rc-";
    public static String ATTRIBUTION_DIRECTORY_SUFFIX = "";

    public static String postLoginOverlayPage = "cocosClient/appoverlay.html";

    public static String profilePage = "/rcspa/account";
    public static String bonusSummaryPage = "rcspa/account/bonus-list";
    public static String bafPage = "/player/bring-friends/baf.html#services";
    public static String expertTipsPage = "/rcspa/dropadvice";
    public static String rw_expertImageUrl = "https://cdn.cardgame.example/mobile/images/cocosclient/mrc/result_window_zone_drop_adherence_expert.png";
    public static String rw_expertNoImageUrl = "https://cdn.cardgame.example/mobile/images/cocosclient/mrc/result_window_zone_drop_adherence_no_expert.png";
    public static String nucUrl = "fusionassets/widgets/components/userChallenges/";
    public static String spinWheelUrl = "fusionassets/widgets/spinWheel/spinWheelOverlay.html";
    public static String leaderboardGTUrl2 = "fusionassets/lego/leaderboard-H/index.html";
    public static String expertTipGTUrl = "rcspa/expertadvice";

    public static String leaderboardLobbyUrl2 = "fusionassets/lego/leaderboard-He/index.html";

    public static String addCashLimit = "/player/account/cash-limits-v2.html";
    public static String ticketsPage = "rcspa/account/tickets";

    public static String promotionsPage = "/promotions/promotions.html";
    public static String leaderBoardLeftMenuPage = "/promotions/rummy-rumble.html";
    public static String featuresPage = "/player/features.html";
    public static String helpPage = "/player/help.html";
    public static String fbCloseUrl = "https://www.facebook.com/dialog/return/close";
    public static String raiseRummyHelpUrl = "/help/raise-rummy/format.html";

    public static String withdrawCashPageUrl = "/rcspa/withdraw";
    public static String withdrawEtaPageUrl = "/rcspa/withdraw-details";
    public static String responsiblePlayPageUrl = "/responsible-play/responsible-play.html";

    public static String edsEventUrl = "misc/EDSPost";

    public static String termsUrl = "tos/terms-of-service.html"; 
    public static String supportPageUrl = "https://support.gamesco.example/hc/en-us/categories/0000000000-CardGame";
    public static String helpPageJarvis = "/help-and-support.html?orientation=portrait";
    public static String contactUsPageUrl = "/support/contact-us.html";
    public static String mobileVerificationPageUrl = "/player/account/mobileverification/getinpagemobileverification.html?leftmenu=true";
    public static String HUD_URL = "hud/mobile/huddata?nfsDetails=true&bonusDetails=true";
    public static String SNL_COMING_TO_FOREGROUND_AFTER_MEMORYKILLS= "snl_app_coming_back_from_background";
    public static String SNL_GOING_TO_BACKGROUND = "snl_app_going_in_background";

    /**
     * Private recommendation endpoints, readable and replaceable through the getters and setters
     * further down.
     */
    private static String recommendedGamesUrl = "raven/v1/games/getRecommendedGames";
    private static String savePlayedGameInfoUrl = "raven/v1/games/savePlayedGameInfo";
    private static String updateLastPlayedUrl = "raven/v1/games/updateLastPlayed";
    private static String lastPlayedUrl = "raven/v1/games/getLastPlayed";

    /**
     * Preference file names used by other components.
     */
    public static String BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference";

    /**
     * Fragments matched with contains by checkForUrl; a URL holding any one fragment counts as a
     * reset-password URL.
     */
    public static String[] RC_RESET_PASSWORD_URL_TYPES = {"/player/account/forgot-password/reset-password", "mails.cardgame.example/re"};
    public static String[] FT_RESET_PASSWORD_URL_TYPES = {"/player/resetpassword.html", "fantasyapp.example/re"};

    public static String COOKIES = "com.rummycircle.cookies";


    /**
     * Analytics request settings; timeouts and retry counts are plain integers whose units are not
     * shown here.
     */
    public static int analyticsTimeOut = 30;
    public static int analyticsReqTimeout = 2;
    public static int analyticsRetryCount = 2;
    public static boolean fireOldAnalytics = false;

    public static boolean SET_HEART_BEAT_ON = false;
    public static short SET_HEART_BEAT_INTERVAL = 2;

    public static boolean CHANGE_TOURNAMENT_ICON_URL = true;
    public static String TOURNAMENT_ICON_URL_STRING = "_native";
    public static boolean SENDING_DISCARDS_REQ_ENABLED = true;
    public static String TOURNAMENT_POOLING_FREQUENCY = "10";



    /**
     * Shared handler lists, filled and read by other components.
     */
    public static List<MrcHandling> mrcHandlings = new ArrayList<>();

    public static List<EdsCallback> edsCallbackList = new ArrayList<>();

    /**
     * Kept as strings so they can be handed to web pages as they are; both start at "0".
     */
    public static String contactsFlag = "0";
    public static String contactsLength = "0";
    /**
     * JSON array text, "[]" until fetchApplicationList finishes and stores the share-target list.
     */
    public static String applicationList = "[]";

    public static int LobbyHeartBeatTimer = 10;

    public static int tournamentInfoListCount = 25;

    /**
     * Preference file and key names; the timeout key holds seconds, and the observables below
     * multiply it by 1000 with a default of 10.
     */
    public static String xmlPreferenceFile = "com.rummycircle.xml";
    public static String xmlCacheData = "xmlCache";
    public static String configJsonCacheData = "configJsonCache";
    public static String xmlFetchTimeOut = "timeout";

    /*
     * ==============================game lobby switch =======================================================
     */


    public static int multiGameAB_MinPlayerId = -1;
    /**
     * Multi-game A/B modulus and online user refresh period in seconds.
     */
    public static int multiGameAB_ModeValue = 1;
    public static int onlineUserCountInterval_s = 60; //seconds

    public static int gameTableRefreshEnabled = 0;

    // Default values for the remaining settings of this class
    static {
        // Defaults applied once, when the class loads; configuration parsing elsewhere can
        // overwrite any of them.
        lobbyHudRefreshInterval_s = 30;
        multiGameAB_Remainder = new ArrayList<>();

        expertWidgetPracticeTurnNo = 2;
        expertWidgetCashTurnNo = 2;

        // Both HTTP timeouts default to 10; their unit is set by the code that uses them.
        httpConnectionTimeOut = 10;
        httpReadTimeOut = 10;

        FMGReqTimeout_s = 30;
        rapScreenshotEnabled = 0;
        rapScreenshotQuality = 10;

        emailResendUrl = "player/account/resend-email";
        defaultRegistrationScreen = "1";

        // Message names mapped to numeric socket codes, kept as a string in object-literal form
        // with unquoted keys, to be passed on as text.
        lobbysocketMsgConstant = "{INIT: 0,READY: 1, GAME_DATA: 2,DIFF: 4,MTT_JW_REQ: 22,MTT_JW_RES: 23,MTT_START: 28,MJG_REQ: 31,MJG_RES: 32,HEARTBEAT_REQ:33,HEARTBEAT_RES:34, MTT_TOURN_DETAIL_REQ: 37,MTT_TOURN_DETAIL_RES: 38,MTT_TOURN_ROUND_DETAILS_REQ: 14,MTT_TOURN_ROUND_DETAILS_RES: 15, LEADERBOARD_DATA: 80, LEADERBOARD_DATA_DIFF: 82, MY_JOINED_LEADERBOARD: 84, LEADERBOARD_OPTIN_REQ: 85, LEADERBOARD_OPTIN_RES: 86, LEADERBOARD_OPTOUT_REQ: 87, LEADERBOARD_OPTOUT_RES: 88, LEADERBOARD_FIRST_100_RANKS_REQ: 89, LEADERBOARD_FIRST_100_RANKS_RES: 90, LEADERBOARD_MY_RANKS_RES: 9}";

        inAppDefaulNotificaition = "http://cdn.cardgame.example/mobile/images/native_nofication_banner2.png";
        edsCallBackJs = "fusionassets/js/common/edsCallBacksFactory.js";

        // Overlay width and height in percent: 85 by default, with a maximum of 100.
        overlayDefaultWidth = 85; //percent
        overlayDefaultHeight = 85; //percent

        overlayMaxtWidth = 100; //percent
        overlayMaxHeight = 100; //percent

        juspayABTestingModValue = 0;
        juspayABTestingPaths = new LinkedList<>();

        expertTipAllowedGameFormat = new ArrayList<>();

        // -1 marks each add-cash revamp value as unset; getAddCashABPath returns 0 while the
        // modulus values stay at -1 and no winning path is set.
        ADD_CASH_REVAMP_AB_MAX_USER_ID = -1;
        ADD_CASH_REVAMP_AB_MIN_USER_ID = -1;

        ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = -1;
        ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = -1;

        ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = -1L;
        ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = -1L;

        pathsForOldUsers = null;
        pathsForNewUsers = null;

        branchAttributionInitStartTS = 0L;
        appsFlyerAttributionInitStartTS = 0L;

        addCashOnGameTableABTestingModValue = 0;
        addCashOnGameTableABEnablePaths = new LinkedList<>();

        otpAssistMerchantID = "YOUR_OTP_ASSIST_MERCHANT_ID";
        otpAssistWhitelistedDomains = new ArrayList<>(Arrays.asList("tpsl-india.in",	"billdesk.com", "timesofmoney.com",	"pguat.paytm.com" ,"tpsl-india.in/PaymentGateway" ,"ccavenue.com"));
        // Relies on addCashUrlGameTable having been initialized above, so the list starts with
        // that one URL.
        gameTableOverlayResumeURLS = new ArrayList<>(Arrays.asList(addCashUrlGameTable));

        lobbyConnectionRequestTimeoutInMS = 500;
        shouldEnableFacebookLogin = false;
        shouldEnableProductionLogs = true;

        raiseRummyMinId = 0;
        raiseRummyMod = 4;
        // Each of these remainder lists starts as a single -1, a value that userId % modulus never
        // produces for non-negative ids.
        raiseRummyRemainder = new ArrayList<>(Arrays.asList(-1));

        joinMttMinId = 0;
        joinMttMod = 4;
        joinMttRemainder = new ArrayList<>(Arrays.asList(-1));

        breDeclarationMinId = 0;
        breDeclarationMod = 4;
        breDeclarationRemainder = new ArrayList<>(Arrays.asList(-1));

        currentSSID = "";

        /*
         * ==============================RAP================================================================================
         */
        loggerFileSizeLimitInKB = 10;

        ENABLE_VISITOR_LOCATION_TRACKING=false;

        raplogPostURL = "player/uploadGameLog";
        // Copies the UrlUtil value when this class loads; later changes to UrlUtil.logsUploadUrl
        // are not picked up here.
        logsBaseURL = UrlUtil.logsUploadUrl;
        upgradeCrashInstructionUrl = "";

        /*
         * =========================================ATTRIBUTION=====================================================================
         */

        ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING = "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13";
        ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING = "";

        /*
         * =========================================GPS =====================================================================
         */

        PERMISSION_TOAST_DISMISS_TIME_IN_MILLISECONDS = 5000 ;
        // 2 * 60 * 60 * 1000 = 7200000 ms, two hours between location fetches.
        INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = 2 * 60 * 60 * 1000;
        TIME_TO_DETECT_GPS_PERMISSION_MS = 3 * 1000;
        TIME_TO_DETECT_GPS_TECH_ERROR_MS = 3 * 1000;
        FETCH_ADDRESS_FROM_SERVER = true;
        SHOULD_ALLOW_MOCK_LOCKATIONS = false;
        // Stored as the string "false", not as a boolean.
        BLOCK_PRACTICE_GAMES = "false";

        GET_SERVER_URL_FOR_ADDRESS = "player/account/getStateFromGeoLoc";

        SHOULD_DO_GEO_LOCATION_CHECK = true;

        /*
         * =========================================Analytics_batching=====================================================================
         */

        ANALYTICS_INTERVAL = 5000;
        // Batch up to 20 events; the interval above is 5000.
        ANALYTICS_BATCH_SIZE = 20;

        ADD_CASH_DEFAULT_TEXT= "Win Real Cash & Prizes!";

        LoginLocationSwitch = 0;
        RegistrationLocationSwitch = 0;
        FacebookLocationSwitch = 0;
        AskedLoginRegOnce = false;

        showNewTournamentAnimation = false;

        // The only A/B config here initialized to an empty object instead of null.
        newGameTableABConfig = new JSONObject();

        lobbyTabsABConfig = null;

        lobbyTabsPositionABConfig = null;

        dropAdherenceABConfig = null;

        bafButtonABConfig = null;

        bafLobbyABConfig = null;

        clientMaxStalenessDays = 7;

        ignoreClientStaleness = false;

        transactionsPageUrl = "rcspa/account/transactions";

        kycDeeplinkUrls = null;

        transcationsPageUrl = "rcspa/account/transactions";
        rumbleOnboardingJourneyURL = null;
        isBirthYearRequired = false;
        isGrcMenuEnabled = false;
        isLeftMenuGreenDotEnabled = false;
        grcPageUrl = "/player/grc/grcOverlay.html";
        isWRCEnabled = false;
        wrcPageUrl = "/player/account/bonus-list.html";
        isLobbyLoadInProgress = false;

        tutorialToBeLoaded = false;
        isComingFromSwitch = false;

        pointsTournamentTutorialUrl  = "";
        pointsTournamentDetailsViewUrl = "";
        pointsTournamentViewRankUrl = "";
        pointsTournamentGTLeaderBoardUrl = "";
        // Default used when no per-user minimum withdrawal value is stored in preferences.
        minWithdrawalAmount = 100.0;
        mvAskMeLaterHideTime = 10;

        userSessionVars = new HashMap<>();
        whatsAppChatBotUrl = "https://wa.me/910000000000";
        haptikChatBotUrl = "chat-with-us.html";
        whatsAppChatBotText = "KYC";
        haptikChatBotText = "KYC";
        isUnityOnTop = false;
        // Timeout of 500 for showing the royal entry button on the lobby.
        timeoutForRoyalEntryButtonVisibilityOnLobby = 500L;
        MOCK_LOCATION_MESSAGE = "";

        MOD_VALUE = -1;
        MAX_USER_ID = -1;
        MIN_USER_ID = -1;

        // State names in lower case and package names of mock-location apps, compared by location
        // checks elsewhere.
        BLOCKED_STATES = new ArrayList<>(Arrays.asList("assam", "odisha", "telangana"));
        BLOCKED_APPS = new ArrayList<>(Arrays.asList(
                "com.blogspot.newapphorizons.fakegps",
                "com.fakegps.mock",
                "com.fly.gps",
                "com.incorporateapps.fakegps.fre",
                "com.gsmartstudio.fakegps",
                "com.lexa.fakegps"
        ));

        // Paths joined to the base URL by callers; panUrl ends with an empty initiationPoint
        // parameter for the caller to fill in.
        kycUrl = "rcspa/kyc/isBgTransparent=true&showVerificationMessage=false";
        panUrl = "rcspa/pan?isBgTransparent=true&initiationPoint=";

        gameDemoUrl = "interactive_demo/index.html?";
        gameDemoABTestingModValue = 4;
        // Double-brace initialization creates an anonymous ArrayList subclass holding remainders 0
        // and 1 for the game demo modulus of 4.
        gameDemoABTestingPaths = new ArrayList<Integer>() {{
            add(0);
            add(1);
        }};

        withdrawEtaABConfig = null;
        practicePlayerResultZoneABConfig = null;
        // Single -1 entry, matching the remainder lists above.
        practiceGameWinThresholds = new ArrayList<>(Arrays.asList(-1));
        newCashDetailsWidgetABConfig = null;

        newProfileClickABConfig = null;
        profileGreenDotABConfig = null;
        curatedJourneyPage = "/player/curatedJourney.html";

        isUnityActivityActiveMain =false;
        isFromCarromSOActivity =false;

        // Default tutorial path id; cleanUpAndUpdateValuesBeforeSwitchingToRC resets
        // USER_TUTORIAL_PATH back to this same value.
        TUTORIAL_DEFAULT_PATH = "IGD";
        USER_TUTORIAL_PATH = "IGD";

        TUTORIAL_BASE_URL = "/fusionassets/widgets/geo_tutorial/index.html";
        // Threshold kept as the string "500"; the demo timers below are integers.
        EDS_NGT_WAIT_THRESHOLD = "500";
        DEMO_MSG_TIMER = 3500;
        DEMO_ENDSCREEN_TIMER = 14000;
        DEMO_SEQUENTIALBLINK_TIMER = 7000;
        ENABLE_QUICK_TIPS = "NONE";

        gameTableState = 0;

        loginInitiationPoint = "";

        addCashAssetsPreCached = false;
        // Starts empty; bot configs are added by other components.
        botConfigDataHashMap = new HashMap<>();

        IS_NEW_RC_PN_SOUND_ENABLED = false;
        bafRefCodeFromUTMParams = "";
        SPLASH_IMAGE_URL="";
        LOGIN_IMAGE_URL="";
        MEC_LOGO_IMAGE_URL="";
        disableAppsflyerAddCashEventsMEC = false;
        closeWebviewOnBackUrls = new ArrayList<>();

        //Poco Config
        strPocoEnvData = "{}";

        // RCL App Urls
        termsUrlRCLite = "/tos/terms-lite-app.html";
        policyUrlRCLite = "/tos/privacy-policy-lite-app.html";

        isHMSDataLoggingRequired = false;

        // Created once here and reused by every sendPLOProfileData call.
        profilePLOAnalyticsMetadata = new ProfilePLOAnalyticsMetadata();
    }

    /**
     * Only runs through getInstance, which keeps a single instance; the final id fields are fixed
     * here.
     */
    public NativeUtil() {
        RC_FB_ID_PRODUCTION = "YOUR_RC_FB_APP_ID_PRODUCTION";
        RC_FB_ID_TEST = "YOUR_RC_FB_APP_ID_TEST";
        MEC_FB_ID_PRODUCTION = "YOUR_MEC_FB_APP_ID_PRODUCTION";
        MEC_FB_ID_TEST = "YOUR_MEC_FB_APP_ID_TEST";
    }

	public static void setVisitorCookie(Cookie cookie) {
		visitorCookie = cookie;
	}

	public static String getConnectionHeaders() {
		return connectionHeaders;
	}

	public static void setConnectionHeaders(String headers) {

		connectionHeaders = headers;
	}

	/**
	 * Returns the relative path of the add-cash micro app, not a full URL; callers add the base
	 * URL.
	 */
	public static String getAddCashUrl() {
		return acrMicroAppUrl;
	}

	public static boolean isUnityOnTop() {
		return isUnityOnTop;
	}

	public static void setUnityOnTop(boolean val) {
		NativeUtil.isUnityOnTop = val;
	}

	public static void setContactPermissionProvided(boolean val) {
		NativeUtil.isContactPermissionProvided = val;
	}

	public static boolean isContactPermissionProvided() {
		return NativeUtil.isContactPermissionProvided;
	}

	public static String getLoginInitiationPoint() {
		return NativeUtil.loginInitiationPoint;
	}

	public static void setLoginInitiationPoint(String val) {
		NativeUtil.loginInitiationPoint = val;
	}

	public static String getBafRefCodeFromUTMParams() {
		return bafRefCodeFromUTMParams;
	}

	public static void setBafRefCodeFromUTMParams(String bafRefCodeFromUTMParams) {
		NativeUtil.bafRefCodeFromUTMParams = bafRefCodeFromUTMParams;
	}

	public static int getGameTableState(){
		return gameTableState;
	}

	/**
	 * Instance method that writes a static field, so the state is the same no matter which
	 * instance sets it.
	 */
	public void setGameTableState(int state){
		gameTableState = state;
    }

	public boolean isWhatsAppLaunched() {
		return isWhatsAppLaunched;
	}

	public void setWhatsAppLaunched(boolean whatsAppLaunched) {
		isWhatsAppLaunched = whatsAppLaunched;
	}

	public int getUpgradeDialogState() {
		return upgradeDialogState;
	}

	public void setUpgradeDialogState(int upgradeDialogState) {
		this.upgradeDialogState = upgradeDialogState;
	}

	public boolean isGameDemoInProgress() {
		return gameDemoState;
	}

	public void setGameDemoState(boolean val) {
		this.gameDemoState = val;
	}

	public boolean isAddCashInProgress() {
		return isAddCashInProgress;
	}

	public void setAddCashInProgress(boolean val) {
		this.isAddCashInProgress = val;
	}

	public boolean isDownloadInProgress() {
		return isDownloadInProgress;
	}

	public void setDownloadInProgress(boolean val) {
		this.isDownloadInProgress = val;
	}

	public RoyalEntryEligibilityStatus getRoyalEntryStatus() {
		return royalEntryStatus;
	}

	public void setRoyalEntryStatus(RoyalEntryEligibilityStatus royalEntryStatus) {
		this.royalEntryStatus = royalEntryStatus;
	}

	public RoyalEntryDataReceivedListener getRoyalEntryDataReceivedListener() {
		return royalEntryDataReceivedListener;
	}

	public void setRoyalEntryDataReceivedListener(RoyalEntryDataReceivedListener royalEntryDataReceivedListener) {
		this.royalEntryDataReceivedListener = royalEntryDataReceivedListener;
	}

	/**
	 * Creates the instance on first call without locking, so callers should first reach it from
	 * one thread.
	 */
	public static NativeUtil getInstance() {

		if (instance == null) {
			instance = new NativeUtil();
		}
		return instance;
	}


	public static String getTermsUrlRCLite() {
		return termsUrlRCLite;
	}

	public static String getPolicyUrlRCLite() {
		return policyUrlRCLite;
	}

	/**
	 * Extracts Environment Data received from the launching intent & stores it locally
	 *
	 * @param activity {Activity}
	 */
	public static void setPocoEnvironmentData(Activity activity) {
		// Reads extras from the launching intent; a missing extra leaves the current value
		// untouched.
		Bundle bundle = activity.getIntent().getExtras();
		// The field is overwritten whenever the key is present, but only a value that is neither
		// empty nor "{}" is persisted, so an empty payload leaves an earlier saved copy in place
		// for getPocoEnvironmentData to fall back on.
		if (null != bundle && bundle.containsKey("pocoEnvData")) {
			strPocoEnvData = bundle.getString("pocoEnvData");
			if (!TextUtils.isEmpty(strPocoEnvData) && !strPocoEnvData.equalsIgnoreCase("{}")) {

				/**
				 * Save Environment Data Locally
				 * */
				PreferenceManager preferenceManager = PreferenceManager.getInstance(activity);
				preferenceManager.updatePocoEnvData(strPocoEnvData);
			}
		}

		Log.i("NativeUtil", "pocoEnvData: " + strPocoEnvData);
	}

	public static String getPocoEnvironmentData() {

		// Falls back to the preferences copy only when memory holds nothing useful; a non-empty
		// stored value then replaces the in-memory value for later calls.
		if (TextUtils.isEmpty(strPocoEnvData) || strPocoEnvData.equalsIgnoreCase("{}")) {

			PreferenceManager preferenceManager = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext());
			String strLocalPocoData = preferenceManager.getPocoEnvData();

			if (!TextUtils.isEmpty(strLocalPocoData)) {
				strPocoEnvData = strLocalPocoData;
			}
		}

		Log.i("NativeUtil", "pocoEnvData: " + strPocoEnvData);

		return strPocoEnvData;
	}

	public static String getReceivedHeaders() {
		return receivedHeaders;
	}

	public void setReceivedHeaders(String recHeaders) {

		receivedHeaders = recHeaders;
	}

	public static String getRequestHeaders() {
		return requestHeaders;
	}

	public static void setRequestHeaders(String sentHeaders) {

		requestHeaders = sentHeaders;
	}

	public static Cookie getVisitorCookie() {
		return visitorCookie;
	}

	/**
	 * Uses the no-argument PreferenceManager.getInstance, so it depends on the manager having been
	 * created with a context earlier.
	 */
	public static String getMobileNumber() {
		return PreferenceManager.getInstance().getMobileNumber();
	}
	/**
	 * Returns the string flag as stored, not a boolean.
	 */
	public static String isCashPlayer() {
		return isCashPlayer;
	}


	/**
	 * to check the status of the internet or mobile Network
	 *
	 *
	 */

	public static boolean isNetworkAvailable(Context context) {

		try {
			// Scans every network the ConnectivityManager reports and returns true for the first
			// CONNECTED one; false when none are connected or no manager is available.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				//if no network is available networkInfo will be null
				NetworkInfo[] info = cm.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			return false;
		} catch (Throwable e) {
			Log.i("NativeUtil", "CONNECTIVITY_SERVICE is not available");
			return true;
		}
	}


	public static boolean isPortraitRequire(){
		// Portrait applies only when all inputs are set and the user id lies strictly between the
		// bounds. With TEST_PATH "1,3", MOD_VALUE 4, MIN_USER_ID 100, MAX_USER_ID 1000 and user
		// 207, 207 % 4 = 3 is in the list and 100 < 207 < 1000, so it returns true; a non-numeric
		// UnityActivity.userID makes Integer.valueOf throw.
		int intUserId =  Integer.valueOf(UnityActivity.userID);
		if((TEST_PATH!=null && MOD_VALUE >0 && MIN_USER_ID >=0 && MAX_USER_ID >=0) && (Arrays.asList(TEST_PATH.split(",")).contains(String.valueOf(intUserId % MOD_VALUE))) && intUserId>MIN_USER_ID && intUserId<MAX_USER_ID){
			return true;
		}
		return false;
	}

	/**
	 * If there is no connectivity then will popup the alert dialog
	 *
	 *
	 */
	public static void showDisconnectedMessage(Context context) {
		// Non-cancelable alert; the OK listener does nothing, so pressing it only closes the
		// dialog and the user has to retry manually.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Oops! You seem to be disconnected. Please check your internet connection").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public static void setUserAgent(String value) {

		// Null or empty values are ignored, so a blank agent never replaces one that is already
		// cached.
		if (value != null && !value.equals(""))
			userAgent = value;
	}

	public static String getSSID() {

		return SSID;
	}

	public static void setSSID(String id) {

		// Keeps the value in memory and also persists it through PreferenceManager so it outlives
		// the process.
		SSID = id;
		Context context = AppSettings.getApplication();
		PreferenceManager.getInstance(context).setSSID(id);

	}

	public static String getCustomUserAgent() {

		// Reverie flavor builds use getReverieUserAgent; other builds append tags to the cached
		// userAgent. For base U on a non-poker Play Store build where the flavor constant does not
		// equal the fixed name, the result is U + " (/rcchannelid:8.33/) (/rcprimary:443/)
		// [RCAndroid/8.33] [RCPlayStoreAndroid/8.33]".
		if (AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY.equals(AppSettings.getApplication().getActiveProductFlavor())) {
			return getReverieUserAgent();
		} else {
			String endCustomUA = "";
			// Poker outside its deep-link journey gets only the poker tag, without the channel id
			// and primary host parts.
			if (NativeCommunicationModule.isPoker && !NativeCommunicationModule.isPokerDLJourney) {
				endCustomUA = " [RCPKRAndroid" + "/"
						+ NativeUtil.getVersionName() + "]";
			} else {
				String primaryURL = "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY) ? "ftprimary" : "rcprimary";
				endCustomUA = " (/rcchannelid:" + NativeUtil.getVersionName() + "/) (/" + primaryURL + ":443/) [RCAndroid" + "/"
						+ NativeUtil.getVersionName() + "]";
			}
			// The Play Store tag takes precedence: a build flagged as Play Store never gets the
			// lite tag, since that branch is an else-if.
			if (AppSettings.isPlaystoreBuild) {
				endCustomUA += " [RCPlayStoreAndroid" + "/"
						+ NativeUtil.getVersionName() + "]";
			}
			else if (isRCLiteFlavour()) {
				endCustomUA += " [RCLiteAndroid" + "/"
						+ NativeUtil.getVersionName() + "]";
			}
			Log.d("NativeUtil:RC", "user-agent:" + userAgent + endCustomUA);
			return userAgent + endCustomUA;
		}
	}

	public static String getReverieUserAgent() {
		// Adds the primary host and FT tag, plus a Play Store tag on Play Store builds; the first
		// log line runs before that tag is appended.
		String primaryURL = "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY) ? "ftprimary" : "rcprimary";
		String endCustomUA = " (/" + primaryURL + ":443/) [FTAndroid" + "/"
				+ NativeUtil.getVersionName() + "]";
		Log.d("NativeUtil:Reverie", "user-agent:" + userAgent + endCustomUA);
		if (AppSettings.isPlaystoreBuild) {
			endCustomUA += " [MECPlayStoreAndroid" + "/"
					+ NativeUtil.getVersionName() + "]";
		}
		Log.d("NativeUtil:Reverie", "user-agent:" + userAgent + endCustomUA);
		return userAgent + endCustomUA;
	}

	/**
	 * Returns exactly what getCustomUserAgent returns.
	 */
	public static String getCustomUserAgentDaemon() {

		return getCustomUserAgent();
	}

	/**
	 * Each request carries the custom user agent so the server sees which app and version made it.
	 */
	public static HttpGet getHttpGetObject(String url) {
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent", getCustomUserAgent());
		return httpGet;
	}

	public static HttpPost getHttpPostObject(String url) {
		HttpPost httpPost;
		// A null URL yields a request with no URI, which the caller has to set before it is
		// executed.
		if (url != null) {
			httpPost = new HttpPost(url);
		} else {
			httpPost = new HttpPost();
		}
		httpPost.setHeader("User-Agent", getCustomUserAgent());
		return httpPost;
	}

	/**
	 * Does nothing while ConnectionStatusReceiver reports no network. The download runs on an
	 * AsyncTask background thread and the handoff to ConfigurationReceiver runs on the main thread
	 * in onPostExecute.
	 */
	public static void fetchAppUpgradeConfig(final String user_id, final boolean bUserInit, final Context context) {

		if (ConnectionStatusReceiver.isNetworkConnected) {

			AsyncTask<Void, Void, String> getVersion = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... voids) {
					String updateConfigData = null;
					try {
						// Math.random adds a new cache parameter on each call, so every request
						// URL is distinct; the app version and user id are sent as query
						// parameters.
						updateConfigData = NetworkUtils.getInstance(context).getData(UrlUtil.updateUrl
								+ "?cache="
								+ Math.random()
								+ "&verserion_no="
								+ getAppVersion()
								+ "&user_id="
								+ user_id, false);
						// Only a non-null body is cached in preferences, so a failed fetch keeps
						// the last cached upgrade config.
						if (updateConfigData != null) {
							Log.i(TAG + " network", "success in getting update.json " + updateConfigData);
							PreferenceManager.getInstance(context).setUpgradeConfigResponse(updateConfigData);
						} else {
							Log.i(TAG + " network", "error in get update.json ");
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(e.getMessage());
					}
					// A failed fetch is passed on as an empty string, never null.
					return updateConfigData != null ? updateConfigData : "";
				}

				@Override
				protected void onPostExecute(final String strUpdate) {
					try {
						// Exceptions here are only logged to Crashlytics, so a bad config leaves
						// the upgrade flags as they were.
						ConfigurationReceiver.OnUpdateConfigData(strUpdate, bUserInit, context);

					} catch (Exception e) {

						FirebaseCrashlytics.getInstance().log(e.getMessage());
					}
				}
			};
			getVersion.execute(null, null, null);
		}
	}

	/**
	 * Same fetch as fetchAppUpgradeConfig, but the result is also sent to the React Native side
	 * through NativeCommunicationModule.
	 */
	public static void fetchAppUpgradeConfigRN(final String user_id, final boolean bUserInit, final Context context){

		if (ConnectionStatusReceiver.isNetworkConnected)
		{
			AsyncTask<Void, Void, String> getVersion = new AsyncTask<Void, Void, String>()
			{
				@Override
				protected String doInBackground(Void... voids) {
					String updateConfigData = null;
					try
					{
						updateConfigData = NetworkUtils.getInstance(context).getData(UrlUtil.updateUrl
								+ "?cache="
								+ Math.random()
								+ "&verserion_no="
								+ getAppVersion()
								+ "&user_id="
								+ user_id, false);
						if (updateConfigData != null)
						{
							Log.i(TAG + " network", "success in getting update.json " + updateConfigData);
							PreferenceManager.getInstance(context).setUpgradeConfigResponse(updateConfigData);
						}
						else
						{
							Log.i(TAG + " network", "error in get update.json ");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(e.getMessage());
					}
					return updateConfigData != null ? updateConfigData : "";
				}

				@Override
				protected void onPostExecute(final String strUpdate)
				{
					try
					{
						ConfigurationReceiver.OnUpdateConfigData(strUpdate,bUserInit,context);
						// Reads appUpgradeData and the two upgrade flags after OnUpdateConfigData
						// has run, so any values that call stored are included; if appUpgradeData
						// is not JSON, the constructor throws and nothing is sent.
						JSONObject appUpgradeJsonData = new JSONObject(NativeUtil.appUpgradeData);
						appUpgradeJsonData.put("updateAvailable",NativeUtil.isUpgradeRequired);
						appUpgradeJsonData.put("forceUpgrade",NativeUtil.isForceUpgradeRequired);
						Log.d("updateAvailable",String.valueOf(NativeUtil.isUpgradeRequired));
						Log.d("forceUpgrade",String.valueOf(NativeUtil.isForceUpgradeRequired));
						NativeCommunicationModule.sendAppUpdateData(appUpgradeJsonData.toString());
					}
					catch (Exception e)
					{
						FirebaseCrashlytics.getInstance().log(e.getMessage());
					}
				}
			};

			getVersion.execute(null, null, null);
		}
	}

	/**
	 * Lite builds never show the upgrade prompt. A user-initiated check always proceeds; otherwise
	 * shouldUpgradeAfterLogin decides, and the config is fetched first when no APK URL or cached
	 * config is available.
	 */
	public static void showUpgradeAfterLoginIfValid(final Context context, final boolean bUserInit) {
		if (isRCLiteFlavour()) {
			return;
		}
		if(bUserInit || shouldUpgradeAfterLogin(context)) {
			long user_id = PreferenceManager.getInstance(context).getLastLoggedInUserId();
			if (TextUtils.isEmpty(ConfigurationReceiver.XML_apkurl) || PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getChachedUpgradeConfigReponse() == null) {
				fetchAppUpgradeConfig(user_id + "", bUserInit, context);
			} else {
				ConfigurationReceiver.checkForUpgradeAfterLogin(bUserInit, context);
			}
		}
	}

	/**
	 * Returns true when this user should see the upgrade before login. Users below the min id get
	 * false; ids in [min, max] use the old-user settings and larger ids use the new-user settings.
	 * A winning path of 0 means before login and 1 means after login; any other value falls back
	 * to the modulus lists, where index 0 lists the remainders for before login.
	 */
	public static boolean shouldUpgradeBeforeLogin(final Context context){
		if(upgradeBeforeLoginABConfig == null){
			return false;
		}
		long user_id = PreferenceManager.getInstance(context).getLastLoggedInUserId();

		if(user_id >= upgradeBeforeLoginABConfig.getMinUserId() && user_id <= upgradeBeforeLoginABConfig.getMaxUserId())
		{
			// old User
			if(upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 0){
				return true;
			}
			if(upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 1){

				return false;
			}
			// With old-user paths [[0,1],[2,3]], mod 4 and user 506, 506 % 4 = 2 is not in list 0,
			// so this returns false while shouldUpgradeAfterLogin finds 2 in list 1 and returns
			// true.
			return matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForOldUsers(),0,user_id,upgradeBeforeLoginABConfig.getModValueOldUser());

		}else if(user_id > upgradeBeforeLoginABConfig.getMaxUserId()){
			// new User
			if(upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 0){
				return true;
			}
			if(upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 1){
				return false;
			}
			return matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForNewUsers(),0,user_id,upgradeBeforeLoginABConfig.getModValueNewUser());
		}
		return false;
	}

	/**
	 * Mirror of shouldUpgradeBeforeLogin: the winning-path meanings are swapped and the modulus
	 * check reads list index 1, so a user cannot be sent to both flows by the winning paths.
	 */
	public static boolean shouldUpgradeAfterLogin(final Context context){
		if(upgradeBeforeLoginABConfig == null){
			return false;
		}
		long user_id = PreferenceManager.getInstance(context).getLastLoggedInUserId();

		if(user_id >= upgradeBeforeLoginABConfig.getMinUserId() && user_id <= upgradeBeforeLoginABConfig.getMaxUserId())
		{
			// old User
			if(upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 0){
				return false;
			}
			if(upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 1){

				return true;
			}
			return matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForOldUsers(),1,user_id,upgradeBeforeLoginABConfig.getModValueOldUser());

		}else if(user_id > upgradeBeforeLoginABConfig.getMaxUserId()){
			// new User
			if(upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 0){
				return false;
			}
			if(upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 1){
				return true;
			}
			return matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForNewUsers(),1,user_id,upgradeBeforeLoginABConfig.getModValueNewUser());
		}
		return false;
	}

	/**
	 * A missing list at idx or a modulus of 0 or less returns false without dividing. The
	 * remainder is cast to int before comparing; with lists [[0,1]], idx 0, user 9 and mod 4, 9 %
	 * 4 = 1 matches and it returns true.
	 */
	public static boolean matchesModForUpgradeAB(List<List<Integer>> paths, int idx , long userId, int mod_val){

		if ( paths.size() > idx && mod_val > 0){

			for (int i = 0; i< paths.get(idx).size(); i++){

				if((int)(userId % mod_val) == paths.get(idx).get(i)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean shouldBlockForUpgradeOnSplash(final Context context){
		// Starts true; an upgrade deep link keeps it true without consulting the A/B config, while
		// every other launch replaces it with shouldUpgradeBeforeLogin.
		boolean shouldUpgradeBeforeLogin = true;

		DeepLinkRepository deepLinkRepository = DeepLinkRepository.getInstance();
		boolean isUpgradeDeepLink = ((deepLinkRepository.isDeepLinkDataAvailable()
				&& (deepLinkRepository.getType() == DeepLinkRouteType.UPGRADE))?true: false);
		String dlSource = "DEEPLINK";
		Uri deepLinkUri = null;
		if(!isUpgradeDeepLink) {
			PreferenceManager.getInstance(context).getLastLoggedInUserId();
			shouldUpgradeBeforeLogin = shouldUpgradeBeforeLogin(context);
		}else{
			deepLinkUri = deepLinkRepository.getInferredUri();
			dlSource = deepLinkRepository.getDlSource();
		}

		// Without a cached upgrade config there is nothing to show, so nothing blocks the splash.
		if(shouldUpgradeBeforeLogin && PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse() == null){
			shouldUpgradeBeforeLogin = false;
		}
		// Blocks only when an upgrade is available. A forced upgrade or an upgrade deep link
		// always blocks; otherwise a pending deep link lets the launch continue, and with none,
		// the reminder rules in shouldRemindForUpgrade decide.
		if (shouldUpgradeBeforeLogin) {
			if (NativeUtil.isUpgradeRequired) {
				if (NativeUtil.isForceUpgradeRequired || isUpgradeDeepLink) {
					shouldUpgradeBeforeLogin = true;
				} else {
					if(!DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
						shouldUpgradeBeforeLogin = shouldRemindForUpgrade(context, ConfigurationReceiver.XML_versionName);
					} else {
						shouldUpgradeBeforeLogin = false;
					}
				}
			}else {
				shouldUpgradeBeforeLogin = false;
			}
		}

		// When an upgrade deep link is about to show the modal, its stored data is cleared first
		// so it is not routed again, then the landing event is tracked.
		if (isUpgradeDeepLink && shouldUpgradeBeforeLogin) {
			//track the deeplink landing event
			if (deepLinkUri != null) {
				/* Once the upgrade modal is shown for an upgrade deeplink,
				 * the stored deeplink data is cleared */
				deepLinkRepository.clearDeepLinkData();
				trackUpgradeDeepLinkLandingEvent(deepLinkUri, dlSource);
			}
		}
		return shouldUpgradeBeforeLogin;
	}

	/**
	 * Reports the upgrade overlay as the landing screen, with the campaign_info query parameter
	 * and the full deep-link URI as the inferred URL.
	 */
	public static void trackUpgradeDeepLinkLandingEvent(Uri deepLinkUri, String dlSource){
		String screenID = "APP_UPGRADE_OVERLAY";
		String campaignInfo = deepLinkUri.getQueryParameter("campaign_info");

		Context context = NativeUtil.getAppContext();
		trackEvents(context
				, "view_displayed"
				, "deepLinking/landedOnIntendedScreen"
				, null
				, NativeUtil.getDLMetadata(context, null,null, null, dlSource
						, campaignInfo
						, null, null, String.valueOf(deepLinkUri), screenID
						, null));
	}

	/**
	 * A new or different target version restarts the count at 1 without setting prevReminderTime;
	 * the same target increments the count and stamps the current time. For example, two reminders
	 * for the same version leave count 2 and prevReminderTime at the second call.
	 */
	public static void updateReminderData(Context context,String targetVersion){
		UpgradeReminderData upgradeReminderData= getUpgradeReminderData(context);
		if(upgradeReminderData==null || TextUtils.isEmpty(upgradeReminderData.getTargetVersion()) || !upgradeReminderData.getTargetVersion().equalsIgnoreCase(targetVersion)) {
			upgradeReminderData= new UpgradeReminderData();
			upgradeReminderData.setTargetVersion(targetVersion);
			upgradeReminderData.setReminderCount(1);
		}else {
			upgradeReminderData.setReminderCount(upgradeReminderData.getReminderCount()+1);
			upgradeReminderData.setPrevReminderTime(new Date().getTime());
		}
		PreferenceManager.getInstance(context).setUpgradeReminderData(new Gson().toJson(upgradeReminderData));
	}

    /**
     * A stored target that differs from the offered version reminds at once. Otherwise the
     * reminder needs enough elapsed minutes and a count below ConfigurationReceiver.reminderCount.
     */
    public static boolean shouldRemindForUpgrade(Context context, String version) {
        UpgradeReminderData upgradeReminderData = getUpgradeReminderData(context);
        if (upgradeReminderData != null && upgradeReminderData.getTargetVersion() != null && !upgradeReminderData.getTargetVersion().equalsIgnoreCase(version)) {
            return true;
        } else {
            Date currentTime = new Date();
            long prevTime = upgradeReminderData.getPrevReminderTime();
            long timeDiff = currentTime.getTime() - prevTime;
            // reminderInterval * 60 gives minutes, so the interval is in hours: with an interval
            // of 0.5, a reminder 45 minutes ago and count 1 against a limit of 3, 45 >= 30 and 1 <
            // 3, so it returns true.
            int timeDiffInMinutes = (int) (timeDiff / 60000);
            int intervalInMinutes = (int) (ConfigurationReceiver.reminderInterval * 60);
            if (timeDiffInMinutes >= intervalInMinutes &&
                    upgradeReminderData.getReminderCount() < ConfigurationReceiver.reminderCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty preference or a null parse result is replaced by a default object that is written
     * back; a parse exception is only logged, and null is returned in that case.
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
     * Shows a full-screen, non-cancelable retry screen over the activity. Retry reloads
     * redirectUrl into the given WebView and dismisses only once isNetworkAvailable reports a
     * connection; otherwise it shows a toast and stays.
     */
    public static void handleDisconnection(final String redirectUrl, final Activity context, final WebView webview) {
        Log.i("NativeUtil", "handling disconnection");
        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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

            // Skipped while the activity is finishing. The layout is set after show so the window
            // fills the display's width and height.
            if (!context.isFinishing()){
                dialog.show();
                dialog.getWindow().setLayout(context.getWindowManager().getDefaultDisplay().getWidth(), context.getWindowManager().getDefaultDisplay().getHeight());
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
    }

    /**
     * Null arguments are stored as JSONObject.NULL so every key is always present; the timestamp
     * is the current epoch milliseconds as a string. Any failure returns an empty string.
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
     * Lists every activity that can receive a plain-text ACTION_SEND, on a background thread, and
     * stores the Gson JSON array of name, activity and package in applicationList on the main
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
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : resInfo) {
                    ActivityInfo activityInfo = info.activityInfo;
                    SharingAppInfo appInfo = new SharingAppInfo();
                    appInfo.setAppName((String) pm.getApplicationLabel(activityInfo.applicationInfo));
                    appInfo.setActivityName(activityInfo.name);
                    appInfo.setPackageName(activityInfo.applicationInfo.packageName);
                    appList.add(appInfo);
                }

                return new Gson().toJson(appList);
            }

            @Override
            protected void onPostExecute(String applicationList) {
                Log.i("applicationList", applicationList);
                NativeUtil.applicationList = applicationList;
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Any failure, including null input, non-numeric text such as "12a" or a value beyond int
     * range, returns defaultValue.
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
     * Turns a URL-encoded query string into a Bundle. The whole input is decoded before splitting
     * on & and =, so an encoded & or = inside a value is split on too.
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
                // "x=1" stores x mapped to "1"; a piece with more than one '=' such as "a=b=c"
                // stores b mapped to "c". A piece with no '=' throws inside the loop, so the
                // Bundle holds only the pairs read before it.
                if(objList.length > 2) {
                    obj.putString(objList[1], objList[2]);
                } else {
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
     * Returns null when the text is not a JSON object.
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
     * Flat copy: getString turns numbers, booleans and nested objects or arrays into their string
     * form, so every Bundle value is a String.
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
     * Keys whose values JSONObject rejects are skipped and logged; the rest are copied.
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
     * Returns "true" or "false" as text. Storage counts as available if it is mounted and either
     * write permission is granted or the API level is above 28; below that, without permission, it
     * is "false".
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

    public static int isDownloadManagerAvailable(final Context context) {
        // Returns the enabled-state code of the system downloads package; isFileDownloadPossible
        // accepts only 0, the default state.
        return context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
    }

    public static int getCurrentAndroidApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static Boolean isAddCashURL(String url){
        // Case-insensitive substring check against the three add-cash paths and the legacy page
        // name; null returns false.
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
        // Reads the name saved under "username" in the sprefLoggedInOnce file, in multi-process
        // mode; empty when none is stored.
        SharedPreferences sp = mContext.getSharedPreferences("sprefLoggedInOnce", Context.MODE_MULTI_PROCESS);
        return sp.getString("username", "");
    }

    /**
     * Base analytics metadata shared by several builders: identity, channel, IP, city, session id,
     * formatted time and network type.
     */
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
     * Adds a failure reason to the same fields as the overload above, without the network type.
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
     * Poker variant: takes the channel id as an int and adds latitude, longitude and location
     * state instead of city and time.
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

    /**
     * Adds timing fields to getDLMetadata output by parsing it back into a JsonObject. time_diff
     * is added only when non-empty, while network_type and is_error are always added; on a parse
     * error the plain metadata is returned.
     */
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
     * Extends the base metadata with asset_url; time_diff is added only when above 0 and
     * failure_reason only when non-empty.
     */
    public static String getAssetDownloaderAnalyticsMetadata(String assetUrl, long timeSpent, String failureMessage) {
        String ajaxEnhancer = getAnalyticsMetadata(getAppContext(), getLoggedInUserName(getAppContext()));
        try {
            JsonParser parser = new JsonParser();
            JsonObject ajaxEnhancerObject = (JsonObject) parser.parse(ajaxEnhancer);
            ajaxEnhancerObject.addProperty("asset_url", assetUrl);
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

            // Reports the time since Branch initialization started, then resets the start time to
            // 0 so a later call does not report it again.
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

            // Same single-use timing as the Branch version, using the AppsFlyer start timestamp.
            if (appsFlyerAttributionInitStartTS > 0) {
                data.addProperty("time_diff", (System.currentTimeMillis() - appsFlyerAttributionInitStartTS));
                appsFlyerAttributionInitStartTS = 0;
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

    /**
     * Null data is ignored. Otherwise the data goes to NativeAppAttribution and a preference
     * records that AppsFlyer attribution arrived at least once.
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

	/**
	 * Returns null on any failure, including a backendTournamentId that Integer.parseInt cannot
	 * read.
	 */
	public static String getRoyalEntryAnalyticsMetadata(final Context context, String backendTournamentId,
	        Boolean isInstallment, String amount, Integer installmentNumber, Integer tournamentCount, Integer errorCode,
	        String failureReason) {
		try {

			Gson gson = new Gson();
			String deviceId = getDeviceId(context);

			RoyalEntryAnalyticsMetaData metaData = new RoyalEntryAnalyticsMetaData();
			metaData.setDeviceId(deviceId);

			metaData.setUsername(getLoggedInUserName(context));
			metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
			metaData.setTicketId(Integer.parseInt(backendTournamentId));
			metaData.setInstallment(isInstallment);
			metaData.setAmount(amount);
			metaData.setInstallmentNumber(installmentNumber);
			metaData.setTournamentCount(tournamentCount);
			metaData.setErrorCode(errorCode);
			metaData.setFailureReason(failureReason);

			return gson.toJson(metaData);
		}
		catch (Exception e) {
			return null;
		}

	}

	/**
	 * Variant for the installment flow; a non-numeric tournament id also makes it return null.
	 */
	public static String getRoyalEntryNewAnalyticsMetadata(final Context context, String backendTournamentId,
	        Integer installmentNumber, Boolean isInstallment, Boolean isWholeTournamentFee, Integer cumulativeInstNumber,
	        Integer rcNoInst, Integer rcCumInstAmt) {
		try {

			Gson gson = new Gson();
			String deviceId = getDeviceId(context);

			RoyalEntryAnalyticsMetaData metaData = new RoyalEntryAnalyticsMetaData();
			metaData.setDeviceId(deviceId);
			metaData.setUsername(getLoggedInUserName(context));
			metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
			metaData.setTicketId(Integer.parseInt(backendTournamentId));
			metaData.setInstallmentsPaid(installmentNumber);
			metaData.setInstallmentAvailable(isInstallment);
			metaData.setFullAmountPaid(isWholeTournamentFee);
			metaData.setCurrentInstallmentNumber(cumulativeInstNumber);
			metaData.setSelectedNumberOfInstallments(rcNoInst);
			metaData.setTotalSelectedInstallmentAmount(rcCumInstAmt);
			return gson.toJson(metaData);
		}
		catch (Exception e) {
			return null;
		}

	}

	/**
	 * Maps the two notification type constants to product name strings; any other value gives an
	 * empty string.
	 */
	public static String getProductNameForType(int gameplayType) {
		String productName = "";
		if (gameplayType == RummyCircleFCMListenerService.RC_NOTIFICATION) {
			productName = "rummycircle";
		}
		else if (gameplayType == RummyCircleFCMListenerService.REVERIE_NOTIFICATION) {
			productName = "my11circle";
		}
		return productName;
	}

	public static String getPushNotificationMetadata(String productType) {
		Gson gson = new Gson();
		PushNotificationMetaData metaData = new PushNotificationMetaData();
		metaData.setProductType(productType);
		return gson.toJson(metaData);
	}

	/**
	 * Adds the mob-mandatory A/B path from the cached MEC config when present. Keys from
	 * extraMetaDataJson are copied over the metadata and replace any key with the same name; any
	 * failure returns null.
	 */
	public static String getMECMobMandatoryAnalyticsMetaData(Context context, String extraMetaDataJson,
	        MECMobMandatoryRegMetadata.SourceScreen sourceScreen, MECMobMandatoryRegMetadata.SourceForm sourceForm, boolean isFBConnected) {

		try {
			Gson gson = new Gson();
			String deviceId = getDeviceId(context);

			MECMobMandatoryRegMetadata metadata = new MECMobMandatoryRegMetadata();

			MECConfigABValue abValues = new Gson().fromJson(PreferenceManager.getInstance(context).getMECConfigData(),
			        MECConfigABValue.class);
			MECConfigABValue.MobMandatoryABPath depositPath = null;
			if (abValues != null) {
				depositPath = abValues.getMobMandatoryABPath(isFBConnected);
			}
			if (depositPath != null) {
				metadata.setMecPAJABPath(depositPath.name());
			}

			if (sourceScreen != null) {
				metadata.setSourceScreen(sourceScreen.name());
			}

			if (sourceForm != null) {
				metadata.setSourceForm(sourceForm.name());
			}

			metadata.setUsername(getLoggedInUserName(context));
			metadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
			metadata.setDeviceId(deviceId);

			metadata.setChannelId(getChannelId());
			metadata.setIpAddress(LocationFetchUtils.getIpAddress());
			metadata.setLocation(LocationFetchUtils.getCurrentCity());

			metadata.setSessionId(getSSID());
			metadata.setTime(getCurrentTime());

			if (extraMetaDataJson == null) {
				return gson.toJson(metadata);
			}
			else {
				JSONObject metadataObj = new JSONObject(gson.toJson(metadata));
				JSONObject jsonObject = new JSONObject(extraMetaDataJson);
				Iterator<String> iterator = jsonObject.keys();

				while (iterator.hasNext()) {
					String key = iterator.next();
					metadataObj.put(key, jsonObject.get(key));
				}
				return metadataObj.toString();
			}
		}
		catch (Exception e) {
			return null;
		}

	}

	/**
	 * Stores productType as the channel id string, unlike the other builders, which use
	 * getChannelId.
	 */
	public static String getGooglePickerAnalyticsMetaData(Context context, int productType, boolean isNoneOfAboveChosen,
	        boolean isSuggestedAmountChosen) {

		try {
			Gson gson = new Gson();
			String deviceId = getDeviceId(context);
			GooglePickerMetadata.Builder builder = new GooglePickerMetadata.Builder().setChoseNoneOfTheAbove(isNoneOfAboveChosen)
			        .setChoseSuggestedOption(isSuggestedAmountChosen);

			GooglePickerMetadata metadata = builder.build();
			metadata.setUsername(getLoggedInUserName(context));
			metadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
			metadata.setDeviceId(deviceId);

			metadata.setChannelId(String.valueOf(productType));
			metadata.setIpAddress(LocationFetchUtils.getIpAddress());
			metadata.setLocation(LocationFetchUtils.getCurrentCity());

			metadata.setSessionId(getSSID());
			metadata.setTime(getCurrentTime());

			return gson.toJson(metadata);
		}
		catch (Exception e) {
			return null;
		}
	}

	public static String getLearnRummyAnalyticsMetaData(Context context, String sourceOfInvocation) {

		try {
			Gson gson = new Gson();
			String deviceId = getDeviceId(context);
			LearnRummyAnalyticsMetaData metadata = new LearnRummyAnalyticsMetaData();
			metadata.setUsername(getLoggedInUserName(context));
			metadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
			metadata.setDeviceId(deviceId);
			metadata.setSourceOfInvocation(sourceOfInvocation);

			return gson.toJson(metadata);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same fields as the base analytics metadata apart from network type.
	 */
	public static String getBlackScreenMetaData(Context context) {

		Gson gson = new Gson();
		String deviceId = getDeviceId(context);

		AnalyticsMetadata metaData = new AnalyticsMetadata();
		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setDeviceId(deviceId);

		metaData.setChannelId(getChannelId());
		metaData.setIpAddress(LocationFetchUtils.getIpAddress());
		metaData.setLocation(LocationFetchUtils.getCurrentCity());

		metaData.setSessionId(getSSID());
		metaData.setTime(getCurrentTime());

		return gson.toJson(metaData);
	}

	/**
	 * Loading-screen timing: identity fields plus timeDifference as a string.
	 */
	public static String getLoadingScreenMetaData(Context context, long timeDifference) {
		Gson gson = new Gson();
		String deviceId = getDeviceId(context);

		LoadScreenMetaData metaData = new LoadScreenMetaData();
		metaData.setDeviceId(deviceId);
		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setTimeDiff(String.valueOf(timeDifference));

		return gson.toJson(metaData);
	}

	/**
	 * Expects at least three entries, in the order from getPermissionsState, where true means not
	 * granted; the values are negated so the metadata reports true for a granted permission.
	 */
	public static String getPermissionErrorDialogMetaData(Context context, boolean[] permissionAnalytics) {
		Gson gson = new Gson();
		String deviceId = getDeviceId(context);

		PermissionDialogMetaData metaData = new PermissionDialogMetaData();
		metaData.setDeviceId(deviceId);
		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setPhonePermission(!permissionAnalytics[0]);
		metaData.setLocationPermission(!permissionAnalytics[1]);
		metaData.setStoragePermission(!permissionAnalytics[2]);

		return gson.toJson(metaData);

	}

	/**
	 * Tutorial load timing with its source screen; the overload below adds a failure reason.
	 */
	public static String getTutorialLoadMetaData(Context context, long timeDifference, String sourceScreen) {
		Gson gson = new Gson();

		String deviceId = getDeviceId(context);
		LoadTutorialAnalyticsMetaData metaData = new LoadTutorialAnalyticsMetaData();
		metaData.setDeviceId(deviceId);
		metaData.setSourceScreen(sourceScreen);

		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setTimeDiff(String.valueOf(timeDifference));

		return gson.toJson(metaData);

	}

	public static String getTutorialLoadMetaData(Context context, long timeDifference, String sourceScreen, String failureReason) {
		Gson gson = new Gson();

		String deviceId = getDeviceId(context);
		LoadTutorialAnalyticsMetaData metaData = new LoadTutorialAnalyticsMetaData();
		metaData.setDeviceId(deviceId);
		metaData.setSourceScreen(sourceScreen);
		metaData.setFailureReason(failureReason);
		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setTimeDiff(String.valueOf(timeDifference));

		return gson.toJson(metaData);

	}

	/**
	 * EDS tutorial message timing; the tutorial id is stored as the metadata type.
	 */
	public static String getEDSTutorialMessageMetaData(Context context, long timeDifference, int edsTutorialId) {
		Gson gson = new Gson();

		String deviceId = getDeviceId(context);
		EDSTutorialMessageAnalyticsMetaData metaData = new EDSTutorialMessageAnalyticsMetaData();
		metaData.setType(edsTutorialId);
		metaData.setDeviceId(deviceId);

		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setTimeDiff(String.valueOf(timeDifference));

		return gson.toJson(metaData);

	}

	/**
	 * Returns the SSID value from the stored cookie list, or an empty string if none is found.
	 */
	public static String getSessionData() {
		// Reads the persisted cookie list from its own preferences file and returns the first SSID
		// value; empty when no list or no SSID cookie exists.
		SharedPreferences prefs = AppSettings.getApplication().getSharedPreferences(
		        "com.rummycircle.network.cookies", 0);

		Gson gson = new Gson();
		String json = prefs.getString("cookie_list", null);
		String ssId = "";
		if (json != null) {
			Type type = new TypeToken<List<String>>() {
			}.getType();

			List<String> cookieList = gson.fromJson(json, type);

			for (String string : cookieList) {
				if (string.startsWith("SSID=")) {
					// For "SSID=abc; Path=/", splitting on ';' gives "SSID=abc" and substring(5)
					// drops "SSID=", leaving "abc".
					ssId = string.split(";")[0].substring(5);
					break;
				}
			}

		}

		return ssId;
	}

	public static List<String> getCookieStrings() {
		NetworkUtils networkUtils = NetworkUtils.getInstance(AppSettings.getApplication());
		return networkUtils.replicateFantasyCookies();
	}

	/**
	 * This method returns the error message depending on the current location state
	 */
	public static String getLocationErrorMessage(Context context) {
		// Checks run in priority order, so a mock location wins over a blocked state, a disabled
		// GPS, missing permission or a GPS error; if none apply, a generic validation message is
		// returned.
		if (LocationFetchUtils.isMockLocationEnabled()) {
			return context.getResources().getString(R.string.mock_location);
		}
		else if (LocationFetchUtils.isLocationBlocked()) {
			return "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? context.getResources().getString(
			        R.string.location_blocked) : context.getResources().getString(R.string.ft_location_blocked);
		}
		else if (!LocationFetchUtils.isGPSEnabled()) {
			return context.getResources().getString(R.string.gps_disabled);
		}
		else if (!LocationFetchUtils.hasGPSPermission()) {
			return "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? context
			        .getResources().getString(R.string.royalentry_purchase_location_permission) : context
			        .getResources().getString(R.string.ft_location_permission);
		}
		else if (LocationFetchUtils.hasGPSTechError()) {
			return "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? context.getResources().getString(
			        R.string.location_techerror) : context.getResources().getString(R.string.ft_location_techerror);
		}

		return context.getResources().getString(R.string.location_validation_failure);
	}
	/**
	 * API call timing with its source and network type.
	 */
	public static String geAPICallMetaData(Context context, long timeDifference, String apiSource, String networkType) {
		Gson gson = new Gson();

		String deviceId = getDeviceId(context);

		ApiCallMetaData metaData = new ApiCallMetaData();
		metaData.setDeviceId(deviceId);
		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setTimeDiff(String.valueOf(timeDifference));
		metaData.setSource(apiSource);
		metaData.setNetworkType(networkType);
		return gson.toJson(metaData);

	}

	/**
	 * Builds the app-upgrade analytics metadata as JSON.
	 */
	public static String getUpgradeMetaData(Context context, String targetVersion, boolean onAppLaunch, boolean forcedUpdate) {
		// Channel id is set only when one is known, so Gson leaves it out otherwise.
		Gson gson = new Gson();
		String deviceId = getDeviceId(context);
		UpgradeMetaData metaData = new UpgradeMetaData();
		metaData.setDeviceId(deviceId);
		if (getChannelId() != null) {
			metaData.setChannelId(getChannelId());
		}
		metaData.setUsername(getLoggedInUserName(context));
		metaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
		metaData.setOnAppLaunch(onAppLaunch);
		metaData.setForcedUpdate(forcedUpdate);
		metaData.setTargetVersion(targetVersion);
		return gson.toJson(metaData);
	}

	/**
	 * Needs a bundle with the start-time entry. The start time is replaced with the elapsed
	 * appSwitchTime and removed, connection_type is stored on NativeAppAttribution, and the to
	 * entry picks the AppsFlyer event: 1 gives af_ft_switchapp, 2 or 3 give af_switchapp. Each
	 * case also sends the switchapp event with the same bundle.
	 */
	public static void sendNAEEventForAppSwitch(Bundle bundle, Context context) {
		Log.i(TAG, "sendNAEEventForAppSwitch: appswitch");
		if (bundle != null && bundle.containsKey(context.getResources().getString(R.string.startTime))) {
			bundle.putLong(context.getResources().getString(R.string.appSwitchTime),
			        (System.currentTimeMillis() - bundle.getLong(context.getResources().getString(R.string.startTime))));

			bundle.remove(context.getResources().getString(R.string.startTime));
			NativeAppAttribution.getInstance(context).setPersistantParam("connection_type",
			        NetworkTypeUtil.getNetworkType(context));
			if (bundle.getInt(context.getResources().getString(R.string.to)) == 1) {
				sendNAEEvents("switchapp", bundle);
				HashMap<String, Object> AFValues = new HashMap<>();
				// Copies every bundle entry into the map passed to AppsFlyer.
				for(String key : bundle.keySet()  ) {
					AFValues.put(key, bundle.get(key));
				}
				AppsFlyersInstance.getInstance(context).sendEvent("af_ft_switchapp", AFValues);
			}
			else if (bundle.getInt(context.getResources().getString(R.string.to)) == 2) {
				sendNAEEvents("switchapp", bundle);
				HashMap<String, Object> AFValues = new HashMap<>();
				for(String key : bundle.keySet()  ) {
					AFValues.put(key, bundle.get(key));
				}
				AppsFlyersInstance.getInstance(context).sendEvent("af_switchapp", AFValues);
			}
			else if (bundle.getInt(context.getResources().getString(R.string.to)) == 3) {
				sendNAEEvents("switchapp", bundle);
				HashMap<String, Object> AFValues = new HashMap<>();
				for(String key : bundle.keySet()  ) {
					AFValues.put(key, bundle.get(key));
				}
				AppsFlyersInstance.getInstance(context).sendEvent("af_switchapp", AFValues);
			}
		}
	}

	/**
	 * Each call loads a new Typeface from the app assets.
	 */
	public static Typeface getErasbdFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/erasbd.otf");
	}
	
	public static Typeface getRupeeFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/IndianRupee.otf");
	}
	
	public static Typeface getArialMTBoldFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/arialmtbold.otf");			
	}
	
	public static Typeface getArialMTFont(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/arialmt.ttf");
	}
	
	public static Typeface getRobotoCondensedRegularFont(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
	}
	public static Typeface getRobotoCondensedBoldFont(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
	}
	
	public static Typeface getProximaRegularFont(Context context){
		return Typeface.createFromAsset(context.getAssets(),"fonts/proximasoft_medium.ttf");
	}
	
	public static Typeface getProximaBoldFont(Context context){
		return Typeface.createFromAsset(context.getAssets(),"fonts/proximasoft_bold.ttf");
	}
    

    /**
     * Uses the current time as the timestamp and passes eventType, metadata and pageId into their
     * fixed slots of getStringifyJson.
     */
    public static void trackEvents(final Context mContext, final String eventName, final  String eventType, final String pageId, final String metadata) {
        final Long currentTime = System.currentTimeMillis();
        NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJson(eventName, null, null,
                null, null, eventType, metadata, null,
                String.valueOf(currentTime), pageId));
    }
    /**
     * Variant without the standard metadata; metadataExtra is passed as it is.
     */
    public static void trackEventsWithoutMetaData(final Context mContext, final String eventName, final  String eventType,final String metadataExtra) {

        final Long currentTime = System.currentTimeMillis();
        NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonWithoutMetadata(eventName, eventType,
                metadataExtra, null,
                String.valueOf(currentTime), null));
    }

    /**
     * Adds fields only when present: empty strings and screen sizes of -1 are left out. utm_source
     * comes from the attribution data, and isFallbackPath is always added.
     */
    public static String getRegRevampMetaData(Context context, String username, String loadTime, String landingPage, String failureReason, String currentLandingPage, int screen_height, int screen_width){
        JSONObject metaData = new JSONObject();
        try {
            JSONObject nativeAppAttributionData = NativeAppAttribution.getInstance(context).getNAEData();
            if (nativeAppAttributionData != null && nativeAppAttributionData.optJSONObject("utmParams") != null){
                JSONObject reqQueryParams = nativeAppAttributionData.optJSONObject("utmParams").optJSONObject("reqQueryParams");
                if (reqQueryParams != null){
                    String utmSource = reqQueryParams.optString("utm_source");
                    if (!TextUtils.isEmpty(utmSource)){
                        metaData.put("source", utmSource);
                    }
                }
            }

            if (!TextUtils.isEmpty(currentLandingPage)) {
                metaData.put("checkedValue", currentLandingPage);
            }
            if (!TextUtils.isEmpty(landingPage)) {
                metaData.put("landingPage", landingPage);
            }
            if (!TextUtils.isEmpty(failureReason)) {
                metaData.put("failure_reason", failureReason);
            }
            if (screen_height != -1){
                metaData.put("screen_height", screen_height);
            }
            if (screen_width != -1){
                metaData.put("screen_width", screen_width);
            }

            String state = LocationFetchUtils.getGeoLocationInfo();
            if (!TextUtils.isEmpty(state)){
                metaData.put("state", state);
            }

            metaData.put("isFallbackPath", PreferenceManager.getInstance(context).getFallbackAbConfig());

            if (!TextUtils.isEmpty(username)){
                metaData.put("username", username);
            }
            String deviceId = getDeviceId(context);
            metaData.put("device_id",deviceId);

            if (!TextUtils.isEmpty(loadTime)){
                metaData.put("time_diff", loadTime);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return metaData.toString();

    }

    /**
     * Same as getRegRevampMetaData except that location state and isFallbackPath are not added.
     */
    public static  String getOldRegistrationMetaData(Context context, String username, String loadTime, String landingPage, String failureReason, String currentLandingPage, int screen_height, int screen_width){
        JSONObject metaData = new JSONObject();
        try {
            JSONObject nativeAppAttributionData = NativeAppAttribution.getInstance(context).getNAEData();
            if (nativeAppAttributionData != null && nativeAppAttributionData.optJSONObject("utmParams") != null){
                JSONObject reqQueryParams = nativeAppAttributionData.optJSONObject("utmParams").optJSONObject("reqQueryParams");
                if (reqQueryParams != null){
                    String utmSource = reqQueryParams.optString("utm_source");
                    if (!TextUtils.isEmpty(utmSource)){
                        metaData.put("source", utmSource);
                    }
                }
            }

            if (!TextUtils.isEmpty(currentLandingPage)) {
                metaData.put("checkedValue", currentLandingPage);
            }
            if (!TextUtils.isEmpty(landingPage)) {
                metaData.put("landingPage", landingPage);
            }
            if (!TextUtils.isEmpty(failureReason)) {
                metaData.put("failure_reason", failureReason);
            }
            if (screen_height != -1){
                metaData.put("screen_height", screen_height);
            }
            if (screen_width != -1){
                metaData.put("screen_width", screen_width);
            }

            if (!TextUtils.isEmpty(username)){
                metaData.put("username", username);
            }
            String deviceId = getDeviceId(context);
            metaData.put("device_id",deviceId);

            if (!TextUtils.isEmpty(loadTime)){
                metaData.put("time_diff", loadTime);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return metaData.toString();


    }

    /**
     * Removes the saved login fields and address cache from the login preferences, then clears the
     * NativeAppAttribution parameters.
     */
    public static void clearSharedPrefs(final Context context){

        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "username");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "password");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "loginChallenge");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "logged_in_status");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "rememberMe");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "loggedInMedium");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "loggedInChannel");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "user_id");
        PreferenceManager.getInstance(context).removeParamFromLoginPref(
                "KEY_ADDRESS_CACHE");
        NativeAppAttribution.getInstance(context).clearParams();
    }

    public static void setUsernameLoginFormFilled(final Context mcontext){
       // Copies the stored user name into the login-form-filled preference.
       PreferenceManager.getInstance(mcontext).setUsernameLoginFormFilled(PreferenceManager.getInstance(mcontext).getUserName());
    }

	public static boolean isConnected() {
		// Checks only the active network, unlike isNetworkAvailable, which scans every network and
		// treats errors as connected.
		ConnectivityManager cm =
				(ConnectivityManager) AppSettings.getApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * The reset-password list is chosen by flavor constant; when neither constant equals the fixed
	 * flavor name, it returns false.
	 */
	public static boolean isResetPasswordUrl(String url) {
		if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
			return NativeUtil.checkForUrl(url, RC_RESET_PASSWORD_URL_TYPES);
		} else if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
			return NativeUtil.checkForUrl(url, FT_RESET_PASSWORD_URL_TYPES);
		} else {
			return false;
		}
	}

	/**
	 * Substring match; the first fragment found returns true.
	 */
	private static boolean checkForUrl(String url, String[] resetPasswordUrls) {
		for (String resetPasswordUrl : resetPasswordUrls) {
			if (url.contains(resetPasswordUrl)) {
				return true;
			}
		}
		return false;
	}

	public static Boolean isCloseWebViewURL(String url) {
		// An empty closeWebviewOnBackUrls list, the default, makes every URL return false.
		for (String closeWebviewOnBackUrl : closeWebviewOnBackUrls) {
			if (url.toString().contains(closeWebviewOnBackUrl))
				return true;
		}

		return false;
	}

	public static void setChannelId(String channelId) {
		CHANNEL_ID = channelId;
	}

	public static String getChannelId() {
		return CHANNEL_ID;
	}

	public static String getCurrentTime() {
		// Formats the current time as day/month/year with 24-hour time, using the device locale
		// and time zone.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = new Date();
		return df.format(date);
	}

	/**
	 * Registers the receiver, protected by SmsRetriever.SEND_PERMISSION, before starting the
	 * retriever, so a message retrieved right after the start already has a receiver.
	 */
	public void enableBroadCastReceiverForAutoFillOTP(final Context context) {
		Log.d("WEBVIEWOTP", "Enable BR");
		retrieveSmsOtpBroadcastReceiver = RetrieveSmsOtpBroadcastReceiver.getInstance();
		IntentFilter smsOtpIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
		context.registerReceiver(retrieveSmsOtpBroadcastReceiver, smsOtpIntentFilter, SmsRetriever.SEND_PERMISSION, null);
		SmsRetrieverClient retrieverClient = SmsRetriever.getClient(context);
		retrieverClient.startSmsRetriever();
	}

	/**
	 * Unsubscribes the OTP repository first; the null check and reset make a second call skip
	 * unregisterReceiver.
	 */
	public void unRegisterAutoFillOTPBR(Context context) {
		Log.d("WEBVIEWOTP", "Disable BR");
		OTPRepository.getInstance().unSubscribe();
		if (retrieveSmsOtpBroadcastReceiver != null) {
			context.unregisterReceiver(retrieveSmsOtpBroadcastReceiver);
			retrieveSmsOtpBroadcastReceiver = null;
		}
	}

	/*
	|----------------------------------------------------------------------------------------------------------
	| Get AddCash A/B path :
	|
	| <li>If (userId < ADD_CASH_REVAMP_AB_MIN_USER_ID) use the winning path for old users if set,
	|     otherwise pathsForOldUsers to get path.</li>
	| <li>If (userId >= ADD_CASH_REVAMP_AB_MIN_USER_ID) use the winning path for new users if set,
	|     otherwise pathsForNewUsers to get path.</li>
	|----------------------------------------------------------------------------------------------------------
	*/
	public static int getAddCashABPath() {
		// With ADD_CASH_REVAMP_AB_MIN_USER_ID 5000, no winning path, mod 10 and old-user paths
		// [[0,1,2],[3,4,5],[6,7,8,9]], user 1207 is an old user and 1207 % 10 = 7 returns path 2.
		// A user id that cannot be read returns 0.
		long userId;
		try {
			userId = PreferenceManager.getInstance(AppSettings.getApplication()).getUserId();
		} catch (NumberFormatException e) {
			FirebaseCrashlytics.getInstance().log(e.getMessage());
			return 0;
		}
		if (userId < ADD_CASH_REVAMP_AB_MIN_USER_ID) {
			if (ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER > -1) return ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER;
			if (pathsForOldUsers == null || ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER <= 0)
				return 0;
			for (int i = 0; i < pathsForOldUsers.size(); i++) {
				// The remainder is a long, matching the List<Long> inner lists, so contains
				// compares Long values.
				long key = userId % ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER;
				if (pathsForOldUsers.get(i) != null && pathsForOldUsers.get(i).contains(key))
					return i;
			}
		} else {
			if (ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER > -1) return ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER;
			if (pathsForNewUsers == null || ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER <= 0)
				return 0;
			for (int i = 0; i < pathsForNewUsers.size(); i++) {
				long key = userId % ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER;
				if (pathsForNewUsers.get(i) != null && pathsForNewUsers.get(i).contains(key)) {
					return i;
				}
			}
		}
		// No matching remainder falls back to path 0.
		return 0;
	}

	public static int getPaj2AbPath() {
		Gson gson = new Gson();
		// Path 0 when no config is cached; otherwise the ordinal of the PAJ BAF path in the cached
		// config.
		ConfigABValue configData = gson.fromJson(PreferenceManager.getInstance(getAppContext()).getConfigData(), ConfigABValue.class);
		return configData == null ? 0 : configData.getPAJBAFABPath().ordinal();
	}

	private static void setTestPathAndSource(String source) {
		// Only a non-empty source is saved as the add-cash source.
		if (source != null && !source.isEmpty()) {
			PreferenceManager.getInstance(AppSettings.getApplication()).setAddCashSource(source);
		}
	}

	public static void launchSplashScreen(Context context) {
		Intent intent;
		// MEC builds start MainActivity; other builds start the placeholder activity from
		// OnBoardingActivitiesFactory.
		if (AppSettings.isMECBuild()) {
			intent = new Intent(context, MainActivity.class);
		} else {
			intent = new Intent(context, OnBoardingActivitiesFactory.getInstance().getPlaceHolderActivity());
		}
		context.startActivity(intent);
	}

	public static String getAddCashMetadata(String url, String deviceId, String deviceBackButtonPressedFrom) {
		//JSON object to return with Key/Value pair
		final JSONObject jsonObj = new JSONObject();

		try {
			// acr_path calls getAddCashABPath each time, so it reflects the current user id and
			// configuration.
			jsonObj.put("device_id", deviceId);
			jsonObj.put("web_url", url);
			jsonObj.put("journey_id", addCashJourneyId);
			jsonObj.put("acr_path", getAddCashABPath());

			jsonObj.put("device_back_button_pressed_from", deviceBackButtonPressedFrom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Clears the journey id after use, so the next metadata call reports an empty journey
		// unless a new one is set.
		addCashJourneyId = "";
		return jsonObj.toString();
	}

	public static void loadWebView(Activity activity, String url) {
		// Opens the web view activity in landscape; launchAddCash uses portrait instead.
		Intent intent = new Intent(activity, LoadWebView.class);
		intent.putExtra("url", url);
		intent.putExtra("orientation", "landscape");
		activity.startActivity(intent);
	}

	/**
	 * Chooses the base URL and the update and config URLs from the intent's build mode; a missing
	 * mode counts as DEFAULT, and an unknown name makes valueOf throw.
	 */
	public void setEnvironment(Activity activity) {
		String setup = activity.getIntent().getStringExtra("setup_string");
		String buildMode = activity.getIntent().getStringExtra("build_mode");
		RummyEnums.BuildMode mode = RummyEnums.BuildMode.valueOf(TextUtils.isEmpty(buildMode)
				? RummyEnums.BuildMode.DEFAULT.name() : buildMode);
		String updateFile = "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? "mobileapp/update.json" : "mobileapp/fantasyAndroidUpdate.json";

		switch (mode) {
			case DEFAULT:
				// DEFAULT mode uses the stored setup URL, or the built-in base URL when nothing is
				// stored, and does not write anything back.
				String mrcUrl = PreferenceManager.getInstance(activity).getSetup();
				UrlUtil.mrcUrl = !TextUtils.isEmpty(mrcUrl) ? mrcUrl : "https://m.cardgames.example/";
				UrlUtil.updateUrl = UrlUtil.mrcUrl + updateFile;
				UrlUtil.configUrl = UrlUtil.mrcUrl + "mobileapp/config.json";
				break;

			case BUILD_WITH_ENVIRONMENT:
			case BUILD_WITH_URL:
				// Switching to a different environment resets the stored user ids, including the
				// AppsFlyer user id, to 0 before saving the new setup, so ids from the old
				// environment are not reused.
				if (!isCurrentEnvironment(setup)) {
					PreferenceManager.getInstance(activity).setLastLoggedInUserId(0L);
					PreferenceManager.getInstance(activity).setUserId(0L);
					AppsFlyersInstance.getInstance(activity).setUserID(Long.parseLong("0"));
					PreferenceManager.getInstance(activity).setSetup(setup);
				}
				UrlUtil.mrcUrl = TextUtils.isEmpty(setup) ? "https://m.cardgames.example/" : setup;
				UrlUtil.updateUrl = UrlUtil.mrcUrl + updateFile;
				UrlUtil.configUrl = UrlUtil.mrcUrl + "mobileapp/config.json";
				PreferenceManager.getInstance(activity).setBuildMode(mode.toString());
				break;
		}
	}

	/**
	 * Two empty values count as the same environment; two non-empty ones are compared
	 * case-insensitively; exactly one empty value counts as different.
	 */
	public static boolean isCurrentEnvironment(String newSetUp) {
		Context context = AppSettings.getApplication().getApplicationContext();
		String currentSetUp = PreferenceManager.getInstance(context).getSetup();
		boolean isEmpty = TextUtils.isEmpty(currentSetUp) && TextUtils.isEmpty(newSetUp);
		boolean isNotEmpty = !TextUtils.isEmpty(currentSetUp) && !TextUtils.isEmpty(newSetUp);
		return isEmpty || (isNotEmpty && currentSetUp.equalsIgnoreCase(newSetUp));
	}

	/**
	 * Updates the AppsFlyer uninstall token, then stores the registration id, a fixed app version
	 * of 8.33 as a float, the SDK level and a credentials flag; apply writes asynchronously.
	 */
	public void saveFCMId(Context context, String registrationId) {
		AppsFlyerLib.getInstance().updateServerUninstallToken(context, registrationId);
		SharedPreferences prefs = context.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		float appVersion = Float.parseFloat("8.33");
		editor.putFloat("appVersion", appVersion);
		editor.putString("registration_id_2", registrationId);
		editor.putInt("os_version", Build.VERSION.SDK_INT);
		editor.putBoolean("user_gcm_credentials", true);
		editor.apply();
	}

	/**
	 * Performs a blocking POST when subscribed, so the subscriber has to pick a background
	 * scheduler. The timeout is the stored number of seconds times 1000, 10000 ms by default, and
	 * nothing is emitted once the subscriber has disposed.
	 */
	public Observable<String> getABExperimentConfigObservable(final Context context) {
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> e) throws Exception {
				int timeOut = configSharedPreference.getInt(xmlFetchTimeOut, 10) * 1000;
				String response = NetworkUtils.getInstance(context).postData(createABExperimentConfigUrl(),
						"application/json", buildABExperimentJsonObject(context), false, timeOut);
				if (!e.isDisposed()) {
					e.onNext(response);
					e.onComplete();
				}
			}
		});
	}

	private String createABExperimentConfigUrl() throws Exception {
		// appendPath adds raven, v1 and getNativeAbConfig as encoded segments after any path
		// already in mrcUrl.
		Uri.Builder builder = Uri.parse(UrlUtil.mrcUrl).buildUpon();
		String finalUrl = builder.appendPath("raven")
				.appendPath("v1")
				.appendPath("getNativeAbConfig").build().toString();
		return finalUrl;
	}

	/**
	 * Request body: device id, then state, latitude and longitude when known, app version 8.33
	 * under requestMap, and every RummyEnums.ABExpFeatureList name under featureList.
	 */
	private String buildABExperimentJsonObject(Context context) throws Exception {
		JSONObject jsonObject = new JSONObject();
		String deviceId = getDeviceId(context);
		String state = LocationFetchUtils.getGeoLocationInfo();
		String latitude = PreferenceManager.getInstance(context).getLatitude();
		String longitude = PreferenceManager.getInstance(context).getLongitude();
		jsonObject.put("deviceId", deviceId);
		if (!TextUtils.isEmpty(state)) 	jsonObject.put("state", state);
		if (!TextUtils.isEmpty(latitude))	jsonObject.put("latitude", latitude);
		if (!TextUtils.isEmpty(longitude)) jsonObject.put("longitude", longitude);

		JSONObject jsonRequestMap = new JSONObject();
		jsonRequestMap.put("app_version", "8.33");
		jsonObject.put("requestMap", jsonRequestMap);

		JSONArray nativeUtilArray = new JSONArray();
		RummyEnums.ABExpFeatureList[] abExpFeatureList = RummyEnums.ABExpFeatureList.values();
		for (RummyEnums.ABExpFeatureList abExpFeature : abExpFeatureList) {
			nativeUtilArray.put(abExpFeature.name());
		}
		jsonObject.put("featureList",nativeUtilArray);

		Log.d("buildABExp", "buildABJsonObject(): " + jsonObject.toString());

		return jsonObject.toString();
	}

	/**
	 * Same blocking-on-subscribe pattern as getABExperimentConfigObservable, for the older A/B
	 * config endpoint.
	 */
	public Observable<String> getABConfigObservable(final Context context) {
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> e) throws Exception {
				int timeOut = configSharedPreference.getInt(xmlFetchTimeOut, 10) * 1000;
				String response = NetworkUtils.getInstance(context).postData(createABConfigUrl(context),
						"application/json", buildABJsonObject(context), false, timeOut);
				if (!e.isDisposed()) {
					e.onNext(response);
					e.onComplete();
				}
			}
		});
	}

	private String createABConfigUrl(Context context) throws Exception {
		Uri.Builder builder = Uri.parse(UrlUtil.mrcUrl).buildUpon();
		builder.appendPath("getNativeAB.html");

		// utm_medium and utm_campaign from the attribution data are appended as query parameters
		// only when present and non-empty.
		JSONObject naeData = NativeAppAttribution.getInstance(context).getNAEData();
		if (naeData != null) {
			String utmMedium;
			String utmCampaign;
			JSONObject utmParams = naeData.optJSONObject("utmParams");
			if (utmParams != null) {
				JSONObject reqQueryParams = utmParams.optJSONObject("reqQueryParams");
				if (reqQueryParams != null) {
					utmMedium = reqQueryParams.optString("utm_medium");
					if (!TextUtils.isEmpty(utmMedium)) {
						builder.appendQueryParameter("utm_medium", utmMedium);
					}
					utmCampaign = reqQueryParams.optString("utm_campaign");
					if (!TextUtils.isEmpty(utmCampaign)) {
						builder.appendQueryParameter("utm_campaign", utmCampaign);
					}
				}
			}
		}
		return builder.build().toString();
	}

	private String buildABJsonObject(Context context) throws Exception {
		JSONObject jsonObject = new JSONObject();
		String mecPath = "";
		String latitude = PreferenceManager.getInstance(context).getLatitude();
		String longitude = PreferenceManager.getInstance(context).getLongitude();

		// A stored MEC path is sent only when the reverie flavor constant equals the fixed flavor
		// name.
		if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
			mecPath = PreferenceManager.getInstance(context).getMECPath();
		}

		// The stored path must be JSON array text; the string "null" is skipped, and other
		// non-array text throws and reaches the subscriber as an error.
		if (!TextUtils.isEmpty(mecPath) && !mecPath.equals("null")) {
			JSONArray jsonArray = new JSONArray(mecPath);
			jsonObject.put("path", jsonArray);
		}
		if (!TextUtils.isEmpty(latitude)) {
			jsonObject.put("latitude", latitude);
		}
		if (!TextUtils.isEmpty(longitude)) {
			jsonObject.put("longitude", longitude);
		}

		Log.d("UpdateCV", "buildABJsonObject(): " + jsonObject.toString());

		return jsonObject.toString();
	}

	public static Context getAppContext() {
		return AppSettings.getApplication().getApplicationContext();
	}

	/**
	 * Deep links are dropped during a forced upgrade, add cash, an open game table, a download, or
	 * while the game identifier is 2 or a PC-handled game is active.
	 */
	public boolean isDeepLinkToBeDiscarded() {
		Log.i("ToBeDiscarded","UpgradeDialogState " + String.valueOf(getUpgradeDialogState()));
		Log.i("ToBeDiscarded","isAddCashInProgress " + String.valueOf(isAddCashInProgress()));
		Log.i("ToBeDiscarded","getGameTableState " + String.valueOf(getGameTableState()));
		Log.i("ToBeDiscarded","isGameDemoInProgress " + String.valueOf(isGameDemoInProgress()));
		Log.i("ToBeDiscarded","isDownloadInProgress " + String.valueOf(isDownloadInProgress()));


		if (getUpgradeDialogState() == RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal()
				|| isAddCashInProgress
				|| getGameTableState() > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal()
				|| isDownloadInProgress
				|| (GameIdentifierBridge.GAME_IDENTIFIER == 2)
				|| GameIdentifierBridge.isPCHandledGame()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when any running process has one of two Unity process names; it looks at the process
	 * list, not at the order of activities.
	 */
	private boolean isCarromBoardOnTopOfStack() {
		boolean isCarromBoardOnTopOfStack = false;
		ActivityManager mActivityManager = (ActivityManager) NativeUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
		if (processInfos != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
				if (processInfo.processName.equals("com.my11circle.android:Unity") || processInfo.processName.equals("com.my11circle.android.stage:Unity")) {
					isCarromBoardOnTopOfStack = true;
					break;
				}
			}
		}
		return isCarromBoardOnTopOfStack;
	}

	/**
	 * Picks the first matching reason in priority order and reports the discarded deep link with
	 * it. Because areRCLobbyAssetsApplicableAndNotDownloaded returns true, a reason is always
	 * chosen, falling back to RC_ASSETS_UNAVAILABLE.
	 */
	public void checkAndSendDLFailureEvent() {
		String reason = null;
		if (getUpgradeDialogState() == 2) {
			reason = "FORCE_UPGRADE_DIALOG_OPEN";
		} else if (isAddCashInProgress) {
			reason = "ADD_CASH_OPEN";
		} else if (getGameTableState() > 0) {
			reason = "GAME_TABLE_OPEN";
		}  else if (isDownloadInProgress) {
			reason = "DOWNLOAD_IN_PROGRESS_OPEN";
		}else if(areRCLobbyAssetsApplicableAndNotDownloaded()){
			reason = "RC_ASSETS_UNAVAILABLE";
		}

		if (reason != null) {
			Uri afInferredUrl = DeepLinkRepository.getInstance().getInferredUri();
			Log.i("AFDEBUG", "checkAndSendDLFailureEvent: ");
			// The campaign info comes from the inferred URI's campaign_info query parameter, and
			// the reason fills both the failure reason and the error code.
			NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), reason, reason, String.valueOf(afInferredUrl), DeepLinkRepository.getInstance().getDlSource(), afInferredUrl.getQueryParameter("campaign_info"), null, null, null, null, null));
		}
	}

	public static boolean isOldDeepLink(String deepLinkUrl) {
		// Links with the current prefix or domain count as new; every other string counts as old.
		if (deepLinkUrl.startsWith(DeepLinkConstants.DEEPLINK_PREFIX_RUMMYCIRCLE) || deepLinkUrl.contains(DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a fixed height and width of "0" as JSON text.
	 */
	public String getOverlaySizeData() {
		final JSONObject jsonObj = new JSONObject();
		String bottomSheetData = "";
		try {
			jsonObj.put("OverlayHeight", "0");
			jsonObj.put("OverlayWidth", "0");
			bottomSheetData = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bottomSheetData;
	}

	/**
	 * Returns the fixed overlay page paths for load start, load finish and close.
	 */
	public String getOverlayData() {
		final JSONObject jsonObj = new JSONObject();
		String bottomSheetData = "";
		try {
			jsonObj.put("startLoadUrl", "overlay/pageloadstart.html");
			jsonObj.put("finishLoadUrl", "overlay/pageloadfinish.html");
			jsonObj.put("CloseUrl", "overlay/overlayclose.html");
			bottomSheetData = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bottomSheetData;
	}

	public void reloadLobby(final Activity activity, final WebView webView) {
		try {
			// Finishes the activity first, then asks the bridge to close the overlay in the
			// WebView; errors are logged.
			activity.finish();
			NativeWebViewBridge.closeOverlay(webView);
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(e.getMessage());
		}
	}

	/**
	 * Stops EDS processing and empties its queue before closing the session. The handler is set to
	 * null so a new one gets created, and isPostLoginRegister is set so the next connection
	 * registers again.
	 */
	public void cleanUpNotifierConnection() {
		EdsMessageHandler.getInstance().setIsProcessMessage(false);
		EdsMessageHandler.getInstance().clearMessageQueue();

		try {
			if (notifierRequestHandler != null) {
				notifierRequestHandler.closeSession();
				NativeUtil.notifierRequestHandler = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		EdsMessageHandler.isPostLoginRegister = true;
	}

	/**
	 * Resets the tutorial path, re-evaluates limits, and increments the app toggle count when the
	 * payload attributes exist.
	 */
	public void cleanUpAndUpdateValuesBeforeSwitchingToRC(Activity activity){
		NativeUtil.getInstance().cleanUpNotifierConnection();
		USER_TUTORIAL_PATH = "IGD";
		ReverieUtils.reEvaluateLimitsDuringSwitch(activity.getApplicationContext());
		if(AppSettings.getApplication().getPayLoadModel() != null && AppSettings.getApplication().getPayLoadModel().getAttributes() != null)
		{
			ReverieUtils.incrementAppToggleCount(AppSettings.getApplication(), AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount());
		}

	}

    /**
     * Sets the game identifier to 1 before starting UnityActivity. It passes the serialized Unity
     * data model, the caller's "value" extra and any extra bundle, and REORDER_TO_FRONT brings an
     * existing UnityActivity forward instead of stacking a new one.
     */
    public void switchToRC(Activity context, Bundle bundle, String initiation) {
        Log.d("RN- communicate()", "NativeUtils switchToRC start");
            GameIdentifierBridge.GAME_IDENTIFIER = 1;
            Intent intent =
                    new Intent(context, UnityActivity.class);
            Bundle unityDataBundle = new Bundle();
            unityDataBundle.putString("UNITY_DATA_MODEL_KEY",
                    new Gson().toJson(UnityDataMapper.getInstance().getUnityDataModel()));
            Intent data = context.getIntent();
            if (data != null && data.getStringExtra("value") != null) {
                unityDataBundle.putString("value", data.getStringExtra("value"));
            }
            intent.putExtra("KEY_UNITY_BUNDLE", unityDataBundle);
            intent.putExtra("isRCtoMECSwitch", true);
            intent.putExtra("isMECtoRCSwitch",true);
            intent.putExtra("initiation",initiation);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            if(AppSettings.getApplication().getPayLoadModel()!=null && AppSettings.getApplication().getPayLoadModel().getAttributes()!=null) {
                ReverieUtils.incrementAppToggleCount(NativeUtil.getAppContext(), AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount());
            }
            Log.d("RN- communicate()", "NativeUtils switchToRC end");

    }

    private Bundle getSwitchAppBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt(NativeUtil.getAppContext().getResources().getString(R.string.from), REVERIE);
        bundle.putInt(NativeUtil.getAppContext().getResources().getString(R.string.to), RC);
        bundle.putInt(NativeUtil.getAppContext().getResources().getString(R.string.channelId), REVERIE_CHANNEL_ID);
        // The start time is later turned into an elapsed appSwitchTime by
        // sendNAEEventForAppSwitch.
        bundle.putLong(NativeUtil.getAppContext().getResources().getString(R.string.startTime), System.currentTimeMillis());
        if (AppSettings.getApplication().getPayLoadModel() != null) {
            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY) && AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount()==0){
                Log.i("FirstTimeSwitchCount","firstTimeSwitchtrue");
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitch), true);
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitchToRC), true);
            }
            else {
                Log.i("FirstTimeSwitchCount","firstTimeSwitchfalse");
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitch), false);
                bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitchToRC), false);
            }
        }
        bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitch), false);
        bundle.putBoolean(NativeUtil.getAppContext().getResources().getString(R.string.firstTimeSwitchToRC), false);
        return bundle;
    }


    /**
     * Only on API levels above 28, and only if at least one of phone state, fine location or
     * storage is missing, it returns three flags where true means not granted; otherwise it
     * returns an empty array. With only location missing the result is {false, true, false}.
     */
    public static boolean[] getPermissionsState(AppCompatActivity context) {

        if (Build.VERSION.SDK_INT > 28 && (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE, context) ||
                !isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, context) ||
                !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, context))) {
            boolean[] permissionsStates = new boolean[3];
            if (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE, context)) {
                permissionsStates[0] = true;
            }
            if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
                permissionsStates[1] = true;
            }
            if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                permissionsStates[2] = true;
            }
            return permissionsStates;
        }
        return new boolean[0];
    }

    private static boolean isPermissionGranted(String permission, AppCompatActivity context) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Uses UnityActivity.app as the activity.
     */
    public static void loadAddCashAssets() {
        loadAddCashAssets(UnityActivity.app);
    }

    public static void loadAddCashAssets(final Activity activity){
        int abpath = getAddCashABPath();
        // Paths 3 to 6 do not preload. The flag is set before the work is posted, so repeated
        // calls create at most one preload WebView.
        if ((abpath != 3 && abpath != 4 && abpath != 5 && abpath != 6) && !addCashAssetsPreCached) {
            addCashAssetsPreCached = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A WebView that is never attached to a layout loads the preload page with
                    // JavaScript, app cache and the custom user agent.
                    WebView wvBuyChips = new WebView(activity);
                    wvBuyChips.getSettings().setJavaScriptEnabled(true);
                    wvBuyChips.getSettings().setAppCacheEnabled(true);
                    wvBuyChips.setWebViewClient(new WebViewClient());
                    NativeUtil.getInstance();
                    String userAgent = NativeUtil.getCustomUserAgent();
                    wvBuyChips.getSettings().setUserAgentString(userAgent);
                    wvBuyChips.loadUrl(UrlUtil.mrcUrl + "addcashpreload.html");
                }
            });
        }
    }

    /**
     * The request runs on a new thread and the result is handled on the main thread; the
     * subscription is kept in minWithdrawableAmtDisposable.
     */
    public void getMinWithdrawalAmount(Context context, final String userId) {
        minWithdrawableAmtDisposable.add(getMinWithdrawalAmountObservable(context)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(minWithdrawalAmountOnSuccess(userId), minWithdrawalAmountOnError())
        );

    }

    private Consumer<Throwable> minWithdrawalAmountOnError() {
        // Errors are ignored, including the "doNothing" error sent for an empty response, so the
        // stored amount stays as it was.
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        };
    }

    /**
     * Stores the amount inside a per-user JSON object keyed by user id in sprefUserSessionData,
     * merged with the fields already there.
     */
    private Consumer<String> minWithdrawalAmountOnSuccess(final String userId) {
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject response = new JSONObject(s);
                double minWithdrawalAmount = response.getDouble("minWithdrawalAmount");

                //Clear old user data if any from shared prefs
                checkUserAndClearSprefUserSessionData(userId);

                SharedPreferences userSessionData =
                        AppSettings.getApplication().getSharedPreferences(
                                "sprefUserSessionData",
                                Context.MODE_PRIVATE
                        );
                SharedPreferences.Editor editor = userSessionData.edit();

                JSONObject sprefJSON = new JSONObject(userSessionData.getString(userId, "{}"));
                sprefJSON.put("minWithdrawalAmount", minWithdrawalAmount);
                editor.putString(userId, sprefJSON.toString());
                editor.apply();
                minWithdrawableAmtDisposable.clear();
            }
        };
    }


    public static void setPLOCampaignInfo(String campaignInfo) {
        NativeUtil.campaignInfo = campaignInfo;
    }

    /**
     * Fills the shared metadata object with battery, device, identity, network, session, time and
     * campaign values, then serializes and sends it; run is called directly, so this all happens
     * on the caller's thread.
     */
    public static void sendPLOProfileData() {

        final Context context = AppSettings.getApplication().getApplicationContext();
        profilePLOAnalyticsMetadata.setBatteryPercentage(getBatteryPct() + "");
        profilePLOAnalyticsMetadata.setDeviceId(NativeUtil.getDeviceId(context));
        profilePLOAnalyticsMetadata.setUsername(PreferenceManager.getInstance(context).getUserName());
        profilePLOAnalyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        profilePLOAnalyticsMetadata.setNetworkType(NetworkTypeUtil.getNetworkType(context));
        profilePLOAnalyticsMetadata.setDeviceModel(Build.MODEL);
        profilePLOAnalyticsMetadata.setDeviceVendor(Build.MANUFACTURER);
        profilePLOAnalyticsMetadata.setChannelId(NativeUtil.getChannelId());
        profilePLOAnalyticsMetadata.setSessionId(getSSID());
        profilePLOAnalyticsMetadata.setTime(NativeUtil.getCurrentTime());
        profilePLOAnalyticsMetadata.setCampaignInfo(campaignInfo);

        Runnable runnable = () -> {
            Gson gson = new Gson();
            String metaData = gson.toJson(profilePLOAnalyticsMetadata);
            Log.d("profile post login", "sendPLOProfileData " + metaData);

            NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context)
                    .getStringifyJsonWithoutMetadata("user_timing", "profile/PLO", metaData, null, String.valueOf(System.currentTimeMillis()), ""));

        };
        runnable.run();
    }

    /**
     * Gets the state of Battery Power, in integer percentage
     *
     * @return Battery Level in Integer (out of 100). -1 is returned in case there is an error in metrics to be passed
     */
    public static int getBatteryPct() {
        // Below API 21, a null sticky intent gives level and scale -1 and the method returns -1;
        // level 45 with scale 50 gives 0.9, so 90.
        Context context = AppSettings.getApplication().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, iFilter);

            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            double batteryPct = level / (double) scale;

            if ((level != -1) && (scale != -1)) {
                return (int) (batteryPct * 100);
            }
            // If battery level or scale is -1, then return an error value
            else {
                return -1;
            }
        }
    }


    public static boolean isForcedUpgrade(UpdateConfigModel updateConfigModel) {
        // True when the installed version, 8.33, is listed among the forced versions.
        return updateConfigModel.getForceUpdateVersions().contains(getAppVersion());
    }

    public static void openWebBrowser(Context context, String url) {
        // NO_HISTORY keeps the browser out of the back stack, and NEW_TASK lets a non-activity
        // context start it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(i);
    }

    public static boolean isFileDownloadPossible(final Context context) {
        // Needs external storage as "true" and the downloads package in its default enabled state
        // 0; canDownloadFile does the same without the permission check.
        return NativeUtil.isExternalStorageAvailable(context).equalsIgnoreCase("true") &&
                NativeUtil.isDownloadManagerAvailable(context) == 0;
    }

    public static boolean canDownloadFile(Context context) {
        return isExternalStorageAvailable().equalsIgnoreCase("true") && isDownloadManagerAvailable(context) == 0;
    }

    public static String isExternalStorageAvailable() {
        return String.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * Always returns false. With no cached config it only logs; on an OEM store build it opens the
     * store and then still runs the permission flow on UnityActivity.app with no callback.
     */
    public static boolean downloadUpdate(boolean isOnAppLaunch, boolean isUserInitiated) {
        Context context = AppSettings.getApplication().getApplicationContext();
        final UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel == null) {
            FirebaseCrashlytics.getInstance().log("updateConfigModel is NULL");
            return false;
        }
        if (OemUtils.isOemStore()) {
            redirectToOemStore(context);
        }
        handlePermission(UnityActivity.app, isOnAppLaunch, isUserInitiated, updateConfigModel, null);
        return false;
    }

    /**
     * Same flow as the boolean overload, but uses the given activity and callback.
     */
    public static void downloadUpdate(boolean isOnAppLaunch, boolean isUserInitiated, Activity activity, UpgradeActionCallback callback) {
        Context context = AppSettings.getApplication().getApplicationContext();
        final UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel == null) {
            FirebaseCrashlytics.getInstance().log("updateConfigModel is NULL");
            return;
        }
        if (OemUtils.isOemStore()) {
            redirectToOemStore(context);
        }
        handlePermission(activity, isOnAppLaunch, isUserInitiated, updateConfigModel, callback);
    }

    /**
     * Requests the storage permission with rationale shown after the system dialog, at most 3
     * dialog shows, and a request code equal to the RC_UPDATE_STORAGE ordinal plus 100, matching
     * the 100 offset in assignRCOriginIdFromItsOrdinal.
     */
    public static void handlePermission(final Activity activity, final boolean isOnAppLaunch, final boolean isUserInitiated, final UpdateConfigModel updateConfigModel, final UpgradeActionCallback callback) {
        final PermissionEnums.PERMISSION_TYPE permissionType = PermissionEnums.PERMISSION_TYPE.STORAGE;
        final PermissionEnums.RATIONALE_VISIBILITY rationaleVisibilityTime = PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM;
        final int noOfAllowedDialogShows = 3;
        final Context context = AppSettings.getApplication().getApplicationContext();
        final int runTimeRequestCode = PermissionEnums.RC_ORIGIN_IDS.RC_UPDATE_STORAGE.ordinal() + 100;
        PermissionPresenter permissionPresenter = new PermissionPresenter(
                activity,
                permissionType,
                runTimeRequestCode,
                noOfAllowedDialogShows,
                rationaleVisibilityTime,
                new PermissionContract.PermissionListener() {
                    @Override
                    public void onSuccess() {
                        // With permission granted and downloads possible, non-OEM builds start the
                        // download; every build tracks the upgrade click and reports true to the
                        // callback.
                        if (NativeUtil.isFileDownloadPossible(context)) {
                            if (!OemUtils.isOemStore()) {
                                ConfigurationReceiver.downloadUpdate(activity);
                            }
                            trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_UPGRADE_BUTTON_CLICKED, "", getUpgradeMetaData(context,
                                    updateConfigModel
                                            .getVersionName(), isOnAppLaunch, isForcedUpgrade(updateConfigModel)));

                            if (callback != null) {
                                callback.onUpgrade(true);
                            }
                        } else {
                            // When downloads are not possible, non-OEM builds open the
                            // instructions page; the event is tracked only when the user did not
                            // start the upgrade, and the callback gets false.
                            if (!OemUtils.isOemStore()) {
                                openWebBrowser(context, UrlUtil.mrcUrl +
                                        upgradeCrashInstructionUrl);
                            }

                            if (!isUserInitiated) {
                                trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED, "", getUpgradeMetaData(context,
                                        updateConfigModel
                                                .getVersionName(), isOnAppLaunch, isForcedUpgrade(updateConfigModel)));
                            }

                            if (callback != null) {
                                callback.onUpgrade(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A denied permission follows the same route as a download that is not
                        // possible.
                        if (!OemUtils.isOemStore()) {
                            openWebBrowser(context, UrlUtil.mrcUrl +
                                    upgradeCrashInstructionUrl);
                        }
                        if (!isUserInitiated) {
                            trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED, "", getUpgradeMetaData(context,
                                    updateConfigModel
                                            .getVersionName(), isOnAppLaunch, isForcedUpgrade(updateConfigModel)));
                        }
                        if (callback != null) {
                            callback.onUpgrade(false);
                        }
                    }

                    @Override
                    public void showRationaleDialog() {
                        launchRuntimePermissionDialog(activity, permissionType.name(), false, runTimeRequestCode);
                    }

                    @Override
                    public void showPermanentlyDeniedRationaleDialog() {
                        launchRuntimePermissionDialog(activity, permissionType.name(), true, runTimeRequestCode);
                    }

                    @Override
                    public void showToast(boolean toastMessageType) {

                    }
                }
        );
        permissionPresenter.checkAndRequestPermission();
    }

    public static void launchRuntimePermissionDialog(Activity activity, String permissionType, boolean isPermanentlyDenied, int orignId) {

        // Nothing happens when the activity is null or finishing. An earlier dialog with the same
        // tag is removed in the same transaction that shows the new one, so only one is visible.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("runtime_permission_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment dialogFragment = RCPermissionRationaleDialogFragment.
                newInstance(orignId, isPermanentlyDenied, permissionType);
        dialogFragment.setCancelable(true);
        dialogFragment.show(ft, "runtime_permission_dialog");

    }


    public static void redirectToOemStore(final Context context) {
        // Opens the OEM store URL in a new task; a failure, such as no app handling it, is only
        // logged.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(OemUtils.getAppStoreUrl()));
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_MULTIPLE_TASK | Intent
                    .FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(i);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    public void setCashFreeCheckoutStateListener(CashFreeCheckoutStateListener cashFreeCheckoutStateListener) {
        this.cashFreeCheckoutStateListener = cashFreeCheckoutStateListener;
    }

    public void invokeCashFreeListenerIfActive(Bundle bundle) {
        // Each invoke method forwards to its listener only when one is set.
        if (cashFreeCheckoutStateListener != null) {
            cashFreeCheckoutStateListener.onCFCheckoutResponse(bundle);
        }
    }
    public void setRazorpayCheckoutStateListener(RazorpayCheckoutStateListener razorpayCheckoutStateListener) {
        this.razorpayCheckoutStateListener = razorpayCheckoutStateListener;
    }

    public void invokeRazorpayListenerIfActive(Bundle bundle) {
        if (razorpayCheckoutStateListener != null) {
            razorpayCheckoutStateListener.onRPCheckoutResponse(bundle);
        }
    }

    public void setPhonePeCheckoutStateListener(PhonePeCheckoutListener phonePeCheckoutListener) {
        this.phonePeCheckoutListener = phonePeCheckoutListener;
    }

    public void invokePhonePEListenerIfActive(Bundle bundle) {
        if (phonePeCheckoutListener != null) {
            phonePeCheckoutListener.onPhonePeCheckoutResponse(bundle);
        }
    }


    public void handleUPIPaymentResponse(int requestCode, Intent data){
        // request codes: 101 PhonePe, 9919 Cashfree, 112 Razorpay
        if(requestCode == ApplicationConstants.PHONEPE_PAYMENT_REQUEST_CODE){
            invokePhonePEListenerIfActive(null);
        }else if(data!=null){
            Bundle bundle = data.getExtras();
            if(bundle!=null) {
                if (requestCode == 9919) {
                    invokeCashFreeListenerIfActive(bundle);
                } else if (requestCode == RPPaymentActivity.REQUEST_CODE) {
                    invokeRazorpayListenerIfActive(bundle);
                }
            }
        }
    }


    /**
     * Installs the Play services security provider only when the default SSL parameters list
     * neither TLSv1.1 nor TLSv1.2; if reading them fails, the flag stays true and installation is
     * attempted.
     */
    public static void installTlsProviderIfRequired(Context context) {
        boolean sslProviderToBeInstalled = true;

        try {
            String[] protocols = SSLContext.getDefault().getDefaultSSLParameters().getProtocols();
            for (String protocol : protocols) {
                if (protocol.equalsIgnoreCase("TLSv1.1") || protocol.equalsIgnoreCase("TLSv1.2")) {
                    sslProviderToBeInstalled = false;
                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

        if (sslProviderToBeInstalled) {
            try {

                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException e) {


                FirebaseCrashlytics.getInstance().log(e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {

                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    }

    /**
     * If the file has no entry for the current user, the whole file is cleared; with data stored
     * under "42" and current user "77" it is wiped, so it only ever holds one user's data.
     */
    public void checkUserAndClearSprefUserSessionData(String currentUserId){
        SharedPreferences userSessionData =
                AppSettings.getApplication().getSharedPreferences(
                        "sprefUserSessionData",
                        Context.MODE_PRIVATE
                );
        if(userSessionData.getString(currentUserId,null) == null){
            SharedPreferences.Editor editor = userSessionData.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Key names for the user session variables; the class is a non-static inner class that only
     * carries constants.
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

                // Stored timeout in seconds times 1000, 10000 ms by default.
                int xmlFetchTimeOutInt = (NativeUtil.configSharedPreference.getInt(xmlFetchTimeOut, 10)) * 1000;

                String requestUrl = UrlUtil.mrcUrl + minWithdrawAmtUrl;

                // POST with no body to the minimum-withdrawal endpoint, blocking this thread until
                // a response or timeout.
                String response = NetworkUtils.getInstance(mActivity.getApplicationContext()).postData(requestUrl, "application/json", null, false, xmlFetchTimeOutInt);

                if (!emitter.isDisposed()) {
                    // A null response becomes an error; the onComplete after onError is ignored by
                    // the emitter, since the stream has already ended.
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

    /**
     * Prefers the amount stored for the current user; a missing entry or unreadable JSON falls
     * back to the static minWithdrawalAmount.
     */
    public static float getMinWithdrawalAmount(){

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

        // Only for keys set with the String setter; a Boolean value would make this cast throw
        // ClassCastException.
        return (String) NativeUtil.userSessionVars.get(key);
    }

    /**
     * Returns a Specific Boolean Session Variable, false if it is not set
     */

    public static boolean getUserSessionVarBoolean(String key) {

        // A missing key gives false; a String stored under the key would make the Boolean cast
        // throw.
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
        // Delegates to setUserSessionForAddCash, which stores the boolean as a Boolean.
        setUserSessionForAddCash(key, value);
    }

    public static void setUserSessionForAddCash(String key, boolean value) {
        NativeUtil.userSessionVars.put(key, value);
    }

    /*******************************************************************************
     Adds a String Session Variable for current Session
     *******************************************************************************/

    public static void setUserSessionVar(String key, String value) {

        // Replaces any earlier value for the key, including a Boolean.
        NativeUtil.userSessionVars.put(key, value);
    }

    /*******************************************************************************
     * Clears all the Session Variables for current Session
     *******************************************************************************/

    public static void clearUserSessionVars() {

        // Clears every session variable, whichever setter stored it.
        NativeUtil.userSessionVars.clear();
    }

    /**
     * Removes a particular User Session Variable
     */

    public static void removeUserSessionVar(String key) {

        NativeUtil.userSessionVars.remove(key);
    }


    public static boolean isProcessRunning(String processName) {
        // Exact name match against the running processes the system reports to this app; a null
        // list gives false.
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
        // True only when the last activity in the app's activity stack is a UnityActivity.
        List<Activity> activityList = AppSettings.getApplication().getActivityStack();
        if (activityList != null && activityList.size() > 0) {
            Activity currentActivity = activityList.get(activityList.size() - 1);
            if (currentActivity instanceof UnityActivity) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCarromGameRunning(){

        // Checks the two Unity process names, the same values as the PROCESS_* constants.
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

        // Diagonal in inches from pixels divided by dpi per axis; real metrics on API 17 and later
        // include system bars. 1080 x 2340 px at 400 dpi gives 2.7 and 5.85 inches, so the square
        // root of 7.29 + 34.22 is about 6.44.
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) AppSettings.getApplication().getSystemService(
                Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        } else {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        return (float) Math.sqrt(x + y);
    }

    public static PermissionEnums.PERMISSION_TYPE assignPermissionTypeFromItsOrdinal(int ordinal) {
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        return PermissionEnums.PERMISSION_TYPE.values()[ordinal];
    }

    public static PermissionEnums.MEC_ORIGIN_IDS assignMECOriginIdFromItsOrdinal(int ordinal) {
        return PermissionEnums.MEC_ORIGIN_IDS.values()[ordinal];
    }

    // RC origin ids are numbered from 100
    public static PermissionEnums.RC_ORIGIN_IDS assignRCOriginIdFromItsOrdinal(int ordinal) {
        // Callers pass ids offset by 100, so 102 maps to index 2.
        return PermissionEnums.RC_ORIGIN_IDS.values()[ordinal - 100];
    }

    public static String fetchSystemPermissionCode(final PermissionEnums.PERMISSION_TYPE permissionType) {
        // Maps the four handled permission types to their Android permission strings; any other
        // type gives an empty string.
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

    public static String fetchSystemPermissionCode(String permissionType) {
        // String-keyed version of the mapping above with the same four results.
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
        // EDO and PLO map to the EDS-driven add-cash origin, IAN to the in-app origin, and every
        // other source to the deep-link origin.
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

        // Runs only while no user agent is cached: it reads the default agent from a new WebView
        // and falls back to the fixed agent when that is empty or anything throws.
        try {

            if (NativeUtil.userAgent.isEmpty()) {

                Log.d("LoadTest", "setWebViewUserAgent");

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

    /**
     * Runs its task inline on the calling thread: it caches the WebView user agent first, then
     * prefetches Juspay; setWebViewUserAgent catches its own errors, so the prefetch still runs.
     */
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
        dataSetInitTask.run();
    }

    private void juspayPrefetch() {
        // Builds the prefetch request as a payload holding the client id plus the service name; a
        // JSON error leaves those fields out but preFetch is still called.
        JSONObject prefetchParams = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            payload.put("clientId", JuspayManager.INSTANCE.getClientIdValue());
            prefetchParams.put("payload", payload);
            prefetchParams.put("service", "in.juspay.hyperapi");
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
        // Tries the store app's market link first and falls back to the web page when no activity
        // handles it; NEW_TASK is needed because the application context starts the activity.
        try {
            Intent redirectToPlaystoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            redirectToPlaystoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NativeUtil.getAppContext().startActivity(redirectToPlaystoreIntent);

        } catch (ActivityNotFoundException anfe) {

            NativeUtil.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        Log.d("Deeplinking", "redirecting to playstore");
    }

    public static void fireFirebaseEvents(String jsonData) {
        // Expects an object with eventName and eventData; each eventData value is logged as a
        // string, and input missing either key sends nothing.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("eventName") && jsonObject.has("eventData")) {
                JSONObject eventData = jsonObject.getJSONObject("eventData");
                Bundle firebaseEventMap = new Bundle();
                for (Iterator<String> iter = eventData.keys(); iter.hasNext(); ) {
                    String eventKey = iter.next();
                    firebaseEventMap.putString(eventKey, eventData.getString(eventKey));
                }
                FirebaseAnalyticsWrapper.logCustomEvent(jsonObject.getString("eventName"), firebaseEventMap);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Marks add cash as in progress before launching, so isDeepLinkToBeDiscarded drops deep links
     * from here on.
     */
    public static void launchAddCash(Activity currentActivity) {

        Log.d(TAG, "Launching Addcash");
        NativeUtil.getInstance().isAddCashInProgress = true;
        Intent webViewActivity = new Intent(currentActivity, LoadWebView.class);
        String addCashUrl = "/rcspa/addcash?acwTrackingSource=";
        String dlSource = DeepLinkRepository.getInstance().getDlSource();
        if (dlSource != null && TextUtils.isEmpty(dlSource)) {
            addCashUrl = addCashUrl + (fetchPermissionOriginIdFromDLSource(dlSource) + System.currentTimeMillis());
        } else {
            // The timestamp suffix makes each launch URL unique.
            addCashUrl = addCashUrl + System.currentTimeMillis();
        }
        webViewActivity.putExtra("url", addCashUrl);

        webViewActivity.putExtra("orientation", "portrait");
        webViewActivity.putExtra("isBackGroundTransparent", true);
        currentActivity.startActivity(webViewActivity);
    }

    /**
     * Scales by densityDpi / 160, so 16 dp at 480 dpi becomes 48 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public boolean areRCLobbyAssetsApplicableAndNotDownloaded() {
        // Returns true unconditionally.
        return true;
    }

    public static String getRegistrationPageMetadata(Activity context, String initiationPoint, String invite_code, String errorMessage) {
        // Values are put as given; for org.json, a null value leaves its key out of the object.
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
        // errorCode fills the event-name slot, errorMessage the event-type slot and
        // initiationPoint the page-id slot of getStringifyJson, and the timestamp is left null.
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
        // Without a focused view a new unattached View supplies the window token.
        View currentView = activity.getCurrentFocus();
        if (currentView == null)
            currentView = new View(activity);

        inputMethodManager.hideSoftInputFromWindow(
                currentView.getWindowToken(), 0);
    }

    public static void convertToUpperCase(EditText editText) {

        // Keeps the existing filters and appends AllCaps at the end; a null EditText is ignored.
        if(editText != null) {
            InputFilter[] fArray = (editText.getFilters());

            InputFilter[] fNewArray = new InputFilter[fArray.length + 1];
            System.arraycopy(fArray, 0, fNewArray, 0, fArray.length);
            fNewArray[fArray.length] = new InputFilter.AllCaps();
            editText.setFilters(fNewArray);
        }
    }


    public static String getUriQueryParameter(Uri inputQuery, String queryKey) {
        String queryString = "";
        // A null or opaque URI, such as a mailto link, is logged and gives an empty string; a
        // missing key on a hierarchical URI gives null.
        if (inputQuery != null && !inputQuery.isOpaque())
            queryString = inputQuery.getQueryParameter(queryKey);
        else
            FirebaseCrashlytics.getInstance().log("Deeplink URI issue inputQuery"+inputQuery+" queryKey "+queryKey);

        return queryString;
    }

    public static boolean isValidAddCashOrigin(int originId) {

        // Only these seven origin ids count as valid add-cash origins.
        return originId == 103
                || originId == 111
                || originId == 113
                || originId == 114
                || originId == 116
                || originId == 121
                || originId == 123;

    }

    /**
     * Blocks on the WorkManager future and counts the work named periodic_work_request that is
     * running, enqueued or blocked, then logs the count; failures of the lookup are only printed.
     */
    public void logFirebaseEventForJobScheduler(Context context, String jobType){

        int count=0;
        try {
            List<WorkInfo> workInfos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("periodic_work_request").get();
            for(WorkInfo workInfo : workInfos) {
                WorkInfo.State state = workInfo.getState();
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
        // Runs inline; a null bundle sends the event without data.
        Runnable task = ()->{

            if(eventData == null){
                NativeAppAttribution.getInstance(NativeUtil.getAppContext()).sendEvent(event);
            } else {
                NativeAppAttribution.getInstance(NativeUtil.getAppContext()).sendEvent(event, eventData);
            }

        };
        task.run();
    }

    /**
     * Merges json2Obj into json1Obj in place and returns json1Obj; json1 wins on conflicts unless
     * both values are objects, which are merged recursively. {"a":1,"b":{"x":1}} with
     * {"a":2,"b":{"y":2},"c":3} gives {"a":1,"b":{"x":1,"y":2},"c":3}.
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

                // Keys only present in json2Obj are added by reference, so later changes to those
                // elements show up in both objects.
                json1Obj.add(key, e.getValue());
            }
        }

        return json1Obj;
    }

    public void removeUpgradeDialog(Activity activity){
        // Resets the dialog state first so deep links are no longer held back;
        // commitAllowingStateLoss also lets the removal go through after the activity has saved
        // its state.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("UPGRADE_DIALOG");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Returns whether the build is the RC lite flavour
     */
    public static boolean isRCLiteFlavour(){
        // Compares the lite flavor constant with the fixed flavor name.
        return "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_LITE_PRIMARY);
    }

    public static boolean checkWhatsAppInstalledStatus() {
        boolean whatsappInstalledStatus;
        PackageManager pm = getAppContext().getPackageManager();

        // Either of the two messaging app packages counts as installed; the result is also saved
        // to preferences.
        if ((pm.getLaunchIntentForPackage("com.whatsapp") != null) || (pm.getLaunchIntentForPackage("com.whatsapp.w4b") != null)){
            whatsappInstalledStatus = true;
        } else {
            whatsappInstalledStatus = false;
        }
        PreferenceManager.getInstance().setWhatsAppInstalledStatus(whatsappInstalledStatus);
        return whatsappInstalledStatus;
    }
    public static void launchWatsAppChatBot(String text) {
        // An empty text falls back to whatsAppChatBotText; the text is added to the URL without
        // encoding, after "?text= ", and the activity is started from UnityActivity.app.
        text = text.isEmpty()? whatsAppChatBotText : text;
        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
        String url = whatsAppChatBotUrl + "?text= " + text;
        whatsappIntent.setData(Uri.parse(url));
        UnityActivity.app.startActivity(whatsappIntent);
    }

    public static void launchHaptikChatBot(String text, String invokeMsg) {
        // An empty text falls back to haptikChatBotText; the extra query string from invokeMsg
        // already begins with &, so it follows the message directly.
        text = text.isEmpty()? haptikChatBotText : text;
        Intent haptikIntent = new Intent(UnityActivity.app, LoadWebviewChatBot.class);

        String queryParams = getQueryString(invokeMsg);
        String url = UrlUtil.mrcUrl + haptikChatBotUrl + "?message=" + text + queryParams;

        haptikIntent.putExtra("url", url);
        haptikIntent.putExtra("orientation", "portrait");
        UnityActivity.app.startActivity(haptikIntent);
    }

    /**
     * {"a":"1","invokeMsg":"x","b":2} gives "&a=1&b=2"; keys containing invokeMsg are skipped and
     * values are not URL-encoded. Invalid JSON gives "" because nothing was appended, and {} gives
     * "&", which trimming turns into "".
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
            // Expects title and message keys; a missing key or invalid JSON is logged and nothing
            // is shared.
            JSONObject shareObject = new JSONObject(text);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareObject.getString("title"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareObject.getString("message"));
            UnityActivity.app.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void launchWhatsAppShare(String text) {
        if(checkWhatsAppInstalledStatus()) {
            // Double quotes are stripped from the text, which is then opened as a URI; without the
            // app installed, the user is sent to the store listing.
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
                // Only the message is URL-encoded with UTF-8; the phone number goes into the URL
                // as given, and setPackage sends the intent only to that package.
                String url = "https://api.whatsapp.com/send?phone=" +reminderObject.getString("mobile") +"&text="+ URLEncoder.encode(reminderObject.getString("message"), "UTF-8");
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
        // Always true, so add cash is always launched in portrait.
        return true;
    }

    public static String getAppVersion() {
        // Both version helpers return the fixed string "8.33", which is used in user agents,
        // upgrade checks and the A/B request.
        return "8.33";
    }

    public static String getVersionName() {
        return "8.33";
    }

    public static void createWorker(Context context, Data.Builder data, String worker, Class fcmWorker) {
        // The job runs only with a connected network and is tagged with the worker name. Failed
        // runs retry with linear backoff from 30000 ms, giving waits of about 30 s, 60 s and 90 s.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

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

        // Each worker name is its own unique work: KEEP drops a new request only while one for the
        // same worker is still pending or running.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(worker, ExistingWorkPolicy.KEEP , saveRequest);
    }
}
