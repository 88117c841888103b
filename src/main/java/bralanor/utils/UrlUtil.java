/*
 * Holds the app's server endpoints in static fields and fills them in one of two ways: by copying
 * values from a ServerUrlConfiguration, or by picking a hardcoded set by environment name. Both
 * ways derive updateUrl from mrcUrl or a literal, and choose the MEC update file, usually also
 * pointing mrcUrl at reverieUrl, when AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY is "ralbetia".
 * Fields start with the literal defaults below. A setter overwrites only the fields it assigns, so
 * anything a branch skips keeps its default or the value from an earlier call. Code that reads a
 * field before either setter runs gets the default, often an empty string.
 */
package bralanor.utils;

import org.cocos2dx.javascript.AppSettings;

/**
 * Has no instance fields, so the object from getInstance carries no state of its own and every
 * reader sees the same static values.
 */
public class UrlUtil {

    // Url's based on Environment
    public static String practiceDaemonUrl = "", cashDaemonUrl = "", tournDaemonUrl = "";
    public static String practiceCSUrl = "", cashCSUrl = "", tournCSUrl = "";
    /**
     * Signed 16-bit, so it holds at most 32767. The shown values 443 and 9443 fit; the
     * configuration path narrows its int with a cast.
     */
    public static short csPort;
    /**
     * The default equals BASE_URL_PRODUCTION. It ends in "/", which the path constants rely on
     * when updateUrl, and in some branches configUrl and fusionurl, are built from it.
     */
    public static String mrcUrl = "https://m.game.example/";
    /**
     * Neither setter copies this from outside; it is always built from mrcUrl or a literal plus
     * one of the two UPDATE_PATH constants.
     */
    public static String updateUrl = "";
    public static String configUrl = "";
    public static String gmsUrl = "";
    /**
     * Set from the configuration's botServerUrl field, whose name differs. The build-configuration
     * path never assigns this, tpgAnalyticsUrl or pokerDownloadUrl, so there they keep their
     * defaults or earlier configured values.
     */
    public static String botAnalyticsUrl = "https://trackbot.fantasy.example/trackbot";
    public static String newAnalyticsUrl = "https://click.game.example/trackdata";
    public static String secureurl = "";
    public static String reverieUrl = "";
    public static String fusionurl = "";
    public static String edsNotifierUrl = "";
    /**
     * Created lazily by getInstance and then reused.
     */
    public static UrlUtil instance;
    public static String lobbySocketUrl = "wss://tlist2.game.example";
    public static String logsUploadUrl = "s3://stage-rap-issues.example";
    public static String webUrl;

    public static String reverieBaseUrl = "";
    public static String tpgAnalyticsUrl = "https://click-tpg.fantasy.example/tracktpgdata";

    // ENDPOINTS
    public static final String BASE_URL_PRODUCTION = "https://m.game.example/";
    public static final String CONFIG_URL_PATH = "mobileapp/config.json";
    public static final String UPDATE_PATH_RC = "mobileapp/update.json";
    /**
     * The MEC update file is chosen only where a branch tests for the "ralbetia" flavor;
     * everywhere else the RC file is used.
     */
    public static final String UPDATE_PATH_MEC = "mobileapp/fantasyAndroidUpdate.json";
    public static final String ONLINE_PLAYERS = "player/getOnlineUsers";
    public static final String APPLICATION_JSON = "application/json";
    public static String SOCIAL_FB_LOGIN = "social/fblogin";
    public static final String SOCIAL_CONNECT_FBACCOUNT = "social/connectFBAccount";
    public static final String SOCIAL_REGISTER_FBEMAIL = "social/registerFBEmail";
    public static final String SOCIAL_LINK_FBWITH_RCACCOUNT = "social/linkFBwithRCaccount";

    public static final String VISITOR_LOCATION_TRACKING_URL = "signup/setGeoState";

    /**
     * Only setUrlsWithConfiguration writes this, and only with a non-null value, so a null in the
     * configuration keeps whatever was here before.
     */
    public static String pokerDownloadUrl = "";

    /**
     * Returns the object created on the first call for as long as instance stays set.
     */
    public static UrlUtil getInstance() {
        if (instance == null) {
            instance = new UrlUtil();
        }
        return instance;
    }

    /**
     * Copies every endpoint from the configuration, including nulls, except pokerDownloadUrl,
     * which skips nulls, and updateUrl, which is derived at the end. Because that derivation reads
     * mrcUrl and reverieUrl, it has to stay after both are copied.
     */
    public static void setUrlsWithConfiguration(ServerUrlConfiguration serverUrlConfiguration) {
        practiceDaemonUrl = serverUrlConfiguration.practiceDaemonUrl;
        cashDaemonUrl = serverUrlConfiguration.cashDaemonUrl;
        tournDaemonUrl = serverUrlConfiguration.tournDaemonUrl;
        practiceCSUrl = serverUrlConfiguration.practiceCSUrl;
        cashCSUrl = serverUrlConfiguration.cashCSUrl;
        tournCSUrl = serverUrlConfiguration.tournCSUrl;
        // The cast keeps the low 16 bits: 9443 stays 9443, but a configured port such as 40000
        // becomes 40000 - 65536 = -25536.
        csPort = (short) serverUrlConfiguration.csPort;
        mrcUrl = serverUrlConfiguration.mrcUrl;
        configUrl = serverUrlConfiguration.configUrl;
        gmsUrl = serverUrlConfiguration.gmsUrl;
        secureurl = serverUrlConfiguration.secureurl;
        newAnalyticsUrl = serverUrlConfiguration.newAnalyticsUrl;
        botAnalyticsUrl = serverUrlConfiguration.botServerUrl;
        fusionurl = serverUrlConfiguration.fusionurl;
        edsNotifierUrl = serverUrlConfiguration.edsNotifierUrl;
        lobbySocketUrl = serverUrlConfiguration.lobbySocketUrl;
        logsUploadUrl = serverUrlConfiguration.logsUploadUrl;
        webUrl = serverUrlConfiguration.webUrl;
        reverieBaseUrl = serverUrlConfiguration.reverieBaseUrl;
        reverieUrl = serverUrlConfiguration.reverieUrl;
        // Assigning my11circleUrl, which is declared further down, works because static field
        // initializers have finished before any static method can run.
        my11circleUrl = serverUrlConfiguration.my11circleUrl;
        tpgAnalyticsUrl = serverUrlConfiguration.tpgAnalyticsUrl;

        if(serverUrlConfiguration.pokerDownloadUrl !=null){
            pokerDownloadUrl = serverUrlConfiguration.pokerDownloadUrl;
        }

        // With the literal first, a null flavor simply takes the else branch instead of throwing.
        if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
            // Replaces the configured mrcUrl, so under this flavor the configuration's mrcUrl
            // value is discarded.
            mrcUrl = reverieUrl;
            updateUrl = mrcUrl + UPDATE_PATH_MEC;
        }else{
        updateUrl = mrcUrl + UPDATE_PATH_RC;
    }
    }

    public static String my11circleUrl = "";

    /**
     * Matches the whole name ignoring case, so "PRODUCTION" selects the production branch, while
     * "stage-171" and "stage-171m" stay distinct. A null name throws NullPointerException on the
     * first comparison. An unknown name matches no branch and changes nothing. Each branch assigns
     * its own subset of fields; the rest keep prior values.
     */
    public static void setUrlsWithBuildConfiguration(String environment) {
        // Assigns every field this method touches, so no value from an earlier call survives in
        // those fields.
        if (environment.equalsIgnoreCase("production")) {
            practiceDaemonUrl = "https://daemon1.game.example/";
            cashDaemonUrl = "https://daemon.game.example/";
            tournDaemonUrl = "https://daemon2.game.example/";

            practiceCSUrl = "wss://mproxy.game.example/";
            cashCSUrl = "wss://mproxy.game.example/";
            tournCSUrl = "wss://secure1.game.example/";

            csPort = 443;

            // The update literal uses the same host as mrcUrl; the flavor block below then sets
            // updateUrl from mrcUrl in either case.
            mrcUrl = "https://m.game.example/";
            updateUrl = "https://m.game.example/" + UPDATE_PATH_RC;
            configUrl = "https://m.game.example/" + CONFIG_URL_PATH;
            gmsUrl = "https://gms.game.example/";
            secureurl = "https://secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://m.game.example/player/";
            edsNotifierUrl = "wss://notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://tlist2.game.example";
            logsUploadUrl = "s3://rap-issues.example";
            webUrl = "https://m.game.example";

            reverieUrl = "https://m.game.example/";
            reverieBaseUrl = "https://www.fantasy.example/";

            my11circleUrl = "https://www.fantasy.example";

            // Under ralbetia, mrcUrl becomes reverieUrl, which holds the same address in this
            // branch, so only the update path changes.
            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
                mrcUrl = reverieUrl;
                updateUrl = mrcUrl + UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }

        } else if (environment.equalsIgnoreCase("prod-sanity")) {
            // Assigns the same values as the production branch, field for field, including the
            // flavor handling.
            practiceDaemonUrl = "https://daemon1.game.example/";
            cashDaemonUrl = "https://daemon.game.example/";
            tournDaemonUrl = "https://daemon2.game.example/";

            practiceCSUrl = "wss://mproxy.game.example/";
            cashCSUrl = "wss://mproxy.game.example/";
            tournCSUrl = "wss://secure1.game.example/";

            csPort = 443;

            mrcUrl = "https://m.game.example/";
            updateUrl = "https://m.game.example/" + UPDATE_PATH_RC;
            configUrl = "https://m.game.example/" + CONFIG_URL_PATH;
            gmsUrl = "https://gms.game.example/";
            secureurl = "https://secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://m.game.example/player/";
            edsNotifierUrl = "wss://notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://tlist2.game.example";
            logsUploadUrl = "s3://rap-issues.example";
            webUrl = "https://m.game.example";

            reverieUrl = "https://m.game.example/";
            reverieBaseUrl = "https://www.fantasy.example/";

            my11circleUrl = "https://www.fantasy.example";

            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
                mrcUrl = reverieUrl;
                updateUrl = mrcUrl + UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }

        } else if (environment.equalsIgnoreCase("try")) {
            // Test hosts. CS entries are bare addresses on port 9443, and logsUploadUrl is not
            // assigned, so it keeps its default or earlier value.
            practiceDaemonUrl = "https://try-daemon.game.example/";
            cashDaemonUrl = "https://try-daemon.game.example/";
            tournDaemonUrl = "https://try-daemon.game.example/";
            practiceCSUrl = "203.0.113.10";
            cashCSUrl = "203.0.113.10";
            tournCSUrl = "203.0.113.10";
            csPort = 9443;
            // configUrl always points at the try host; reverieUrl is set but, unlike other
            // branches, is never copied into mrcUrl.
            configUrl = "https://try.game.example/" + CONFIG_URL_PATH;

            reverieUrl = "https://try.game.example/";

            // The update URL is built from a literal, not from mrcUrl, which is assigned only
            // further down. In this branch ralbetia never switches mrcUrl to reverieUrl.
            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
                updateUrl = "https://try.game.example/" + UPDATE_PATH_MEC;
            }else{
                updateUrl = "https://try.game.example/" + UPDATE_PATH_RC;
            }

            mrcUrl = "https://try.game.example/";
            gmsUrl = "http://try-gms.game.example:8080/";
            secureurl = "https://try-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://try.game.example/player/";
            edsNotifierUrl = "ws://10.14.25.77:9000/notifier/notificationHandler";
            lobbySocketUrl = "wss://try-tlist2.game.example";
            webUrl = "https://try.game.example";

            reverieBaseUrl = "https://try.fantasy.example/";

            my11circleUrl = "https://try.fantasy.example";

        } else if (environment.equalsIgnoreCase("setup2")) {
            // Uses http for the daemons and builds updateUrl with the RC file whatever the flavor.
            // It leaves newAnalyticsUrl, lobbySocketUrl, logsUploadUrl, webUrl, reverieUrl,
            // reverieBaseUrl and my11circleUrl at their earlier values.
            practiceDaemonUrl = "http://setup2-daemon.game.example/";
            cashDaemonUrl = "http://setup2-daemon.game.example/";
            tournDaemonUrl = "http://setup2-daemon.game.example/";
            practiceCSUrl = "192.168.50.199";
            cashCSUrl = "192.168.50.199";
            tournCSUrl = "192.168.50.199";
            csPort = 443;
            configUrl = "https://setup2-m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "http://setup2-m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "http://setup2-m.game.example/";
            gmsUrl = "http://setup2-gms.game.example:8080/";
            fusionurl = "http://setup2-m.game.example/player/";
            secureurl = "https://setup2-secure.game.example/";
            edsNotifierUrl = "wss://setup2-notifier2.game.example/notifier/notificationHandler";
        } else if (environment.equalsIgnoreCase("setup3")) {
            // Same shape as the setup2 branch, pointed at the setup3 hosts.
            practiceDaemonUrl = "http://setup3-daemon.game.example/";
            cashDaemonUrl = "http://setup3-daemon.game.example/";
            tournDaemonUrl = "http://setup3-daemon.game.example/";
            practiceCSUrl = "192.168.50.70";
            cashCSUrl = "192.168.50.70";
            tournCSUrl = "192.168.50.70";
            csPort = 443;
            configUrl = "https://setup3-m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "http://setup3-m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "http://setup3-m.game.example/";
            gmsUrl = "http://setup3-gms.game.example:8080/";
            fusionurl = "http://setup3-m.game.example/player/";
            secureurl = "https://setup3-secure.game.example/";
            edsNotifierUrl = "wss://setup3-notifier2.game.example/notifier/notificationHandler";
        }
        else if (environment.equalsIgnoreCase("stage")){
            // Shared stage back ends on port 9443. mrcUrl, configUrl and fusionurl follow the
            // stage host.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            reverieUrl = "https://stage.game.example/";
            // reverieUrl and mrcUrl name the same host, so the flavor switch below changes only
            // which update file is used.
            mrcUrl = "https://stage.game.example/";

            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
               mrcUrl = reverieUrl;
               updateUrl = mrcUrl + UPDATE_PATH_MEC;
            }else{
              updateUrl = mrcUrl + UPDATE_PATH_RC;
            }

            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
            webUrl = "https://stage.game.example";

            reverieBaseUrl = "https://stage.fantasy.example/";

            my11circleUrl = "https://stage.fantasy.example";

        }else if(environment.equalsIgnoreCase("dt")){
            // Reuses the stage daemons, CS, gms, secure, notifier, lobby and logs endpoints, with
            // its own host for mrcUrl, reverieUrl and webUrl.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            reverieUrl = "https://dt.game.example/";
            mrcUrl = "https://dt.game.example/";

            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
               mrcUrl = reverieUrl;
               updateUrl = mrcUrl + UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl +UPDATE_PATH_RC;
            }

            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
            webUrl = "https://dt.game.example";

            reverieBaseUrl = "https://stage2.fantasy.example/";

            my11circleUrl = "https://stage2.fantasy.example";

        }else if(environment.equalsIgnoreCase("acr")){
            // Same pattern as the dt branch, with the acr host in place of the dt host.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            reverieUrl = "https://acr.game.example/";
            mrcUrl = "https://acr.game.example/";

            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
                mrcUrl = reverieUrl;
                updateUrl = mrcUrl + UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl +UPDATE_PATH_RC;
            }

            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
            webUrl = "https://acr.game.example";

            reverieBaseUrl = "https://stage2.fantasy.example/";

            my11circleUrl = "https://stage2.fantasy.example";

        } else if (environment.equalsIgnoreCase("stage-reverie")) {
            // configUrl is set from a literal before the flavor switch, so it does not depend on
            // mrcUrl; fusionurl and webUrl are derived after it.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            reverieUrl = "https://stage-reverie.game.example/";
            mrcUrl = "https://stage-reverie.game.example/";
            configUrl = "https://stage-reverie.game.example/" + CONFIG_URL_PATH;

            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
                mrcUrl = reverieUrl;
                updateUrl = mrcUrl + UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }

            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
            webUrl = mrcUrl;

            reverieBaseUrl = "https://stage-reverie.fantasy.example/";

            my11circleUrl = "https://stage-reverie.fantasy.example";

        }
        else if (environment.equalsIgnoreCase("stage-171")) {
            // No flavor check: updateUrl always uses the RC file, and reverieUrl, reverieBaseUrl
            // and my11circleUrl are left at their earlier values.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            configUrl = "https://stage-171m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage-171m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stage-171m.game.example/";
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stage-171m.game.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
            webUrl = "https://stage-171.game.example";
        }
        else if (environment.equalsIgnoreCase("stage-ugc")) {
            // Assigns no daemon, CS or csPort values, so those keep their defaults or whatever an
            // earlier call set.
            reverieUrl = "https://stage-ugc.game.example/";
            mrcUrl = "https://stage-ugc.game.example/";

            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
                mrcUrl = reverieUrl;
                updateUrl = mrcUrl + UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }
            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
            webUrl = "https://stage-ugc.game.example";

            reverieBaseUrl = "https://stage2.fantasy.example/";

            my11circleUrl = "https://stage2.fantasy.example";

        }
        else if (environment.equalsIgnoreCase("stage-ps")) {
            // configUrl, updateUrl and fusionurl are literals on the stage-m host rather than
            // being built from mrcUrl, so they do not follow the mrcUrl host set here.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            configUrl = "https://stage-m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage-m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stage-psm.game.example/";
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stage-m.game.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
        } else if (environment.equalsIgnoreCase("stagenuc")) {
            practiceDaemonUrl = "https://stage2-daemon.game.example/";
            cashDaemonUrl = "https://stage2-daemon.game.example/";
            tournDaemonUrl = "https://stage2-daemon.game.example/";
            practiceCSUrl = "203.0.113.30";
            cashCSUrl = "203.0.113.30";
            tournCSUrl = "203.0.113.30";
            csPort = 9443;
            configUrl = "https://stage2-m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage2-m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stagenuc-m.game.example/";
            gmsUrl = "http://stage2-gms.game.example:8080/";
            secureurl = "https://stage2-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stagenuc-m.game.example/player/";
            edsNotifierUrl = "ws://10.14.25.88:9000/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage2-tlist2.game.example";
        } else if (environment.equalsIgnoreCase("stage2")) {
            // The only branch other than production and prod-sanity that sets fusionurl and webUrl
            // from literals before the flavor switch.
            practiceDaemonUrl = "https://stage2-daemon.game.example/";
            cashDaemonUrl = "https://stage2-daemon.game.example/";
            tournDaemonUrl = "https://stage2-daemon.game.example/";
            practiceCSUrl = "203.0.113.30";
            cashCSUrl = "203.0.113.30";
            tournCSUrl = "203.0.113.30";
            csPort = 9443;
            configUrl = "https://stage2.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage2.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stage2.game.example/";
            gmsUrl = "http://stage2-gms.game.example:8080/";
            secureurl = "https://stage2-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stage2.game.example/player/";
            edsNotifierUrl = "wss://stage2-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage2-tlist2.game.example";
            webUrl = "https://stage2.game.example";

            reverieUrl = "https://stage2.game.example/";
            // With ralbetia, mrcUrl switches to reverieUrl after fusionurl and webUrl were
            // already set from literals. Here both name the same host, so those fields still
            // match.
            if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                mrcUrl = reverieUrl;
                updateUrl = mrcUrl + UPDATE_PATH_MEC;
            } else {
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }

            reverieBaseUrl = "https://stage2.fantasy.example/";

            my11circleUrl = "https://stage2.fantasy.example";

        } else if (environment.equalsIgnoreCase("stageCR")) {
            // Like stage-ps: configUrl, updateUrl and fusionurl stay on the stage-m host while
            // mrcUrl points elsewhere.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            configUrl = "https://stage-m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage-m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stagecr-m.game.example/";
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stage-m.game.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
        } else if (environment.equalsIgnoreCase("stagedev")) {
            // mrcUrl and fusionurl share the stagedev-m host; configUrl and updateUrl stay on
            // stage-m.
            practiceDaemonUrl = "https://stage-daemon.game.example/";
            cashDaemonUrl = "https://stage-daemon.game.example/";
            tournDaemonUrl = "https://stage-daemon.game.example/";
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            configUrl = "https://stage-m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage-m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stagedev-m.game.example/";
            gmsUrl = "https://stage-gms.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stagedev-m.game.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
        } else if (environment.equalsIgnoreCase("uat")) {
            // Assigns only eight web endpoints. Daemons, CS, csPort, gms, logs, webUrl and the
            // reverie fields keep earlier values, and updateUrl always uses the RC file.
            configUrl = "https://uat-m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://uat-m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://uat-m.game.example/";
            secureurl = "https://uat-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://uat-m.game.example/player/";
            edsNotifierUrl = "wss://uat-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://uat-tlist.game.example";
        } else if (environment.equalsIgnoreCase("stage-cjm")) {
            // Same eight fields as uat, pointed at the stage-cjm host.
            configUrl = "https://stage-cjm.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage-cjm.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stage-cjm.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stage-cjm.game.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
        } else if (environment.equalsIgnoreCase("stage-171m")) {
            // The uat field set plus logsUploadUrl. It is selected only by the exact name
            // "stage-171m", not by "stage-171".
            configUrl = "https://stage-171m.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage-171m.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stage-171m.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stage-171m.game.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
        } else if (environment.equalsIgnoreCase("stage-botm")) {
            // Same field set as stage-171m, pointed at the stage-botm host.
            configUrl = "https://stage-botm.game.example/" + CONFIG_URL_PATH;
            updateUrl = "https://stage-botm.game.example/" + UPDATE_PATH_RC;
            mrcUrl = "https://stage-botm.game.example/";
            secureurl = "https://stage-secure.game.example/";
            newAnalyticsUrl = "https://click.game.example/trackdata";
            fusionurl = "https://stage-botm.game.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.game.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://stage-tlist2.game.example";
            logsUploadUrl = "s3://stage-rap-issues.example";
        }

    }
}
