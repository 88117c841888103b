package bralanor.utils;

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
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeBeforeLoginABModel;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.router.DeepLinkRouteType;
import bralanor.PGDeeplink.router.RoyalEntryDataReceivedListener;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.versionController.ConfigurationReceiver;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONObject;

/**
 * This holds process-wide session, header, user-agent and upgrade state in static fields, plus a
 * few UI flags on the single instance.
 */
public class NativeUtil {

	public static final String TAG;

	public static Cookie visitorCookie;
	public static String connectionHeaders;
	public static String isCashPlayer;
	public static String SSID;
	public static String TEST_PATH;
	private static boolean isUnityOnTop;
	public static String receivedHeaders;
	public static String requestHeaders;
	public static boolean isContactPermissionProvided;
	public static Boolean isUpgradeRequired;
	public static Boolean isForceUpgradeRequired;
	public static String appUpgradeData;
	public static String acrMicroAppUrl;
	private static String loginInitiationPoint;

	private static String strPocoEnvData;

	public static int gameTableState;
	public static int MOD_VALUE;
	public static int MAX_USER_ID;
	public static int MIN_USER_ID;
	public static UpgradeBeforeLoginABModel upgradeBeforeLoginABConfig;
	public static String termsUrlRCLite;
	public static String policyUrlRCLite;

	public static void setVisitorCookie(Cookie cookie) {
		visitorCookie = cookie;
	}

	public static String getConnectionHeaders() {
		return connectionHeaders;
	}

	public static void setConnectionHeaders(String headers) {

		connectionHeaders = headers;
	}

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

	private static String bafRefCodeFromUTMParams;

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
	 * This writes the shared static field, so the value is the same through every instance.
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

	private boolean isWhatsAppLaunched = false;
	/**
	 * This stores the ordinal of an UpgradeDialogStage value and starts at NOT_OPEN.
	 */
	public int upgradeDialogState = RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal();

	public boolean gameDemoState = false;
	private boolean isAddCashInProgress = false;
	private boolean isDownloadInProgress = false;
	private RoyalEntryEligibilityStatus royalEntryStatus = RoyalEntryEligibilityStatus.STATUS_AWAITING;
	private RoyalEntryDataReceivedListener royalEntryDataReceivedListener = null;

	public static NativeUtil instance;

	/**
	 * The instance is created on first call. The per-instance flags below live on it, while
	 * everything declared static is shared directly.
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
		Bundle bundle = activity.getIntent().getExtras();
		if (null != bundle && bundle.containsKey("pocoEnvData")) {
			strPocoEnvData = bundle.getString("pocoEnvData");
			// An empty or "{}" payload is kept in memory but not persisted, so an earlier saved
			// value survives.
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

		// An empty or "{}" in-memory value falls back to the stored copy. An empty stored copy
		// leaves the in-memory value unchanged.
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

	public static String getMobileNumber() {
		return PreferenceManager.getInstance().getMobileNumber();
	}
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
			// If querying connectivity throws, the device is reported as connected so callers
			// still attempt their request.
			return true;
		}
	}


	public static boolean isPortraitRequire(){
		int intUserId =  Integer.valueOf(UnityActivity.userID);
		// The user must fall in an exclusive ID range and its remainder must be listed in
		// TEST_PATH. For example, TEST_PATH "1,3", MOD_VALUE 4 and user 1005 give 1005 % 4 = 1, so
		// the result is true if MIN_USER_ID < 1005 < MAX_USER_ID. MOD_VALUE > 0 guards the modulo,
		// and a non-numeric UnityActivity.userID throws from Integer.valueOf before any check.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Oops! You seem to be disconnected. Please check your internet connection").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public static String userAgent;

	public static void setUserAgent(String value) {

		// Null or empty values are ignored and keep the previous user agent.
		if (value != null && !value.equals(""))
			userAgent = value;
	}

	public static String getSSID() {

		return SSID;
	}

	public static void setSSID(String id) {

		// The value is written both in memory and to preferences so it survives a restart.
		SSID = id;
		Context context = AppSettings.getApplication();
		PreferenceManager.getInstance(context).setSSID(id);

	}

	public static String getCustomUserAgent() {

		// Reverie primary builds use a separate agent format.
		if (AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY.equals(AppSettings.getApplication().getActiveProductFlavor())) {
			return getReverieUserAgent();
		} else {
			String endCustomUA = "";
			// Poker uses its own tag unless it was entered through a poker deep link journey.
			if (NativeCommunicationModule.isPoker && !NativeCommunicationModule.isPokerDLJourney) {
				endCustomUA = " [RCPKRAndroid" + "/"
						+ NativeUtil.getVersionName() + "]";
			} else {
				String primaryURL = "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY) ? "ftprimary" : "rcprimary";
				endCustomUA = " (/rcchannelid:" + NativeUtil.getVersionName() + "/) (/" + primaryURL + ":443/) [RCAndroid" + "/"
						+ NativeUtil.getVersionName() + "]";
			}
			// Only one store tag is appended, and the Play Store tag takes precedence over the
			// Lite tag.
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
		// Both operands are constants, so this choice is fixed for the build.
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

	public static String getCustomUserAgentDaemon() {

		return getCustomUserAgent();
	}

	public static HttpGet getHttpGetObject(String url) {
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent", getCustomUserAgent());
		return httpGet;
	}

	public static HttpPost getHttpPostObject(String url) {
		HttpPost httpPost;
		// A null URL yields a request with no URI, which must be set before it is executed.
		if (url != null) {
			httpPost = new HttpPost(url);
		} else {
			httpPost = new HttpPost();
		}
		httpPost.setHeader("User-Agent", getCustomUserAgent());
		return httpPost;
	}

	public static void fetchAppUpgradeConfig(final String user_id, final boolean bUserInit, final Context context) {

		// When the receiver reports no network, no request is made and OnUpdateConfigData is not
		// called.
		if (ConnectionStatusReceiver.isNetworkConnected) {

			AsyncTask<Void, Void, String> getVersion = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... voids) {
					String updateConfigData = null;
					try {
						// The random cache value makes each request URL distinct. An empty string
						// rather than null reaches onPostExecute when the fetch fails.
						updateConfigData = NetworkUtils.getInstance(context).getData(UrlUtil.updateUrl
								+ "?cache="
								+ Math.random()
								+ "&verserion_no="
								+ getAppVersion()
								+ "&user_id="
								+ user_id, false);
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
					return updateConfigData != null ? updateConfigData : "";
				}

				@Override
				protected void onPostExecute(final String strUpdate) {
					try {
						ConfigurationReceiver.OnUpdateConfigData(strUpdate, bUserInit, context);

					} catch (Exception e) {

						FirebaseCrashlytics.getInstance().log(e.getMessage());
					}
				}
			};
			getVersion.execute(null, null, null);
		}
	}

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
						// This runs after OnUpdateConfigData so the upgrade fields it reads
						// reflect the new response. Any failure is only logged, and then nothing
						// is sent to the React Native side.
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

	public static void showUpgradeAfterLoginIfValid(final Context context, final boolean bUserInit) {
		// RC Lite builds never show the after-login upgrade.
		if (isRCLiteFlavour()) {
			return;
		}
		if(bUserInit || shouldUpgradeAfterLogin(context)) {
			long user_id = PreferenceManager.getInstance(context).getLastLoggedInUserId();
			// The config is fetched again only when no APK URL is known or no response is cached.
			// Otherwise the cached data is checked directly.
			if (TextUtils.isEmpty(ConfigurationReceiver.XML_apkurl) || PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getChachedUpgradeConfigReponse() == null) {
				fetchAppUpgradeConfig(user_id + "", bUserInit, context);
			} else {
				ConfigurationReceiver.checkForUpgradeAfterLogin(bUserInit, context);
			}
		}
	}

	/**
	 * A winning path of 0 sends everyone in the group to upgrade before login, 1 sends them after
	 * login, and any other value splits users by remainder using list 0. Users below
	 * getMinUserId() are never in either group and get false.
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
	 * This mirrors shouldUpgradeBeforeLogin with the fixed paths swapped and list 1 used for the
	 * remainder split. On the remainder path, the two results are independent, so a user can match
	 * both or neither.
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
	 * Index 0 holds the remainders that upgrade before login and index 1 those that upgrade after
	 * login. For example, user 1234 with mod_val 10 gives 4, which matches if paths.get(idx)
	 * contains 4. A missing list or mod_val <= 0 gives false.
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

	/**
	 * An upgrade deep link skips the A/B check and blocks whenever an upgrade is required. Without
	 * a cached upgrade config the splash never blocks.
	 */
	public static boolean shouldBlockForUpgradeOnSplash(final Context context){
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

		if(shouldUpgradeBeforeLogin && PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse() == null){
			shouldUpgradeBeforeLogin = false;
		}
		if (shouldUpgradeBeforeLogin) {
			// isUpgradeRequired and isForceUpgradeRequired are Boolean objects and must be set
			// before this runs, because unboxing null throws here.
			if (NativeUtil.isUpgradeRequired) {
				if (NativeUtil.isForceUpgradeRequired || isUpgradeDeepLink) {
					shouldUpgradeBeforeLogin = true;
				} else {
					// An optional upgrade shows the reminder only when no deep link is pending, so
					// a pending deep link is not held up by a non-forced prompt.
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

		if (isUpgradeDeepLink && shouldUpgradeBeforeLogin) {
			//track the deeplink landing event
			if (deepLinkUri != null) {
				/* Once the upgrade modal is shown for an upgrade deeplink,
				 * the stored deeplink data is cleared */
				deepLinkRepository.clearDeepLinkData();
				// The URI and source were read into locals before the data was cleared, so
				// tracking still has them.
				trackUpgradeDeepLinkLandingEvent(deepLinkUri, dlSource);
			}
		}
		return shouldUpgradeBeforeLogin;
	}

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
	 * A different or missing target version restarts the count at 1 without a reminder time. The
	 * same version increments the count and stamps the current time, so 1 becomes 2 on the second
	 * reminder for that version.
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
}
