package bralanor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge;
import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.appsflyer.AppsFlyerLib;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.receivers.RetrieveSmsOtpBroadcastReceiver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil {
	private boolean isAddCashInProgress = false;
	private RetrieveSmsOtpBroadcastReceiver retrieveSmsOtpBroadcastReceiver;

	public static String xmlFetchTimeOut;
	public static SharedPreferences configSharedPreference;
	public static NotifierRequestHandler notifierRequestHandler;
	public static String CHANNEL_ID;

	private boolean isDownloadInProgress = false;

	public static String addCashJourneyId;
	public static int ADD_CASH_REVAMP_AB_MIN_USER_ID;
	public static int ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER;
	public static int ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER;
	public static long ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER;
	public static long ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER;
	public static List<List<Long>> pathsForOldUsers, pathsForNewUsers;
	public static String USER_TUTORIAL_PATH;
	public static List<String> closeWebviewOnBackUrls;

	public static boolean isConnected() {
		ConnectivityManager cm =
				(ConnectivityManager) AppSettings.getApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	public static String RC_RESET_PASSWORD_URL_TYPES[];
	public static String FT_RESET_PASSWORD_URL_TYPES[];

	public static boolean isResetPasswordUrl(String url) {
		if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
			return NativeUtil.checkForUrl(url, RC_RESET_PASSWORD_URL_TYPES);
		} else if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
			return NativeUtil.checkForUrl(url, FT_RESET_PASSWORD_URL_TYPES);
		} else {
			return false;
		}
	}

	private static boolean checkForUrl(String url, String[] resetPasswordUrls) {
		for (String resetPasswordUrl : resetPasswordUrls) {
			if (url.contains(resetPasswordUrl)) {
				return true;
			}
		}
		return false;
	}

	public static Boolean isCloseWebViewURL(String url) {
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
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = new Date();
		return df.format(date);
	}

	public void enableBroadCastReceiverForAutoFillOTP(final Context context) {
		Log.d("WEBVIEWOTP", "Enable BR");
		retrieveSmsOtpBroadcastReceiver = RetrieveSmsOtpBroadcastReceiver.getInstance();
		IntentFilter smsOtpIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
		context.registerReceiver(retrieveSmsOtpBroadcastReceiver, smsOtpIntentFilter);
		SmsRetrieverClient retrieverClient = SmsRetriever.getClient(context);
		retrieverClient.startSmsRetriever();
	}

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
		return 0;
	}

	public static int getPaj2AbPath() {
		Gson gson = new Gson();
		ConfigABValue configData = gson.fromJson(PreferenceManager.getInstance(getAppContext()).getConfigData(), ConfigABValue.class);
		return configData == null ? 0 : configData.getPAJBAFABPath().ordinal();
	}

	private static void setTestPathAndSource(String source) {
		if (source != null && !source.isEmpty()) {
			PreferenceManager.getInstance(AppSettings.getApplication()).setAddCashSource(source);
		}
	}

	public static void launchSplashScreen(Context context) {
		Intent intent;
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
			jsonObj.put("device_id", deviceId);
			jsonObj.put("web_url", url);
			jsonObj.put("journey_id", addCashJourneyId);
			jsonObj.put("acr_path", getAddCashABPath());

			jsonObj.put("device_back_button_pressed_from", deviceBackButtonPressedFrom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addCashJourneyId = "";
		return jsonObj.toString();
	}

	public static void loadWebView(Activity activity, String url) {
		Intent intent = new Intent(activity, LoadWebView.class);
		intent.putExtra("url", url);
		intent.putExtra("orientation", "landscape");
		activity.startActivity(intent);
	}

	public void setEnvironment(Activity activity) {
		String setup = activity.getIntent().getStringExtra("setup_string");
		String buildMode = activity.getIntent().getStringExtra("build_mode");
		RummyEnums.BuildMode mode = RummyEnums.BuildMode.valueOf(TextUtils.isEmpty(buildMode)
				? RummyEnums.BuildMode.DEFAULT.name() : buildMode);
		String updateFile = "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? "mobileapp/update.json" : "mobileapp/fantasyAndroidUpdate.json";

		switch (mode) {
			case DEFAULT:
				String mrcUrl = PreferenceManager.getInstance(activity).getSetup();
				UrlUtil.mrcUrl = !TextUtils.isEmpty(mrcUrl) ? mrcUrl : "https://m.cardgames.example/";
				UrlUtil.updateUrl = UrlUtil.mrcUrl + updateFile;
				UrlUtil.configUrl = UrlUtil.mrcUrl + "mobileapp/config.json";
				break;

			case BUILD_WITH_ENVIRONMENT:
			case BUILD_WITH_URL:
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

	public static boolean isCurrentEnvironment(String newSetUp) {
		Context context = AppSettings.getApplication().getApplicationContext();
		String currentSetUp = PreferenceManager.getInstance(context).getSetup();
		boolean isEmpty = TextUtils.isEmpty(currentSetUp) && TextUtils.isEmpty(newSetUp);
		boolean isNotEmpty = !TextUtils.isEmpty(currentSetUp) && !TextUtils.isEmpty(newSetUp);
		return isEmpty || (isNotEmpty && currentSetUp.equalsIgnoreCase(newSetUp));
	}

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
		Uri.Builder builder = Uri.parse(UrlUtil.mrcUrl).buildUpon();
		String finalUrl = builder.appendPath("raven")
				.appendPath("v1")
				.appendPath("getNativeAbConfig").build().toString();
		return finalUrl;
	}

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
		String finalUrl = builder.build().toString();
		return finalUrl;
	}

	private String buildABJsonObject(Context context) throws Exception {
		JSONObject jsonObject = new JSONObject();
		String mecPath = "";
		String latitude = PreferenceManager.getInstance(context).getLatitude();
		String longitude = PreferenceManager.getInstance(context).getLongitude();

		if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
			mecPath = PreferenceManager.getInstance(context).getMECPath();
		}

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
			NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), reason, reason, String.valueOf(afInferredUrl), DeepLinkRepository.getInstance().getDlSource(), afInferredUrl.getQueryParameter("campaign_info"), null, null, null, null, null));
		}
	}

	public static boolean isOldDeepLink(String deepLinkUrl) {
		if (deepLinkUrl.startsWith("http://www.cardgames.example") || deepLinkUrl.contains("fantasygames.example")) {
			return false;
		}
		return true;
	}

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
			activity.finish();
			NativeWebViewBridge.closeOverlay(webView);
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(e.getMessage());
		}
	}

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

	public void cleanUpAndUpdateValuesBeforeSwitchingToRC(Activity activity){
		NativeUtil.getInstance().cleanUpNotifierConnection();
		USER_TUTORIAL_PATH = "IGD";
		ReverieUtils.reEvaluateLimitsDuringSwitch(activity.getApplicationContext());
		if(AppSettings.getApplication().getPayLoadModel() != null && AppSettings.getApplication().getPayLoadModel().getAttributes() != null)
		{
			ReverieUtils.incrementAppToggleCount(AppSettings.getApplication(), AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount());
		}

	}
}
