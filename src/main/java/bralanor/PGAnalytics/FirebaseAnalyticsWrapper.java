/*
 * Static helpers that forward app events to Firebase Analytics, and deposit events to AppsFlyer as
 * well. Each call fetches a FirebaseAnalytics instance, from the passed activity in
 * setCurrentScreen and from the application held by AppSettings elsewhere. It fills a Bundle with
 * standard Firebase parameter keys and logs one event. logAnalytics feeds logCustomEvent, which
 * joins section and action into the event name. No state is kept between calls.
 */
package bralanor.PGAnalytics;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AFInAppEventParameterName;
import com.google.firebase.analytics.FirebaseAnalytics;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.utils.NativeUtil;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppSettings;

public class FirebaseAnalyticsWrapper {
	
	private FirebaseAnalyticsWrapper() {}

    /**
     * Besides setting the current screen, this logs a VIEW_ITEM event with category "Screen" and
     * the screen name, so screen views also show up as item views.
     */
    public static void setCurrentScreen(Activity activity, String nameScreen, String sclassOverride) {
    	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    	mFirebaseAnalytics.setCurrentScreen(activity, nameScreen, sclassOverride);
    	Bundle analyticsBundle = new Bundle();
    	analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, AnalyticsConstants.ANALYTICS_SCREEN);
    	analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, nameScreen);
    	mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, analyticsBundle);
    }

	public static void setUserProperty(String key, String value){
    	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppSettings.getApplication());
    	mFirebaseAnalytics.setUserProperty(key, value);
	}
    
	public static void logAnalytics(String section, String action){
		Bundle attributes = new Bundle();
		// Example: section "lobby" and action "tap" log the event "lobby_tap" with Section=lobby
		// and Action=tap.
		attributes.putString(AnalyticsConstants.ANALYTICS_SECTION, section); 
		attributes.putString(AnalyticsConstants.ANALYTICS_ACTION, action); 
		logCustomEvent(section, action, attributes);
	}
	
	public static void logCustomEvent(String section, String action, Bundle bundle){
		logCustomEvent(section+"_"+action, bundle);
	  }
    
	public static void logCustomEvent(String event, Bundle bundle){
    	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppSettings.getApplication());
    	mFirebaseAnalytics.logEvent(event, bundle);
    }
    
	public static void logEventSelectContent(String id, String name, String contentType, Bundle bundle){
    	// Writes into the caller's bundle, which must be non-null and is changed in place. Keys
    	// already present under these names are overwritten.
    	bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
    	bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
    	bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
    	
    	FirebaseAnalytics instance = FirebaseAnalytics.getInstance(AppSettings.getApplication());
    	instance.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}
	
	public static void logEventViewItem(String id, String name, String itemCategory, Bundle bundle){
    	// Same pattern as logEventSelectContent: the caller's bundle is filled in place and then
    	// logged as VIEW_ITEM.
    	bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
    	bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
    	bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
    	
    	FirebaseAnalytics instance = FirebaseAnalytics.getInstance(AppSettings.getApplication());
    	instance.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    	
	}
	
	public static void logEventSignUp(String signUpMethod) {
	    Bundle bundle = new Bundle();
	    // The method label is passed as given, usually one of the sign-up labels from
	    // AnalyticsConstants.
	    bundle.putString(FirebaseAnalytics.Param.METHOD, signUpMethod);
	    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(AppSettings.getApplication());
	    instance.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
	}

	public static void logEventLogin(String signUpMethod) {
	    Bundle bundle = new Bundle();
	    // Although the parameter is named signUpMethod, this logs a LOGIN event.
	    bundle.putString(FirebaseAnalytics.Param.METHOD, signUpMethod);
	    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(AppSettings.getApplication());
	    instance.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
	}
	
	/**
	 * value must be non-null, since putDouble unboxes it and a null throws before any event is
	 * sent. Example: true, "INR", 500.0 logs "first_deposit" to Firebase and PURCHASE to AppsFlyer
	 * with revenue 500.0 and deposit_type "ftd".
	 */
	public static void logEventAddCash(boolean firstDeposit, String currency, Double value) {
		String eventName = firstDeposit ? AnalyticsConstants.ANALYTICS_EVENT_FIRST_DEPOSIT
				: AnalyticsConstants.ANALYTICS_EVENT_REPEAT_DEPOSIT;
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
		bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);

		String activeProductFlavor = AppSettings.getApplication().getActiveProductFlavor();
		// True only for MEC builds whose disable flag is set. In that case the AppsFlyer event is
		// skipped, but Firebase is still logged below.
		boolean appsflyerEventSendException = AppSettings.isMECBuild()
				&& NativeUtil.disableAppsflyerAddCashEventsMEC;
		{
			// MEC builds can switch off the AppsFlyer add cash events
			if (!appsflyerEventSendException) {
				Map<String, Object> eventValues = new HashMap<>();
				eventValues.put(AFInAppEventParameterName.REVENUE, value);
				eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
				// AppsFlyer gets the deposit kind as a short code: "ftd" for a first deposit, "rd"
				// for a repeat.
				eventValues.put("deposit_type", firstDeposit ?"ftd":"rd");

				// A first deposit uses the standard AppsFlyer purchase event; a repeat uses the
				// custom "repeat_purchase" name.
				String appsflyerEventName = firstDeposit ? AFInAppEventType.PURCHASE : "repeat_purchase";
				AppsFlyersInstance appsFlyersInstance = AppsFlyersInstance.getInstance(AppSettings.getApplication());
				appsFlyersInstance.sendEvent(appsflyerEventName, eventValues);
			}
		}
		// Runs after the AppsFlyer branch whatever the flag is, so Firebase receives every
		// deposit.
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppSettings.getApplication());
		firebaseAnalytics.logEvent(eventName, bundle);
	}
}
