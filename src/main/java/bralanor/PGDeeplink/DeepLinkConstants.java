/*
 * Holds the string keys shared by the deep-link flow: intent extra names, query parameter names,
 * analytics event ids, failure reason and code pairs, URL schemes, domain names and link
 * templates.
 */
package bralanor.PGDeeplink;

/**
 * Holds only static constants, which DeepLinkActivity imports statically, so renaming one breaks
 * those references.
 */
public final class DeepLinkConstants {

    /**
     * These four reason codes use their own names as values, so the logged text matches the
     * constant name.
     */
    public static final String EMPTY_DEEP_LINK_PATH = "EMPTY_DEEP_LINK_PATH";
    public static final String UNSUPPORTED_DEEP_LINK_PATH = "UNSUPPORTED_DEEP_LINK_PATH";
    public static final String UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION = "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION";
    public static final String UNSUPPORTED_DEEP_LINK_TYPE = "UNSUPPORTED_DEEP_LINK_TYPE";
    /**
     * Query key that picks a lobby destination; TOURNAMENT_DETAIL_DEEPLINK_URL sets it to
     * tournamentDetails.
     */
    public static final String QUERY_PARAM_KEY_LOBBY_DESTINATION = "dl";
    public static final String SCREEN_TYPE = "screen_type";
    public static final String ADD_CASH = "ADDCASH";
    public static final String WEB_OVERLAY_SCREEN_TYPE = "WEB_OVERLAY";
    public static final String APP_UPGRADE_OVERLAY_SCREEN_TYPE = "APP_UPGRADE_OVERLAY";
    public static final String ADD_CASH_SCREEN_TYPE = "ADD_CASH";
    public static final String ROYAL_ENTRY_SCREEN_TYPE = "ROYAL_ENTRY";
    public static final String FS_WEB_VIEW_SCREEN_TYPE = "FS_WEB_VIEW";
    public static final String INTERNET_CONNECTION_ERROR = "INTERNET_CONNECTION_ERROR";
    public static final String DL_ROYAL_ENTRY_NOT_ELIGIBLE = "dl Royal Entry not eligible";
    public static final String WEB_DL_LOAD_FAILURE = "WEB_DL_LOAD_FAILURE";
    /**
     * Same text as DL_URL_MISSING.
     */
    public static final String DL_INCORRECT_HOST = "deepLink url missing";
    public static final String DL_HOST_MISMATCH = "deepLink host mismatch";
    public static final String DL_NO_INTERNET = "deepLink no internet connection";
    public static final String WEB_VIEW_NOT_LOADED = "webview not loaded";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_ANALYTICS_METADATA = "NOTIFICATION_ANALYTICS_METADATA";
    public static final String SOURCE = "source";
    public static final String CONFIGURATION_KEY_RC = "rc";
    /**
     * Intent extra naming what triggered the link. DeepLinkActivity substitutes DL_SOURCE_EXTERNAL
     * when it is absent and stores the result in DeepLinkRepository.
     */
    public static final String DL_SOURCE = "dl_source_of_invocation";
    public static final String DL_SOURCE_EXTERNAL = "EXTERNAL";
    public static final String DL_SOURCE_ROYAL_ENTRY = "royalentry";
    public static final String CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC = "CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC";
    public static final String DL_SOURCE_SWITCH_FROM_MEC = "SWITCH_FROM_MEC";
    public static final String NEW_GEO_TUTORIAL_SCREEN_TYPE = "NEW_GEO_TUTORIAL";
    public static final String NEW_GEO_DEMO_SCREEN_TYPE = "NEW_GEO_DEMO";
    public static final String SSL_FAILURE = "SSL_FAILURE";
    public static final String INCORRECT_DEEPLINK_HOST = "INCORRECT_DEEPLINK_HOST";
    public static final String ROYAL_ENTRY_NOT_ELIGIBLE = "ROYAL_ENTRY_NOT_ELIGIBLE";
    /**
     * Query parameter read from incoming links as campaign info; handleDeepLink also uses it as
     * the campaign name when none was resolved.
     */
    public static final String CAMPAIGN_INFO = "campaign_info";
    public static final String INFERRED_URL = "inferred_url";
    /**
     * Event ids are slash-separated category and action paths. The activity sends the received and
     * resolved ids with action_succeeded and the discard id with action_failed.
     */
    public static final String EVENT_ID_PG_DL_RECEIVED =  "deepLinking/pgDeepLinkReceived";
    public static final String EVENT_ID_APPSFLYER_DL_RECEIVED =  "deepLinking/appsflyerDeepLinkReceived";
    public static final String EVENT_ID_APPSFLYER_DL_RESOLVED =  "deepLinking/appsflyerDeepLinkResolved";
    public static final String EVENT_ID_BRANCH_DL_RECEIVED =  "deepLinking/branchDeepLinkReceived";
    public static final String EVENT_ID_BRANCH_DL_RESOLVED =  "deepLinking/branchDeepLinkResolved";
    public static final String EVENT_ID_DL_DISCARD =  "deepLinking/deepLinkDiscarded";
    public static final String EVENT_ID_DEEPLINK_INIT_TIME = "deepLinking/initSesionTime";
    /**
     * Reason text paired with INCORRECT_DEEPLINK_HOST when a host is unknown or the handler
     * declines a link, and with the per-provider URL-missing codes.
     */
    public static final String DL_URL_MISSING = "deepLink url missing";
    /**
     * Reason text for a missing top-level key or, for AppsFlyer, a nested JSON that lacks campaign
     * or deep_link_value.
     */
    public static final String DL_URL_KEY_MISSING = "deepLink url key missing";
    public static final String DEEP_LINK = "deepLink";
    /**
     * Key read from the nested AppsFlyer JSON to get the campaign name.
     */
    public static final String CAMPAIGN = "campaign";
    public static final String EVENT_ID_PN_CLICK = "pushNotification/clicked";
    public static final String EVENT_ID_PN_SHOWN = "pushNotification/shown";
    public static final String EVENT_ID_PN_SWIPE = "pushNotification/swiped";
    public static final String EVENT_ID_ACTUAL_URL_INFERRED = "deepLinking/actualUrlInferred";
    public static final String EVENT_ID_DL_LAND_ON_INTENDED_SCREEN = "deepLinking/landedOnIntendedScreen";
    public static final String EVENT_ID_ROYAL_ENTRY_TICKET_FETCHED = "deepLinking/landedOnIntendedScreen/royalEntryTicketFetched";

    /** PN analytics metadata keys */
    public final static String PN_LANDING_URL = "pn_landing_url";
    /**
     * Extras read by sendPNClickTrackData. The presence of notification_id gates the click event,
     * and category, priority and override are read as ints that default to -1.
     */
    public final static String PN_CAMPAIGN_INFO = "pn_campaign_info";
    public final static String PN_CATEGORY = "pn_category";
    public final static String PN_PRIORITY= "pn_priority";
    public final static String PN_OVERRIDE = "pn_override";
    public final static String PN_NOTI_ID = "notification_id";
    public final static String PN_PRODUCT_TYPE = "pn_product_type";
    public final static String PN_NOTI_CHANNEL = "pn_notification_channel";

    /** Deeplink Schemes */
    public final static String RC_SCHEME = "rummycircle";
    /**
     * Compared exactly against Uri.getScheme(); either scheme makes a link with a host count as a
     * branch or AppsFlyer link.
     */
    public final static String MYC_SCHEME = "my11circle";

    /** Domain Names */
    public final static String DOMAIN_NAME_BRANCH = "app.link";
    /**
     * Matched as the exact host or a subdomain by isHostOfDomain when recognising play-games
     * links.
     */
    public final static String DOMAIN_NAME_MY_11_CIRCLE = "my11circle.com";
    public final static String DOMAIN_NAME_RUMMY_CIRCLE = "rummycircle.com";
    /**
     * Matched as a substring of the host, like DOMAIN_NAME_BRANCH, not by suffix.
     */
    public final static String DOMAIN_NAME_APPSFLYER_CIRCLE = "onelink.me";
    public final static String DOMAIN_NAME_RUMMY_CIRCLE_LITE = "rummycirclelite.com";

    /** Deeplink source */
    public final static String DL_SOURCE_PN = "PN";
    /**
     * Boolean extra that defaults to false when absent and is copied into DeepLinkRepository
     * before handling.
     */
    public final static String DL_IGNORE_GAME_STATE = "dl_ignore_game_state";


    /** TUTORIAL DEEPLINK */
    public final static String DEEPLINK_PREFIX_RUMMYCIRCLE = "http://www.rummycircle.com";
    /**
     * Ends with tutorial_end= so callers append the value; the prefix uses plain http.
     */
    public final static String TUTORIAL_DEEPLINK_URL =  DEEPLINK_PREFIX_RUMMYCIRCLE+"/newGeoTutorial?tutorial_end=";
    /**
     * Placeholders are in MessageFormat style: formatting with the strings "x" and "7" yields
     * ...lobby?dl=tournamentDetails&format=x&id=7. Passing a number instead of a string lets
     * MessageFormat add grouping separators, so 1234 becomes 1,234.
     */
    public final static String TOURNAMENT_DETAIL_DEEPLINK_URL =  DEEPLINK_PREFIX_RUMMYCIRCLE+"/lobby?dl=tournamentDetails&format={0}&id={1}";

    /** Appsflyer Constants */
    public static final String APPSFLYER_PARAM_NULL = "Appsflyer param null";
    /**
     * Each failure has a readable text and an upper-case code; DeepLinkActivity passes them as the
     * first and second reason arguments of the discard metadata.
     */
    public static final String APPSFLYER_LINK_NULL_PARAMS = "APPSFLYER_LINK_NULL_PARAMS";
    /**
     * Top-level key whose value must be a JSON string holding CAMPAIGN and
     * APPSFLYER_DEEP_LINK_URL_VALUE_KEY; it shares its text with DEEP_LINK.
     */
    public static final String APPSFLYER_DEEP_LINK_URL_KEY = "deepLink";
    public static final String APPSFLYER_DEEP_LINK_URL_VALUE_KEY = "deep_link_value";
    public static final String APPSFLYER_JSON_EXCEPTION = "Appsflyer JSON Exception";
    public static final String APPSFLYER_LINK_INVALID_PARAMS_JSON = "APPSFLYER_LINK_INVALID_PARAMS_JSON";
    public static final String APPSFLYER_LINK_URL_MISSING = "APPSFLYER_LINK_URL_MISSING";
    public static final String APPSFLYER_LINK_KEY_MISSING = "APPSFLYER_LINK_KEY_MISSING";
    public static final String APPSFLYER_LINK_RESOLUTION_ERROR = "APPSFLYER_LINK_RESOLUTION_ERROR";

    /** Branch IO Constants */
    public static final String BRANCH_PARAM_NULL = "Branch param null";
    /**
     * The branch codes mirror the AppsFlyer text-and-code pairs.
     */
    public static final String BRANCH_LINK_NULL_PARAMS = "BRANCH_LINK_NULL_PARAMS";
    public static final String BRANCH_DEEP_LINK_URL_KEY = "deepLinkUrl";
    public static final String BRANCH_JSON_EXCEPTION = "Branch JSON Exception";
    public static final String BRANCH_LINK_INVALID_PARAMS_JSON = "BRANCH_LINK_INVALID_PARAMS_JSON";
    public static final String BRANCH_LINK_URL_MISSING = "BRANCH_LINK_URL_MISSING";
    public static final String BRANCH_LINK_KEY_MISSING = "BRANCH_LINK_KEY_MISSING";
    public static final String BRANCH_LINK_RESOLUTION_ERROR = "BRANCH_LINK_RESOLUTION_ERROR";


}
