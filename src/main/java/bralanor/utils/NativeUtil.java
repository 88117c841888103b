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
import bralanor.permissions.models.PermissionRationaleTexts;
import bralanor.receivers.RetrieveSmsOtpBroadcastReceiver;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class NativeUtil {
    private static final String REVERIE_PRIMARY = "reverie_primary";
    private static final int REVERIE_CHANNEL_ID = 2003;
    private static final int RC = 1;

    private static final int REVERIE = 2;
    public static final String RUMMY_CIRCLE_FCM_UNIQUE_ID = "rummy_circle_gcm_unique_id";
    public static final String REVERIE_PROPERTY_REG_ID = "reverie_registration_id";
    public static final String USER_LOGIN_ID = "user_login_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String ANDROID_OS_VERSION = "os_version";
    /**
     * This is public, static and non-final, so any code can replace or clear it. A reference
     * cached earlier may not be the current one.
     */
    public static NativeUtil instance;
    public static String TEST_PATH;
    public static SharedPreferences configSharedPreference;
    public static final String PROPERTY_REG_ID = "registration_id_2";
    public static int IS_ATTRIBUTION_ENABLED;
    /**
     * Each of these strings starts as null until configuration assigns it. String concatenation on
     * them before then produces the literal text "null".
     */
    public static String  ATTRIBUTION_URL, REVERIE_ATTRIBUTION_URL, ATTRIBUTION_FILE_PREFIX,FT_ATTRIBUTION_FILE_PREFIX,REVERIE_PRIVACY_URL
            ,HMS_GET_CONFIG_URL,HMS_SET_CONFIG_URL, HMS_UPDATE_CONFIG_URL,
            REVERIE_TERMS_URL,REVERIE_REEVALUATE_LIMIT_URL;
    public static String rcFBAppID, reverieFBAppID;

    public static String ATTRIBUTION_FILE_SUFFIX;
    public static String ATTRIBUTION_DIRECTORY_PREFIX,FT_ATTRIBUTION_DIRECTORY_PREFIX;
    public static String ATTRIBUTION_DIRECTORY_SUFFIX;
    /**
     * This is boxed and never assigned here, so it starts as null. Unboxing it in a condition
     * before a value is stored throws NullPointerException.
     */
    public static Boolean enableTruecaller;

    private CashFreeCheckoutStateListener cashFreeCheckoutStateListener;

    private PhonePeCheckoutListener phonePeCheckoutListener;

    private RazorpayCheckoutStateListener razorpayCheckoutStateListener;

    private RetrieveSmsOtpBroadcastReceiver retrieveSmsOtpBroadcastReceiver;
    /**
     * This is created once per instance. After dispose() a CompositeDisposable disposes anything
     * added later at once, so clear() is the call that keeps it usable for further subscriptions.
     */
    private CompositeDisposable minWithdrawableAmtDisposable = new CompositeDisposable();
    /**
     * This is per-instance state and starts as false. A replaced instance forgets that WhatsApp
     * was launched.
     */
    private boolean isWhatsAppLaunched = false;
    /**
     * This field stores the enum's ordinal, not the constant. Reordering or inserting
     * UpgradeDialogStage constants silently changes what an already stored number means. It starts
     * at the ordinal of NOT_OPEN.
     */
    public int upgradeDialogState = RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal();
    public boolean gameDemoState = false;
    /**
     * This starts as false for each new instance. It is not shared across instances, unlike the
     * static fields around it.
     */
    private boolean isAddCashInProgress = false;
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
     * Each instance starts in the awaiting state with no listener. Code that reads the status has
     * to handle AWAITING before any result has been received.
     */
    private RoyalEntryEligibilityStatus royalEntryStatus = RoyalEntryEligibilityStatus.STATUS_AWAITING;
    private RoyalEntryDataReceivedListener royalEntryDataReceivedListener = null;
    /**
     * These long timestamps default to 0. A duration computed before the start time is set comes
     * out as the whole current time value rather than an elapsed interval.
     */
    public static long branchAttributionInitStartTS;
    public static long appsFlyerAttributionInitStartTS;
    public static boolean disableAppsflyerAddCashEventsMEC;


    public static final String TAG;
    public static PermissionRationaleTexts rcPermissionRationaleTexts,mecPermissionRationaleTexts;
    public static MecPrimaryAssets mecPrimaryAssets;
    public static RCPrimaryAssets rcPrimaryAssets;

    /**
     * Within each app package the carrom and rummy constants hold the same string. A process-name
     * comparison against them therefore cannot tell which game owns the ":Unity" process.
     */
    public static final String PROCESS_CARROM_RC_UNITY = "apps.rummycircle.com.mobilerummy:Unity";
    public static final String PROCESS_RUMMY_RC_UNITY = "apps.rummycircle.com.mobilerummy:Unity";
    public static final String PROCESS_CARROM_MYC_UNITY = "com.my11circle.android:Unity";
    public static final String PROCESS_RUMMY_MYC_UNITY = "com.my11circle.android:Unity";
    public static final String UNITY_DATA_MODEL_KEY = "UNITY_DATA_MODEL_KEY";
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36";

    public static final String FCM_REGISTRATION_ID_CHANGED = "user_gcm_credentials";
    public static String SSID;
    public static final int NEW_FOOTER_TEST_PATH = 4;
    public static final int OLD_FOOTER_TEST_PATH = 3;
    public static final int ADD_CASH_TEST_PATH_FIVE = 5;
    public static final int ADD_CASH_TEST_PATH_SIX = 6;

    public static String addCashJourneyId;
    private static String bafRefCodeFromUTMParams;
    public static String campaignInfo;
    public static String carromConfig, reverieConfig;
    public static String isCashPlayer;
    public static String ORIENTATION;
    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";
    public static String kycInitiationPoint;
    public static String CHANNEL_ID;

    public static String ADD_CASH_ANALYTICS_RL_FL;
    public static String ADD_CASH_ANALYTICS_RD_FD;
    public static OemAppUrls oemAppUrls;
    public static String upgradeCrashInstructionUrl;

    /**
     * This defaults to 0 until configured, so it must be assigned before any timing logic relies
     * on it.
     */
    public static int APP_MINIMIZATION_SOCKET_CLOSE_TIME;

    public static final String KEY_UNITY_BUNDLE = "KEY_UNITY_BUNDLE";
    public static String acrMicroAppUrl;
    public static String addressFormUrl;
    public static String acrGtMicroAppUrl;
    public static String addCashUrlGameTable;
    public static String addCashUrlNew;
    public static String rumbleOnBoardingJourneyURL;
    public static String minWithdrawAmtUrl;
    public static String bafUrl;

    public static String OVERLAY_HEADER;
    public static String OVERLAY_FOOTER;
    public static String BAF_HEADER;

    public static String postLoginOverlayPage, profilePage, bonusSummaryPage, bafPage, expertTipsPage;
    public static String rw_expertImageUrl;
    public static String rw_expertNoImageUrl;
    public static String nucUrl;
    public static String spinWheelUrl;
    public static String leaderboardGTUrl2;
    public static String expertTipGTUrl;
    public static String leaderboardLobbyUrl2;
    public static String addCashLimit;
    public static String ticketsPage;
    public static String promotionsPage;
    public static String leaderBoardLeftMenuPage;
    public static String featuresPage;
    public static String helpPage;
    public static String fbCloseUrl;
    public static String raiseRummyHelpUrl;
    public static String withdrawCashPageUrl;
    public static String withdrawEtaPageUrl;
    public static String responsiblePlayPageUrl;
    public static String edsEventUrl;
    public static String termsUrl;
    public static String supportPageUrl;
    public static String helpPageJarvis;
    public static String contactUsPageUrl;
    public static String mobileVerificationPageUrl;

    private static boolean isUnityOnTop;
    public static String SNL_COMING_TO_FOREGROUND_AFTER_MEMORYKILLS;
    public static String SNL_GOING_TO_BACKGROUND;

    /**
     * This type comes from the Apache HTTP client. On Android 6.0 and later that client is no
     * longer on the default classpath, so the legacy library has to be declared for this class to
     * load.
     */
    public static Cookie visitorCookie;
    public static String HUD_URL;

    /**
     * These are final and have no initializer here. Java requires each to be assigned exactly once
     * in every constructor before it completes.
     */
    private final String RC_FB_ID_PRODUCTION;
    private final String RC_FB_ID_TEST;
    private final String MEC_FB_ID_PRODUCTION;
    private final String MEC_FB_ID_TEST;

    private static String lastPlayedUrl, updateLastPlayedUrl, recommendedGamesUrl, savePlayedGameInfoUrl;


    public static int onlineUserCountInterval_s;
    public static int lobbyHudRefreshInterval_s;
    public static boolean isContactPermissionProvided;
    public static String BRANCH_SHARED_PREFERENCE;
    public static String[] RC_RESET_PASSWORD_URL_TYPES;
    public static String[] FT_RESET_PASSWORD_URL_TYPES;

    public static String COOKIES;
    public static int analyticsTimeOut;
    public static int analyticsReqTimeout;
    public static int analyticsRetryCount;
    public static boolean fireOldAnalytics;
    public static boolean SET_HEART_BEAT_ON;
    /**
     * Short holds at most 32767, and a wider value cast into it wraps instead of failing: 40000
     * becomes -25536. Check the range before assigning anything read as an int.
     */
    public static short SET_HEART_BEAT_INTERVAL;
    public static boolean CHANGE_TOURNAMENT_ICON_URL;
    public static String TOURNAMENT_ICON_URL_STRING;
    public static boolean SENDING_DISCARDS_REQ_ENABLED;
    public static String TOURNAMENT_POOLING_FREQUENCY;

    public static int expertWidgetPracticeTurnNo;
    public static int expertWidgetCashTurnNo;

    public static int httpConnectionTimeOut;
    public static int httpReadTimeOut;
    public static int rapScreenshotEnabled;
    public static int rapScreenshotQuality;

    public static String edsCallBackJs;
    public static String inAppDefaulNotificaition;
    /**
     * HashMap is not synchronized. Because this map is static and shared, concurrent writes or a
     * write during iteration need external locking.
     */
    public static HashMap<String, ArrayList<UnityAssetDownloadConfig>> unityAssetDownloadConfig;
    public static UnityAssetDownloadRetryPolicy unityAssetDownloadRetryPolicy;

    public static UpgradeBeforeLoginABModel upgradeBeforeLoginABConfig;

    /**
     * Until configured, all four sizes default to 0. A width or height of 0 gives a view with no
     * visible area.
     */
    public static int overlayDefaultWidth, overlayDefaultHeight;
    public static int overlayMaxtWidth, overlayMaxHeight;

    public static String contactsFlag;
    public static String contactsLength;
    public static String applicationList;

    public static String tutorialStart;
    public static String tutorialEnd;

    public static int juspayABTestingModValue;
    public static List<Integer> juspayABTestingPaths;
    /**
     * Removing from an ArrayList<Integer> with an int argument removes by index, not by value. Box
     * the argument with Integer.valueOf to remove the element itself. The same applies to the
     * other integer lists in this class.
     */
    public static ArrayList<Integer> expertTipAllowedGameFormat;
    public static int ADD_CASH_REVAMP_AB_MAX_USER_ID, ADD_CASH_REVAMP_AB_MIN_USER_ID;

    public static int ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER, ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER;
    /**
     * The mod values are longs while the matching winning paths are ints. Mixed arithmetic between
     * them is carried out in long.
     */
    public static long ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER, ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER;

    /**
     * Each list starts as null and is only usable after configuration assigns it. A nested list
     * may be empty.
     */
    public static List<List<Long>> pathsForOldUsers, pathsForNewUsers;


    public static int LobbyHeartBeatTimer;

    public static int addCashOnGameTableABTestingModValue;
    public static List<Integer> addCashOnGameTableABEnablePaths;
    public static String otpAssistMerchantID;
    public static List<String> otpAssistWhitelistedDomains;
    public static List<String> gameTableOverlayResumeURLS;
    public static int gameTableRefreshEnabled;
    public static int lobbyConnectionRequestTimeoutInMS;
    public static int FMGReqTimeout_s;
    public static boolean shouldEnableFacebookLogin;
    public static boolean shouldEnableProductionLogs;
    /**
     * In each min-id, mod and remainder group, the int fields default to 0 until assigned. Any
     * remainder taken with a mod of 0 throws ArithmeticException, so the group must be loaded
     * before it is read.
     */
    public static int raiseRummyMinId, raiseRummyMod;
    public static ArrayList<Integer> raiseRummyRemainder;

    public static int tournamentInfoListCount;
    public static String connectionHeaders;
    public static String receivedHeaders;
    public static String requestHeaders;
    public static String currentSSID;

    public static int loggerFileSizeLimitInKB;
    public static boolean ENABLE_VISITOR_LOCATION_TRACKING;
    public static String raplogPostURL;
    public static String logsBaseURL;

    public static String ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING;
    public static String ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING;

    public static List<MrcHandling> mrcHandlings;

    public static List<EdsCallback> edsCallbackList;

    public static int joinMttMinId, joinMttMod;
    public static ArrayList<Integer> joinMttRemainder;

    public static int breDeclarationMinId, breDeclarationMod;
    public static ArrayList<Integer> breDeclarationRemainder;

    public static String playStoreUpdateStatergy;

    public static long attributionWaitTime;

    public static boolean isMECFirstLaunch;
    public static String userAgent;
    public static boolean isLaunchedFromSplashScreen;

    public static String xmlPreferenceFile;
    public static String xmlCacheData;
    public static String configJsonCacheData;
    public static String xmlFetchTimeOut;
    public static boolean sendDataInQueue;

    public static int multiGameAB_MinPlayerId, multiGameAB_ModeValue;
    public static ArrayList<Integer> multiGameAB_Remainder;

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
    public static int LoginLocationSwitch;
    public static int RegistrationLocationSwitch;
    public static int FacebookLocationSwitch;

    public static boolean AskedLoginRegOnce;

    public static boolean showNewTournamentAnimation;
    public static JSONObject newGameTableABConfig;
    public static JSONObject lobbyTabsABConfig;
    public static JSONObject lobbyTabsPositionABConfig;
    public static JSONObject dropAdherenceABConfig;
    public static JSONObject bafButtonABConfig;
    public static JSONObject bafLobbyABConfig;

    public static int clientMaxStalenessDays;
    public static boolean ignoreClientStaleness;
    public static String transactionsPageUrl;
    public static JSONObject kycDeeplinkUrls;
    public static boolean isDownTime;
    /**
     * Both flags are boxed Booleans that start as null. A null check has to come before any
     * unboxing, and null can also mean "not yet known" as distinct from false.
     */
    public static Boolean isForceUpgradeRequired;
    public static Boolean isUpgradeRequired;

    public static NotifierRequestHandler notifierRequestHandler;

    public static String appUpgradeData;

    /**
     * These two fields are separate from transactionsPageUrl and rumbleOnBoardingJourneyURL, which
     * differ only in spelling or case. A value written to one pair is never visible through the
     * other.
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

    public static String rgpUrl;
    public static boolean isComingFromSwitch;

    public static boolean isRCtoMECLogout;
    public static boolean isRCtoMECSwitch;
    public static String addCashConfigData;
    public static RoyalEntryConfiguration royalEntryConfiguration;

    public static String pointsTournamentTutorialUrl;
    public static String pointsTournamentDetailsViewUrl;
    public static String pointsTournamentViewRankUrl;
    public static String pointsTournamentGTLeaderBoardUrl;

    public static double minWithdrawalAmount;
    public static int mvAskMeLaterHideTime;
    /**
     * This is private and never initialised here, so it is null until assigned. Readers must not
     * assume an empty map.
     */
    private static Map<String, Object> userSessionVars;
    public static String whatsAppChatBotUrl;
    public static String haptikChatBotUrl;
    public static String whatsAppChatBotText;
    public static String haptikChatBotText;
    public static long timeoutForRoyalEntryButtonVisibilityOnLobby;
    public static String MOCK_LOCATION_MESSAGE;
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
    private static String loginInitiationPoint;

    /**
     * Each instance starts this flag as false. It only reflects an active download while the code
     * that sets it also resets it on both completion and failure.
     */
    private boolean isDownloadInProgress = false;
    public static boolean addCashAssetsPreCached;
    /**
     * Like the map above, this is an unsynchronized static HashMap that starts as null until
     * assigned.
     */
    public static HashMap<String, BotConfigData> botConfigDataHashMap;
    public static boolean IS_NEW_RC_PN_SOUND_ENABLED;
    public static String defaultRegistrationScreen;
    public static String lobbysocketMsgConstant;
    public static String SPLASH_IMAGE_URL;
    public static String LOGIN_IMAGE_URL;
    public static String MEC_LOGO_IMAGE_URL;
    public static List<String> closeWebviewOnBackUrls;
    private static String strPocoEnvData;
    public static String termsUrlRCLite;
    public static String policyUrlRCLite;
    public static boolean isHMSDataLoggingRequired;
    public static String emailResendUrl;
    private static String ipAddress;

    public static ProfilePLOAnalyticsMetadata profilePLOAnalyticsMetadata;

}
