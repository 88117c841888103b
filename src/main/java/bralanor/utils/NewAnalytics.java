/*
 * Builds analytics event JSON and forwards events to PGAnalyticsManager with the stored user id
 * added. The getStringify* builders put a fixed key set into a fresh JSONObject and return its
 * text. The send* methods reparse such text, add "userId" from PreferenceManager and hand it on.
 * One shared instance, built from the application context, serves all callers. trackNewAnalytics
 * only appends to an in-memory list under a lock on the class object, and the send* methods never
 * touch that list.
 */
package bralanor.utils;

import android.content.Context;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.PGAnalytics.PGAnalyticsManager;

import java.util.ArrayList;
import java.util.Date;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAnalytics {
	/**
	 * Queue of tracked events in insertion order; it is only changed inside the NewAnalytics.class
	 * lock.
	 */
	private ArrayList<NewAnalyticsObj> analyticsJson;
	private Context context;
	
	private static boolean analyticsInProgress = false;
	private String BASE = "/mob/player";
	private static boolean isNetworkConnected = false;
	static volatile NewAnalytics newAnalytics;
	
	private NewAnalytics(final Context context)
	{
		this.context = context;
		analyticsJson = new ArrayList<NewAnalyticsObj>();
	}
	
	/**
	 * Creates the shared instance from context.getApplicationContext() on first use; later calls
	 * return that instance and ignore their own context.
	 */
	public static NewAnalytics getInstance(final Context context) 
	{
		if (newAnalytics == null) 
		{
			newAnalytics = new NewAnalytics(context.getApplicationContext());
			
	    }
		return newAnalytics;
		
	}
	
	/**
	 * Wraps the raw string in a NewAnalyticsObj and appends it to the tail of the queue; nothing
	 * is sent from here.
	 */
	public void trackNewAnalytics(final String jsonObj) 
	{

		Log.i("newAnalytics", "function NewAnalytics.trackNewAnalytics " + jsonObj);
		updateAnalyticsList(true, new NewAnalyticsObj(jsonObj));
	}

	/**
	 * Writes metadata under both "metadata" and "metadata_extra", and writes "gameId" as the text
	 * "null", not a JSON null. A null argument leaves its key out, since JSONObject.put with a
	 * null value removes the key. If a put throws, the keys already put are still returned.
	 */
	public String getStringifyJson(final String event, final String ajaxData, final String ajaxResponse, final String ajaxUrl, final String formData, final String id, final String metadata, final String selectedItem, final String timestamp,  final String url) {
		JSONObject jsonObject = new JSONObject();
		try{
		jsonObject.put("event", event);
		jsonObject.put("ajaxData", ajaxData);
		jsonObject.put("ajaxResponse", ajaxResponse);
		jsonObject.put("ajaxUrl", ajaxUrl);
		jsonObject.put("formData", formData);
		jsonObject.put("id", id);
		jsonObject.put("metadata", metadata);
		jsonObject.put("metadata_extra", metadata);
		jsonObject.put("selectedItem", selectedItem);
		// A null timestamp becomes the current epoch milliseconds as a number; any other value
		// stays the caller's string, so the JSON type of this key varies.
		jsonObject.put("timestamp",  timestamp == null ? new Date().getTime() : timestamp);
		jsonObject.put("url", url);
		jsonObject.put("gameId", "null");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Same keys as getStringifyJson minus "metadata_extra" and "gameId".
	 */
	public String getStringifyJsonForBotEvents(final String event, final String ajaxData, final String ajaxResponse, final String ajaxUrl, final String formData, final String id, final String metadata, final String selectedItem, final String timestamp,  final String url) {
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("event", event);
			jsonObject.put("ajaxData", ajaxData);
			jsonObject.put("ajaxResponse", ajaxResponse);
			jsonObject.put("ajaxUrl", ajaxUrl);
			jsonObject.put("formData", formData);
			jsonObject.put("id", id);
			jsonObject.put("metadata", metadata);
			jsonObject.put("selectedItem", selectedItem);
			jsonObject.put("timestamp",  timestamp == null ? new Date().getTime() : timestamp);
			jsonObject.put("url", url);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Same as getStringifyJson minus "metadata_extra", plus product under "producttype".
	 */
	public String getStringifyJsonForProduct(final String event, final String ajaxData, final String ajaxResponse, final String ajaxUrl, final String formData, final String id, final String metadata, final String selectedItem, final String timestamp,  final String url, final String product) {
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("event", event);
			jsonObject.put("ajaxData", ajaxData);
			jsonObject.put("ajaxResponse", ajaxResponse);
			jsonObject.put("ajaxUrl", ajaxUrl);
			jsonObject.put("formData", formData);
			jsonObject.put("id", id);
			jsonObject.put("metadata", metadata);
			jsonObject.put("selectedItem", selectedItem);
			jsonObject.put("timestamp",  timestamp == null ? new Date().getTime() : timestamp);
			jsonObject.put("url", url);
			jsonObject.put("gameId", "null");
			jsonObject.put("producttype", product);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Short form without the ajax and form fields.
	 */
	public String getStringifyJsonModified(final String event, final String id, final String metadata,  final String selectedItem, final String timestamp,  final String url) {
		JSONObject jsonObject = new JSONObject();

		try{
		jsonObject.put("event", event);
		jsonObject.put("id", id);
		jsonObject.put("metadata", metadata);
		jsonObject.put("selectedItem", selectedItem);
		jsonObject.put("timestamp",  timestamp == null ? new Date().getTime() : timestamp);
		jsonObject.put("url", url);
		jsonObject.put("gameId", "null");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Like getStringifyJsonModified, but the metadata text goes under "metadata_extra".
	 */
	public String getStringifyJsonWithoutMetadata(final String event, final String id, final String metadata_extra,  final String selectedItem, final String timestamp,  final String url) {
		JSONObject jsonObject = new JSONObject();

		try{
		jsonObject.put("event", event);
		jsonObject.put("id", id);
		jsonObject.put("metadata_extra", metadata_extra);
		jsonObject.put("selectedItem", selectedItem);
		jsonObject.put("timestamp",  timestamp == null ? new Date().getTime() : timestamp);
		jsonObject.put("url", url);
		jsonObject.put("gameId", "null");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * The "metadata_extra" value is the JSON text from getMetaData, so it arrives as a string
	 * holding JSON, not as a nested object.
	 */
	public static String getStringifyJsonForCarromAssets(final String event, final String id, final boolean isBundleDownloadFromCDN) {
		JSONObject jsonObject = new JSONObject();
		String infoMetadata = getMetaData(isBundleDownloadFromCDN);

		try{
			jsonObject.put("event", event);
			jsonObject.put("id", id);
			jsonObject.put("metadata_extra", infoMetadata);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	private static String getMetaData(final boolean isBundleDownloadFromCDN) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The flag picks one of two fixed channel id strings; appVersion is a fixed literal.
			jsonObject.put("channelId", isBundleDownloadFromCDN ? "3" : "2003");
			jsonObject.put("appVersion",  "8.33");
			// Stored as a decimal string, unlike the numeric timestamp fallback in the event
			// builders.
			jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
			jsonObject.put("connection_type",  NetworkTypeUtil.getNetworkType(AppSettings.getApplication()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Returns the object itself, not its text; if a put throws, the keys after it are left out.
	 */
	public static JSONObject getSNLMetaData(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("channelId", ApplicationConstants.SNL_APP_CHANNEL_ID);
			jsonObject.put("appVersion", "8.33");
			jsonObject.put("appSessionId", PreferenceManager.getInstance(AppSettings.getApplication()).getSSID());
			jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
			jsonObject.put("connection_type",  NetworkTypeUtil.getNetworkType(AppSettings.getApplication()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Input that isn't a JSON object fails the parse, so jsonObject stays null and nothing is
	 * queued.
	 */
	public void sendNewAnalytics(final String jsonReq)
	{
		Log.d("Sending Events",jsonReq);
		JSONObject jsonObject=null;
		try{
			jsonObject = new JSONObject(jsonReq);
			jsonObject.put("userId", PreferenceManager.getInstance(context).getUserId());
        } catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null)
		PGAnalyticsManager.getInstance().addEvent(jsonObject.toString());
	}

	/**
	 * Same as sendNewAnalytics, without the debug log.
	 */
	public void sendNewAnalyticsForCUstomFlavors(final String jsonReq)
	{
		JSONObject jsonObject=null;
		try{
			jsonObject = new JSONObject(jsonReq);
			jsonObject.put("userId", PreferenceManager.getInstance(context).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null)
			PGAnalyticsManager.getInstance().addEvent(jsonObject.toString());
	}

	/**
	 * Same userId enrichment, but routed through addEventWithCustomFlavor with the given flavor.
	 */
	public void sendNewAnalyticsWithCustomFlavor(final String jsonReq, final String flavor)
	{
		JSONObject jsonObject=null;
		try{
			jsonObject = new JSONObject(jsonReq);
			jsonObject.put("userId", PreferenceManager.getInstance(context).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null)
			PGAnalyticsManager.getInstance().addEventWithCustomFlavor(jsonObject.toString(), flavor);
	}

	/**
	 * A missing or non-array "batchEvents" key throws and is caught, so nothing is sent. Each
	 * entry goes through sendNewAnalytics on its own, so an entry that isn't a JSON object is
	 * dropped without stopping the rest.
	 */
	public void sendNewAnalyticsBulk(String jsonReq, final String strTimeStamp) {
		

		Log.d("NewAnalytics", "sendNewAnalyticsBulk(): " + jsonReq);
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonReq);
			JSONArray jsonArray = jsonObject.getJSONArray("batchEvents");
			if (jsonArray != null)
			{
				int iSize = jsonArray.length();
				if(iSize > 0)
				{
					// Each entry of batchEvents is forwarded with the stored userId.
					for (int i = 0; i < iSize; i++)
						sendNewAnalytics(jsonArray.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void checkAndFireAnalytics(final String jsonReq) {
		if (isNetworkConnected) {
			Log.i("newAnalytics", "analytics list length "
					+ analyticsJson.size());
		}
	}
	
	/**
	 * Insert appends to the tail; remove drops the head only when the queue is non-empty. The
	 * nested getAnalyticsQueue calls take the same class lock again, which Java allows because
	 * monitors are reentrant.
	 */
	private void updateAnalyticsList(boolean isInsert ,final NewAnalyticsObj jsonToUpdate) {
		FirebaseCrashlytics.getInstance().log("Synchronized Block, NewAnalytics:: updateAnalyticsList started");
		synchronized(NewAnalytics.class){			
		    if (isInsert)
			   getAnalyticsQueue().add(jsonToUpdate);
		    else 
		    { 
		    	if( getAnalyticsQueue().size() > 0)
		    		getAnalyticsQueue().remove(0);
		    }
		}
		FirebaseCrashlytics.getInstance().log("Synchronized Block, NewAnalytics:: updateAnalyticsList ended");
	}
	
	
	/**
	 * Returns the live list, not a copy; the lock covers only the read of the field.
	 */
	public ArrayList<NewAnalyticsObj> getAnalyticsQueue()
	{
		FirebaseCrashlytics.getInstance().log("Synchronized Block, NewAnalytics:: getAnalyticsQueue started");
		synchronized(NewAnalytics.class)
		{
			FirebaseCrashlytics.getInstance().log("Synchronized Block, NewAnalytics:: getAnalyticsQueue ended");
			return analyticsJson;
		}
	}

	/**
	 * Forwards only the first element of the array, without adding userId; an empty array sends
	 * nothing.
	 */
	public static void sendOfflineNewAnalytics(
			final String newAnalytics, final Context context) 
	{
		Log.i("newAnalytics", "Firing offLine NewAnalytics " + newAnalytics);
		
		try {

			final JSONArray analytics=new JSONArray(newAnalytics);
			if (analytics.length() > 0)
				PGAnalyticsManager.getInstance().addEvent(analytics.get(0).toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

}
