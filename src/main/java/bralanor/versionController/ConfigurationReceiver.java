/*
 * Turns a JSON configuration string into app-wide settings and decides whether an app upgrade is
 * needed. parseConfiguration reads dozens of keys through the getValue, getArray, getObject,
 * getIntValue and getDoubleValue helpers. It writes the results into static fields, mostly on
 * NativeUtil, plus a few fields of this class that the upgrade check reads afterwards.
 * OnUpdateConfigData and onUpgradeDataLoaded parse first, then compare the local app version with
 * forceUpdateVersionList and with XML_maxVersion and XML_minVersion, and set NativeUtil's upgrade
 * flags; checkForUpgradeAfterLogin acts on those flags later. When an upgrade is shown,
 * createUpdateInfo builds a JSON text from the parsed tips and reminder values and showUpdate
 * sends it to Unity, while downloadUpdate fetches the APK from XML_apkurl through DownloadManager.
 * All state is static and shared, so values survive between parses and a later parse changes only
 * what its own keys and defaults touch.
 */
package bralanor.versionController;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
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
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import bralanor.PGAnalytics.PGAnalyticsConfiguration;
import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.configuration.DeepLinkConfiguration;
import bralanor.android.socketconnectionlibrary.ugcNative.WebSocketConnection;
import bralanor.permissions.models.PermissionRationaleTexts;
import bralanor.utils.EdsCallback;
import bralanor.utils.MrcHandling;
import bralanor.utils.NativeUtil;
import bralanor.utils.RoyalEntryConfiguration;
import bralanor.utils.ServerUrlConfiguration;
import bralanor.utils.UrlUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Holds only static members, so callers use it without an instance and every method reads or
 * writes the same shared fields.
 */
public class ConfigurationReceiver {
    public static String TAG = "RUMMY_Configuration";
    /**
     * Id returned by DownloadManager.enqueue in downloadUpdate; it stays 0 until the first
     * download has been queued.
     */
    public static long downloadReference;
    /**
     * These four fields are filled from versionName, apkUrl, maxVersion and minVersion by
     * parseConfiguration, and each keeps its previous value when its key is missing or empty.
     * XML_maxVersion and XML_minVersion stay 0 until a config sets them, and minVersionISAvailable
     * reads both.
     */
    public static String XML_versionName;
    public static String XML_apkurl;
    public static int XML_maxVersion;
    public static int XML_minVersion;
    /**
     * Defaults used in the update JSON until a config supplies reminderInterval or reminderCount.
     * Both are boxed types, so createUpdateInfo can call toString on them directly.
     */
    public static Float reminderInterval = 0.1f;
    public static Integer reminderCount = 3;
    static public AlertDialog.Builder builder;

    /**
     * Both are assigned inside the background task of downloadUpdate and stay null until a
     * download has been started.
     */
    static private DownloadManager downloadManager;
    static private Downloadreceiver downloadReceiver = null;
    /**
     * updateInfo holds the last JSON text built by createUpdateInfo and sent by showUpdate. The
     * tip and point strings keep their last non-empty config values and start empty, so an update
     * built before any config arrives has blank text fields.
     */
    static String updateInfo = "";
    static String updateTips = "";
    static String updatePointOne = "";
    static String updatePointTwo = "";
    static String updatePointThree = "";
    static String updatePointFour = "";
    /**
     * Replaced only by a non-empty cricketWidgetUrl value.
     */
    static public String cricWidgetUrl = "";
    /**
     * Parsed as a float from minAllowedVersion, so the text "3.5" becomes 3.5f.
     */
    static Float minAllowedVersion = 0.0f;
    /**
     * Last non-empty raw configuration text handed to onReceive.
     */
    static public String zkConfig = "";
    /**
     * Holds the exact version strings that force an upgrade. maxVersionISAvailable compares the
     * local version with these by string equality, so "3.4" and "3.40" count as different entries.
     * The list is cleared and refilled whenever the config carries a forceUpdateVersions array.
     */
    private static ArrayList <String> forceUpdateVersionList = new ArrayList();

    /**
     * Keys looked up in the top-level configuration object unless a block below says otherwise.
     * Constant names and key strings often differ, so search by the string when tracing a config
     * key.
     */
    static final String VERSION_NAME = "versionName";
    static final String APK_URL = "apkUrl";
    static final String MAX_VERSION = "maxVersion";
    static final String MIN_VERSION = "minVersion";
    static final String MIN_ALLOWED_VERSION = "minAllowedVersion";
    static final String UPDATE_TIPS = "updateTips";
    static final String UPDATE_POINT_1 = "updatePoint1";
    static final String UPDATE_POINT_2 = "updatePoint2";
    static final String UPDATE_POINT_3 = "updatePoint3";
    static final String UPDATE_POINT_4 = "updatePoint4";
    static final String REMINDER_INTERVAL = "reminderInterval";
    static final String REMINDER_COUNT = "reminderCount";
    /**
     * heartBeatFrequency works as a switch: only the exact text "false" turns the heartbeat off,
     * and any other non-empty value turns it on.
     */
    static final String HEART_FREQUENCY = "heartBeatFrequency";
    /**
     * Both values are read with getIntValue and applied to WebSocketConnection only when greater
     * than zero.
     */
    static final String EXPECTED_MAX_PONG_INTERVAL = "max_pong_interval";
    static final String START_HEART_BEAT_TIMER = "heart_beat_timer";
    static final String TOURNAMENT_POOLING_FREQUENCY = "tournPoolingFrequency";
    /**
     * Keys from here through the micro-app page keys hold URLs or plain text that
     * parseConfiguration copies into NativeUtil fields when non-empty.
     */
    static final String ADD_CASH_DEFAULT_TEXT = "addCashDefaultText";
    static final String CRICKET_WIDGET_URL = "cricketWidgetUrl";
    static final String ACR_MICRO_APP_URL = "acrMicroAppUrl";
    static final String ADDRESS_FORM_URL = "addressFormUrl";
    static final String ACR_GT_MICRO_APP_URL = "acrGtMicroAppUrl";
    static final String POST_LOGIN_OVERLAY_PAGE = "postLoginOverlayPage";
    static final String BAF_PAGE="bafPage";
    static final String MICRO_APP_PROFILE_PAGE = "microAppProfilePage";
    static final String ADD_CASH_CONFIG = "addcashZkData";
    static final String BONUS_SUMMARY_PAGE = "microAppBonusSummaryPage";
    static final String EXPERT_PAGE = "expertPage";
    static final String RW_EXPERT_IMAGE = "resultWinExpertImageUrl";
    static final String RW_NO_EXPERT_IMAGE = "resultWinNoExpertImageUrl";
    static final String EXPERT_TIP_ALLOWED_GAME_FORMAT = "ExpertTipAllowedGameFormat";
    static final String NUC_URL = "nucUrl";
    static final String SPINWHEEL_URL = "spinWheelUrl";
    static final String LEADERBOARD_GT_URL2 = "leaderboardGTUrl2";
    static final String EXPERT_TIP_GT_URL = "expertTipGTUrl";
    static final String LEADERBOARD_LOBBY_URL2 = "leaderboardLobbyUrl2";
    static final String TICKETS_PAGE = "microAppsTicketsPage";
    static final String LEADERBOARD_LEFTMENU_PAGE = "leaderBoardLeftMenuPage";
    static final String PROMOTIONS_PAGE = "promotionsPage";
    static final String GAMEDEMO_PAGE = "gameDemoPage";
    static final String FEATURES_PAGE = "featuresPage";
    static final String HELP_PAGE = "helpPage";
    static final String HELP_PAGE_JARVIS = "helpPageJarvis";
    static final String ADD_CASH_REVAMP_AB="addcash_revamp_ab";
    static final String SUPPORT_PAGE = "supportPage";
    static final String RAISE_RUMMY_HELP_PAGE = "raiseRummyHelpPage";
    static final String CONTACT_US_PAGE = "contactUsPage";
    static final String FB_CLOSE_URL = "fbCloseUrl";
    static final String BAF = "bafSPAUrl";
    static final String CURATED_JOURNEY_PAGE = "curatedJourneyPage";
    static final String CHANGE_TOURNAMENT_ICON_URL = "changeTournamentIconUrl";
    static final String SPLASH_IMAGE_URL = "splashImageUrl";
    static final String LOGIN_IMAGE_URL = "loginImageUrl";
    static final String PORTRAIT_AB = "PORTRAIT_AB";
    static final String IN_APP_DEFAULT_NOTIFICATION = "inAppDefaulNotificaition";
    static final String TOURNAMENT_URL_ICON_STRING = "changeTournamentIconUrlString";
    static final String UPDATE_TYPE = "update_type";
    static final String SENDING_DISCARDS_REQ_ENABLED = "sendDiscardReqEnabled";
    static final String MIN_WITHDRAWAL_AMOUNT = "minWithdrawalAmount";
    private static final String MY_11C_VIB_PATTERN = "my11C_vibration_pattern";
    private static final String RC_VIB_PATTERN = "rC_vibration_pattern";
    /**
     * An intent action string rather than a configuration key.
     */
    public static final String PROCESS_RESPONSE = "com.rummycircle.intent.action.PROCESS_RESPONSE";
    static final String GRC_PAGE = "grcPage";
    static final String REVERIE_UPDATE_HMS_CONFIG_URL = "reverieUpdateHms";
    static final String IS_WRC_ENABLED = "wrcEnabled";
    static final String REVERIE_APP_CONFIG = "fantasyAppConfig";
    /**
     * unityAssetDownloadConfig is an object whose keys map either to arrays of download configs
     * or, for retry_policy, to a single policy object.
     */
    static final String UNITY_CONFIG_ASSETS = "unityAssetDownloadConfig";
    static final String CARROM_APP_CONFIG = "carromConfig_v2";
    static final String PC_APP_CONFIG = "pcConfig";
    static final String REVERIE_TERMS_URL = "reverieTermsUrl";
    static final String REVERIE_PRIVACY_URL = "reveriePrivacyUrl";
    static final String REVERIE_GET_HMS_CONFIG_URL = "reverieGetHms";
    static final String REVERIE_SET_HMS_CONFIG_URL = "reverieSetHms";
    static final String MOBILE_VERIFICATION_URL = "MobileVerificationURL";
    static final String REVERIE_FB_APP_ID = "reverieFBAppID";
    static final String RC_FB_APP_ID = "rcFBAppID";
    static final String TIMEOUT_FOR_ROYAL_ENTRY_BUTTON_VISIBILITY_ON_LOBBY = "timeoutForRoyalEntryButtonVisibilityOnLobby";
    /**
     * MRChandling and EdsCallbackHandling are arrays of objects, each parsed by its own
     * MrcHandling or EdsCallback instance.
     */
    static final String MRC_HANDLING = "MRChandling";
    static final String RAISE_RUMMY_AB = "raiseRummyAB";
    static final String NEW_GEO_DEMO_TUTORIAL_AB = "NEW_GEO_DEMO_TUTORIAL_AB";
    static final String EDS_CALLBACK_HANDLING = "EdsCallbackHandling";
    static final String EVENT_TIME_INTERVAL = "event_time_interval";
    static final String EVENT_THRESHOLD = "event_threshold";
    static final String EVENT_BATCH_SIZE = "event_batch_size";
    static final String REVERIE_REEVALUATE_URL = "reevaluateLimits";
    static final String REVERIE_ATTRIBUTION_URL = "reverieAttributionUrl";
    static final String IS_HMS_DATA_LOGGING_REQUIRED = "isHmsDataLoggingRequired";
    static final String IS_ENABLE_BIRTH_YEAR = "enableBirthYearOnRegistration";
    static final String ATTRIBUTION_URL = "attributionUrl";
    static final String ATTRIBUTION_ENABLED = "attributionEnabled";
    static final String ATTRIBUTION_FILE_PREFIX = "attributionPrefix";
    static final String ATTRIBUTION_FILE_SUFFIX = "attributionSuffix";
    static final String ATTRIBUTION_DIRECTORY_PREFIX = "attributionDirectoryPrefix";
    static final String ATTRIBUTION_DIRECTORY_SUFFIX = "attributionDirectorySuffix";
    static final String ATTRIBUTION_WAIT_TIME = "attribution_wait_time";
    static final String FILE_FINGERPRINT_IGNORE_STRING = "fileFingerprintIgnoreString";
    static final String DIRECTORY_FINGERPRINT_IGNORE_STRING = "directoryFingerprintIgnoreString";
    static final String OVERLAY_HEADER = "overlayFrameWorkHeader";
    static final String OVERLAY_FOOTER = "overlayFrameWorkFooter";
    static final String OVERLAY_BAF_HEADER = "overlayFrameWorkBAFTitle";
    static final String ANALYTICS_RETRY_COUNT = "analyticsRetryCount";
    static final String ANALYTICS_TIME_OUT = "analyticsMsgTimeout";
    static final String FIRE_OLD_ANALYTICS = "fireOldAnalytics";
    static final String LOBBY_SOCKET_TIMER = "lobbyHeartBeatTimer";
    static final String MTT_INFO_LIST_COUNT = "mttInfoListCount";
    static final String ONLINE_USER_COUNT_INTERVAL = "onlineUserCountInterval_s";
    static final String LOBBY_HUD_REFRESH_INTERVAL = "lobbyHudRefreshInterval_s";
    static final String LOBBY_CONNECTION_REQUEST_TIMEOUT_MS = "lobbyConnectionRequestTimeout_ms";
    static final String RAP_LOG_POST_URL = "rapLogPostUrl";
    static final String LOGS_DUMP_BASE_URL = "logsDumpBaseURL";
    static final String SHOULD_ENABLE_LOG_DUMP = "enableLogDump";
    static final String UPGRADE_CRASH_INSTRUCTION_URL = "upgradeCrashInstructionUrl";
    static final String LOGGER_FILE_SIZE_LIMIT_IN_KB = "loggerFileSizeLimitInKB";
    /**
     * The two mod keys hold integers, and their path keys hold arrays of integer text; the paths
     * are appended to NativeUtil lists rather than replacing them.
     */
    static final String JUSPAY_AB_TESTING_MOD = "juspayABTestingMod";
    static final String JUSPAY_AB_TESTING_ENABLE_PATHS = "juspayABTestingPaths";
    static final String GAME_TABLE_REFRESH_ENABLED = "gametableRefreshBtnEnabled";
    static final String EXPERT_TIPS_TURN_PRAC = "expertWidgetPracticeTurnNo";
    static final String EXPERT_TIPS_TURN_CASH = "expertWidgetCashTurnNo";
    static final String INTERACTIVE_AB_DEMO_MOD = "gameDemoABTestingMod";
    static final String INTERACTIVE_AB_DEMO_ALLOWED_MOD_VALUES = "gameDemoABTestingPaths";
    static final String OTPASSIST_MERCHANT_ID = "otpAssistMerchantID";
    static final String OTPASSIST_WHITELISTED_DOMAINS = "otpAssistWhitelistedDomains";
    static final String ENABLE_VISITOR_LOCATION_TRACKING = "enableVisitorLocationTracking";
    static final String INTERVAL_BETWEEN_LOCATION_FETCH_IN_MINUTES = "intervalBetweenLocationFetchInMins";
    static final String ANALYTICS_REQ_TIMEOUT = "analyticsReqTimeout";
    static final String FMG_REQUEST_TIMEOUT = "fmgRequestTimeoout_s";
    static final String XML_FETCH_TIME_OUT = "xmlFetchTimeout";
    static final String BLOCKED_STATES="blockedStates";
    static final String BLOCK_PRACTICE_GAMES="blockPracticeGames";
    static final String FETCH_ADDRESS_FROM_SERVER="fetchAddressFromServer";
    static final String GET_SERVER_URL_FOR_ADDRESS="getServerUrlForLocationAddress";
    static final String GET_MOCK_LOCATION_MESSAGE="getMockLocationMessage";
    static final String SHOULD_DO_GEO_LOCATION_CHECK="shouldDoGeoLocationCheck";
    static final String BLOCKED_APPS="mockLocationList";
    static final String SHOULD_ALLOW_MOCK_LOCATIONS="allowMockLocations";
    static final String REGISTRATION_LOCATION_SWITCH="RegistrationLocationSwitch";
    static final String LOGIN_LOCATION_SWITCH="LoginLocationSwitch";
    static final String FACEBOOK_LOCATION_SWITCH="FacebookLocationSwitch";
    static final String PERMISSION_TOAST_DISMISS_TIME_IN_MILLI="permissionToastDismissTimeInMilli";
    static final String TIME_TO_DETECT_GPS_PERMISSION_MS="timeToDetectGPSPermissionInMS";
    static final String ANALYTICS_INTERVAL="analyticsInterval_ms";
    static final String ANALYTICS_BATCH_SIZE="analyticsBatchSize";
    /**
     * JoinMTTABv2, multiGameAB, raiseRummyAB and breDeclarationAB are nested objects; the keys
     * listed after them are looked up inside those objects.
     */
    static final String JOIN_MTT_AB = "JoinMTTABv2";
    static final String MULTI_GAME_AB = "multiGameAB";
    /**
     * These three keys are read inside the multiGameAB object, while the JOIN_MTT keys with the
     * same strings are read inside JoinMTTABv2, so the shared text does not clash.
     */
    static final String MULTI_GAME_AB_MIN_PLAYER_ID = "minPlayerId";
    static final String MULTI_GAME_AB_MIN_PLAYER_MOD = "modValue";
    static final String MULTI_GAME_AB_MIN_PLAYER_REMAINDER = "remainder";
    static final String CLOSE_WEBVIEW_ONBACK_URLS = "closeWebviewOnBackURLs";
    static final String RAISE_RUMMY_MIN_USERID = "raiseRummyMinUserId";
    static final String RAISE_RUMMY_MOD = "raiseRummyMod";
    static final String RAISE_RUMMY_REMAINDER = "raiseRummyRemainder";
    static final String RAISE_RUMMY_SHOW_NEW_TAG = "raiseRummyShowNewTag";
    static final String JOIN_MTT_MIN_USERID = "minPlayerId";
    static final String JOIN_MTT_MOD = "modValue";
    static final String JOIN_MTT_REMAINDER = "remainder";
    static final String BRE_DECLARATION_AB = "breDeclarationAB";
    static final String BRE_DECLARATION_MIN_USERID = "breDeclarationMinUserId";
    static final String BRE_DECLARATION_MOD = "breDeclarationMod";
    static final String BRE_DECLARATION_REMAINDER = "breDeclarationRemainder";
    static final String MV_ASK_ME_LATER_HIDE_TIME = "mobileAuthAskMeLaterCTAHideTime";
    static final String TRANSACTIONS_PAGE = "microAppTransactionsPageUrl";
    static final String NEW_CASH_DETAILS_WIDGET_AB = "newCashDetailsWidgetAB";
    static final String NEW_PROFILE_CLICK_AB = "newProfileClickAB";
    static final String PROFILE_GREEN_DOT_AB = "profileGreenDotAB";
    /**
     * The bot_config object maps each of its keys to an object that Gson turns into BotConfigData.
     */
    static final String GAME_SECURITY_CONFIG = "bot_config";
    static final String RESOLUTION_STRATEGY = "event_resolution_strategy";
    static final String HUD_DATA_URL = "hudDataUrl";
    static final String SAVE_PLAYED_GAME_INFO_URL = "savePlayedGameInfoUrl";
    static final String UPDATE_LAST_PLAYED_URL = "updateLastPlayedUrl";
    static final String GET_LAST_PLAYED_URL = "getLastPlayedUrl";
    static final String RECOMMENDED_GAMES_URL = "getRecommendedGamesUrl";
    static final String WITHDRAW_CASH_PAGE = "withdrawCashPage";
    static final String MICRO_APP_WITHDRAW_ETA_PAGE = "microAppWithdrawEtaPage";
    static final String RESPONSIBLE_PLAY_PAGE = "responsiblePlayPage";
    static final String ACL_PAGE = "addCashLimit";
    static final String WRC_PAGE_URL = "wrcPageUrl";
    static final String EMAIL_RESEND_URL = "emailResendUrl";
    static final String HTTP_CONNECTION_TIMEOUT = "httpConnetionTimeout";
    static final String HTTP_READ_TIMEOUT = "httpReadTimeout";
    static final String RAP_SCREENSHOT_QUALITY = "rapScreenshotQuality";
    static final String RAP_SCREENSHOT_ENABLED = "rapScreenshotEnabled";
    static final String DEFAULT_REGISTRATION_SCREEN="defaultRegistrationScreen";
    static final String EDS_EVENT_URL = "edsEventUrl";
    static final String EDS_NGT_THRESHOLD = "edsNgtWaitThresholdPostAuth";
    static final String DEMO_TIMERS = "demoTimers";
    static final String ENABLE_QUICK_TIPS = "enableQuickTips";
    static final String MEC_LOGO_IMAGE_URL = "mecLogoUrl";
    static final String RESET_PASSWORD_URL = "reset_password_url";
    static final String DISABLE_APPSFLYER_ADDCASH_EVENTS = "disableAppsflyerAddCashEvents";
    static final String MYC_OEM_URLS = "mycOemUrls";
    static final String RC_OEM_URLS = "rcOemUrls";
    static final String OEM_STORE_URLS = "OEMStoreURLs";
    static final String IS_NEW_PN_SOUND_ENABLED_IN_RC="isNewPNSoundEnabledInRC";
    static final String KYC_URL = "kycUrl";
    static final String KYC_URLS = "kycDeeplinkUrls";
    static final String PAN_URL = "panUrl";
    /**
     * The lobby tabs, BAF and new game table AB keys are stored as raw JSONObject values for other
     * code to interpret.
     */
    static final String AB_CONFIG_LOBBY_TABS = "lobbyTabsABconfig";
    static final String AB_CONFIG_BAF_BTN="bafBtnVisibilityConfig";
    static final String AB_CONFIG_BAF_LOBBY="bafButtonLobbyConfig";
    static final String ADD_CASH_ON_GAME_TABLE_AB_MOD = "addCashOnGameTableABMod";
    static final String ADD_CASH_ON_GAME_TABLE_AB_ENABLE_PATHS = "addCashOnGameTableEnablePath";
    static final String RUMBLE_ONBOARDING_URL = "rumbleOnboardingJourneyURL";

    static final String SHOW_NEW_TOUR_ANIMATION = "showNewTournamentAnimation";
    static final String IS_GRC_MENU_ENABLED = "isGrcMenuEnabled";
    static final String IS_LEFT_MENU_GREENDOT_ENABLED = "isLeftMenuGreenDotEnabled";
    static final String GAMETABLE_OVERLAY_RESUME_URLS = "gameTableOverlayResumeURLs";
    static final String EDS_CALLBACK_JS = "edsCallBackJs";

    /**
     * Overlay width and height are integer text parsed with their own try, so a bad value keeps
     * the previous size.
     */
    static final String OVERLAY_DEAFULT_HEIGHT = "overlayDefaultHeight";
    static final String OVERLAY_DEFAULT_WIDTH = "overlayDefaultWidth";
    static final String HANDLE_WEBVIEW_CRASH = "handleWebviewCrash";
    static final String LOBBY_SOCKET_MSG_CONSTANTS = "lobbysocketMsgConstant";

    static final String AB_CONFIG_LOBBY_TABS_POSITION="lobbyTabsABOrderConfig";
    static final String AB_CONFIG_NEW_GAMETABLE="newGameTableABConfig";

    static final String AB_CONFIG_DROP_ADHERENCE="dropAdherenceABConfig";

    static final String POINTS_TOURNAMENT_TUTORIAL_URL = "pointsTournamentTutorialUrl";
    static final String POINTS_TOURNAMENT_DETAILS_VIEW_URL = "pointsMttLobbyInfo";
    static final String POINTS_TOURNAMENT_VIEW_RANK_URL = "pointsMttLobbyLeaderboard";
    static final String POINTS_TOURNAMENT_GT_LEADERBOARD_URL = "pointsMttGTLeaderboardUrl";

    static final String WITHDRAW_ETA_AB_CONFIG = "withdrawEtaABConfig";
    static final String PRACTICE_PLAYER_RESULT_ZONE_AB = "practicePlayerResultZoneAB";
    static final String PRACTICE_GAME_WIN_THRESHOLDS = "practiceGameWinThresholds";

    static final String TUTORIAL_BASE_URL = "tutorialBaseUrl";
    static final String TUTORIAL_DEFAULT_PATH = "tutorialDefaultPath";

    /**
     * forceUpdateVersions is an array of exact version strings; see forceUpdateVersionList.
     */
    static final String FORCE_UPDATE_VERSIONS = "forceUpdateVersions";
    static final String UPGRADE_BEFORE_LOGIN_AB = "upgrade_before_login_ab";

    static final String RGP_URL = "rgp_url";

    static final String WHATSAPP_CHAT_BOT_URL = "whatsapp_chatbot_url";
    static final String WHATSAPP_CHAT_BOT_TEXT = "whatsapp_chatbot_text";
    static final String HAPTIK_CHAT_BOT_URL = "chat_with_us_url";
    static final String HAPTIK_CHAT_BOT_TEXT = "chat_with_us_text";
    private static final String ENABLE_TRUE_CALLER = "enableTrueCaller";
    static final String SEND_DATA_IN_QUEUE = "send_data_in_queue";
    static final String CLIENT_MAX_STALENESS_DAYS = "client_max_staleness_days";
    static final String IGNORE_CLIENT_STALENESS = "ignore_client_staleness";
    /**
     * serverUrls is an object that Gson maps as a whole onto ServerUrlConfiguration.
     */
    private static final String SERVER_URLS = "serverUrls";

    static final String DEEP_LINK_CONFIG_NEW = "deepLinkConfigWithSPA";
    static final String PG_ANALYTICS_CONFIG = "pg_analytics_config";

    static final String MEC_PRIMARY_ASSETS = "mec_primary_assets";
    static final String RALBETIA_ASSETS = "ralbetia_assets";

    static final String SHOULD_ENABLE_FACEBOOK_LOGIN = "enableFacebookLogin";

    /**
     * Both rationale keys hold objects that Gson maps onto PermissionRationaleTexts.
     */
    static final String MEC_PERMISSION_RATIONALE_TEXTS = "mecPermissionRationaleTexts";
    static final String RC_PERMISSION_RATIONALE_TEXTS = "rcPermissionRationaleTexts";

    /**
     * Parses the string, then picks one of three outcomes in order: the local version is listed
     * for a forced upgrade, it is older than the configured max/min pair, or no upgrade is due.
     * Parsing has to come first because both checks read fields that parseConfiguration fills.
     * bUserInit matters only for the no-upgrade message to Unity and for the isUserInitiated flag
     * in the update JSON.
     */
    public static void OnUpdateConfigData(String strValue, boolean bUserInit, Context context) {
        try {
            parseConfiguration(context, strValue);

            // A forced upgrade sets both NativeUtil flags and calls showUpdate without the
            // deep-link test used in the optional branch below.
            if (maxVersionISAvailable(context) == true) {
                NativeUtil.isForceUpgradeRequired = true;
                NativeUtil.isUpgradeRequired = true;
                createUpdateInfo(bUserInit, context);
                showUpdate();
            } else if ((minVersionISAvailable(context) == true)) {

                // Optional upgrade: the flags and updateInfo are prepared, but the prompt is not
                // sent while DeepLinkRepository reports deep-link data. isUpgradeRequired stays
                // true in that case, which checkForUpgradeAfterLogin reads to show the prompt
                // later.
                Log.d("dev_user","minVersionISAvailable");
                NativeUtil.isForceUpgradeRequired = false;
                NativeUtil.isUpgradeRequired = true;
                createUpdateInfo(bUserInit, context);

                if (!DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
                    showUpdate();
                }
            } else {
                NativeUtil.isUpgradeRequired = false;
                // An IllegalArgumentException from SendMessageToUnity is caught here, so it does
                // not reach the outer handler and skip the flavor check below.
                try {
                    if (bUserInit) {
                        Log.d("UNITY_BRIDGE", "noUpdateAvailable sent to Unity ");
                        UnityActivity.SendMessageToUnity("AppUpgradeBridge", "noUpdateAvailable", "");
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // For the flavor equal to PRODUCT_FLAVOR_REVERIE_PRIMARY, the raw config string is
            // also kept in NativeUtil.appUpgradeData, after the flags have been set.
            if (AppSettings.getApplication().getActiveProductFlavor().equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                NativeUtil.appUpgradeData = strValue;
            }

        } catch (Exception e) {
            // Any failure, including an unparsable local version inside minVersionISAvailable, is
            // logged to Crashlytics and swallowed; flags set before the failure keep their new
            // values.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends updateInfo to Unity's AppUpgradeBridge, and sends nothing unless the
     * PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY constant matches "ralbetia" ignoring case.
     * createUpdateInfo must run first, or Unity receives the previous text, or an empty string
     * before any build.
     */
    private static void showUpdate() {
        if (AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY.equalsIgnoreCase("ralbetia")) {
            Log.d("APP_UPGRADE", "Send back to Unity");
            Log.d("UNITY_BRIDGE", "data sent to unity : showUpdate ->" + updateInfo);
            UnityActivity.SendMessageToUnity("AppUpgradeBridge", "showUpdate", updateInfo);
        }
    }

    /**
     * True only when the non-empty local version appears verbatim in forceUpdateVersionList. With
     * ["3.40","3.41"], local "3.41" gives true and "3.42" gives false. An empty list, as before
     * any config with forceUpdateVersions, always gives false.
     */
    private static boolean maxVersionISAvailable(Context context) {
        String localVersion = NativeUtil.getAppVersion();

        if (!localVersion.isEmpty()) {
            return forceUpdateVersionList.contains(localVersion);
        }
        return false;
    }

    /**
     * Splits the local version at its first dot. For "3.45", the whole string parsed as a float
     * and truncated gives major 3, and the text after the dot gives minor 45. The result is true
     * when the configured maxVersion is above the major (4 > 3), or when the majors match and the
     * minor is below minVersion (3 == 3 and 45 < 50). A version with a second dot, such as
     * "3.45.1", makes Float.parseFloat throw, and the caller's catch then skips both branches.
     */
    private static boolean minVersionISAvailable(Context context) {
        String localVersion = NativeUtil.getAppVersion();
        if (!localVersion.isEmpty()) {
            // ix is the index of the first dot, or -1 when there is none; with -1 the substring
            // below is the whole string, so "3" gives major 3 and minor 3.
            int ix = Integer.parseInt(String.valueOf(localVersion.indexOf(".")));
            int XMLMajorversion = (int) Float.parseFloat(String.valueOf(localVersion));
            int XMLMinorversion = Integer.parseInt(String.valueOf(localVersion.substring(ix + 1)));
            Log.i(TAG, "current minor version " + XMLMinorversion);
            // While both configured values are still 0, no local version qualifies, because 0 is
            // never above a major and the minor can never be below 0.
            if (((XML_maxVersion == XMLMajorversion) && (XMLMinorversion < XML_minVersion)) || (XML_maxVersion > XMLMajorversion)) {
                return true;
            }
        }
        return false;

    }


    // Stores the received configuration and parses it into the runtime settings
    public static void onReceive(Context context, String responseMessage) {

        Log.i(TAG, "ConfigurationReceiver ==>> on receive");
        try {
            Log.i(TAG, "responseMessage: " + responseMessage);

            // A null or empty response returns before zkConfig changes, so the last non-empty raw
            // config is kept.
            if (TextUtils.isEmpty(responseMessage)) {
                return;
            }
            // Stored before parsing, so zkConfig holds the new text even if parseConfiguration
            // then stops partway.
            zkConfig = responseMessage;
            parseConfiguration(context, responseMessage);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(e.getMessage());
        }
    }

    /**
     * Runs the same parse and version decision as OnUpdateConfigData but neither builds updateInfo
     * nor messages Unity; it only records the outcome in NativeUtil's flags for
     * checkForUpgradeAfterLogin. The no-upgrade branch clears only isUpgradeRequired, so
     * isForceUpgradeRequired keeps whatever an earlier check left.
     */
    public static void onUpgradeDataLoaded(String strValue, Context context) {

        try {
            parseConfiguration(context, strValue);

            if (maxVersionISAvailable(context) == true) {
                NativeUtil.isForceUpgradeRequired = true;
                NativeUtil.isUpgradeRequired = true;
            } else if ((minVersionISAvailable(context) == true)) {
                NativeUtil.isForceUpgradeRequired = false;
                NativeUtil.isUpgradeRequired = true;
            } else {
                NativeUtil.isUpgradeRequired = false;
            }
            if (AppSettings.getApplication().getActiveProductFlavor().equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                NativeUtil.appUpgradeData = strValue;
            }

        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Acts on NativeUtil.isUpgradeRequired as left by the last OnUpdateConfigData or
     * onUpgradeDataLoaded call, without parsing anything. The update text is rebuilt from the
     * tips, reminder values and version name that the last parse stored, and isMajor comes from
     * the force flag set by that same check.
     */
    public static void checkForUpgradeAfterLogin(boolean bUserInit, Context context) {

        try {
            if (NativeUtil.isUpgradeRequired) {
                createUpdateInfo(bUserInit, context);
                showUpdate();
            } else {
                try {
                    if (bUserInit) {
                        UnityActivity.SendMessageToUnity("AppUpgradeBridge", "noUpdateAvailable", "");
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads every known key from one JSON object and copies it into static settings. Almost every
     * key is optional: a missing or empty value usually leaves the previous setting in place,
     * though a few fields are assigned even when absent, such as the splash, login and MEC logo
     * URLs, minWithdrawalAmount and newGameTableABConfig. Many conversions have their own try, but
     * some do not, and the single outer catch then stops the whole parse at that key. Everything
     * assigned before it stays and everything after it is skipped, so keep the order in mind when
     * moving blocks.
     */
    public static void parseConfiguration(Context context, String strValue) {
        try {
            JSONObject item;
            // Invalid JSON throws here, before any setting is touched.
            item = new JSONObject(strValue);

            //Parsing Server Urls from the config using Gson
            JSONObject jsonServerUrls = item.optJSONObject(SERVER_URLS);
            // The object is turned back into text for Gson, which maps its fields onto
            // ServerUrlConfiguration, and UrlUtil receives the whole result at once.
            if (jsonServerUrls != null) {
                UrlUtil.setUrlsWithConfiguration(new Gson().fromJson(jsonServerUrls.toString(), ServerUrlConfiguration.class));
            }

            // A non-integer attributionEnabled is logged and the previous value stays: "1" gives
            // 1, while "yes" changes nothing.
            String strAtt = getValue(item, ATTRIBUTION_ENABLED);
            if (strAtt != null && !strAtt.isEmpty()) {
                try {
                    NativeUtil.IS_ATTRIBUTION_ENABLED = Integer.parseInt(strAtt);
                    Log.i("notificationObj", "NativeUtil.IS_ATTRIBUTION_ENABLED::" + NativeUtil.IS_ATTRIBUTION_ENABLED);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            String bEnableBirthYear = getValue(item, IS_ENABLE_BIRTH_YEAR);
            if (bEnableBirthYear != null && !bEnableBirthYear.isEmpty()) {
                try {
                    NativeUtil.isBirthYearRequired = Boolean.parseBoolean(bEnableBirthYear);
                    NativeUtil.isBirthYearRequired = false;
                    Log.i("notificationObj", "NativeUtil.IS_ENABLE_BIRTH_YEAR::" + NativeUtil.isBirthYearRequired);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            // Boolean.parseBoolean never throws: "true" in any letter case gives true, and every
            // other non-empty text gives false.
            String bisHmsDataLoggingRequired = getValue(item, IS_HMS_DATA_LOGGING_REQUIRED);
            if (bisHmsDataLoggingRequired != null && !bisHmsDataLoggingRequired.isEmpty()) {
                try {
                    NativeUtil.isHMSDataLoggingRequired = Boolean.parseBoolean(bisHmsDataLoggingRequired);
                    Log.i("notificationObj", "NativeUtil.isHMSDataLoggingRequired::" + NativeUtil.isHMSDataLoggingRequired);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            // Splash and login image configuration
            String strSplash = getValue(item, SPLASH_IMAGE_URL);
            // Assigned without an emptiness check, so a config that omits splashImageUrl or
            // loginImageUrl resets these to an empty string.
            NativeUtil.SPLASH_IMAGE_URL = strSplash;

            String strLogin = getValue(item, LOGIN_IMAGE_URL);
            NativeUtil.LOGIN_IMAGE_URL = strLogin;

            //MEC logo image configuration
            JSONObject fantasyObj = item.optJSONObject(REVERIE_APP_CONFIG);
            String strMECLogo = getValue(fantasyObj, MEC_LOGO_IMAGE_URL);
            NativeUtil.MEC_LOGO_IMAGE_URL = strMECLogo;

            // Read from inside fantasyAppConfig rather than from the top level, with the same null
            // handling as the logo URL.
            String disableAppsflyerAddCashEvents = getValue(fantasyObj, DISABLE_APPSFLYER_ADDCASH_EVENTS);
            if (disableAppsflyerAddCashEvents != null && !disableAppsflyerAddCashEvents.isEmpty()) {
                try {
                    NativeUtil.disableAppsflyerAddCashEventsMEC = Boolean.parseBoolean(disableAppsflyerAddCashEvents);
                    Log.i("notificationObj", "NativeUtil.disableAppsflyerAddCashEventsMEC::" + NativeUtil.disableAppsflyerAddCashEventsMEC);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            // getValue turns a nested object into its JSON text, which Gson maps back onto
            // DeepLinkConfiguration. The repository receives the configuration before it is asked
            // to infer a deep link from it, and a mapping error is logged before the repository is
            // touched.
            String deepLinkConfigNew  = getValue(item, DEEP_LINK_CONFIG_NEW);
            if (deepLinkConfigNew != null && !deepLinkConfigNew.isEmpty()) {
                try {
                DeepLinkConfiguration config = new Gson().fromJson(deepLinkConfigNew, DeepLinkConfiguration.class);
                DeepLinkRepository.getInstance().setConfiguration(config);
                    DeepLinkRepository.getInstance().inferDeepLinkBasedOnConfiguration();
                    Log.i("notificationObj", "deepLinkConfigNew::" + deepLinkConfigNew);
            } catch (Exception e1) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log(e1.getMessage());
            }
            }

            // This block has no try of its own, so a Gson mapping error here ends the whole parse
            // and every key below keeps its old value. The same JSONObject is fetched twice, once
            // for the test and once for the text.
            if(item.optJSONObject(PG_ANALYTICS_CONFIG) != null){
                PGAnalyticsConfiguration config = new Gson().fromJson(item.optJSONObject(PG_ANALYTICS_CONFIG).toString(), PGAnalyticsConfiguration.class);
                PGAnalyticsManager.getInstance().setConfiguration(context, config);
            }

            // The royalEntryConfig key is written inline. Only JsonSyntaxException is caught here,
            // so other errors fall through to the outer catch.
            JSONObject royalEntryJson = item.optJSONObject("royalEntryConfig");
            if (royalEntryJson != null) {
                try {
                    NativeUtil.royalEntryConfiguration = new Gson().fromJson(royalEntryJson.toString(), RoyalEntryConfiguration.class);
                } catch (JsonSyntaxException e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            // Vibration patterns are saved as JSON array text through PreferenceManager, bound to
            // the application rather than to the context passed in.
            JSONArray my11CvibPattern = getArray(item, MY_11C_VIB_PATTERN);
            if (my11CvibPattern != null) {
                PreferenceManager.getInstance(AppSettings.getApplication()).setMy11cVibPattern(my11CvibPattern.toString());
            }
            JSONArray rCvibPattern = getArray(item, RC_VIB_PATTERN);
            if (rCvibPattern != null) {
                PreferenceManager.getInstance(AppSettings.getApplication()).setRcVibPattern(rCvibPattern.toString());
            }
            // Facebook app ids are stored only when non-empty, so a blank value keeps the earlier
            // id.
            String strFBID = getValue(item, REVERIE_FB_APP_ID);
            if (strFBID != null && !strFBID.isEmpty()) {
                try {
                    NativeUtil.reverieFBAppID = strFBID;
                    Log.i("notificationObj", "NativeUtil.REVERIE_FB_APP_ID::" + NativeUtil.reverieFBAppID);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            String strRCFbId = getValue(item, RC_FB_APP_ID);
            if (strRCFbId != null && !strRCFbId.isEmpty()) {
                try {
                    NativeUtil.rcFBAppID = strRCFbId;
                    Log.i("notificationObj", "NativeUtil.RC_FB_APP_ID::" + NativeUtil.rcFBAppID);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            // Parsed as a long: "30000" becomes 30000, while a non-number is logged and ignored.
            String strTimeoutforRoyalEntryButtonOnLobby = getValue(item, TIMEOUT_FOR_ROYAL_ENTRY_BUTTON_VISIBILITY_ON_LOBBY);
            if (strTimeoutforRoyalEntryButtonOnLobby != null && !strTimeoutforRoyalEntryButtonOnLobby.isEmpty()) {
                try {
                    NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby = Long.parseLong(strTimeoutforRoyalEntryButtonOnLobby);
                    Log.i("notificationObj", "NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby::" + NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            // fantasyAppConfig is kept as raw JSON text when present and non-empty.
            String strReverie = getValue(item, REVERIE_APP_CONFIG);
            if (!TextUtils.isEmpty(strReverie)) {
                NativeUtil.reverieConfig = strReverie;

                Log.i("reverieConfig", "NativeUtil.reverieConfig::" + NativeUtil.reverieConfig);
            }
            // item.has is the only test, so a present but empty carromConfig_v2 still replaces the
            // stored value and is saved to preferences.
            if (item.has(CARROM_APP_CONFIG)) {
                NativeUtil.carromConfig = getValue(item, CARROM_APP_CONFIG);
                PreferenceManager.getInstance(AppSettings.getApplication()).setCarromConfig(NativeUtil.carromConfig);
                Log.i("carromConfig", "NativeUtil.carromConfig::" + NativeUtil.carromConfig);
            }
            // pcConfig is saved whole to preferences even when the nested lookup below fails. Only
            // poker.otherPokerAppsToCheck is pulled out into NativeUtil, as array text such as
            // ["a","b"].
            if (item.has(PC_APP_CONFIG)) {

                try {
                    // getJSONObject and getJSONArray throw when poker or otherPokerAppsToCheck is
                    // missing; the catch then leaves otherPokerAppsToCheck unchanged.
                    JSONObject pcObject = new JSONObject(getValue(item, PC_APP_CONFIG));

                    JSONObject pokerObject = pcObject.getJSONObject("poker");

                    JSONArray otherPokerAppsArrayToCheck = pokerObject.getJSONArray("otherPokerAppsToCheck");
                    if (otherPokerAppsArrayToCheck != null) {
                        NativeUtil.otherPokerAppsToCheck = otherPokerAppsArrayToCheck.toString();
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                }
                PreferenceManager.getInstance(AppSettings.getApplication()).setPCConfig(getValue(item, PC_APP_CONFIG));
            }

            if (strReverie != null && !strReverie.isEmpty()) {
                try {
                    NativeUtil.reverieConfig = strReverie;
                    Log.i("reverieConfig", "NativeUtil.reverieConfig::" + NativeUtil.reverieConfig);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            // The add-cash config is kept as raw text, and its structure is not checked here.
            String strAddCashData = getValue(item, ADD_CASH_CONFIG);
            if (strAddCashData != null && !strAddCashData.isEmpty()) {
                try {
                    NativeUtil.addCashConfigData = strAddCashData;
                    Log.i("addCashConfig", "NativeUtil.addCashConfigData::" + NativeUtil.addCashConfigData);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            // The legal page URLs and the HMS endpoint URLs below each follow the same rule: set
            // only when non-empty, otherwise the old URL stays.
            String strPrivacy = getValue(item, REVERIE_PRIVACY_URL);
            if (strPrivacy != null && !strPrivacy.isEmpty()) {
                try {
                    NativeUtil.REVERIE_PRIVACY_URL = strPrivacy;
                    Log.i("reveriePrivacyUrl", "NativeUtil.REVERIE_PRIVACY_URL::" + NativeUtil.REVERIE_PRIVACY_URL);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            String strTerms = getValue(item, REVERIE_TERMS_URL);
            if (strTerms != null && !strTerms.isEmpty()) {
                try {
                    NativeUtil.REVERIE_TERMS_URL = strTerms;
                    Log.i("reverieTermsUrl", "NativeUtil.REVERIE_TERMS_URL::" + NativeUtil.REVERIE_TERMS_URL);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            String strGetHms = getValue(item, REVERIE_GET_HMS_CONFIG_URL);
            if (strGetHms != null && !strGetHms.isEmpty()) {
                try {
                    NativeUtil.HMS_GET_CONFIG_URL = strGetHms;
                    Log.i("reverieGetHmsUrl", "NativeUtil.HMS_GET_CONFIG_URL::" + NativeUtil.HMS_GET_CONFIG_URL);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            String strSetHms = getValue(item, REVERIE_SET_HMS_CONFIG_URL);
            if (strSetHms != null && !strSetHms.isEmpty()) {
                try {
                    NativeUtil.HMS_SET_CONFIG_URL = strSetHms;
                    Log.i("reverieSetHmsUrl", "NativeUtil.HMS_SET_CONFIG_URL::" + NativeUtil.HMS_SET_CONFIG_URL);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            String strUpdateHms = getValue(item, REVERIE_UPDATE_HMS_CONFIG_URL);
            if (strUpdateHms != null && !strUpdateHms.isEmpty()) {
                try {
                    NativeUtil.HMS_UPDATE_CONFIG_URL = strUpdateHms;
                    Log.i("reverieUpdateHmsUrl", "NativeUtil.HMS_UPDATE_CONFIG_URL::" + NativeUtil.HMS_UPDATE_CONFIG_URL);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            String strRaeevaluateLimitUrl = getValue(item, REVERIE_REEVALUATE_URL);
            if (strRaeevaluateLimitUrl != null && !strRaeevaluateLimitUrl.isEmpty()) {
                try {
                    NativeUtil.REVERIE_REEVALUATE_LIMIT_URL = strRaeevaluateLimitUrl;
                    Log.i("reverieReevalueateUrl", "NativeUtil.REVERIE_REEVALUATE_LIMIT_URL::" + NativeUtil.REVERIE_REEVALUATE_LIMIT_URL);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            String strMobileVerificationUrl = getValue(item, MOBILE_VERIFICATION_URL);
            if (strMobileVerificationUrl != null && !strMobileVerificationUrl.isEmpty()) {
                try {
                    NativeUtil.mobileVerificationPageUrl = strMobileVerificationUrl;
                    Log.i("mobileVerificationPageUrl", "NativeUtil.mobileVerificationPageUrl::" + NativeUtil.mobileVerificationPageUrl);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            // A non-integer timeout is logged and the previous value stays.
            String strReqTimeout = getValue(item, ANALYTICS_REQ_TIMEOUT);
            if (strReqTimeout != null && !strReqTimeout.isEmpty()) {
                try {
                    NativeUtil.analyticsReqTimeout = Integer.parseInt(strReqTimeout);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }

            }

            // The five fields are read in order, and each getInt or getString throws on a missing
            // field, so a partial object updates only the fields before the gap. Without
            // max_userid, MOD_VALUE and MIN_USER_ID change while MAX_USER_ID, TEST_PATH and
            // ORIENTATION keep their old values.
            JSONObject objPortraitAB = getObject(item, PORTRAIT_AB);
            if (objPortraitAB != null) {
                try {
                    NativeUtil.MOD_VALUE = objPortraitAB.getInt("mod_value");
                    NativeUtil.MIN_USER_ID = objPortraitAB.getInt("min_userid");
                    NativeUtil.MAX_USER_ID = objPortraitAB.getInt("max_userid");
                    NativeUtil.TEST_PATH = objPortraitAB.getString("test_path");
                    NativeUtil.ORIENTATION = objPortraitAB.getString("orientation");
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }

            // Follows the same partial-update rule: a missing field stops at that point, so the
            // two path lists are replaced only if every integer field before them is present.
            JSONObject addCashRevampObjAB = getObject(item, ADD_CASH_REVAMP_AB);
            if (addCashRevampObjAB != null) {
                try {
                    NativeUtil.ADD_CASH_REVAMP_AB_MIN_USER_ID = addCashRevampObjAB.getInt("min_user_id");
                    NativeUtil.ADD_CASH_REVAMP_AB_MAX_USER_ID = addCashRevampObjAB.getInt("max_user_id");
                    NativeUtil.ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = addCashRevampObjAB.getInt("winning_path_old_users");
                    NativeUtil.ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = addCashRevampObjAB.getInt("winning_path_new_users");
                    NativeUtil.ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = addCashRevampObjAB.getInt("mod_value_old_user");
                    NativeUtil.ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = addCashRevampObjAB.getInt("mod_value_new_user");

                    // The type token lets Gson build nested integer lists from array text, so
                    // [[0,1],[2]] becomes two lists of sizes 2 and 1.
                    Type type = new TypeToken<List<List<Integer>>>() {
                    }.getType();
                    // get throws when the key is missing, and the cast fails when the value is not
                    // an array; both end in the catch below.
                    Object pathsForOldUsers = addCashRevampObjAB.get("paths_for_old_users");
                    NativeUtil.pathsForOldUsers = new Gson().fromJson(String.valueOf((JSONArray) pathsForOldUsers), type);
                    Object pathsForNewUsers = addCashRevampObjAB.get("paths_for_new_users");
                    NativeUtil.pathsForNewUsers = new Gson().fromJson(String.valueOf((JSONArray) pathsForNewUsers), type);
                } catch (Exception e1) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e1.getMessage());
                }
            }
            // The value may be an object, which getValue returns as JSON text for Gson. A mapping
            // error is not caught locally and ends the whole parse.
            String upgradeBeforeLoginABJson = getValue(item, UPGRADE_BEFORE_LOGIN_AB);
            if (!TextUtils.isEmpty(upgradeBeforeLoginABJson)) {
                NativeUtil.upgradeBeforeLoginABConfig = new Gson().fromJson(upgradeBeforeLoginABJson, UpgradeBeforeLoginABModel.class);
            }

            // Runs only when OEMStoreURLs holds at least one of the two flavor keys. mycOemUrls is
            // read when the PRODUCT_FLAVOR_REVERIE_PRIMARY constant equals "ralbetia", otherwise
            // rcOemUrls; if the chosen key is absent, oemAppUrls keeps its previous value.
            JSONObject objOEMUrls = getObject(item, OEM_STORE_URLS);
            if (objOEMUrls != null && (objOEMUrls.has(MYC_OEM_URLS) || objOEMUrls.has(RC_OEM_URLS))) {
                String oemAppUrlJSON;
                if (AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY.equals("ralbetia"))
                    oemAppUrlJSON = getValue(objOEMUrls, MYC_OEM_URLS);
                else
                    oemAppUrlJSON = getValue(objOEMUrls, RC_OEM_URLS);

                if (!TextUtils.isEmpty(oemAppUrlJSON))
                    NativeUtil.oemAppUrls = new Gson().fromJson(oemAppUrlJSON, OemAppUrls.class);
            }

            // Both attribution URLs are kept only when non-empty.
            String strAttUrl = getValue(item, ATTRIBUTION_URL);
            if (strAttUrl != null && !strAttUrl.isEmpty()) {
                NativeUtil.ATTRIBUTION_URL = strAttUrl;
                Log.i("notificationObj", "NativeUtil.ATTRIBUTION_URL::" + strAttUrl);
            }

            String strAttUrl_2 = getValue(item, REVERIE_ATTRIBUTION_URL);
            if (strAttUrl_2 != null && !strAttUrl_2.isEmpty()) {
                NativeUtil.REVERIE_ATTRIBUTION_URL = strAttUrl_2;
                Log.i("notificationObj", "NativeUtil.ATTRIBUTION_URL::" + strAttUrl_2);
            }

            // getValue never returns null, so isEmpty alone suffices for the prefix, suffix,
            // header and footer strings below; each keeps its previous value when absent or blank.
            String strFilePrefix = getValue(item, ATTRIBUTION_FILE_PREFIX);
            if (!strFilePrefix.isEmpty()) {
                NativeUtil.ATTRIBUTION_FILE_PREFIX = strFilePrefix;
                Log.i("notificationObj", "NativeUtil.ATTRIBUTION_FILE_PREFIX::" + strFilePrefix);
            }

            String strFileSuffix = getValue(item, ATTRIBUTION_FILE_SUFFIX);
            if (!strFileSuffix.isEmpty()) {
                NativeUtil.ATTRIBUTION_FILE_SUFFIX = strFileSuffix;
                Log.i("notificationObj", "NativeUtil.ATTRIBUTION_FILE_SUFFIX::" + strFileSuffix);
            }

            String strDirectoryPrefix = getValue(item, ATTRIBUTION_DIRECTORY_PREFIX);
            if (!strDirectoryPrefix.isEmpty()) {
                NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX = strDirectoryPrefix;
                Log.i("notificationObj", "NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX::" + strDirectoryPrefix);
            }

            String strDirectorySuffix = getValue(item, ATTRIBUTION_DIRECTORY_SUFFIX);
            if (!strDirectorySuffix.isEmpty()) {
                NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX = strDirectorySuffix;
                Log.i("notificationObj", "NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX::" + strDirectorySuffix);
            }

            String strOverlayHeader = getValue(item, OVERLAY_HEADER);
            if (!strOverlayHeader.isEmpty()) {
                NativeUtil.OVERLAY_HEADER = strOverlayHeader;
                Log.i("notificationObj", "NativeUtil.OVERLAY_HEADER::" + NativeUtil.OVERLAY_HEADER);
            }

            // strOverlayHeader is reused to hold the file and directory fingerprint ignore
            // strings.
            strOverlayHeader = getValue(item, FILE_FINGERPRINT_IGNORE_STRING);
            if (!strOverlayHeader.isEmpty()) {
                NativeUtil.ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING = strOverlayHeader;
            }

            strOverlayHeader = getValue(item, DIRECTORY_FINGERPRINT_IGNORE_STRING);
            if (!strOverlayHeader.isEmpty()) {
                NativeUtil.ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING = strOverlayHeader;
            }

            String strOverlayFooter = getValue(item, OVERLAY_FOOTER);
            if (!strOverlayFooter.isEmpty()) {
                NativeUtil.OVERLAY_FOOTER = strOverlayFooter;
                Log.i("notificationObj", "NativeUtil.OVERLAY_FOOTER::" + NativeUtil.OVERLAY_FOOTER);
            }

            String strBafHeader = getValue(item, OVERLAY_BAF_HEADER);
            if (!strBafHeader.isEmpty()) {
                NativeUtil.BAF_HEADER = strBafHeader;
                Log.i("notificationObj", "NativeUtil.OVERLAY_BAF_HEADER::" + NativeUtil.BAF_HEADER);
            }

            // The tips and the four points feed createUpdateInfo. A blank value keeps the text
            // from an earlier config, so an old point stays until a config sends a new non-empty
            // one.
            String strUpdate = getValue(item, UPDATE_TIPS);
            if (!strUpdate.isEmpty()) {
                updateTips = strUpdate;
                Log.i(TAG, "update tips" + updateTips);
            }

            strUpdate = getValue(item, UPDATE_POINT_1);
            if (!strUpdate.isEmpty()) {
                updatePointOne = strUpdate;
            }

            strUpdate = getValue(item, UPDATE_POINT_2);
            if (!strUpdate.isEmpty()) {
                updatePointTwo = strUpdate;
            }

            strUpdate = getValue(item, UPDATE_POINT_3);
            if (!strUpdate.isEmpty()) {
                updatePointThree = strUpdate;
            }

            strUpdate = getValue(item, UPDATE_POINT_4);
            if (!strUpdate.isEmpty()) {
                updatePointFour = strUpdate;
            }

            // Float.parseFloat has no try of its own: "0.5" sets 0.5, but a non-number ends the
            // whole parse here and every later key keeps its old value. The count below behaves
            // the same way with Integer.parseInt.
            strUpdate = getValue(item, REMINDER_INTERVAL);
            if (!TextUtils.isEmpty(strUpdate)) {
                reminderInterval = Float.parseFloat(strUpdate);
            }
            strUpdate = getValue(item, REMINDER_COUNT);
            if (!strUpdate.isEmpty() && strUpdate != null) {
                reminderCount = Integer.parseInt(strUpdate);
            }

            // Any non-empty text other than "false", including "0", turns the heartbeat flag on.
            strUpdate = getValue(item, HEART_FREQUENCY);
            if (!strUpdate.isEmpty() && strUpdate != null) {
                if (strUpdate.equals("false")) {
                    NativeUtil.SET_HEART_BEAT_ON = false;
                } else {
                    NativeUtil.SET_HEART_BEAT_ON = true;
                }
            }

            strUpdate = getValue(item, ADD_CASH_DEFAULT_TEXT);
            if (!strUpdate.isEmpty()) {
                NativeUtil.ADD_CASH_DEFAULT_TEXT = strUpdate;
            }

            // Blank strings inside the array are skipped, so ["a","","b"] gives a two-element
            // array; an empty or missing array leaves the existing URL types alone.
            JSONArray resetPWDUrlTypesArray = getArray(item, RESET_PASSWORD_URL);
            if (resetPWDUrlTypesArray != null && resetPWDUrlTypesArray.length() > 0) {
                List<String> listArrayResetPwdUrls = new ArrayList<>();

                for (int i = 0; i < resetPWDUrlTypesArray.length(); i++) {
                    String str = resetPWDUrlTypesArray.getString(i);
                    if (!str.isEmpty()) {
                        listArrayResetPwdUrls.add(str);
                    }
                }
                NativeUtil.RC_RESET_PASSWORD_URL_TYPES = listArrayResetPwdUrls.toArray(new String[0]);
            }

            // Kept as text without parsing, so any non-empty value is accepted.
            strUpdate = getValue(item, TOURNAMENT_POOLING_FREQUENCY);
            if (!strUpdate.isEmpty() && strUpdate != null) {
                Log.i(TAG, "heartBeatFreq===== >" + strUpdate);
                NativeUtil.TOURNAMENT_POOLING_FREQUENCY = strUpdate;
                Log.i(TAG, "NativeUtil.TOURNAMENT_POOLING_FREQUENCY===== >" + NativeUtil.TOURNAMENT_POOLING_FREQUENCY);
            }

            // versionName, apkUrl, maxVersion and minVersion drive the upgrade path: the version
            // check reads the two integers, createUpdateInfo writes versionName, and
            // downloadUpdate downloads from apkUrl. The integer parses have no try of their own,
            // so a value like "3.5" for maxVersion stops the parse here.
            strUpdate = getValue(item, VERSION_NAME);
            if (!strUpdate.isEmpty()) {
                XML_versionName = strUpdate;
            }

            strUpdate = getValue(item, APK_URL);
            if (!strUpdate.isEmpty()) {
                XML_apkurl = strUpdate;
                Log.i(TAG, "apk url ===== >" + XML_apkurl);
            }
            strUpdate = getValue(item, MAX_VERSION);
            if (!strUpdate.isEmpty()) {
                XML_maxVersion = Integer.parseInt(strUpdate);
            }
            strUpdate = getValue(item, MIN_VERSION);
            if (!strUpdate.isEmpty()) {
                XML_minVersion = Integer.parseInt(strUpdate);
            }

            // Also parsed with no try of its own, so a non-number ends the parse here.
            strUpdate = getValue(item, MIN_ALLOWED_VERSION);
            if (!strUpdate.isEmpty() && strUpdate != null) {
                minAllowedVersion = Float.parseFloat(strUpdate);
            }
            // From here on, the page and micro-app URLs follow one rule: a non-empty value
            // replaces the old URL, and an absent or blank one leaves it.
            strUpdate = getValue(item, CRICKET_WIDGET_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                cricWidgetUrl = strUpdate;
            }
            strUpdate = getValue(item, ACR_MICRO_APP_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.acrMicroAppUrl = strUpdate;
            }

            strUpdate = getValue(item, ADDRESS_FORM_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.addressFormUrl = strUpdate;
            }

            strUpdate = getValue(item, ACR_GT_MICRO_APP_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.acrGtMicroAppUrl = strUpdate;
            }

            // These two keys are written inline instead of through constants.
            strUpdate = getValue(item, "addCashUrlGameTable");
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.addCashUrlGameTable = strUpdate;
            }

            strUpdate = getValue(item, "minWithdrawAmtUrl");
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.minWithdrawAmtUrl = strUpdate;
            }

            strUpdate = getValue(item, POST_LOGIN_OVERLAY_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.postLoginOverlayPage = strUpdate;
            }
            strUpdate = getValue(item, MICRO_APP_PROFILE_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.profilePage = strUpdate;
            }
            strUpdate = getValue(item, BONUS_SUMMARY_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.bonusSummaryPage = strUpdate;
            }
            strUpdate = getValue(item, BAF_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.bafPage = strUpdate;
            }

            strUpdate = getValue(item, EXPERT_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.expertTipsPage = strUpdate;
            }
            strUpdate = getValue(item, RW_EXPERT_IMAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.rw_expertImageUrl = strUpdate;
            }

            strUpdate = getValue(item, RW_NO_EXPERT_IMAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.rw_expertNoImageUrl = strUpdate;
            }

            // The list is cleared only when the new array has elements, then refilled in order.
            // getInt accepts numbers and numeric text; any other element throws and ends the whole
            // parse, leaving the list with only the elements before it.
            JSONArray expertTipsAllowedgameFormatArray = getArray(item, EXPERT_TIP_ALLOWED_GAME_FORMAT);
            if (expertTipsAllowedgameFormatArray != null && expertTipsAllowedgameFormatArray.length() > 0) {
                NativeUtil.expertTipAllowedGameFormat.clear();
                for (int i = 0; i < expertTipsAllowedgameFormatArray.length(); i++) {
                    int iGameFormat = expertTipsAllowedgameFormatArray.getInt(i);
                    NativeUtil.expertTipAllowedGameFormat.add(iGameFormat);
                }
            }

            strUpdate = getValue(item, NUC_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.nucUrl = strUpdate;
            }

            strUpdate = getValue(item, SPINWHEEL_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.spinWheelUrl = strUpdate;
            }

            strUpdate = getValue(item, LEADERBOARD_GT_URL2);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.leaderboardGTUrl2 = strUpdate;
            }

            strUpdate = getValue(item, EXPERT_TIP_GT_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.expertTipGTUrl = strUpdate;
            }

            strUpdate = getValue(item, LEADERBOARD_LOBBY_URL2);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.leaderboardLobbyUrl2 = strUpdate;
            }

            strUpdate = getValue(item, TICKETS_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.ticketsPage = strUpdate;
            }

            strUpdate = getValue(item, LEADERBOARD_LEFTMENU_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.leaderBoardLeftMenuPage = strUpdate;
            }

            strUpdate = getValue(item, PROMOTIONS_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.promotionsPage = strUpdate;
            }
            strUpdate = getValue(item, FEATURES_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.featuresPage = strUpdate;
            }
            strUpdate = getValue(item, HELP_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.helpPage = strUpdate;
            }
            strUpdate = getValue(item, SUPPORT_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.supportPageUrl = strUpdate;
            }
            strUpdate = getValue(item, HELP_PAGE_JARVIS);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.helpPageJarvis = strUpdate;
            }
            // TextUtils.isEmpty covers both null and "", so contact-us and add-cash-limit URLs
            // follow the same keep-if-blank rule.
            strUpdate = getValue(item, CONTACT_US_PAGE);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.contactUsPageUrl = strUpdate;
            }

            strUpdate = getValue(item, ACL_PAGE);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.addCashLimit = strUpdate;
            }

            strUpdate = getValue(item, FB_CLOSE_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.fbCloseUrl = strUpdate;
            }

            strUpdate = getValue(item, BAF);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.bafUrl = strUpdate;
            }

            strUpdate = getValue(item, CURATED_JOURNEY_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.curatedJourneyPage = strUpdate;
            }

            strUpdate = getValue(item, RAISE_RUMMY_HELP_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                Log.i("MyWebReciever", strUpdate);
                NativeUtil.raiseRummyHelpUrl = strUpdate;
            }

            strUpdate = getValue(item, WITHDRAW_CASH_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.withdrawCashPageUrl = strUpdate;
            }

            strUpdate = getValue(item, MICRO_APP_WITHDRAW_ETA_PAGE);
            if(!TextUtils.isEmpty(strUpdate)){
                NativeUtil.withdrawEtaPageUrl = strUpdate;
            }


            strUpdate = getValue(item, RESPONSIBLE_PLAY_PAGE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.responsiblePlayPageUrl = strUpdate;
            }

            strUpdate = getValue(item, WRC_PAGE_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.wrcPageUrl = strUpdate;
            }

            // Boolean text, where anything other than "true" in any letter case turns WRC off.
            strUpdate = getValue(item, IS_WRC_ENABLED);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.isWRCEnabled = Boolean.parseBoolean(strUpdate);
            }

            // These four game-history URLs go through NativeUtil setters rather than direct field
            // writes.
            strUpdate = getValue(item, RECOMMENDED_GAMES_URL);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.setRecommendedGamesUrl(strUpdate);
            }
            strUpdate = getValue(item, SAVE_PLAYED_GAME_INFO_URL);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.setSavePlayedGameInfoUrl(strUpdate);
            }

            strUpdate = getValue(item, UPDATE_LAST_PLAYED_URL);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.setUpdateLastPlayedUrl(strUpdate);
            }

            strUpdate = getValue(item, GET_LAST_PLAYED_URL);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.setLastPlayedUrl(strUpdate);
            }
            // getDoubleValue yields NaN when the key is missing or not numeric, which resets the
            // amount to 100 on every parse without the key; {"minWithdrawalAmount": 50} gives
            // 50.0.
            double d = getDoubleValue(item, MIN_WITHDRAWAL_AMOUNT);
            if (Double.isNaN(d)) {
                NativeUtil.minWithdrawalAmount = 100;
            } else {
                NativeUtil.minWithdrawalAmount = d;
            }

            // getIntValue returns 0 for a missing key, so 0 means keep the current hide time, and
            // a configured 0 cannot be applied.
            int nTime = getIntValue(item, MV_ASK_ME_LATER_HIDE_TIME);
            if (nTime != 0) {
                NativeUtil.mvAskMeLaterHideTime = nTime;
            }

            // grcPage, the transactions page and the HUD URL are replaced only by non-empty
            // values.
            String strGrc = getValue(item, GRC_PAGE);
            if (strGrc != null && !strGrc.isEmpty()) {
                NativeUtil.grcPageUrl = strGrc;
            }

            strGrc = getValue(item, TRANSACTIONS_PAGE);
            if (!TextUtils.isEmpty(strGrc)) {
                NativeUtil.transactionsPageUrl = strGrc;
            }

            strGrc = getValue(item, HUD_DATA_URL);
            if (!TextUtils.isEmpty(strGrc)) {
                NativeUtil.HUD_URL = strGrc;
            }

            // Gson maps this value and the four AB values below from JSON text, or from an object
            // that getValue turned into text, with no local try, so a malformed one ends the parse
            // at that key.
            strGrc = getValue(item, WITHDRAW_ETA_AB_CONFIG);
            if (!TextUtils.isEmpty(strGrc)) {
                NativeUtil.withdrawEtaABConfig = new Gson().fromJson(strGrc, WithdrawEtaAB.class);
            }

            strGrc = getValue(item, PRACTICE_PLAYER_RESULT_ZONE_AB);
            if (!TextUtils.isEmpty(strGrc)) {
                NativeUtil.practicePlayerResultZoneABConfig = new Gson().fromJson(strGrc, PracticePlayerResultZone.class);
            }

            // Same rule as the expert-tip formats: cleared only when the new array is non-empty,
            // and a non-numeric element ends the parse partway through refilling.
            JSONArray practicePlayerResultZoneABArray = getArray(item, PRACTICE_GAME_WIN_THRESHOLDS);
            if (practicePlayerResultZoneABArray != null && practicePlayerResultZoneABArray.length() > 0) {
                NativeUtil.practiceGameWinThresholds.clear();
                for (int i = 0; i < practicePlayerResultZoneABArray.length(); i++) {
                    int iGameFormat = practicePlayerResultZoneABArray.getInt(i);
                    NativeUtil.practiceGameWinThresholds.add(iGameFormat);
                }
            }

            strGrc = getValue(item, NEW_CASH_DETAILS_WIDGET_AB);
            if (!TextUtils.isEmpty(strGrc)) {
                NativeUtil.newCashDetailsWidgetABConfig = new Gson().fromJson(strGrc, SinglePathUserAB.class);
            }

            strGrc = getValue(item, NEW_PROFILE_CLICK_AB);
            if (!TextUtils.isEmpty(strGrc)) {
                NativeUtil.newProfileClickABConfig = new Gson().fromJson(strGrc, SinglePathUserAB.class);
            }

            strGrc = getValue(item, PROFILE_GREEN_DOT_AB);
            if (!TextUtils.isEmpty(strGrc)) {
                NativeUtil.profileGreenDotABConfig = new Gson().fromJson(strGrc, SinglePathUserAB.class);
            }

            // The analytics and lobby numbers below each have their own try, so a bad value is
            // logged and only that setting keeps its old value.
            strUpdate = getValue(item, ANALYTICS_TIME_OUT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.analyticsTimeOut = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, ANALYTICS_RETRY_COUNT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.analyticsRetryCount = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // Only the exact text "1" enables the old analytics; "true" and "0" both leave it
            // false.
            strUpdate = getValue(item, FIRE_OLD_ANALYTICS);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.fireOldAnalytics = false;
                    if (strUpdate.equals("1")) {
                        NativeUtil.fireOldAnalytics = true;
                    }

                } catch (Exception e2) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // Lobby heartbeat, tournament list count, online-user interval and HUD refresh
            // interval are plain integers with per-key error handling.
            strUpdate = getValue(item, LOBBY_SOCKET_TIMER);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.LobbyHeartBeatTimer = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }
            strUpdate = getValue(item, MTT_INFO_LIST_COUNT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.tournamentInfoListCount = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, ONLINE_USER_COUNT_INTERVAL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.onlineUserCountInterval_s = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, LOBBY_HUD_REFRESH_INTERVAL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.lobbyHudRefreshInterval_s = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // Negative timeouts are clamped to 0: "-500" stores 0 and "2000" stores 2000.
            strUpdate = getValue(item, LOBBY_CONNECTION_REQUEST_TIMEOUT_MS);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    int timeoutInMS = Integer.parseInt(strUpdate);
                    NativeUtil.lobbyConnectionRequestTimeoutInMS = timeoutInMS >= 0 ? timeoutInMS : 0;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }


            // The RAP log and log-dump URLs are copied as given when non-empty.
            strUpdate = getValue(item, RAP_LOG_POST_URL);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.raplogPostURL = strUpdate;
            }

            strUpdate = getValue(item, LOGS_DUMP_BASE_URL);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.logsBaseURL = strUpdate;
            }

            strUpdate = getValue(item, SHOULD_ENABLE_LOG_DUMP);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.shouldEnableProductionLogs = Boolean.parseBoolean(strUpdate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            strUpdate = getValue(item, UPGRADE_CRASH_INSTRUCTION_URL);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.upgradeCrashInstructionUrl = strUpdate;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // A non-integer size is printed and the previous limit stays.
            strUpdate = getValue(item, LOGGER_FILE_SIZE_LIMIT_IN_KB);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.loggerFileSizeLimitInKB = Integer.parseInt(strUpdate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // The Juspay and game demo mod values are parsed independently of their path lists
            // further down.
            strUpdate = getValue(item, JUSPAY_AB_TESTING_MOD);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.juspayABTestingModValue = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, INTERACTIVE_AB_DEMO_MOD);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.gameDemoABTestingModValue = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, OTPASSIST_MERCHANT_ID);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.otpAssistMerchantID = strUpdate;
            }

            // Boolean text; "true" in any letter case enables Facebook login and other non-empty
            // text disables it.
            strUpdate = getValue(item, SHOULD_ENABLE_FACEBOOK_LOGIN);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.shouldEnableFacebookLogin = Boolean.parseBoolean(strUpdate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // Paths are appended to the existing list without clearing it, so each parse that
            // carries this key adds its entries again, and two parses of ["1","2"] leave four
            // entries. Integer.parseInt has no try of its own, so a non-numeric path ends the
            // parse.
            JSONArray juspayAbTestingEnablePathsArray = getArray(item, JUSPAY_AB_TESTING_ENABLE_PATHS);

            if (juspayAbTestingEnablePathsArray != null) {
                for (int i = 0; i < juspayAbTestingEnablePathsArray.length(); i++) {
                    String enablePath = juspayAbTestingEnablePathsArray.getString(i);

                    if (!enablePath.isEmpty()) {
                        NativeUtil.juspayABTestingPaths.add(Integer.parseInt(enablePath));
                    }
                }
            }


            // This list is cleared whenever the key holds an array, even an empty one, so []
            // removes every resume URL.
            JSONArray gameTableOverlayResumeUrlsArray = getArray(item, GAMETABLE_OVERLAY_RESUME_URLS);
            if (gameTableOverlayResumeUrlsArray != null) {
                NativeUtil.gameTableOverlayResumeURLS.clear();
                for (int i = 0; i < gameTableOverlayResumeUrlsArray.length(); i++) {
                    String resumeUrl = gameTableOverlayResumeUrlsArray.getString(i);

                    if (!TextUtils.isEmpty(resumeUrl)) {
                        NativeUtil.gameTableOverlayResumeURLS.add(resumeUrl);
                    }
                }
            }

            // The game demo URL is copied as given when non-empty.
            strUpdate = getValue(item, GAMEDEMO_PAGE);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.gameDemoUrl = strUpdate;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // A fresh LinkedList replaces the old paths whenever the key is an array; a bad
            // element ends the parse with the new list partly filled.
            JSONArray gameDemoAbTestingPathsArray = getArray(item, INTERACTIVE_AB_DEMO_ALLOWED_MOD_VALUES);
            if (gameDemoAbTestingPathsArray != null) {
                NativeUtil.gameDemoABTestingPaths = new LinkedList<>();
                for (int i = 0; i < gameDemoAbTestingPathsArray.length(); i++) {
                    String enablePath = gameDemoAbTestingPathsArray.getString(i);

                    if (!enablePath.isEmpty()) {
                        NativeUtil.gameDemoABTestingPaths.add(Integer.parseInt(enablePath));
                    }
                }
            }

            // Cleared only when the new array has elements, so [] keeps the old domains, and blank
            // entries are dropped.
            JSONArray otpAssistWhitelistedDomainsArray = getArray(item, OTPASSIST_WHITELISTED_DOMAINS);
            if (otpAssistWhitelistedDomainsArray != null && otpAssistWhitelistedDomainsArray.length() > 0) {
                NativeUtil.otpAssistWhitelistedDomains.clear();
                for (int i = 0; i < otpAssistWhitelistedDomainsArray.length(); i++) {
                    String domain = otpAssistWhitelistedDomainsArray.getString(i);
                    if (!domain.isEmpty()) {
                        NativeUtil.otpAssistWhitelistedDomains.add(domain);
                    }
                }
            }

            strUpdate = getValue(item, ADD_CASH_ON_GAME_TABLE_AB_MOD);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.addCashOnGameTableABTestingModValue = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // Appended without clearing, the same way as the Juspay paths.
            JSONArray addCashOnGameTableEnablePathsArray = getArray(item, ADD_CASH_ON_GAME_TABLE_AB_ENABLE_PATHS);
            if (addCashOnGameTableEnablePathsArray != null) {
                for (int i = 0; i < addCashOnGameTableEnablePathsArray.length(); i++) {
                    String enablePath = addCashOnGameTableEnablePathsArray.getString(i);

                    if (!enablePath.isEmpty()) {
                        NativeUtil.addCashOnGameTableABEnablePaths.add(Integer.parseInt(enablePath));
                    }
                }
            }

            strUpdate = getValue(item, ENABLE_VISITOR_LOCATION_TRACKING);
            if (!TextUtils.isEmpty(strUpdate))
                NativeUtil.ENABLE_VISITOR_LOCATION_TRACKING = Boolean.parseBoolean(strUpdate);

            strUpdate = getValue(item, INTERVAL_BETWEEN_LOCATION_FETCH_IN_MINUTES);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    // Minutes are converted to milliseconds in int arithmetic, so 5 becomes
                    // 300000. Above 35791 minutes the product passes Integer.MAX_VALUE and wraps
                    // to a negative number.
                    NativeUtil.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = Integer.parseInt(strUpdate) * 60 * 1000;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The toast and GPS timings are milliseconds given as integer text, and a non-number
            // is printed and ignored.
            strUpdate = getValue(item, PERMISSION_TOAST_DISMISS_TIME_IN_MILLI);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.PERMISSION_TOAST_DISMISS_TIME_IN_MILLISECONDS = Integer.parseInt(strUpdate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            strUpdate = getValue(item, TIME_TO_DETECT_GPS_PERMISSION_MS);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.TIME_TO_DETECT_GPS_PERMISSION_MS = Integer.parseInt(strUpdate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The key for the GPS tech-error time is written inline.
            strUpdate = getValue(item, "timeToDetectGPSTechErrorInMS");
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.TIME_TO_DETECT_GPS_TECH_ERROR_MS = Integer.parseInt(strUpdate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // States are lowercased on the way in, so "StateA" is stored as "statea"; the
            // collection is cleared only when the new array has elements.
            JSONArray blockedStatesArray = getArray(item, BLOCKED_STATES);
            if (blockedStatesArray != null && blockedStatesArray.length() > 0) {
                NativeUtil.BLOCKED_STATES.clear();

                for (int i = 0; i < blockedStatesArray.length(); i++) {
                    String state = blockedStatesArray.getString(i);
                    NativeUtil.BLOCKED_STATES.add(state.toLowerCase());
                }

            }

            // The mockLocationList array fills BLOCKED_APPS with the same lowercasing and the same
            // clear-only-when-non-empty rule.
            JSONArray blockedAppsArray = getArray(item, BLOCKED_APPS);
            if (blockedAppsArray != null && blockedAppsArray.length() > 0) {
                NativeUtil.BLOCKED_APPS.clear();

                for (int i = 0; i < blockedAppsArray.length(); i++) {
                    String state = blockedAppsArray.getString(i);
                    NativeUtil.BLOCKED_APPS.add(state.toLowerCase());
                }

            }

            strUpdate = getValue(item, SHOULD_ALLOW_MOCK_LOCATIONS);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.SHOULD_ALLOW_MOCK_LOCKATIONS = Boolean.parseBoolean(strUpdate);
            }

            // Kept as text rather than a boolean, unlike the neighbouring location switches.
            strUpdate = getValue(item, BLOCK_PRACTICE_GAMES);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.BLOCK_PRACTICE_GAMES = strUpdate;
            }

            strUpdate = getValue(item, FETCH_ADDRESS_FROM_SERVER);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.FETCH_ADDRESS_FROM_SERVER = Boolean.parseBoolean(strUpdate);
            }

            strUpdate = getValue(item, GET_SERVER_URL_FOR_ADDRESS);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.GET_SERVER_URL_FOR_ADDRESS = strUpdate;
            }

            strUpdate = getValue(item, GET_MOCK_LOCATION_MESSAGE);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.MOCK_LOCATION_MESSAGE = strUpdate;
            }

            strUpdate = getValue(item, SHOULD_DO_GEO_LOCATION_CHECK);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK = Boolean.parseBoolean(strUpdate);
            }

            // The analytics interval and batch size, and the three location switches below, use
            // Integer.parseInt without a local try, so a non-number ends the parse.
            strUpdate = getValue(item, ANALYTICS_INTERVAL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.ANALYTICS_INTERVAL = Integer.parseInt(strUpdate);
            }

            strUpdate = getValue(item, ANALYTICS_BATCH_SIZE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.ANALYTICS_BATCH_SIZE = Integer.parseInt(strUpdate);
            }

            strUpdate = getValue(item, LOGIN_LOCATION_SWITCH);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.LoginLocationSwitch = Integer.parseInt(strUpdate);
            }

            strUpdate = getValue(item, REGISTRATION_LOCATION_SWITCH);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.RegistrationLocationSwitch = Integer.parseInt(strUpdate);
            }

            strUpdate = getValue(item, FACEBOOK_LOCATION_SWITCH);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.FacebookLocationSwitch = Integer.parseInt(strUpdate);
            }

            strUpdate = getValue(item, FMG_REQUEST_TIMEOUT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.FMGReqTimeout_s = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // The EDS callback script is stored as raw text when non-empty.
            strUpdate = getValue(item, EDS_CALLBACK_JS);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.edsCallBackJs = strUpdate;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, OVERLAY_DEFAULT_WIDTH);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.overlayDefaultWidth = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, OVERLAY_DEAFULT_HEIGHT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.overlayDefaultHeight = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }


            // When multiGameAB is present, the minimum id is first reset to -1, the mod to 1 and
            // the remainders cleared, then overridden from the object.
            // {"minPlayerId":"1000","modValue":"10","remainder":["3","7"]} yields 1000, 10 and [3,
            // 7], while an empty object leaves -1, 1 and no remainders.
            JSONObject multiGameABJson = getObject(item, MULTI_GAME_AB);
            if (multiGameABJson != null) {
                NativeUtil.multiGameAB_MinPlayerId = -1;
                String strMinPlayerId = getValue(multiGameABJson, MULTI_GAME_AB_MIN_PLAYER_ID);
                if (!strMinPlayerId.isEmpty()) {
                    NativeUtil.multiGameAB_MinPlayerId = Integer.parseInt(strMinPlayerId);
                }

                NativeUtil.multiGameAB_ModeValue = 1;
                String multiGameAB_ModeValue = getValue(multiGameABJson, MULTI_GAME_AB_MIN_PLAYER_MOD);
                if (!multiGameAB_ModeValue.isEmpty()) {
                    NativeUtil.multiGameAB_ModeValue = Integer.parseInt(multiGameAB_ModeValue);
                }

                NativeUtil.multiGameAB_Remainder.clear();
                JSONArray remainderArray = getArray(multiGameABJson, MULTI_GAME_AB_MIN_PLAYER_REMAINDER);
                if (remainderArray != null) {
                    for (int i = 0; i < remainderArray.length(); i++) {
                        String value = remainderArray.getString(i);
                        if (!value.isEmpty()) {
                            NativeUtil.multiGameAB_Remainder.add(Integer.parseInt(value) );
                        }
                    }
                }
            }

            // Refresh flag and expert-widget turn numbers are integers with per-key error
            // handling.
            strUpdate = getValue(item, GAME_TABLE_REFRESH_ENABLED);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.gameTableRefreshEnabled = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, EXPERT_TIPS_TURN_PRAC);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.expertWidgetPracticeTurnNo = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, EXPERT_TIPS_TURN_CASH);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.expertWidgetCashTurnNo = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // The fetch timeout is not kept in a field but written to
            // NativeUtil.configSharedPreference under the key named by NativeUtil.xmlFetchTimeOut,
            // and apply writes it asynchronously. A non-number, or a null preference object, is
            // logged here.
            strUpdate = getValue(item, XML_FETCH_TIME_OUT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    int xmlFetchTimeOut = Integer.parseInt(strUpdate);
                    SharedPreferences.Editor editor = NativeUtil.configSharedPreference.edit();
                    editor.putInt(NativeUtil.xmlFetchTimeOut, xmlFetchTimeOut);
                    editor.apply();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // Persisted through PreferenceManager's no-argument getInstance, unlike the other
            // preference writes here, which pass the application.
            strUpdate = getValue(item, HANDLE_WEBVIEW_CRASH);
            Log.d(TAG, "Handle webview crash in config ? " + strUpdate);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    boolean shouldHandleWebviewCrash = Boolean.parseBoolean(strUpdate);
                    Log.d(TAG, "Handle webview crash value ? " + shouldHandleWebviewCrash);
                    PreferenceManager.getInstance().setHandleWebviewCrash(shouldHandleWebviewCrash);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            // HTTP connection and read timeouts, and the RAP screenshot quality and switch, are
            // integers with per-key error handling.
            strUpdate = getValue(item, HTTP_CONNECTION_TIMEOUT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.httpConnectionTimeOut = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, HTTP_READ_TIMEOUT);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.httpReadTimeOut = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, RAP_SCREENSHOT_QUALITY);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.rapScreenshotQuality = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, RAP_SCREENSHOT_ENABLED);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                try {
                    NativeUtil.rapScreenshotEnabled = Integer.parseInt(strUpdate);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(e2.getMessage());
                }
            }

            strUpdate = getValue(item, EMAIL_RESEND_URL);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.emailResendUrl = strUpdate;
            }

            // Registration screen name and lobby socket message constants are kept as text.
            strUpdate = getValue(item, DEFAULT_REGISTRATION_SCREEN);
            if (!TextUtils.isEmpty(strUpdate))
                NativeUtil.defaultRegistrationScreen = strUpdate;

            strUpdate = getValue(item, LOBBY_SOCKET_MSG_CONSTANTS);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.lobbysocketMsgConstant = strUpdate;
            }

            //Parse kycUrl
            if (item.has(KYC_URLS)) {
                // kycDeeplinkUrls, kycUrl and panUrl are assigned whenever the key exists, even
                // when blank, and a kycDeeplinkUrls value that is not an object sets null.
                NativeUtil.kycDeeplinkUrls = getObject(item, KYC_URLS);
            }
            if (item.has(KYC_URL)) {
                NativeUtil.kycUrl = getValue(item, KYC_URL);
            }
            if (item.has(PAN_URL)) {
                NativeUtil.panUrl = getValue(item, PAN_URL);
            }
            strUpdate = getValue(item, IN_APP_DEFAULT_NOTIFICATION);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.inAppDefaulNotificaition = strUpdate;
            }


            // Any non-empty text other than "false" sets the flag; the discard flag below follows
            // the same rule.
            strUpdate = getValue(item, CHANGE_TOURNAMENT_ICON_URL);
            if (!strUpdate.isEmpty() && strUpdate != null) {

                if (strUpdate.equals("false")) {
                    NativeUtil.CHANGE_TOURNAMENT_ICON_URL = false;
                } else {
                    NativeUtil.CHANGE_TOURNAMENT_ICON_URL = true;
                }
                Log.i("notificationObj", "CHANGE_TOURNAMENT_ICON_URL::" + NativeUtil.CHANGE_TOURNAMENT_ICON_URL);
            }

            strUpdate = getValue(item, SENDING_DISCARDS_REQ_ENABLED);
            if (!strUpdate.isEmpty() && strUpdate != null) {

                if (strUpdate.equals("false")) {
                    NativeUtil.SENDING_DISCARDS_REQ_ENABLED = false;
                } else {
                    NativeUtil.SENDING_DISCARDS_REQ_ENABLED = true;
                }
                Log.i("notificationObj", "Is_SENDING_DISCARD_REQ::" + NativeUtil.SENDING_DISCARDS_REQ_ENABLED);
            }

            // The tournament icon string, tutorial values and EDS threshold below are replaced
            // only by non-empty text.
            strUpdate = getValue(item, TOURNAMENT_URL_ICON_STRING);
            if (!strUpdate.isEmpty()) {
                NativeUtil.TOURNAMENT_ICON_URL_STRING = strUpdate;
                Log.i("notificationObj", "TOURNAMENT_ICON_URL_STRING::" + NativeUtil.TOURNAMENT_ICON_URL_STRING);
            }

            // The default tutorial path also becomes the user's current path, replacing any path
            // set earlier.
            strUpdate = getValue(item, TUTORIAL_DEFAULT_PATH);
            if (!strUpdate.isEmpty()) {
                NativeUtil.TUTORIAL_DEFAULT_PATH = strUpdate;
                NativeUtil.USER_TUTORIAL_PATH = strUpdate;
            }

            strUpdate = getValue(item,TUTORIAL_BASE_URL);
            if (!strUpdate.isEmpty()) {
                NativeUtil.TUTORIAL_BASE_URL = strUpdate;
            }

            strUpdate = getValue(item, EDS_NGT_THRESHOLD);
            if (!strUpdate.isEmpty()) {
                NativeUtil.EDS_NGT_WAIT_THRESHOLD = strUpdate;
            }

            // Each of the three AB objects below updates its minimum id, mod and remainders
            // independently: missing fields keep their old values, and the remainder list is
            // cleared only when the new array has elements. Integer.parseInt has no try of its
            // own, so non-numeric text ends the parse.
            JSONObject objRaiseRummyAB = getObject(item, RAISE_RUMMY_AB);
            if (objRaiseRummyAB != null) {
                String rRumWinMinId = getValue(objRaiseRummyAB, RAISE_RUMMY_MIN_USERID);
                if (rRumWinMinId != null && !rRumWinMinId.isEmpty()) {
                    NativeUtil.raiseRummyMinId = Integer.parseInt(rRumWinMinId);
                }

                String rRummyMod = getValue(objRaiseRummyAB, RAISE_RUMMY_MOD);
                if (rRummyMod != null && !rRummyMod.isEmpty()) {
                    NativeUtil.raiseRummyMod = Integer.parseInt(rRummyMod);
                }

                JSONArray strArrRemainder = getArray(objRaiseRummyAB, RAISE_RUMMY_REMAINDER);
                if (strArrRemainder != null && strArrRemainder.length() > 0) {
                    NativeUtil.raiseRummyRemainder.clear();
                    for (int i = 0; i < strArrRemainder.length(); i++) {
                        String remainder = strArrRemainder.getString(i);
                        if (remainder != null && !remainder.isEmpty()) {
                            NativeUtil.raiseRummyRemainder.add(Integer.parseInt(remainder));
                        }
                    }
                }
            }

            // minPlayerId, modValue and remainder are read from inside JoinMTTABv2, not from the
            // top level.
            JSONObject objJoinMTT_AB = getObject(item, JOIN_MTT_AB);
            if (objJoinMTT_AB != null) {
                String joinMttMinPlayerId = getValue(objJoinMTT_AB, JOIN_MTT_MIN_USERID);
                if (joinMttMinPlayerId != null && !joinMttMinPlayerId.isEmpty()) {
                    NativeUtil.joinMttMinId = Integer.parseInt(joinMttMinPlayerId);
                }

                String joinMttModValue = getValue(objJoinMTT_AB, JOIN_MTT_MOD);
                if (joinMttModValue != null && !joinMttModValue.isEmpty()) {
                    NativeUtil.joinMttMod = Integer.parseInt(joinMttModValue);
                }

                JSONArray strArrRemainder = getArray(objJoinMTT_AB, JOIN_MTT_REMAINDER);
                if (strArrRemainder != null && strArrRemainder.length() > 0) {
                    NativeUtil.joinMttRemainder.clear();
                    for (int i = 0; i < strArrRemainder.length(); i++) {
                        String remainder = strArrRemainder.getString(i);
                        if (remainder != null && !remainder.isEmpty()) {
                            NativeUtil.joinMttRemainder.add(Integer.parseInt(remainder));
                        }
                    }
                }
            }

            // breDeclarationMinUserId, breDeclarationMod and breDeclarationRemainder are read from
            // inside breDeclarationAB.
            JSONObject objBreDeclarationAB = getObject(item, BRE_DECLARATION_AB);
            if (objBreDeclarationAB != null) {
                String breDeclarationMinPlayerId = getValue(objBreDeclarationAB, BRE_DECLARATION_MIN_USERID);
                if (breDeclarationMinPlayerId != null && !breDeclarationMinPlayerId.isEmpty()) {
                    NativeUtil.breDeclarationMinId = Integer.parseInt(breDeclarationMinPlayerId);
                }

                String breDeclarationModValue = getValue(objBreDeclarationAB, BRE_DECLARATION_MOD);
                if (breDeclarationModValue != null && !breDeclarationModValue.isEmpty()) {
                    NativeUtil.breDeclarationMod = Integer.parseInt(breDeclarationModValue);
                }

                JSONArray breDeclarationRemainderArr = getArray(objBreDeclarationAB, BRE_DECLARATION_REMAINDER);
                if (breDeclarationRemainderArr != null && breDeclarationRemainderArr.length() > 0) {
                    NativeUtil.breDeclarationRemainder.clear();
                    for (int i = 0; i < breDeclarationRemainderArr.length(); i++) {
                        String remainder = breDeclarationRemainderArr.getString(i);
                        if (remainder != null && !remainder.isEmpty()) {
                            NativeUtil.breDeclarationRemainder.add(Integer.parseInt(remainder));
                        }
                    }
                }
            }

            // Assigned without a has check, so a config without newGameTableABConfig clears it to
            // null; the AB configs after it change only when their key is present.
            JSONObject newGTObj = getObject(item, AB_CONFIG_NEW_GAMETABLE);
            NativeUtil.newGameTableABConfig = newGTObj;

            if(item.has(AB_CONFIG_LOBBY_TABS)){
                NativeUtil.lobbyTabsABConfig = getObject(item,AB_CONFIG_LOBBY_TABS);
            }

            if (item.has(AB_CONFIG_LOBBY_TABS_POSITION)) {
                NativeUtil.lobbyTabsPositionABConfig = getObject(item, AB_CONFIG_LOBBY_TABS_POSITION);
            }

            if (item.has(AB_CONFIG_DROP_ADHERENCE)) {
                NativeUtil.dropAdherenceABConfig = getObject(item, AB_CONFIG_DROP_ADHERENCE);
            }

            if(item.has(AB_CONFIG_BAF_BTN)){
                NativeUtil.bafButtonABConfig=getObject(item,AB_CONFIG_BAF_BTN);
            }

            if(item.has(AB_CONFIG_BAF_LOBBY)){
                NativeUtil.bafLobbyABConfig=getObject(item,AB_CONFIG_BAF_LOBBY);
            }

            // The rumble and points-tournament URLs are assigned whenever the key exists, even
            // when blank.
            if(item.has(RUMBLE_ONBOARDING_URL)) {
                NativeUtil.rumbleOnBoardingJourneyURL = getValue(item,RUMBLE_ONBOARDING_URL);
            }

            if (item.has(POINTS_TOURNAMENT_TUTORIAL_URL)) {
                NativeUtil.pointsTournamentTutorialUrl = getValue(item, POINTS_TOURNAMENT_TUTORIAL_URL);
            }

            if (item.has(POINTS_TOURNAMENT_DETAILS_VIEW_URL)) {
                NativeUtil.pointsTournamentDetailsViewUrl = getValue(item, POINTS_TOURNAMENT_DETAILS_VIEW_URL);
            }

            if (item.has(POINTS_TOURNAMENT_VIEW_RANK_URL)) {
                NativeUtil.pointsTournamentViewRankUrl = getValue(item, POINTS_TOURNAMENT_VIEW_RANK_URL);
            }

            if (item.has(POINTS_TOURNAMENT_GT_LEADERBOARD_URL)) {
                NativeUtil.pointsTournamentGTLeaderBoardUrl = getValue(item, POINTS_TOURNAMENT_GT_LEADERBOARD_URL);
            }

            // Each element gets its own MrcHandling and is kept only when parseJson returns true,
            // while a failing element is logged and skipped. The list is not cleared first, so
            // entries from earlier parses remain.
            JSONArray mrcHandlingArray = getArray(item, MRC_HANDLING);
            if (mrcHandlingArray != null) {
                for (int i = 0; i < mrcHandlingArray.length(); i++) {
                    MrcHandling mrcHandling = new MrcHandling();
                    try {
                        boolean res = mrcHandling.parseJson(mrcHandlingArray.getJSONObject(i));
                        if (res) {
                            NativeUtil.mrcHandlings.add(mrcHandling);
                        }
                    } catch (Exception e3) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log(e3.getMessage());
                    }
                }
            }

            // EdsCallback entries get the same handling: a per-element try, kept on success,
            // appended to the existing list.
            JSONArray edsCallbackHandlingArray = getArray(item, EDS_CALLBACK_HANDLING);
            if (edsCallbackHandlingArray != null) {
                for (int i = 0; i < edsCallbackHandlingArray.length(); i++) {
                    EdsCallback edsCallbackHandling = new EdsCallback();
                    try {
                        boolean res = edsCallbackHandling.parseJson(edsCallbackHandlingArray.getJSONObject(i));
                        if (res) {
                            NativeUtil.edsCallbackList.add(edsCallbackHandling);
                        }
                    } catch (Exception e3) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log(e3.getMessage());
                    }
                }
            }

            // Cleared whenever the key holds an array, so [] removes every forced version, and
            // blank entries are skipped. With ["3.40","3.41"], a local version "3.41" makes
            // maxVersionISAvailable true.
            JSONArray forceUpdateVersionsJSONArray = getArray(item, FORCE_UPDATE_VERSIONS);
            if(forceUpdateVersionsJSONArray != null){
                forceUpdateVersionList.clear();
                for (int i = 0; i < forceUpdateVersionsJSONArray.length(); i++) {
                    try {
                        String strVersion = forceUpdateVersionsJSONArray.getString(i);
                        if (!strVersion.isEmpty()) {
                            forceUpdateVersionList.add(strVersion);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log(e.getMessage());
                    }
                }
            }

            // These three menu and animation flags are boolean text, where only "true" in any
            // letter case enables them.
            strUpdate = getValue(item, SHOW_NEW_TOUR_ANIMATION);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.showNewTournamentAnimation = Boolean.parseBoolean(strUpdate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            strUpdate = getValue(item, IS_GRC_MENU_ENABLED);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.isGrcMenuEnabled = Boolean.parseBoolean(strUpdate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            strUpdate = getValue(item, IS_LEFT_MENU_GREENDOT_ENABLED);
            if (!TextUtils.isEmpty(strUpdate)) {
                try {
                    NativeUtil.isLeftMenuGreenDotEnabled = Boolean.parseBoolean(strUpdate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // A new list replaces the old one whenever the key is an array, with blanks removed.
            JSONArray closeWebviewOnBackArray = getArray(item, CLOSE_WEBVIEW_ONBACK_URLS);
            if(closeWebviewOnBackArray != null){
                List<String> listUrls = new ArrayList<>();

                for (int i = 0; i < closeWebviewOnBackArray.length(); i++) {
                    String s = closeWebviewOnBackArray.getString(i);
                    if (!s.isEmpty()) {
                        listUrls.add(s);
                    }
                }
                NativeUtil.closeWebviewOnBackUrls = listUrls;
            }

            strUpdate = getValue(item, EDS_EVENT_URL);
            if (!TextUtils.isEmpty(strUpdate))
                NativeUtil.edsEventUrl = strUpdate;

            // All three timers must be present as integers. A missing one throws, and with no
            // local try the parse ends with only the earlier timers updated.
            JSONObject timerObj = getObject(item, DEMO_TIMERS);
            if(timerObj != null){
                NativeUtil.DEMO_MSG_TIMER = timerObj.getInt("demoMsgTimer");
                NativeUtil.DEMO_ENDSCREEN_TIMER =  timerObj.getInt("demoEndScreenTimer");
                NativeUtil.DEMO_SEQUENTIALBLINK_TIMER = timerObj.getInt("demoSeqBlinkTimer");
            }

            strUpdate = getValue(item, ENABLE_QUICK_TIPS);
            if (!TextUtils.isEmpty(strUpdate))
                NativeUtil.ENABLE_QUICK_TIPS = strUpdate;

            // The asset and permission-text objects below are mapped by Gson with no local try, so
            // a malformed one ends the parse.
            strUpdate = getValue(item, MEC_PRIMARY_ASSETS);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.mecPrimaryAssets = new Gson().fromJson(strUpdate, MecPrimaryAssets.class);
            }

            // Case-sensitive: only "true" enables the new sound, so "True" turns it off.
            strUpdate = getValue(item, IS_NEW_PN_SOUND_ENABLED_IN_RC);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                if(strUpdate.equals("true"))
                    NativeUtil.IS_NEW_RC_PN_SOUND_ENABLED = true;
                else
                    NativeUtil.IS_NEW_RC_PN_SOUND_ENABLED = false;
            }

            strUpdate = getValue(item, RC_PERMISSION_RATIONALE_TEXTS);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.rcPermissionRationaleTexts = new Gson().fromJson(strUpdate, PermissionRationaleTexts.class);
            }

            strUpdate = getValue(item, MEC_PERMISSION_RATIONALE_TEXTS);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.mecPermissionRationaleTexts = new Gson().fromJson(strUpdate, PermissionRationaleTexts.class);
            }

            strUpdate = getValue(item, RALBETIA_ASSETS);
            if (!TextUtils.isEmpty(strUpdate)) {
                NativeUtil.rcPrimaryAssets = new Gson().fromJson(strUpdate, RCPrimaryAssets.class);
            }

            // Builds a new map and swaps it in at the end, so entries from earlier parses vanish.
            // retry_policy is mapped onto the retry-policy object yet still put in the map with an
            // empty list; array keys get one config per element, and other value types get an
            // empty list. {"retry_policy":{...},"lobby":[{...},{...}]} gives retry_policy with no
            // configs and lobby with two.
            JSONObject unityDownloadObject = getObject(item, UNITY_CONFIG_ASSETS);
            if(unityDownloadObject != null){
                HashMap<String, ArrayList<UnityAssetDownloadConfig>> tempAsset = new HashMap<>();
                Iterator<String> iterator = unityDownloadObject.keys();
                while (iterator.hasNext()){
                    ArrayList<UnityAssetDownloadConfig> configList = new ArrayList<>();
                    String key = iterator.next();
                    if(Objects.equals(key, "retry_policy")){
                        NativeUtil.unityAssetDownloadRetryPolicy = new Gson().fromJson(unityDownloadObject.getJSONObject(key).toString(), UnityAssetDownloadRetryPolicy.class);
                    }else if(unityDownloadObject.get(key) instanceof JSONArray){
                        JSONArray configArray = unityDownloadObject.getJSONArray(key);
                        for (int i = 0; i < configArray.length(); i++) {
                            configList.add(new Gson().fromJson(String.valueOf(configArray.getJSONObject(i)),UnityAssetDownloadConfig.class));
                        }

                    }
                    tempAsset.put(key,configList);
                }
                NativeUtil.unityAssetDownloadConfig = tempAsset;
            }


            // Each key of bot_config maps to one BotConfigData in the existing map. Keys from
            // earlier parses are not removed here, and a key whose value is not an object throws
            // and ends the parse.
            JSONObject botConfigDetails = getObject(item, GAME_SECURITY_CONFIG);
            if(botConfigDetails!= null){
                Iterator<String> keys = botConfigDetails.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    BotConfigData config = new Gson().fromJson(String.valueOf(botConfigDetails.getJSONObject(key)), BotConfigData.class);
                    NativeUtil.botConfigDataHashMap.put(key,config);
                }

            }

            // Zero from getIntValue means missing or unreadable, and negatives are ignored too, so
            // only positive values reach WebSocketConnection.
            int maxPongInterval = getIntValue(item,EXPECTED_MAX_PONG_INTERVAL);
            if(maxPongInterval > 0) {
                WebSocketConnection.EXPECTED_MAX_PONG_INTERVAL = maxPongInterval;
            }

            int heartBeatTimer = getIntValue(item,START_HEART_BEAT_TIMER);
            if(heartBeatTimer > 0) {
                WebSocketConnection.START_HEART_BEAT_TIMER = heartBeatTimer;
            }

            // The RGP URL and the chat URLs and texts below are replaced only by non-empty values.
            strUpdate = getValue(item, RGP_URL);
            if(!TextUtils.isEmpty(strUpdate))
                NativeUtil.rgpUrl = strUpdate;

            strUpdate = getValue(item, WHATSAPP_CHAT_BOT_URL);
            if(!TextUtils.isEmpty(strUpdate))
                NativeUtil.whatsAppChatBotUrl = strUpdate;

            strUpdate = getValue(item, HAPTIK_CHAT_BOT_URL);
            if (!TextUtils.isEmpty(strUpdate))
                NativeUtil.haptikChatBotUrl = strUpdate;

            // Boolean text; "true" in any letter case enables Truecaller.
            strUpdate = getValue(item, ENABLE_TRUE_CALLER);
            if (!TextUtils.isEmpty(strUpdate))
                NativeUtil.enableTruecaller = Boolean.parseBoolean(strUpdate);

    strUpdate = getValue(item, WHATSAPP_CHAT_BOT_TEXT);
    if (!TextUtils.isEmpty(strUpdate))
        NativeUtil.whatsAppChatBotText = strUpdate;


    strUpdate = getValue(item, HAPTIK_CHAT_BOT_TEXT);
    if (!TextUtils.isEmpty(strUpdate))
        NativeUtil.haptikChatBotText = strUpdate;

    // Boolean text controlling queued sending; anything other than "true" turns it off.
    strUpdate = getValue(item, SEND_DATA_IN_QUEUE);
    if (!TextUtils.isEmpty(strUpdate))
        NativeUtil.sendDataInQueue = Boolean.parseBoolean(strUpdate);


    strUpdate = getValue(item, CLIENT_MAX_STALENESS_DAYS);
    if (!TextUtils.isEmpty(strUpdate))
    {
        try {
            // On a non-integer value the catch only logs, and nothing is assigned in it.
            NativeUtil.clientMaxStalenessDays = Integer.parseInt(strUpdate);
        } catch (Exception ex) {
            Log.e(TAG, "parseConfiguration :: maxClientStalenessDays was not found in the Zk :: Setting Default value as 7 Days.");
        }
    }

    strUpdate = getValue(item, IGNORE_CLIENT_STALENESS);
    if (!TextUtils.isEmpty(strUpdate))
    {
        try {
            NativeUtil.ignoreClientStaleness = Boolean.parseBoolean(strUpdate);
        } catch (Exception ex) {
            Log.e(TAG, "parseConfiguration :: ignoreClientStaleness was not found in the Zk :: Setting Default value as false.");
        }
    }

            // Long.parseLong has no try of its own, so a non-number ends the parse, and zero or
            // negative waits leave the current value.
            strUpdate = getValue(item, ATTRIBUTION_WAIT_TIME);
            long attributionWaitTime = TextUtils.isEmpty(strUpdate) ? 0 : Long.parseLong(strUpdate);
            if (attributionWaitTime > 0) {
                NativeUtil.attributionWaitTime = attributionWaitTime;
            }

            // The update type is copied as given when non-empty.
            strUpdate = getValue(item, UPDATE_TYPE);
            if (strUpdate != null && !strUpdate.isEmpty()) {
                NativeUtil.playStoreUpdateStatergy = strUpdate;
            }

        } catch (Exception e) {
            // Any failure not caught locally lands here and is only logged. Settings already
            // assigned stay, and every key after the failing one keeps its previous value.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(e.getMessage());
            e.printStackTrace();
        }
    }



    // Returns the string value for the key, or an empty string when it is absent.
    public static String getValue(JSONObject item, String strKey) {
        // getString also accepts non-string values and returns their text, so a nested object
        // comes back as its JSON and 5 as "5". A null item makes has throw, which the catch turns
        // into the empty string.
        String value = "";
        try {

            if(item.has(strKey))
                value = item.getString(strKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getIntValue(JSONObject configObj, String key){
        // Returns what optInt gives, which is 0 both for a missing key and for a value that cannot
        // be read as an int, and a null object also gives 0. Callers therefore treat 0 as not
        // configured.
        int value = 0;
        if(configObj != null){
            value = configObj.optInt(key);
        }
        return value;
    }

    public static double getDoubleValue(JSONObject configObj, String key){
        // NaN marks a null object as well as a missing or non-numeric value, since optDouble
        // returns NaN in those cases.
        double value = Double.NaN;
        if(configObj != null){
            value = configObj.optDouble(key);
        }
        return value;
    }

    // Returns the array for the key, or null when it is absent.
    public static JSONArray getArray(JSONObject item, String strKey) {
        JSONArray value = null;
        try {
            // getJSONArray throws when the value is not an array, and the catch turns that, and a
            // null item, into null as well.
            if(item.has(strKey))
                value = item.getJSONArray(strKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static JSONObject getObject(JSONObject item, String strKey) {
        // Returns null when the key is missing, when its value is not an object, or when item is
        // null, so callers test for null before reading fields.
        JSONObject value = null;
        try {
            if(item.has(strKey))
                value = item.getJSONObject(strKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //To get Element Value
    public static String getElementValue(Node elem) {
        // Returns the value of the first text child of a DOM node, skipping element and other
        // non-text children, so for <a><b/>hi</a> it returns "hi". A null node, or one with no
        // text child, gives an empty string.
        Node kid;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
                    if (kid.getNodeType() == Node.TEXT_NODE) {
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    private static void createUpdateInfo(Boolean bUserInit, Context context) {

        // Builds updateInfo by string concatenation rather than through a JSON library. With tips
        // "New", empty points, interval 0.1, count 3, a forced upgrade, bUserInit false and
        // versionName 3.46, the text begins {"updateMessage":"New","point1":"" and contains
        // "isMajor":true,"isUserInitiated":false,"newVersion":3.46. isMajor comes from
        // NativeUtil.isForceUpgradeRequired, so the flags must be set before this runs.
        updateInfo = "{";

        // Tip and point text is inserted as is, so it must contain no double quotes or backslashes
        // for the result to stay valid JSON.
        updateInfo = updateInfo.concat("\"updateMessage\":\"" + updateTips + "\"");
        updateInfo = updateInfo.concat(",\"point1\":\"" + updatePointOne + "\"");
        updateInfo = updateInfo.concat(",\"point2\":\"" + updatePointTwo + "\"");
        updateInfo = updateInfo.concat(",\"point3\":\"" + updatePointThree + "\"");
        updateInfo = updateInfo.concat(",\"point4\":\"" + updatePointFour + "\"");
        // Reminder values and the two flags are written bare, as JSON numbers and booleans.
        updateInfo = updateInfo.concat(",\"reminderInterval\":" + reminderInterval.toString());
        updateInfo = updateInfo.concat(",\"reminderCount\":" + reminderCount.toString());
        updateInfo = updateInfo.concat(",\"isMajor\":" + NativeUtil.isForceUpgradeRequired.toString());
        updateInfo = updateInfo.concat(",\"isUserInitiated\":" + bUserInit.toString());
        // Written without quotes, so versionName must read as a JSON number, such as 3.46, for the
        // text to parse.
        updateInfo = updateInfo.concat(",\"newVersion\":" + XML_versionName);
        // Both availability checks take the context, which is the only use of the context in this
        // method.
        updateInfo = updateInfo.concat(",\"isExternalStorage\":" + NativeUtil.isExternalStorageAvailable(context));
        updateInfo = updateInfo.concat(",\"isDownloadManager\":" + NativeUtil.isDownloadManagerAvailable(context));

        updateInfo = updateInfo.concat("}");

    }

    /**
     * Queues the APK download from XML_apkurl on a background AsyncTask. When
     * PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY equals "ralbetia", it also tells Unity to show progress
     * right away on the calling thread, without waiting for the task. The context must be an
     * Activity because it is cast for Downloadreceiver, and it receives the registration for
     * DownloadManager's completion broadcast; parseConfiguration must have set apkUrl first.
     */
    public static void downloadUpdate(final Context context) {
        try {

            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {

                    Log.i(TAG, "back activity started");
                    Log.d("UpgradeApp", "ConfigurationRecevier - downloadUpdate");
                    // The completion receiver is registered before the request is queued, so it is
                    // already listening when this download's completion broadcast is sent.
                    IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // A new receiver replaces the static reference on each call. The cast sits
                    // outside the inner try, so a non-Activity context fails before any request is
                    // built.
                    downloadReceiver = new Downloadreceiver((Activity) context);
                    context.registerReceiver(downloadReceiver, intentFilter);
                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri Download_Uri = Uri.parse(XML_apkurl);
                    DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                    // A failure while configuring or queuing the request is printed and swallowed,
                    // and downloadReference then keeps its previous id.
                    try {
                        request.setAllowedOverRoaming(true);
                        // Keep the download notification visible, also after it completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        // Title and file name depend on the flavor constant, and the APK goes into
                        // the Downloads folder of the app's own external files directory.
                        if (AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY.equals("ralbetia")) {
                            request.setTitle("cardgame.example");
                            request.setMimeType("application/vnd.android.package-archive");
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "MobileRummy.apk");
                        } else {
                            request.setTitle("fantasyapp.example");
                            request.setMimeType("application/vnd.android.package-archive");
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "MobileMy11Circle.apk");
                        }

                        // The in-progress flag is raised just before enqueue, so it is already set
                        // when the download id comes back.
                        NativeUtil.getInstance().setDownloadInProgress(true);
                        downloadReference = downloadManager.enqueue(request);
                        Log.i(TAG, Environment.DIRECTORY_DOWNLOADS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute(null, null, null);

            if (AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY.equals("ralbetia")) {
                UnityActivity.SendMessageToUnity("AppUpgradeBridge", "ShowProgressUI", "");
            }
            Log.d("UpgradeApp", "ConfigurationReciever - downloadUpdate end");

        } catch (Exception e) {
            // Only failures on the calling thread reach this catch, such as from starting the task
            // or messaging Unity; errors inside doInBackground do not.
            Log.i(TAG, "Exception in setDestinationInExternalFilesDir" + e.toString());

        }

    }
}
