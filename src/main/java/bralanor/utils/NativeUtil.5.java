package bralanor.utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.UpgradeMetaData;
import apps.rummycircle.com.mobilerummy.model.MECConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.FCMNotification.RummyCircleFCMListenerService;
import bralanor.utils.googlepickeranalytics.GooglePickerMetadata;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil {

	public static final String TAG;

	/**
	 * Builds the royal-entry analytics JSON. Returns null instead of throwing if any step fails,
	 * so callers must accept a null result.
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
			// Throws on a null or non-numeric id; the catch below then turns that into a null
			// result.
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
	 * The parameters are stored under different names: installmentNumber becomes installmentsPaid,
	 * cumulativeInstNumber becomes currentInstallmentNumber, rcNoInst becomes
	 * selectedNumberOfInstallments and rcCumInstAmt becomes totalSelectedInstallmentAmount. Any
	 * failure, including a non-numeric tournament id, returns null.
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
	 * Any type other than the two notification constants maps to an empty string, not null.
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
	 * Returns null on any failure, including malformed extraMetaDataJson. Keys in the extra JSON
	 * are copied over the built metadata, so a key with the same name, such as "userId", replaces
	 * the value set here.
	 */
	public static String getMECMobMandatoryAnalyticsMetaData(Context context, String extraMetaDataJson,
	        MECMobMandatoryRegMetadata.SourceScreen sourceScreen, MECMobMandatoryRegMetadata.SourceForm sourceForm, boolean isFBConnected) {

		try {
			Gson gson = new Gson();
			String deviceId = getDeviceId(context);

			MECMobMandatoryRegMetadata metadata = new MECMobMandatoryRegMetadata();

			// With no stored config this yields null, and the AB path is then left unset.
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
				// The metadata is round-tripped through JSONObject so that arbitrary extra keys
				// can be merged in. Gson alone would only write the declared fields.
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
	 * The channel id here is the productType number as a string, not the value from getChannelId()
	 * used by the other builders.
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
	 * Unlike the try-wrapped builders, this one and the builders below let exceptions reach the
	 * caller.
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
	 * permissionAnalytics needs at least three entries: index 0 is phone, 1 is location and 2 is
	 * storage. Each flag is inverted before it is stored, so true in the array is reported as
	 * false. A shorter array throws, and nothing here catches it.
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
					// Drops the cookie attributes after the first ';' and the 5-character "SSID="
					// prefix. For example, "SSID=ab12; Path=/" yields "ab12".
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
		// The checks run in priority order and the first true one picks the message. Mock location
		// wins even when GPS is also off. The generic failure text is used only when no check
		// matches.
		if (LocationFetchUtils.isMockLocationEnabled()) {
			return context.getResources().getString(R.string.mock_location);
		}
		else if (LocationFetchUtils.isLocationBlocked()) {
			// The flavor constant chooses between the primary wording and the "ft_" variant of the
			// same message.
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
		Gson gson = new Gson();
		String deviceId = getDeviceId(context);
		UpgradeMetaData metaData = new UpgradeMetaData();
		metaData.setDeviceId(deviceId);
		// The channel id is left unset when none is available, rather than being set to null.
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
	 * Does nothing unless the bundle carries a start time. The elapsed milliseconds are stored as
	 * the app-switch time: a start of 1000 and a current time of 4500 give 3500. The difference
	 * must be taken before the start key is removed.
	 */
	public static void sendNAEEventForAppSwitch(Bundle bundle, Context context) {
		Log.i(TAG, "sendNAEEventForAppSwitch: appswitch");
		if (bundle != null && bundle.containsKey(context.getResources().getString(R.string.startTime))) {
			bundle.putLong(context.getResources().getString(R.string.appSwitchTime),
			        (System.currentTimeMillis() - bundle.getLong(context.getResources().getString(R.string.startTime))));

			// Removing the start key means a second call with the same bundle sends nothing. It
			// also keeps the start time out of the values copied below.
			bundle.remove(context.getResources().getString(R.string.startTime));
			// Set before any event is sent, so the events carry the current network type.
			NativeAppAttribution.getInstance(context).setPersistantParam("connection_type",
			        NetworkTypeUtil.getNetworkType(context));
			// A "to" value of 1 sends the "af_ft_switchapp" event, while 2 and 3 both send
			// "af_switchapp". Any other value, including a missing key (which reads as 0), sends
			// no event, although the switch time has already been written and the start key
			// removed.
			if (bundle.getInt(context.getResources().getString(R.string.to)) == 1) {
				sendNAEEvents("switchapp", bundle);
				HashMap<String, Object> AFValues = new HashMap<>();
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
	 * The font getters load the asset from the given path on every call. A missing asset file
	 * makes createFromAsset throw.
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
     * The event timestamp is the call time in epoch milliseconds, passed as a string.
     */
    public static void trackEvents(final Context mContext, final String eventName, final  String eventType, final String pageId, final String metadata) {
        final Long currentTime = System.currentTimeMillis();
        NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJson(eventName, null, null,
                null, null, eventType, metadata, null,
                String.valueOf(currentTime), pageId));
    }
    public static void trackEventsWithoutMetaData(final Context mContext, final String eventName, final  String eventType,final String metadataExtra) {

        final Long currentTime = System.currentTimeMillis();
        NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonWithoutMetadata(eventName, eventType,
                metadataExtra, null,
                String.valueOf(currentTime), null));
    }

    /**
     * Empty strings are left out rather than written as blanks, and -1 for a screen dimension
     * means it is omitted. A JSONException stops further keys from being added but still returns
     * the keys put so far. Unlike getOldRegistrationMetaData, this also adds the geo state and the
     * fallback AB flag.
     */
    public static String getRegRevampMetaData(Context context, String username, String loadTime, String landingPage, String failureReason, String currentLandingPage, int screen_height, int screen_width){
        JSONObject metaData = new JSONObject();
        try {
            JSONObject nativeAppAttributionData = NativeAppAttribution.getInstance(context).getNAEData();
            // utm_source is read from utmParams.reqQueryParams in the attribution data. It is
            // skipped when any level is absent or the value is empty.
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
     * Same rules as getRegRevampMetaData, but without the state and isFallbackPath keys.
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
     * Removes the stored login keys one by one and then clears the attribution params. Other keys
     * in the login preferences are kept.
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

    /**
     * Copies the currently stored username into the login-form-filled preference.
     */
    public static void setUsernameLoginFormFilled(final Context mcontext){
       PreferenceManager.getInstance(mcontext).setUsernameLoginFormFilled(PreferenceManager.getInstance(mcontext).getUserName());
    }
}
