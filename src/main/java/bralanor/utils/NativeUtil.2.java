package bralanor.utils;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;

/**
 * Process-wide defaults kept as mutable public static fields. Nothing here is synchronized or
 * volatile, so all code in the process shares the last written value with no visibility guarantee
 * across threads.
 */
public class NativeUtil {
    public static final String TAG = NativeUtil.class.getSimpleName();

    /**
     * This starts as an empty string rather than null, as does userAgent.
     */
    public static String appUpgradeData = "";
    public static String userAgent = "";
    /**
     * This is a boxed Boolean, as are isUpgradeRequired and enableTruecaller. Unboxing throws
     * NullPointerException if null is ever assigned, so keep a non-null value or compare against
     * Boolean.TRUE.
     */
    public static Boolean isForceUpgradeRequired = false;
    public static Boolean isUpgradeRequired = false;

    public static NotifierRequestHandler notifierRequestHandler = null;
    public static boolean isMECFirstLaunch = false;
    public static String rgpUrl = "player/rgpoverlay.html";
    public static Boolean enableTruecaller = false;

    public static boolean sendDataInQueue = false;
    public static String playStoreUpdateStatergy = "flexible";
    public static long attributionWaitTime = 20000;

    public static boolean isLaunchedFromSplashScreen = false;
    public static String kycInitiationPoint = null;

    public static String CHANNEL_ID = null;
    public static String ADD_CASH_ANALYTICS_RL_FL = null;
    public static String ADD_CASH_ANALYTICS_RD_FD = null;
    /**
     * 300 * 1000 = 300,000 ms, which is five minutes.
     */
    public static int APP_MINIMIZATION_SOCKET_CLOSE_TIME=300*1000; //Time in ms
    public static String OVERLAY_HEADER;
    public static String OVERLAY_FOOTER; 
    public static String BAF_HEADER;

    public static String acrMicroAppUrl = "/rcspa/addcash";
    public static String addressFormUrl = "/rcspa/addressform";
    public static String acrGtMicroAppUrl = "/rcspa/addcashgt";

    public static String addCashUrlGameTable = "/fusionassets/widgets/addcash/addcashnativeindex.html";
    public static String addCashUrlNew = "/player/addcash/showAddCashPage.html";
    public static String rumbleOnBoardingJourneyURL = null;

    public static String minWithdrawAmtUrl = "api/fl/withdraw/v1/getMinWithdrawalAmount";
    public static String bafUrl = "/player/bring-friends/baf.html#friends";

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

    private static String recommendedGamesUrl = "raven/v1/games/getRecommendedGames";
    private static String savePlayedGameInfoUrl = "raven/v1/games/savePlayedGameInfo";
    private static String updateLastPlayedUrl = "raven/v1/games/updateLastPlayed";
    private static String lastPlayedUrl = "raven/v1/games/getLastPlayed";

    public static String BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference";

    /**
     * Each array holds one path fragment and one host fragment, in that order.
     */
    public static String[] RC_RESET_PASSWORD_URL_TYPES = {"/player/account/forgot-password/reset-password", "mails.cardgame.example/re"};
    public static String[] FT_RESET_PASSWORD_URL_TYPES = {"/player/resetpassword.html", "fantasyapp.example/re"};

    public static String COOKIES = "com.rummycircle.cookies";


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
     * This is a shared ArrayList with no synchronization, and the same holds for edsCallbackList.
     * Changing it while another thread iterates can make that iteration throw
     * ConcurrentModificationException.
     */
    public static List<MrcHandling> mrcHandlings = new ArrayList<>();

    public static List<EdsCallback> edsCallbackList = new ArrayList<>();

    public static String contactsFlag = "0";
    public static String contactsLength = "0";
    public static String applicationList = "[]";

    public static int LobbyHeartBeatTimer = 10;

    public static int tournamentInfoListCount = 25;

    public static String xmlPreferenceFile = "com.rummycircle.xml";
    public static String xmlCacheData = "xmlCache";
    public static String configJsonCacheData = "configJsonCache";
    public static String xmlFetchTimeOut = "timeout";

    /*
     * ==============================game lobby switch =======================================================
     */


    public static int multiGameAB_MinPlayerId = -1;
    public static int multiGameAB_ModeValue = 1;
    public static int onlineUserCountInterval_s = 60; //seconds

    public static int gameTableRefreshEnabled = 0;

    // Default values for the remaining settings of this class
    static {
        // This block runs after the field initializers written above it, so any of those values it
        // reads are already assigned. Fields declared further down would still hold their defaults
        // if read here.
        lobbyHudRefreshInterval_s = 30;
        multiGameAB_Remainder = new ArrayList<>();

        expertWidgetPracticeTurnNo = 2;
        expertWidgetCashTurnNo = 2;

        httpConnectionTimeOut = 10;
        httpReadTimeOut = 10;

        FMGReqTimeout_s = 30;
        rapScreenshotEnabled = 0;
        rapScreenshotQuality = 10;

        emailResendUrl = "player/account/resend-email";
        defaultRegistrationScreen = "1";

        // This is kept as a single string and is not parsed here. Its keys are unquoted, so
        // whatever reads it must accept non-strict JSON.
        lobbysocketMsgConstant = "{INIT: 0,READY: 1, GAME_DATA: 2,DIFF: 4,MTT_JW_REQ: 22,MTT_JW_RES: 23,MTT_START: 28,MJG_REQ: 31,MJG_RES: 32,HEARTBEAT_REQ:33,HEARTBEAT_RES:34, MTT_TOURN_DETAIL_REQ: 37,MTT_TOURN_DETAIL_RES: 38,MTT_TOURN_ROUND_DETAILS_REQ: 14,MTT_TOURN_ROUND_DETAILS_RES: 15, LEADERBOARD_DATA: 80, LEADERBOARD_DATA_DIFF: 82, MY_JOINED_LEADERBOARD: 84, LEADERBOARD_OPTIN_REQ: 85, LEADERBOARD_OPTIN_RES: 86, LEADERBOARD_OPTOUT_REQ: 87, LEADERBOARD_OPTOUT_RES: 88, LEADERBOARD_FIRST_100_RANKS_REQ: 89, LEADERBOARD_FIRST_100_RANKS_RES: 90, LEADERBOARD_MY_RANKS_RES: 9}";

        inAppDefaulNotificaition = "http://cdn.cardgame.example/mobile/images/native_nofication_banner2.png";
        edsCallBackJs = "fusionassets/js/common/edsCallBacksFactory.js";

        // The comments mark these as percentages. Both defaults of 85 are below the max values of
        // 100 set just after.
        overlayDefaultWidth = 85; //percent
        overlayDefaultHeight = 85; //percent

        overlayMaxtWidth = 100; //percent
        overlayMaxHeight = 100; //percent

        juspayABTestingModValue = 0;
        juspayABTestingPaths = new LinkedList<>();

        expertTipAllowedGameFormat = new ArrayList<>();

        // -1 is the starting value for every add-cash revamp AB bound and winning path. The two
        // mod values are long (-1L), not int.
        ADD_CASH_REVAMP_AB_MAX_USER_ID = -1;
        ADD_CASH_REVAMP_AB_MIN_USER_ID = -1;

        ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = -1;
        ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = -1;

        ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = -1L;
        ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = -1L;

        // These path configs start as null rather than empty, so readers must check for null.
        pathsForOldUsers = null;
        pathsForNewUsers = null;

        branchAttributionInitStartTS = 0L;
        appsFlyerAttributionInitStartTS = 0L;

        addCashOnGameTableABTestingModValue = 0;
        addCashOnGameTableABEnablePaths = new LinkedList<>();

        otpAssistMerchantID = "YOUR_OTP_ASSIST_MERCHANT_ID";
        // Arrays.asList returns a fixed-size list. Wrapping it in a new ArrayList lets entries be
        // added or removed later. The remainder lists, BLOCKED_STATES and BLOCKED_APPS below use
        // the same pattern.
        otpAssistWhitelistedDomains = new ArrayList<>(Arrays.asList("tpsl-india.in",	"billdesk.com", "timesofmoney.com",	"pguat.paytm.com" ,"tpsl-india.in/PaymentGateway" ,"ccavenue.com"));
        // This reads addCashUrlGameTable, which is only set because its initializer sits above
        // this static block. Java runs static initializers in textual order, so moving the block
        // above that field would store null here.
        gameTableOverlayResumeURLS = new ArrayList<>(Arrays.asList(addCashUrlGameTable));

        lobbyConnectionRequestTimeoutInMS = 500;
        shouldEnableFacebookLogin = false;
        shouldEnableProductionLogs = true;

        raiseRummyMinId = 0;
        raiseRummyMod = 4;
        // -1 lies outside 0..3, the only results of a non-negative value modulo 4. This default
        // therefore holds no remainder that a non-negative id can produce. The joinMtt and
        // breDeclaration lists below have the same default.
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
        // This copies the reference that UrlUtil.logsUploadUrl holds when this class initializes.
        // Reassigning UrlUtil.logsUploadUrl later does not change logsBaseURL.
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
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. The product fits comfortably in
        // int.
        INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = 2 * 60 * 60 * 1000;
        // 3 * 1000 = 3,000 ms, which is three seconds. The next line uses the same value.
        TIME_TO_DETECT_GPS_PERMISSION_MS = 3 * 1000;
        TIME_TO_DETECT_GPS_TECH_ERROR_MS = 3 * 1000;
        FETCH_ADDRESS_FROM_SERVER = true;
        SHOULD_ALLOW_MOCK_LOCKATIONS = false;
        BLOCK_PRACTICE_GAMES = "false";

        GET_SERVER_URL_FOR_ADDRESS = "player/account/getStateFromGeoLoc";

        SHOULD_DO_GEO_LOCATION_CHECK = true;

        /*
         * =========================================Analytics_batching=====================================================================
         */

        ANALYTICS_INTERVAL = 5000;
        ANALYTICS_BATCH_SIZE = 20;

        ADD_CASH_DEFAULT_TEXT= "Win Real Cash & Prizes!";

        LoginLocationSwitch = 0;
        RegistrationLocationSwitch = 0;
        FacebookLocationSwitch = 0;
        AskedLoginRegOnce = false;

        showNewTournamentAnimation = false;

        // This starts as an empty JSONObject, unlike the neighbouring AB configs, which start as
        // null. Readers of those others must handle null.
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
        minWithdrawalAmount = 100.0;
        mvAskMeLaterHideTime = 10;

        userSessionVars = new HashMap<>();
        whatsAppChatBotUrl = "https://wa.me/910000000000";
        haptikChatBotUrl = "chat-with-us.html";
        whatsAppChatBotText = "KYC";
        haptikChatBotText = "KYC";
        isUnityOnTop = false;
        timeoutForRoyalEntryButtonVisibilityOnLobby = 500L;
        MOCK_LOCATION_MESSAGE = "";

        // The generic AB bounds also start at -1.
        MOD_VALUE = -1;
        MAX_USER_ID = -1;
        MIN_USER_ID = -1;

        BLOCKED_STATES = new ArrayList<>(Arrays.asList("assam", "odisha", "telangana"));
        BLOCKED_APPS = new ArrayList<>(Arrays.asList(
                "com.blogspot.newapphorizons.fakegps",
                "com.fakegps.mock",
                "com.fly.gps",
                "com.incorporateapps.fakegps.fre",
                "com.gsmartstudio.fakegps",
                "com.lexa.fakegps"
        ));

        kycUrl = "rcspa/kyc/isBgTransparent=true&showVerificationMessage=false";
        panUrl = "rcspa/pan?isBgTransparent=true&initiationPoint=";

        gameDemoUrl = "interactive_demo/index.html?";
        gameDemoABTestingModValue = 4;
        // Double-brace initialization builds an anonymous ArrayList subclass holding [0, 1].
        // Inside a static block it captures no outer instance.
        gameDemoABTestingPaths = new ArrayList<Integer>() {{
            add(0);
            add(1);
        }};

        withdrawEtaABConfig = null;
        practicePlayerResultZoneABConfig = null;
        practiceGameWinThresholds = new ArrayList<>(Arrays.asList(-1));
        newCashDetailsWidgetABConfig = null;

        newProfileClickABConfig = null;
        profileGreenDotABConfig = null;
        curatedJourneyPage = "/player/curatedJourney.html";

        isUnityActivityActiveMain =false;
        isFromCarromSOActivity =false;

        TUTORIAL_DEFAULT_PATH = "IGD";
        USER_TUTORIAL_PATH = "IGD";

        TUTORIAL_BASE_URL = "/fusionassets/widgets/geo_tutorial/index.html";
        EDS_NGT_WAIT_THRESHOLD = "500";
        DEMO_MSG_TIMER = 3500;
        DEMO_ENDSCREEN_TIMER = 14000;
        DEMO_SEQUENTIALBLINK_TIMER = 7000;
        ENABLE_QUICK_TIPS = "NONE";

        gameTableState = 0;

        loginInitiationPoint = "";

        addCashAssetsPreCached = false;
        botConfigDataHashMap = new HashMap<>();

        IS_NEW_RC_PN_SOUND_ENABLED = false;
        bafRefCodeFromUTMParams = "";
        SPLASH_IMAGE_URL="";
        LOGIN_IMAGE_URL="";
        MEC_LOGO_IMAGE_URL="";
        disableAppsflyerAddCashEventsMEC = false;
        // This starts as an empty mutable list, so entries can be added at runtime.
        closeWebviewOnBackUrls = new ArrayList<>();

        //Poco Config
        strPocoEnvData = "{}";

        // RCL App Urls
        termsUrlRCLite = "/tos/terms-lite-app.html";
        policyUrlRCLite = "/tos/privacy-policy-lite-app.html";

        isHMSDataLoggingRequired = false;

        profilePLOAnalyticsMetadata = new ProfilePLOAnalyticsMetadata();
    }

    /**
     * These four fields are set only when an instance is constructed, not when the class loads.
     * Code that reads them before any NativeUtil is created sees whatever they held before.
     */
    public NativeUtil() {
        RC_FB_ID_PRODUCTION = "YOUR_RC_FB_APP_ID_PRODUCTION";
        RC_FB_ID_TEST = "YOUR_RC_FB_APP_ID_TEST";
        MEC_FB_ID_PRODUCTION = "YOUR_MEC_FB_APP_ID_PRODUCTION";
        MEC_FB_ID_TEST = "YOUR_MEC_FB_APP_ID_TEST";
    }

}
