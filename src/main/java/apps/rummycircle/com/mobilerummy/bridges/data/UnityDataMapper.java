/*
 * Gathers configuration held in static fields of NativeUtil, UrlUtil, ConfigurationReceiver and
 * AppSettings, plus the user id and name from PreferenceManager, into one UnityDataModel. One
 * shared mapper is handed out by getInstance, and getUnityDataModel calls one private builder per
 * bridge part. Each builder creates an empty part model, copies the current static values into it
 * through setters and returns it. Nothing is cached between calls, so each model reflects the
 * sources as they stand when it is built.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;

public class UnityDataMapper {
    private static UnityDataMapper unityDataMapper;

    /**
     * Creates the mapper on first use and returns that same object afterwards; it keeps no other
     * state, so sharing it changes nothing about what getUnityDataModel produces.
     */
    public static UnityDataMapper getInstance(){
        if (unityDataMapper == null){
            unityDataMapper = new UnityDataMapper();
        }
        return unityDataMapper;
    }

    /**
     * Returns a new model on every call and swaps nine of its ten parts for freshly filled ones.
     * The tracking part is never set here, so it stays the empty TrackingBridgeDataModel that
     * UnityDataModel's constructor creates. To pick up values assigned to the static sources
     * later, call this again.
     */
    public UnityDataModel getUnityDataModel(){
        UnityDataModel value =  new UnityDataModel();
        value.setLobbySocketBridgeDataModel(getLobbySocketBridgeData());
        value.setNetworkBridgeDataModel(getNetworkBridgeData());
        value.setAppUpgradeBridgeDataModel(getAppUpgradeDataModel());
        value.setNativeConfigurationBridgeDataModel(getNativeConfigurationBridgeDataModel());
        value.setGeoLocationBridgeDataModel(getGeoLocationBridgeData());
        value.setDeviceInfoBridgeDataModel(getDeviceInfoBridgeData());
        value.setNavigationBridgeDataModel(getNavigationBridgeData());
        value.setNativeWebBridgeDataModel(getNativeWebBridgeData());
        value.setRapBridgeDataModel(getRapBridgeDataModel());
        return value;
    }

    /**
     * Copies the navigation settings, including the add-cash A/B values and the new-user and
     * old-user path lists. UrlUtil.mrcUrl is read here and again by the app upgrade, network and
     * native web builders, so all four parts get the same URL.
     */
    private NavigationBridgeDataModel getNavigationBridgeData() {
        NavigationBridgeDataModel value =  new NavigationBridgeDataModel();
        value.setUserTutorialPath(bralanor.utils.NativeUtil.USER_TUTORIAL_PATH);
        value.setRoyalEntryConfiguration(bralanor.utils.NativeUtil.royalEntryConfiguration);
        value.setMrcUrl(bralanor.utils.UrlUtil.mrcUrl);
        value.setAddCashUrl(bralanor.utils.NativeUtil.addCashUrlNew);
        value.setAddCashRevampAbMinUserId(bralanor.utils.NativeUtil.ADD_CASH_REVAMP_AB_MIN_USER_ID);
        value.setAddCashRevampAbModValueNewUser(bralanor.utils.NativeUtil.ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER);
        value.setAddCashRevampAbModValueOldUser(bralanor.utils.NativeUtil.ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER);
        value.setAddCashRevampAbWinningPathNewUser(bralanor.utils.NativeUtil.ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER);
        value.setAddCashRevampAbWinningPathOldUser(bralanor.utils.NativeUtil.ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER);
        value.setPathsForNewUsers(bralanor.utils.NativeUtil.pathsForNewUsers);
        value.setPathsForOldUsers(bralanor.utils.NativeUtil.pathsForOldUsers);
        value.setGameDemoUrl(bralanor.utils.NativeUtil.gameDemoUrl);
        value.setLaunchedFromSplashScreen(bralanor.utils.NativeUtil.isLaunchedFromSplashScreen);
        value.setAcrMicroAppUrl(bralanor.utils.NativeUtil.acrMicroAppUrl);
        value.setAcrGtMicroAppUrl(bralanor.utils.NativeUtil.acrGtMicroAppUrl);
        value.setCuratedJourneyPage(bralanor.utils.NativeUtil.curatedJourneyPage);
        return value;
    }

    /**
     * Sets nothing, so this part carries only what DeviceInfoBridgeDataModel's constructor gives
     * it.
     */
    private DeviceInfoBridgeDataModel getDeviceInfoBridgeData() {
        return new DeviceInfoBridgeDataModel();
    }

    /**
     * Copies the four geo-location settings: the fetch interval in milliseconds, whether the check
     * runs, the blocked states and whether mock locations are allowed.
     */
    private GeoLocationBridgeDataModel getGeoLocationBridgeData() {
        GeoLocationBridgeDataModel value =  new GeoLocationBridgeDataModel();
        value.setIntervalLocationFetch(bralanor.utils.NativeUtil.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS);
        value.setShouldDoGeoLocationCheck(bralanor.utils.NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK);
        value.setBlockedStates(bralanor.utils.NativeUtil.BLOCKED_STATES);
        value.setShouldAllowMockLocation(bralanor.utils.NativeUtil.SHOULD_ALLOW_MOCK_LOCKATIONS);
        return value;
    }

    private TrackingBridgeDataModel getTrackingBridgeDataModel(){
        return new TrackingBridgeDataModel();
    }

    /**
     * Reads the user id and name through a PreferenceManager bound to
     * AppSettings.getApplication(), so the application must be available by the time the model is
     * built. getSSID() is called here and again by the lobby socket builder for its session id, so
     * the two fields share one source.
     */
    private NativeConfigurationBridgeDataModel getNativeConfigurationBridgeDataModel(){
        NativeConfigurationBridgeDataModel value =  new NativeConfigurationBridgeDataModel();
        value.setSsid(bralanor.utils.NativeUtil.getSSID());
        value.setUserId(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
        value.setUserName(PreferenceManager.getInstance(AppSettings.getApplication()).getUserName());
        value.setSplashStartTime(AppSettings.splashStartTime);
        value.setZkConfig(bralanor.versionController.ConfigurationReceiver.zkConfig);
        return value;
    }

    /**
     * Fills only the two upgrade URLs; upgradeCrashInstructionUrl is also copied into the native
     * web part.
     */
    private AppUpgradeBridgeDataModel getAppUpgradeDataModel(){
        AppUpgradeBridgeDataModel value =  new AppUpgradeBridgeDataModel();
        value.setMRCUrl(bralanor.utils.UrlUtil.mrcUrl);
        value.setUpgradeCrashInstructionUrl(bralanor.utils.NativeUtil.upgradeCrashInstructionUrl);
        return value;
    }

    /**
     * Pairs the two service URLs from UrlUtil with the channel id from NativeUtil.getChannelId()
     * and the GET_SERVER_URL_FOR_ADDRESS value.
     */
    private NetworkBridgeDataModel getNetworkBridgeData(){
        NetworkBridgeDataModel value =  new NetworkBridgeDataModel();
        value.setMRCUrl(bralanor.utils.UrlUtil.mrcUrl);
        value.setFusionUrl(bralanor.utils.UrlUtil.fusionurl);
        value.setChannelID(bralanor.utils.NativeUtil.getChannelId());
        value.setServerUrlForAddress(bralanor.utils.NativeUtil.GET_SERVER_URL_FOR_ADDRESS);
        return value;
    }

    /**
     * Copies the socket URL, heartbeat timer, message constant and connection timeout in
     * milliseconds, and uses getSSID() as the session id.
     */
    private LobbySocketBridgeDataModel getLobbySocketBridgeData(){
       LobbySocketBridgeDataModel value =  new LobbySocketBridgeDataModel();
       value.setLobbyHeartBeatTimer(bralanor.utils.NativeUtil.LobbyHeartBeatTimer);
       value.setLobbySocketUrl(bralanor.utils.UrlUtil.lobbySocketUrl);
       value.setLobbysocketMsgConstant(bralanor.utils.NativeUtil.lobbysocketMsgConstant);
       value.setLobbyConnectionRequestTimeoutInMS(bralanor.utils.NativeUtil.lobbyConnectionRequestTimeoutInMS);
       value.setSessionId(bralanor.utils.NativeUtil.getSSID());
       return value;
    }
    /**
     * Copies the largest set of values: the web URLs, the overlay default and maximum sizes, the
     * header and footer values and the A/B configs, all read at call time.
     */
    private NativeWebBridgeDataModel getNativeWebBridgeData(){
        NativeWebBridgeDataModel value =  new NativeWebBridgeDataModel();
        value.setMrcUrl(bralanor.utils.UrlUtil.mrcUrl);
        value.setKycUrl(bralanor.utils.NativeUtil.kycUrl);
        value.setPostLoginOverlayPage(bralanor.utils.NativeUtil.postLoginOverlayPage);
        value.setUpgradeCrashInstructionUrl(bralanor.utils.NativeUtil.upgradeCrashInstructionUrl);
        value.setOverlayDefaultHeight(bralanor.utils.NativeUtil.overlayDefaultHeight);
        value.setOverlayDefaultWidth(bralanor.utils.NativeUtil.overlayDefaultWidth);
        value.setOverlayMaxHeight(bralanor.utils.NativeUtil.overlayMaxHeight);
        value.setOverlayMaxtWidth(bralanor.utils.NativeUtil.overlayMaxtWidth);
        value.setSecureurl(bralanor.utils.UrlUtil.secureurl);
        value.setPointsTournamentTutorialUrl(bralanor.utils.NativeUtil.pointsTournamentTutorialUrl);
        value.setMrcHandlings(bralanor.utils.NativeUtil.mrcHandlings);
        value.setApplicationList(bralanor.utils.NativeUtil.applicationList);
        value.setWithdrawEtaABConfig(bralanor.utils.NativeUtil.withdrawEtaABConfig);
        // This is the imported bralanor.utils.NativeUtil, the same class the other lines name in
        // full.
        value.setNewProfileClickABConfig(NativeUtil.newProfileClickABConfig);
        value.setBAF_HEADER(bralanor.utils.NativeUtil.BAF_HEADER);
        value.setOVERLAY_HEADER(bralanor.utils.NativeUtil.OVERLAY_HEADER);
        value.setOVERLAY_FOOTER(bralanor.utils.NativeUtil.OVERLAY_FOOTER);
        return value;
    }
    /**
     * Copies the screenshot switch, the logger file size limit in kilobytes, the production
     * logging switch and the log post URL.
     */
    private RAPBridgeDataModel getRapBridgeDataModel(){
        RAPBridgeDataModel value =  new RAPBridgeDataModel();
        value.setRapScreenshotEnabled(bralanor.utils.NativeUtil.rapScreenshotEnabled);
        value.setLoggerFileSizeLimitInKB(bralanor.utils.NativeUtil.loggerFileSizeLimitInKB);
        value.setShouldEnableProductionLogs(bralanor.utils.NativeUtil.shouldEnableProductionLogs);
        value.setRaplogPostURL(bralanor.utils.NativeUtil.raplogPostURL);
        return value;
    }
}
