/*
 * Keeps app settings, login details, purchase context, A/B configuration JSON and game-asset
 * bookkeeping in one SharedPreferences file, opened in multi-process mode by a single, lazily
 * created instance. Callers get that instance from getInstance, which uses NativeUtil's app
 * context when none is passed. Most of the class is pairs of setters and getters: each setter
 * writes one key with apply(), and each getter reads that key back with a fixed default. Two
 * readers turn stored JSON into models with Gson and parse built-in control JSON when nothing is
 * stored; the MEC reader also saves a path while doing so. Some keys are built at call time from a
 * prefix plus a game id or file name, and clearLoginPreference wipes the whole file.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.model.MECConfigABResponseEntity;
import apps.rummycircle.com.mobilerummy.model.MECConfigABValue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import bralanor.utils.NativeUtil;

/**
 * One instance wraps one SharedPreferences handle, and every accessor goes through it. All the
 * named keys below therefore share one namespace with the free-form keys accepted by setString,
 * setAssetStatus, setRequiredSOAssetVersion and the permission methods, so a caller-chosen key can
 * overwrite a named one.
 */
public final class PreferenceManager {
    /**
     * These strings are the stored key names. Renaming one strands any value already saved under
     * the old name, because getters fall back to their defaults and nothing migrates the old
     * entry.
     */
    public static final String MIN_ALLOWED_VERSION = "min_allowed_version";
    public static final String ONLINE_USERS = "onlineUsers";
    public static final String OTP_TRANSACTION_ID = "transactionId";
    public static final String TICKET_ID = "ticketId";
    public static final String MIN_VERSION = "min_version";
    public static final String MAX_VERSION = "max_version";
    public static final String APK_URL = "apk_url";
    public static final String SPLASH_IMAGE_URL = "splash_image_url";
    public static final String MEC_LOGO_IMAGE_URL = "mec_logo_image_url";
    public static final String LOGIN_IMAGE_URL = "login_image_url";
    private static final String HMS_DATA = "hmsData";
    public static final String UPDATE_POINT_1 = "update_pt_1";
    public static final String UPDATE_POINT_2 = "update_pt_2";
    public static final String UPDATE_POINT_3 = "update_pt_3";
    public static final String UPDATE_POINT_4 = "update_pt_4";
    public static final String UPDATE_TIPS = "update_tips";
    public static final String SPLASH_FIRST_LAUNCH = "splash_first_launch";
    public static final String PARENT_WIDTH = "PARENT_WIDTH";
    public static final String WEBVIEW_WIDTH = "WEBVIEW_WIDTH";
    public static final String WEBVIEW_HEIGHT = "WEBVIEW_HEIGHT";
    public static final String IS_INSTALLMENT = "isInstallment";
    public static final String CONFIRMED_EIGHTEEN_PLUS = "CONFIRMED_EIGHTEEN_PLUS";
    public static final String GAME_ASSETS_STATUS = "GAME_ASSETS_STATUS";
    public static final String GAME_ASSETS_RETRY_MAX_ATTEMPTS = "GAME_ASSETS_RETRY_MAX_ATTEMPTS";
    public static final String GAME_LOCAL_ASSETS_VERSION = "GAME_LOCAL_ASSETS_VERSION";
    public static final String GAME_ASSETS_CONFIG = "GAME_ASSETS_CONFIG";
    public static final String ADD_CASH_SOURCE = "source";
    public static final String ITEM_ID = "item_id";
    public static final String PURCHASE_MODEL = "purchase_model";
    public static final String PROMO_CODE = "promo_code";
    public static final String PASSWORD_KEY = "password";
    public static final String USERNAME_KEY = "username";
    public static final String LOGIN_CHALLENGE_KEY = "loginChallenge";
    public static final String REMEMBER_ME_KEY = "rememberMe";
    public static final String USERNAME_LOGIN_FORM_FILLED_KEY = "username_login_form_filled";
    public static final String LOGGED_IN_ONCE = "spref_key_LoggedInOnce";
    public static final String LOGGED_IN_STATUS = "logged_in_status";
    public static final String LOGGED_IN_MEDIUM = "loggedInMedium";
    public static final String PREF_KEY_USERNAME_FOR_DISPLAY = "PREF_KEY_USERNAME_FOR_DISPLAY";
    public static final String USER_ID_FOR_VERIFY_OTP = "user_id_for_otp";
    public static final String USER_ID = "user_id";
    public static final String MOBILE_NUMBER = "mobile";
    public static final String TICKET_AMOUNT = "ticketAmount";
    public static final String LAST_INPUT_TYPE_WHILE_LOGIN = "last_input_type_while_login";
    public static final String LAST_REASON_CODE_WHILE_LOGIN = "last_reason_code_while_login";
    public static final String FILLED_OTP_WHILE_LOGIN = "filled_otp_while_login";
    public static final String BUILD_MODE = "build_mode";
    public static final String SETUP = "setup";
    public static final String NATIVE_CONFIGURATION_KEY = "NATIVE_CONFIGURATION_KEY";
    public static final String ASSET_STATUS_COCOS_LIB = "ASSET_STATUS_COCOS_LIB";
    public static final String ASSET_STATUS_UNITY_LIB = "ASSET_STATUS_UNITY_LIB";
    public static final String REQUIRED_ASSET_VERSION_COCOS_LIB = "REQUIRED_ASSET_VERSION_COCOS_LIB";
    public static final String REQUIRED_ASSET_VERSION_UNITY_LIB = "REQUIRED_ASSET_VERSION_UNITY_LIB";
    /**
     * Private keys, reachable from outside only through the accessors of this class or through the
     * generic key methods.
     */
    private static final String AB_PATH = "ab_path";
    private static final String CHECK_LOGIN_DATA = "check_login_data";
    public static final String KYC_UPDATE_DATA = "KYC_UPDATE_DATA";
    public static final String KYC_STATUS = "KYC_STATUS";
    private static final String USER_SHARED_PREF = "sprefLoggedInOnce";
    private static final String LAST_LOGGED_IN_USER_ID = "LAST_LOGGED_IN_USER_ID";
    private static final String UPGRADE_CONFIG_RESPONSE_KEY = "upgrade_config_response_key";
    private static final String UPGRADE_REMINDER_DATA = "upgrade_reminder_data";
    private static final String CONSENT_STATUS_CONTACTS_ACCESS = "CONSENT_STATUS_CONTACTS_ACCESS";
    private static final String CARROM_CONFIG_CONSTANT = "CARROM_CONFIG_CONSTANT";
    private static final String PC_CONFIG_CONSTANT = "PC_CONFIG_CONSTANT";
    private static final String NETWORK_SSID = "NETWORK_SSID";
    private static final String LATITUDE = "latitude";
    private static final String INSTALL_FILE_PATH = "INSTALL_FILE_PATH";
    private static final String RATIONALE_SHOWN = "RATIONALE_SHOWN";
    public static final String PAN_STATUS = "PAN_STATUS";
    public static final String LOGGED_IN_CHANNEL = "loggedInChannel";
    private static final String LONGITUDE = "longitude";
    private static final String MEC_CONFIG_DATA = "mec_config_data";
    private static final String FALLBACK_AB_CONFIG = "fallback_ab_config";
    private static final String AUTO_ASSIGN_USERNAME = "autoAssignUsername";
    public static final String KEY_ADDRESS_CACHE = "KEY_ADDRESS_CACHE";
    /**
     * This field is not final, so assigning it a new value changes which entry
     * setHandleWebviewCrash and getHandleWebviewCrash read and write.
     */
    public static String KEY_HANDLE_WEBVIEW_CRASH = "keyHandleWebviewCrash";
    public static String KEY_BRIDGE_CALLS_ON_UI_THREAD = "keyBridgeCallsOnUIThread";
    private static final String CHAT_BOT_DATA = "CHAT_BOT_DATA";
    private static final String WHATS_APP_INSTALLED_STATUS = "WHATS_APP_INSTALLED_STATUS";
    private static final String CONFIG_DATA = "config_data";
    private static final String MEC_AB_PATH = "mec_ab_path";
    public static final String PC_USER_AGENT = "PC_USER_AGENT";
    private static final String ADD_CASH_DL_QUERY_PARAMS = "ADD_CASH_DL_QUERY_PARAMS";
    private static final String UPDATE_DIALOG_LAST_SHOWN_DATE = "UPDATE_DIALOG_LAST_SHOWN_DATE";
    private static final String MY_11C_VIB_PATTERN = "MY_11C_VIB_PATTERN";
    private static final String RC_VIB_PATTERN = "RC_VIB_PATTERN";
    /**
     * These four keys are package-private instance fields, not static. Because only one instance
     * is ever built, they behave as fixed key names for the accessors that use them.
     */
    String KEY_BRANCH_ATTRIBUTION_RECEIVED = "KEY_BRANCH_ATTRIBUTION_RECEIVED";
    String KEY_IS_FIRST_LAUNCH = "is_first_launch";
    String KEY_APPSFLYER_ATTRIBUTION_RECEIVED = "KEY_APPSFLYER_ATTRIBUTION_RECEIVED";
    public static final String VERSION_NAME = "version_name";
    String KEY_POCO_ENV_DATA = "KEY_POCO_ENVIRONMENT_DATA";
    /**
     * Handle to the file named by USER_SHARED_PREF. It is set once in the constructor and never
     * replaced.
     */
    private SharedPreferences userSharedPref;
    /**
     * Holds the singleton. It stays null until the first getInstance call, and every call after
     * that returns the same object.
     */
    private static PreferenceManager preferenceManager;

    /**
     * Private, so instances come only from getInstance. The Context given on first creation opens
     * the file, and later contexts are never used.
     */
    private PreferenceManager(final Context context) {
        userSharedPref = context.getSharedPreferences(USER_SHARED_PREF, Context.MODE_MULTI_PROCESS);
    }

    /**
     * @return PreferenceManager private instance
     */
    public static PreferenceManager getInstance() {
        // For callers without a Context. If this overload creates the singleton, the context
        // returned by NativeUtil.getAppContext() at that moment is the one kept for the life of
        // the process.
        return getInstance(NativeUtil.getAppContext());
    }

    /**
     * A singleton method which returns an instance of the PreferenceManager
     *
     * @param context of the app
     * @return PreferenceManager private instance
     */
    public static PreferenceManager getInstance(final Context context) {
        // Double-checked creation. The outer null test skips the lock once the instance exists.
        // The inner test stops a thread that waited on the lock from building a second instance
        // after another thread has already built one. The lock object is the USER_SHARED_PREF
        // string constant.
        if (preferenceManager == null) {
            // These Crashlytics breadcrumbs bracket the locked section and are logged only on
            // calls that found no instance yet.
            FirebaseCrashlytics.getInstance().log("Synchronized Block, PreferenceManager:: getInstance started");
            synchronized (USER_SHARED_PREF) {
                if (preferenceManager == null) {
                    preferenceManager = new PreferenceManager(context);
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, PreferenceManager:: getInstance ended");
        }
        return preferenceManager;
    }

    public void setUserName(String userName) {
        // Like every setter here, apply() updates the in-memory values at once and writes to disk
        // in the background. A getter called straight afterwards sees the new value even before
        // the write finishes.
        userSharedPref.edit().putString(USERNAME_KEY, userName).apply();
    }

    public String getUserName() {
        // A missing key returns the empty string rather than null, so callers check for emptiness.
        return userSharedPref.getString(USERNAME_KEY, "");
    }

    public void setUserNameForDisplay(String userName) {
        userSharedPref.edit().putString(PREF_KEY_USERNAME_FOR_DISPLAY, userName).apply();
    }

    public String getUserNameForDisplay() {
        return userSharedPref.getString(PREF_KEY_USERNAME_FOR_DISPLAY, "");
    }

    public void setMobileNumber(String mobileNumber) {
        // A value shorter than 10 characters is ignored and the earlier number stays stored. For
        // example, "98765" (five characters) leaves the saved value unchanged, while a 10-digit
        // string is written. A null argument throws NullPointerException from length().
        if (mobileNumber.length() >= 10) {
            userSharedPref.edit().putString(MOBILE_NUMBER, mobileNumber).apply();
        }
    }

    public String getMobileNumber() {
        return userSharedPref.getString(MOBILE_NUMBER, "");
    }

    public void setUsernameLoginFormFilled(String userName) {
        userSharedPref.edit().putString(USERNAME_LOGIN_FORM_FILLED_KEY, userName).apply();
    }

    public String getUsernameLoginFormFilled() {
        return userSharedPref.getString(USERNAME_LOGIN_FORM_FILLED_KEY, "");
    }

    public void setPassword(String password) {
        userSharedPref.edit().putString(PASSWORD_KEY, password).apply();
    }

    public String getPassword() {
        return userSharedPref.getString(PASSWORD_KEY, "");
    }

    public void setLoginChallenge(String loginChallenge) {
        userSharedPref.edit().putString(LOGIN_CHALLENGE_KEY, loginChallenge).apply();
    }

    public String getLoginChallenge() {
        return userSharedPref.getString(LOGIN_CHALLENGE_KEY, "");
    }

    /**
     * This flag is stored as a string, not a boolean, and reads as "" when it has never been set.
     */
    public String getLoggedInOnce() {
        return userSharedPref.getString(LOGGED_IN_ONCE, "");
    }

    public void setLoggedInOnce(String loggedIn) {
        userSharedPref.edit().putString(LOGGED_IN_ONCE, loggedIn).apply();
    }

    public void setRememberMe(boolean isRemember) {
        userSharedPref.edit().putBoolean(REMEMBER_ME_KEY, isRemember).apply();
    }

    public boolean getRememberMe() {
        // Reads false until setRememberMe stores a value, and again after clearLoginPreference.
        return userSharedPref.getBoolean(REMEMBER_ME_KEY, false);
    }

    public void setFallbackAbConfig(boolean isFallbackABValue) {
        userSharedPref.edit().putBoolean(FALLBACK_AB_CONFIG, isFallbackABValue).apply();
    }

    public boolean getFallbackAbConfig() {
        return userSharedPref.getBoolean(FALLBACK_AB_CONFIG, false);
    }

    public void setConfigData(String configData) {
        userSharedPref.edit().putString(CONFIG_DATA, configData).apply();
    }

    /**
     * Returns the raw JSON text that getConfigABValue parses.
     */
    public String getConfigData() {
        return userSharedPref.getString(CONFIG_DATA, "");
    }

    public ConfigABValue getConfigABValue() {
        // Reads the same CONFIG_DATA entry that setConfigData writes.
        String gutterAssignData = userSharedPref.getString(CONFIG_DATA, "");
        Gson gson = new Gson();
        // An empty entry means no configuration has been stored. The built-in control JSON is
        // parsed instead and is not saved, so CONFIG_DATA stays empty and every call parses the
        // fallback again.
        if (gutterAssignData.isEmpty()) {
            // Control configuration: three sample testimonial entries, registration and visibility
            // flags, bonus texts with bonusAmount 0, and A/B path fields. Every path field is
            // CONTROL_PATH except mobile_mandatory_ab_path, which is TEST_PATH_2.
            String controlConfig = "{\n" +
                    "  \"testimonial\": [\n" +
                    "    {\n" +
                    "      \"header\": \"Amit Verma\",\n" +
                    "      \"title\": \"Andhra Pradesh\",\n" +
                    "      \"imageUrl\": \"https://images.example/testimonial_1.jpg\",\n" +
                    "      \"content\": \"I have won \u20b925,000 in Depositor's Delight Tournament. Fabulous bonus offers! They always have something for everyone.\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"header\": \"Neha Joshi\",\n" +
                    "      \"title\": \"Maharashtra\",\n" +
                    "      \"imageUrl\": \"https://images.example/testimonial_2.jpg\",\n" +
                    "      \"content\": \"I won \u20b960,000 in last week. The best part is, you always find a table with 6 players & the gaming experience is exciting.\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"header\": \"Rahul Iyer\",\n" +
                    "      \"title\": \"Tamilnadu\",\n" +
                    "      \"imageUrl\": \"https://images.example/testimonial_3.jpg\",\n" +
                    "      \"content\": \"Anytime I login, I find thousands of players online so I can start playing any game option immediately.\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"registrationMode\": \"REGISTER\",\n" +
                    "  \"isMobileFieldVisible\": true,\n" +
                    "  \"isBREVisible\": true,\n" +
                    "  \"isPaymentLogoVisibile\": true,\n" +
                    "  \"bonusText1\": \"\",\n" +
                    "  \"bonusText2\": \"Cash Bonus inside*\",\n" +
                    "  \"bonusAmount\": 0,\n" +
                    "  \"mobile_mandatory_ab_path\": \"TEST_PATH_2\",\n" +
                    "  \"animation_validation_ab_path\": \"CONTROL_PATH\",\n" +
                    "  \"paj2_baf_ab_path\": \"CONTROL_PATH\",\n" +
                    "  \"paj2_registration_fields_order\": \"CONTROL_PATH\"\n" +
                    "}";
            // Gson fills ConfigABValue by field name and skips JSON fields that have no matching
            // field.
            return gson.fromJson(controlConfig, ConfigABValue.class);
        }
        // Stored data is parsed as it is. Malformed JSON makes Gson throw JsonSyntaxException, and
        // this method does not catch it, unlike getChachedUpgradeConfigReponse.
        return gson.fromJson(gutterAssignData, ConfigABValue.class);
    }

    public void setMECPath(String gutterPath) {
        userSharedPref.edit().putString(MEC_AB_PATH, gutterPath).apply();
    }

    public String getMECPath() {
        return userSharedPref.getString(MEC_AB_PATH, "");
    }

    public void setMECConfigData(String configData) {
        userSharedPref.edit().putString(MEC_CONFIG_DATA, configData).apply();
    }

    public String getMECConfigData() {
        return userSharedPref.getString(MEC_CONFIG_DATA, "");
    }

    /**
     * Parses MEC_CONFIG_DATA as a MECConfigABValue. When that entry is empty, it instead parses a
     * control response whose value sets mobile_mandatory_ab_path to CONTROL_PATH and whose path is
     * an empty array.
     */
    public MECConfigABValue getMECConfigABValue() {
        String gutterAssignData = getMECConfigData();
        Gson gson = new Gson();
        if (gutterAssignData.isEmpty()) {
            String controlConfig = "{\"value\":{\"mobile_mandatory_ab_path\":\"CONTROL_PATH\"},\"path\":[]}";
            MECConfigABResponseEntity responseEntity = gson.fromJson(controlConfig, MECConfigABResponseEntity.class);
            if (responseEntity != null) {
                // The response's path is turned back into JSON with Gson and saved through
                // setMECPath, so reading the fallback overwrites any stored MEC path. A null path
                // stores the empty string.
                String path = responseEntity.getPath() != null ? gson.toJson(responseEntity.getPath()) : "";
                setMECPath(path);
            }
            // Only the value part of the response is returned, or null if parsing produced
            // nothing. MEC_CONFIG_DATA itself is not written, so the parse and the path write
            // repeat on every call until setMECConfigData stores something.
            return (responseEntity != null) ? responseEntity.getValue() : null;
        }
        // Stored data is parsed straight into the value type, so it must be the value object
        // alone, not the wrapper with value and path that the fallback parses.
        return gson.fromJson(gutterAssignData, MECConfigABValue.class);
    }

    /**
     * Coordinates are kept as strings and read back as "" when unset; this class does no numeric
     * parsing.
     */
    public void setLatitude(String latitude) {
        userSharedPref.edit().putString(LATITUDE, latitude).apply();
    }

    public String getLatitude() {
        return userSharedPref.getString(LATITUDE, "");
    }

    public void setLongitude(String longitude) {
        userSharedPref.edit().putString(LONGITUDE, longitude).apply();
    }

    public String getLongitude() {
        return userSharedPref.getString(LONGITUDE, "");
    }

    public void setLoggedInMedium(int medium) {
        userSharedPref.edit().putInt(LOGGED_IN_MEDIUM, medium).apply();
    }

    public int getLoggedInMedium() {
        // Returns -1 when no medium has been stored.
        return userSharedPref.getInt(LOGGED_IN_MEDIUM, -1);
    }

    public void setAutoAssignUsername(String isUtoAssigned) {
        userSharedPref.edit().putString(AUTO_ASSIGN_USERNAME, isUtoAssigned).apply();
    }

    public String getAutoAssignUsername() {
        return userSharedPref.getString(AUTO_ASSIGN_USERNAME, "");
    }

    /**
     * Clears every entry in the file, not just the login keys. Config JSON, asset versions, sizes,
     * flags and counters all return to their getter defaults; for example,
     * getLocalGameAssetsVersion returns "0.0" again and isOtpFilledWhileLogin returns true.
     */
    public void clearLoginPreference() {
        userSharedPref.edit().clear().apply();
    }

    public void removeParamFromLoginPref(String key) {
        // Removes any key by name, including the dynamic ones built from a game id or file name.
        // After removal, the matching getter returns its default.
        userSharedPref.edit().remove(key).apply();
    }

    public void setLoggedInStatus(boolean isLoggedIn) {
        userSharedPref.edit().putBoolean(LOGGED_IN_STATUS, isLoggedIn).apply();
    }

    public boolean isLoggedInStatus() {
        // Reads false when unset.
        return userSharedPref.getBoolean(LOGGED_IN_STATUS, false);
    }

   /**
    * Both attribution flags default to false, so the first read after install or after
    * clearLoginPreference reports "not received".
    */
   public boolean isBranchAttributionRecievedOnce(){
        return  userSharedPref.getBoolean(KEY_BRANCH_ATTRIBUTION_RECEIVED, false);
   }

    public void setBranchAttributionRecievedOnce(boolean value){
        userSharedPref.edit().putBoolean(KEY_BRANCH_ATTRIBUTION_RECEIVED, value).apply();

    }
    public boolean isAppsflyerAttributionRecievedOnce(){
        return  userSharedPref.getBoolean(KEY_APPSFLYER_ATTRIBUTION_RECEIVED, false);
    }

    public void setAppsflyerAttributionReceivedOnce(boolean value){
        userSharedPref.edit().putBoolean(KEY_APPSFLYER_ATTRIBUTION_RECEIVED, value).apply();
    }

    /**
     * Stored as an opaque string with an empty default; this class does not parse it.
     */
    public String getPocoEnvData(){
        return userSharedPref.getString(KEY_POCO_ENV_DATA, "");
    }

    public void updatePocoEnvData(String value){
        userSharedPref.edit().putString(KEY_POCO_ENV_DATA, value).apply();
    }

    /**
     * Getting online users list
     *
     * @return The online users as a json string
     */
    public String getOnlineUsers() {
        return userSharedPref.getString(ONLINE_USERS, "");
    }

    /**
     * The method for setting  online users
     *
     * @param onlineUsers- The json string for online users
     */
    public void setOnlineUsers(String onlineUsers) {
        // Null or empty input is ignored, so the last stored list survives. This setter therefore
        // cannot clear the entry; removeParamFromLoginPref(ONLINE_USERS) can.
        if (!TextUtils.isEmpty(onlineUsers) && onlineUsers != null) {
            userSharedPref.edit().putString(ONLINE_USERS, onlineUsers).apply();
        }
    }

    /**
     * Storing the splash image url
     *
     * @param url The splash image url
     */
    public void setSplashImageUrl(String url) {
        userSharedPref.edit().putString(SPLASH_IMAGE_URL, url).apply();
    }

    /**
     * Getting the spalsh image url
     *
     * @return The splash image url
     */
    public String getSplashImageUrl() {
        return userSharedPref.getString(SPLASH_IMAGE_URL, "");
    }

    /**
     * Storing the login image url
     *
     * @param url The login image url
     */
    public void setLoginImageUrl(String url) {
        userSharedPref.edit().putString(LOGIN_IMAGE_URL, url).apply();
    }

    /**
     * Getting the login image url
     *
     * @return The login image url
     */
    public String getLoginImageUrl() {
        return userSharedPref.getString(LOGIN_IMAGE_URL, "");
    }

    /**
     * Storing the mec logo url
     *
     * @param url The mec logo url
     */
    public void setMECLogoImageUrl(String url) {
        userSharedPref.edit().putString(MEC_LOGO_IMAGE_URL, url).apply();
    }

    /**
     * Getting the mec logo url
     *
     * @return The mec logo url
     */
    public String getMECLogoImageUrl() {
        return userSharedPref.getString(MEC_LOGO_IMAGE_URL, "");
    }

    /**
     * To set the launch count of Splash Activity
     *
     * @param launchCount The launch count
     */
    public void setSplashLaunchCount(int launchCount) {
        // Stores whatever count the caller passes; nothing here increments it.
        userSharedPref.edit().putInt(SPLASH_FIRST_LAUNCH, launchCount).apply();
    }

    /**
     * TO get the launch count of Splash Activity
     *
     * @return The launch count, 0 if not set
     */
    public int getSplashLaunchCount() {
        return userSharedPref.getInt(SPLASH_FIRST_LAUNCH, 0);
    }

    /**
     * To Check if the user logged in the old App by Facebook
     *
     * @return the stored logged in channel, or -1 if not set
     */
    public int getFBLoginFromOldApp() {
        // Reads LOGGED_IN_CHANNEL as an int and returns -1 when it is absent. If a string had been
        // stored under this key through setString, SharedPreferences would throw
        // ClassCastException.
        return userSharedPref.getInt(LOGGED_IN_CHANNEL, -1);
    }

    public String getAddCashItemId() {
        return userSharedPref.getString(ITEM_ID, "");
    }

    public void setAddCashItemId(String itemId) {
        userSharedPref.edit().putString(ITEM_ID, itemId).apply();
    }

    public String getAddCashPromoCode() {
        return userSharedPref.getString(PROMO_CODE, "");
    }

    public void setAddCashPromoCode(String promoCode) {
        userSharedPref.edit().putString(PROMO_CODE, promoCode).apply();
    }

    public String getTicketId() {
        return userSharedPref.getString(TICKET_ID, "");
    }

    public void setTicketId(String ticketId) {
        userSharedPref.edit().putString(TICKET_ID, ticketId).apply();
    }


    /**
     * Reads the ADD_CASH_SOURCE key, whose stored name is the bare "source", so it pairs with
     * setAddCashSource.
     */
    public String getSource() {
        return userSharedPref.getString(ADD_CASH_SOURCE, "");
    }

    public void setAddCashSource(String source) {
        userSharedPref.edit().putString(ADD_CASH_SOURCE, source).apply();
    }

    /**
     * Boxed from the primitive getBoolean result, so it is never null; false when unset.
     */
    public Boolean getIsInstallment() {
        return userSharedPref.getBoolean(IS_INSTALLMENT, false);
    }

    public void setIsInstallment(boolean isInstallment) {
        userSharedPref.edit().putBoolean(IS_INSTALLMENT, isInstallment).apply();
    }

    /**
     * Uses -1 to mean no amount is stored, which leaves 0 as a valid stored amount.
     */
    public Integer getTicketAmount() {
        return userSharedPref.getInt(TICKET_AMOUNT, -1);
    }

    public void setTicketAmount(int ticketAmount) {
        userSharedPref.edit().putInt(TICKET_AMOUNT, ticketAmount).apply();
    }

    public String getPurchaseModel() {
        return userSharedPref.getString(PURCHASE_MODEL, "");
    }

    public void setPurchaseModel(String purchaseModel) {
        userSharedPref.edit().putString(PURCHASE_MODEL, purchaseModel).apply();
    }

    public Boolean getIsOffline() {
        // "IS_OFFLINE" and "PAYABLE_AMOUNT" are key literals, not constants. Any other code that
        // reads these entries through getString-style access must match the spelling exactly.
        return userSharedPref.getBoolean("IS_OFFLINE", false);
    }

    /**
     * putBoolean unboxes the Boolean argument, so passing null throws NullPointerException.
     */
    public void setIsOffline(Boolean isOffline) {
        userSharedPref.edit().putBoolean("IS_OFFLINE", isOffline).apply();
    }

    public Integer getPayableAmount() {
        // Returns -1 when no payable amount has been stored.
        return userSharedPref.getInt("PAYABLE_AMOUNT", -1);
    }

    public void setPayableAmount(int payableAmount) {
        userSharedPref.edit().putInt("PAYABLE_AMOUNT", payableAmount).apply();
    }

    public void setMy11cVibPattern(String vibPattern) {
        userSharedPref.edit().putString(MY_11C_VIB_PATTERN, vibPattern).apply();
    }

    /**
     * Vibration pattern strings are stored as they are, with "" when unset.
     */
    public String getMy11cVibPattern() {
        return userSharedPref.getString(MY_11C_VIB_PATTERN, "");
    }

    public void setRcVibPattern(String vibPattern) {
        userSharedPref.edit().putString(RC_VIB_PATTERN, vibPattern).apply();
    }

    public String getRCVibPattern() {
        return userSharedPref.getString(RC_VIB_PATTERN, "");
    }

    /**
     * Static, unlike the other accessors. It goes through getInstance(), so if it is the first
     * call it creates the singleton with NativeUtil's app context.
     */
    public static String getTransactionId() {
        return getInstance().userSharedPref.getString(OTP_TRANSACTION_ID, "");
    }

    public void setTransactionId(String transactionId) {
        userSharedPref.edit().putString(OTP_TRANSACTION_ID, transactionId).apply();
    }

    public String getSetup() {
        // When unset, this returns a fixed non-empty default base address instead of "". Callers
        // get an empty string only if one was explicitly stored.
        return userSharedPref.getString(SETUP, "https://m.game.example/");
    }

    public void setSetup(String setupName) {
        userSharedPref.edit().putString(SETUP, setupName).apply();
    }

    public String getBuildMode() {
        return userSharedPref.getString(BUILD_MODE, "");
    }

    public void setBuildMode(String buildModeName) {
        userSharedPref.edit().putString(BUILD_MODE, buildModeName).apply();
    }

    public int getLastInputTypeWhileLogin() {
        // Returns 0 when unset, and so does getLastReasonCodeWhileLogin.
        return userSharedPref.getInt(LAST_INPUT_TYPE_WHILE_LOGIN, 0);
    }

    public void setLastInputTypeWhileLogin(int inputType) {
        userSharedPref.edit().putInt(LAST_INPUT_TYPE_WHILE_LOGIN, inputType).apply();
    }

    public int getLastReasonCodeWhileLogin() {
        return userSharedPref.getInt(LAST_REASON_CODE_WHILE_LOGIN, 0);
    }

    public void setLastReasonCodeWhileLogin(int reasonCode) {
        userSharedPref.edit().putInt(LAST_REASON_CODE_WHILE_LOGIN, reasonCode).apply();
    }

    public boolean isOtpFilledWhileLogin() {
        // Defaults to true, unlike most flags here, so an unset entry reads as "OTP filled".
        return userSharedPref.getBoolean(FILLED_OTP_WHILE_LOGIN, true);
    }

    public void setFilledOtpWhileLogin(boolean filledOtpWhileLogin) {
        userSharedPref.edit().putBoolean(FILLED_OTP_WHILE_LOGIN, filledOtpWhileLogin).apply();
    }

    public long getUserId() {
        // Returns 0 when absent, so a stored id of 0 looks the same as no id. The same holds for
        // the two other user-id getters below.
        return userSharedPref.getLong(USER_ID, 0);
    }

    public void setUserId(long userId) {
        userSharedPref.edit().putLong(USER_ID, userId).apply();
    }

    public long getUserIdForVerifyOtp() {
        return userSharedPref.getLong(USER_ID_FOR_VERIFY_OTP, 0);
    }

    public void setUserIdForVerifyOtp(long userId) {
        userSharedPref.edit().putLong(USER_ID_FOR_VERIFY_OTP, userId).apply();
    }

    public long getLastLoggedInUserId() {
        return userSharedPref.getLong(LAST_LOGGED_IN_USER_ID, 0);
    }

    public void setLastLoggedInUserId(long userIdForUpgrade) {
        userSharedPref.edit().putLong(LAST_LOGGED_IN_USER_ID, userIdForUpgrade).apply();
    }

    public void setUpgradeConfigResponse(String upgradeConfigResponse) {
        userSharedPref.edit().putString(UPGRADE_CONFIG_RESPONSE_KEY, upgradeConfigResponse).apply();
    }

    /**
     * Returns the cached upgrade configuration as a model.
     */
    public UpdateConfigModel getChachedUpgradeConfigReponse() {
        String configResponse = userSharedPref.getString(UPGRADE_CONFIG_RESPONSE_KEY, "");
        // Returns null when nothing is stored, when the JSON is malformed (a stack trace is
        // printed and the exception is swallowed) or when Gson yields null, as it does for the
        // text "null".
        if (!TextUtils.isEmpty(configResponse)) {
            try {
                UpdateConfigModel upgradeConfigResponse = new Gson().fromJson(configResponse, UpdateConfigModel.class);
                if (upgradeConfigResponse != null) {
                    return upgradeConfigResponse;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setUpgradeReminderData(String upgradeConfigResponse) {
        userSharedPref.edit().putString(UPGRADE_REMINDER_DATA, upgradeConfigResponse).apply();
    }

    /**
     * Returns the reminder data as an opaque string, "" when unset.
     */
    public String getUpgradeReminderData() {
        return userSharedPref.getString(UPGRADE_REMINDER_DATA, "");
    }

    public String getHmsData() {
        return userSharedPref.getString(HMS_DATA, "");
    }

    public void setHmsData(String hmsData) {
        userSharedPref.edit().putString(HMS_DATA, hmsData).apply();
    }

    public void setString(String key, String value) {
        // Writes any key with no checks, so it can overwrite a named entry of this class.
        userSharedPref.edit().putString(key, value).apply();
    }

    public String getString(final String key, String defaultValue) {
        // Reading a key that holds a non-string value, such as USER_ID, makes SharedPreferences
        // throw ClassCastException.
        return userSharedPref.getString(key, defaultValue);
    }

    public void setConsentStatus(boolean status) {
        userSharedPref.edit().putBoolean(CONSENT_STATUS_CONTACTS_ACCESS, status).apply();
    }

    public boolean getConsentStatus() {
        return userSharedPref.getBoolean(CONSENT_STATUS_CONTACTS_ACCESS, false);
    }

    public void setRequiredSOAssetVersion(String fileName, String version) {
        // The key is the file name with "version" appended, so "abc" gives "abcversion". Any
        // distinct name maps to its own entry.
        userSharedPref.edit().putString(fileName + "version", version).apply();
    }

    public String getRequiredSOAssetVersion(String fileName) {
        // Returns "" when no version is stored for that file name.
        return userSharedPref.getString(fileName + "version", "");
    }

    public Boolean isFirstAskForPermission(String string) {
        // The caller's string is used as the key. An unset key reads true, meaning "first ask".
        return userSharedPref.getBoolean(string, true);
    }

    public void setFirstAskForPermission(String string) {
        // Only ever writes false. The entry goes back to true only after
        // removeParamFromLoginPref(string) or clearLoginPreference.
        userSharedPref.edit().putBoolean(string, false).apply();
    }


    /**
     * Stores the configuration as an opaque string; getNativeConfiguration returns "" when unset.
     */
    public void saveNativeConfiguration(String nativeConfiguration) {
        userSharedPref.edit().putString(NATIVE_CONFIGURATION_KEY, nativeConfiguration).apply();

    }

    public String getNativeConfiguration() {
        return userSharedPref.getString(NATIVE_CONFIGURATION_KEY, "");

    }

    public void setAssetStatus(String variant, String status) {
        // The variant string itself is the key, so different variants must use distinct names or
        // they overwrite each other's status.
        userSharedPref.edit().putString(variant, status).apply();
    }

    public String getAssetStatus(String variant){
        return userSharedPref.getString(variant, "");
    }

    public void setCarromConfig(final String carromConfig){
        // The carrom, PC and network values are plain strings, each with an empty default.
        userSharedPref.edit().putString(CARROM_CONFIG_CONSTANT,carromConfig).apply();
    }
    public String getCarromConfig(){
        return userSharedPref.getString(CARROM_CONFIG_CONSTANT, "");
    }

    public void setPCConfig(final String pcConfig){
        userSharedPref.edit().putString(PC_CONFIG_CONSTANT,pcConfig).apply();
    }
    public String getPcConfig(){
        return userSharedPref.getString(PC_CONFIG_CONSTANT, "");
    }

    public void setSSID(final String ssid){
        userSharedPref.edit().putString(NETWORK_SSID, ssid).apply();
    }
    public String getSSID(){
        return userSharedPref.getString(NETWORK_SSID, "");
    }


    public void setAddressFormCache(String addressFormCache) {
        // The address form cache is an opaque string, read back as "" when unset.
        userSharedPref.edit().putString(KEY_ADDRESS_CACHE, addressFormCache).apply();
    }

    public String getAddressFormCache(){
        return userSharedPref.getString(KEY_ADDRESS_CACHE, "");
    }

    public void setParentWidth(int parentWidth) {
        // Sizes are stored as ints and read back as 0 when unset, for the parent width and the web
        // view width and height alike.
        userSharedPref.edit().putInt(PARENT_WIDTH, parentWidth).apply();
    }

    public int getParentWidth(){
        return userSharedPref.getInt(PARENT_WIDTH, 0);
    }

    public void setWebViewWidth(int parentWidth) {
        userSharedPref.edit().putInt(WEBVIEW_WIDTH, parentWidth).apply();
    }

    public int getWebViewWidth(){
        return userSharedPref.getInt(WEBVIEW_WIDTH, 0);
    }

    public void setWebViewHeight( int deviceHeight) {
        userSharedPref.edit().putInt(WEBVIEW_HEIGHT, deviceHeight).apply();
    }

    public int getWebViewHeight(){
        return userSharedPref.getInt(WEBVIEW_HEIGHT, 0);
    }

    public void setConfirmedEighteenPlus(boolean status) {
        userSharedPref.edit().putBoolean(CONFIRMED_EIGHTEEN_PLUS,status).apply();
    }

    public boolean getConfirmedEighteenPlus() {
        // Reads false until confirmed.
        return userSharedPref.getBoolean(CONFIRMED_EIGHTEEN_PLUS, false);
    }

    public void setCheckLoginData(String loginData) {
        userSharedPref.edit().putString(CHECK_LOGIN_DATA,loginData).apply();
    }

    public String getCheckLoginData(){
        // Login check, KYC and PAN values are opaque strings, each read back as "" when unset.
        return userSharedPref.getString(CHECK_LOGIN_DATA,"");
    }

    public void setKycUpdateData(String kycUpdateData) {
        userSharedPref.edit().putString(KYC_UPDATE_DATA,kycUpdateData).apply();
    }

    public String getKycUpdateData(){
        return userSharedPref.getString(KYC_UPDATE_DATA,"");
    }

    public void setKycStatus(String kycStatus) {
        userSharedPref.edit().putString(KYC_STATUS,kycStatus).apply();
    }

    public String getKycStatus(){
        return userSharedPref.getString(KYC_STATUS,"");
    }

    public void setPanStatus(String panStatus) {
        userSharedPref.edit().putString(PAN_STATUS, panStatus).apply();
    }

    public String getPanStatus(){
        return userSharedPref.getString(PAN_STATUS,"");
    }

    public void saveLocalSnlAssetsVersion(String cocosRRVersion, String gameId) {
        // The key is the prefix with the game id appended: gameId "7" gives
        // GAME_LOCAL_ASSETS_VERSION7, which getLocalGameAssetsVersion("7") reads back.
        userSharedPref.edit().putString(GAME_LOCAL_ASSETS_VERSION + gameId, cocosRRVersion).apply();
    }

    public String getLocalGameAssetsVersion(String gameId) {
        // Returns "0.0" when no version is stored for that game.
        return userSharedPref.getString(GAME_LOCAL_ASSETS_VERSION + gameId,"0.0");
    }

    public void saveLocalGameAssetsConfig(String localSnlAssetsConfig, String gameId) {
        userSharedPref.edit().putString(GAME_ASSETS_CONFIG + gameId, localSnlAssetsConfig).apply();
    }

    public String getLocalGameAssetsConfig(String gameId) {
        // Returns "0" when no config is stored for that game.
        return userSharedPref.getString(GAME_ASSETS_CONFIG + gameId,"0");
    }

    public void saveLocalGameAssetsStatus(int localSnlAssetsConfig, int gameId) {
        // The int game id is converted with String.valueOf, so id 7 writes GAME_ASSETS_STATUS7.
        // That matches getLocalGameAssetsStatus("7"), but not a padded id such as "07".
        userSharedPref.edit().putInt(GAME_ASSETS_STATUS.concat(String.valueOf(gameId)), localSnlAssetsConfig).apply();
    }

    public int getLocalGameAssetsStatus(String gameId) {
        // Returns -1 when no status is stored for that game.
        return userSharedPref.getInt(GAME_ASSETS_STATUS + gameId,-1);
    }

    public void saveGameAssetsRetryMaxAttemptsVersion(int snlAssetsRetryMaxAttemptsVersion, String gameId) {
        userSharedPref.edit().putInt(GAME_ASSETS_RETRY_MAX_ATTEMPTS + gameId, snlAssetsRetryMaxAttemptsVersion).apply();
    }

    public int getGameAssetsRetryMaxAttemptsVersion(String gameId) {
        // Returns 0 when no retry value is stored for that game.
        return userSharedPref.getInt(GAME_ASSETS_RETRY_MAX_ATTEMPTS + gameId,0);
    }

    public void setInstallFilePath(String installFileName){
        userSharedPref.edit().putString(INSTALL_FILE_PATH, installFileName).apply();
    }
    public String getInstallFilePath(){
        return userSharedPref.getString(INSTALL_FILE_PATH ,"");
    }

    public void removeInstallFilePath(){
        // Deletes the entry instead of storing "", but getInstallFilePath returns "" in both
        // cases.
        userSharedPref.edit().remove(INSTALL_FILE_PATH).apply();
    }
    public void setRationaleShown(final boolean status) {
        userSharedPref.edit().putBoolean(RATIONALE_SHOWN, status).apply();
    }

    public boolean getRationaleShown() {
        // Reads false when unset.
        return userSharedPref.getBoolean(RATIONALE_SHOWN, false);
    }

    public void setHandleWebviewCrash( final boolean handleWebviewCrash){
        userSharedPref.edit().putBoolean(KEY_HANDLE_WEBVIEW_CRASH, handleWebviewCrash).apply();
    }

    public boolean getHandleWebviewCrash(){
        // Defaults to true, so the behaviour is on until false is stored.
        return userSharedPref.getBoolean(KEY_HANDLE_WEBVIEW_CRASH, true);
    }

    public void setChatBotData(String data){
        userSharedPref.edit().putString(CHAT_BOT_DATA, data).apply();
    }
    public String getChatBotData(){
        return userSharedPref.getString(CHAT_BOT_DATA, "");
    }

    public void setWhatsAppInstalledStatus(boolean whatsAppStatus){
         userSharedPref.edit().putBoolean(WHATS_APP_INSTALLED_STATUS, whatsAppStatus).apply();
    }

    public boolean isWhatsAppInstalled(){
        // Reads false until a status is stored.
        return userSharedPref.getBoolean(WHATS_APP_INSTALLED_STATUS, false);
    }

    public void setQueryParams(String queryParams) {
        // The deep-link query parameters are stored as a raw string and read back through
        // getQueryParamsDL, "" when unset.
        userSharedPref.edit().putString(ADD_CASH_DL_QUERY_PARAMS, queryParams).apply();
    }

    public String getQueryParamsDL() {
        return userSharedPref.getString(ADD_CASH_DL_QUERY_PARAMS, "");
    }

    public void saveLastUpdateDialogShownTime(long time) {
        userSharedPref.edit().putLong(UPDATE_DIALOG_LAST_SHOWN_DATE, time).apply();
    }

    public long getLastUpdateDialogShownTime(){
        // Returns 0 when no time has been saved.
        return userSharedPref.getLong(UPDATE_DIALOG_LAST_SHOWN_DATE, 0);
    }

    public void setLastCachedVersionName(String versionName) {
        userSharedPref.edit().putString(VERSION_NAME, versionName).apply();
    }
    public String getLastCachedVersionName(){
        // Returns "" when no version name has been cached, which a caller comparing against the
        // current name sees as a mismatch.
        return userSharedPref.getString(VERSION_NAME, "");
    }

    public String getPcUserAgent(){
        // Returns "" when no user agent is stored.
        return userSharedPref.getString(PC_USER_AGENT, "");
    }

    public void setPcUserAgent(String pcUserAgent){
        userSharedPref.edit().putString(PC_USER_AGENT, pcUserAgent).apply();
    }
}
