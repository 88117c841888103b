/*
 * Turns Firebase Cloud Messaging data messages into system notifications and reports push
 * analytics. A new token is passed to AppsFlyer and saved. A received message is filtered by
 * psType, and its payload keys are copied into fields with defaults. A "shown" event is then sent,
 * and sendNotification builds and posts the notification, so the fields must be filled before
 * either of them reads them. NOTIFICATION_ID, landing_url, NOTIFICATION_NUM and the priority map
 * are static and shared across messages in the process. Whether landing_url is an old-style deep
 * link chooses both the analytics path and the activity a tap opens, while a swipe is reported
 * through TrackNotification.
 */
package bralanor.FCMNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONArray;
import org.json.JSONException;

public class RummyCircleFCMListenerService extends FirebaseMessagingService {

    private static final String TAG = RummyCircleFCMListenerService.class.getSimpleName();
    /**
     * Id of the last message that carried one; a message without an id leaves the previous value
     * in place, and TrackNotification receives it through the delete intent.
     */
    public static String NOTIFICATION_ID = "";
    /**
     * Payload landing URL, null when absent; sendNotification later overwrites it with the form
     * that has campaign info appended.
     */
    public static String landing_url = "";
    static String current = "";
    public static int RC_NOTIFICATION = 1;
    public static int REVERIE_NOTIFICATION = 2;
    /**
     * Maps each posted notification number to its priority so cancelLowerPriorityMsg can pick what
     * to cancel; it lives only in memory and is empty again after the process restarts.
     */
    private static HashMap notificationPriorities = new HashMap();
    /**
     * Id for the next notify call, incremented after each post, so notifications posted within one
     * process get 0, 1, 2 and so on.
     */
    public static int NOTIFICATION_NUM = 0;
    private NotificationManager mNotificationManager;
    private String message = "";
    private int notificationFrom = RC_NOTIFICATION;
    private String title = "";
    private int priority = 0;
    private String image_url = "";
    private int category = 0;
    private int sound = 1;
    private int override;
    private Map<String,String> server_data;
    private Context context;
    private String campaignInfo;
    private String psType = "3";
	private String RALBETIA = "ralbetia";
    private String REVERIE_PRIMARY = "reverie_primary";

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);

		//Pass the new token to AppsFlyer
		AppsFlyersInstance.getInstance(getApplicationContext()).triggerFirebaseToken(token);
		//Save the FCM token
		NativeUtil.getInstance().saveFCMId(getApplicationContext(), token);

	}
	
	@Override
	public void onMessageReceived(RemoteMessage message){
		super.onMessageReceived(message);
		// Messages carrying this key end here, with no notification and no tracking.
		if(message.getData().containsKey("af-uinstall-tracking"))
			return;
		try {
            // The application context is used for everything below, including system services and
            // analytics.
            context = AppSettings.getApplication().getApplicationContext();
            server_data = message.getData();
			// A missing or empty psType counts as "3", which neither filter below drops.
			if (!TextUtils.isEmpty(server_data.get("psType"))) {
				psType = server_data.get("psType");
			}else{
				psType = "3";
			}
			// A psType of "2" is dropped when either flavour constant equals "ralbetia".
			if ((AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PLAYSTORE.equals(RALBETIA) ||
					AppSettings.PRODUCT_FLAVOR_ALVOTOR.equals(RALBETIA))
					&& psType.equals("2")) {
				return;
			}
			if ((RALBETIA.equals(RALBETIA) || REVERIE_PRIMARY.equals(RALBETIA)) && psType.equals("1")) {
				return;
			}
			Log.d(TAG, "server_data: " + server_data);
			Log.i(TAG, "message is from " + message.getFrom());
			if(!TextUtils.isEmpty(message.getMessageId())){
				NOTIFICATION_ID = message.getMessageId();
				Log.i(TAG, "id is : "+NOTIFICATION_ID);
			}else{
				this.message="default message";
			}
			if(!TextUtils.isEmpty(server_data.get("message"))){
				this.message = server_data.get("message");
			}else{
				this.message="default message";
			}
			if(!TextUtils.isEmpty(server_data.get("title"))){
				this.title = server_data.get("title");
			}else{
				this.title="default title";
			}
			if(!TextUtils.isEmpty(server_data.get("priority"))){
				// Integer.parseInt throws on non-numeric text. The catch at the end then swallows
				// it and the message produces neither tracking nor a notification, and the same
				// holds for the other numeric keys.
				this.priority = Integer.parseInt(server_data.get("priority"));
			}else{
				this.priority = 0;
			}
			if(!TextUtils.isEmpty(server_data.get("pushNtfctnAppType"))){
				this.notificationFrom = Integer.parseInt(server_data.get("pushNtfctnAppType"));
			}else{
				this.notificationFrom = RC_NOTIFICATION;
			}
			if(!TextUtils.isEmpty(server_data.get("image"))){
				this.image_url = server_data.get("image");
			}else{
				// A null image makes sendNotification skip the download and use the big-text
				// style.
				this.image_url = null;
			}
			if(!TextUtils.isEmpty(server_data.get("landing"))){
				landing_url = server_data.get("landing");
				Log.i(TAG, "value of landing =>"+landing_url);
			}
			else{
				landing_url = null;
			}
			if(!TextUtils.isEmpty(server_data.get("category"))){
				this.category = Integer.parseInt(server_data.get("category"));
			}else{
				this.category = 0;
			}
			if(!TextUtils.isEmpty(server_data.get("override"))){
				this.override = Integer.parseInt(server_data.get("override"));
			}else{
				this.override = 0;
			}
			if(!TextUtils.isEmpty(server_data.get("sound"))){
				this.sound = Integer.parseInt(server_data.get("sound"));
			}else{
				this.sound = 1;
			}
			if(!TextUtils.isEmpty(server_data.get("campaignInfo")))
			{
				this.campaignInfo = server_data.get("campaignInfo");
			}else{
				this.campaignInfo = null;
			}
			// Old-style links report through the legacy page-view analytics and all others through
			// trackEvents; this check sees landing_url before appendCampaignInfo rewrites it.
			if(landing_url != null && NativeUtil.isOldDeepLink(landing_url)){
				sendPNOldTrackingData();
			}else {
				sendPushNotificationTrackingData();
			}

			sendNotification(this.message);


		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the event-style "shown" record, with metadata built from the fields as they stand now.
	 */
	private void sendPushNotificationTrackingData(){
		NativeUtil.trackEvents(context,"action_succeeded",
				"pushNotification/shown", "",getPushNotificationMetaData());
	}

	private void sendPNOldTrackingData(){
		// Legacy metadata keyed by the product name NativeUtil derives from notificationFrom.
		final String trackingString = NativeUtil.getPushNotificationMetadata(NativeUtil.getProductNameForType(notificationFrom));

		// With a live UnityActivity.app the event goes through GameAnalytics; otherwise
		// sendOfflineAnalytics posts it using the service's context.
		if(UnityActivity.app!=null)
			GameAnalytics.getInstance(UnityActivity.app).fireParallelAnalytics("/mob/player/nv2/notification/"+NOTIFICATION_ID+"/shown.html", String.valueOf(NOTIFICATION_ID), "/player/pushNotification.html", "pushnotification.shown", null, null, null, null, trackingString, null);
		else
			sendOfflineAnalytics("/mob/player/nv2/notification/"+NOTIFICATION_ID+"/shown.html", context,
					String.valueOf(NOTIFICATION_ID), "/player/pushNotification.html", "pushnotification.shown",
					null, null, null, null, trackingString, null);
	}

	private String getPushNotificationMetaData() {

		// Reads the fields at call time; both calls in this class run before sendNotification
		// rewrites landing_url, so they carry the link without campaign info appended.
		return NativeUtil.getPushNotificationMetaDataForDL(AppSettings.getApplication().getApplicationContext(),
				landing_url, campaignInfo,"PN", NOTIFICATION_ID, category, priority,override, NativeUtil.getProductNameForType(notificationFrom));

	}
	
	/**
	 * Sends the event twice: first as JSON through NewAnalytics, then as a page-view GET to the
	 * analytics servlet inside an AsyncTask, which keeps that network call off the calling thread.
	 * The request URL is stored in the static current field, which the task reads when it runs.
	 */
	public static void sendOfflineAnalytics(String url, final Context context, String notification_id, String uri, String action, String entryInfo, String exitInfo, String pageLoadTime, String selectedGoals, String additionalData, String action_name){
		String postData =  NativeUtil.newAnalyticsJson(notification_id, uri, action, entryInfo, exitInfo, pageLoadTime, selectedGoals, additionalData, action_name);
		NewAnalytics.getInstance(context).sendNewAnalytics(postData);
		// Screen size goes into res as height x width, e.g. 1920x1080 on a portrait screen 1080
		// pixels wide.
		DisplayMetrics dm = new DisplayMetrics();
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(dm);
	    int height = dm.heightPixels;
	    int width = dm.widthPixels;
	    
	    Date date = new Date();
	  
	      
	    Calendar cal = GregorianCalendar.getInstance();
	    cal.setTime(date);
	    
	    int hours = cal.get(Calendar.HOUR_OF_DAY); 
	    hours = cal.get(Calendar.HOUR); 
	    int mins = cal.get(Calendar.MINUTE);
	    int secs = cal.get(Calendar.SECOND);
	    PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    // rand adds a random double, so two identical events still produce different URLs;
	    // action_name repeats the page URL.
	    current = "https://analytics.cardgame.example/GamesAnalytics/CookieServlet" + "?idsite=3&url=" + url + "&res=" + (height) + "x" + (width) + "&h=" + hours + "&m=" + mins + "&s=" + secs + "&cookie=0&ct=" + System.currentTimeMillis() +"&urlref=" + UrlUtil.mrcUrl + "&rand=" + Math.random() + "&bName=Chrome&bVersion=31&os=Android&flaV=Unknown&osA=Linuxi686&appV=" + pInfo.versionName+"&pdf=0&qt=0&realp=0&wma=0&dir=0&fla=0&java=0&gears=0&ag=0"+"&action_name="+url;
	    new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try{
					// A null result is only logged; exceptions are logged and also sent to
					// Crashlytics, and nothing is retried.
					if(NetworkUtils.getInstance(context).getData(current,false)!=null){
						Log.i(TAG,"the notification url given is correct");
						Log.i(TAG,"response ");
					}
					else
						Log.i(TAG,"the notification url given is incorrect ");
				}catch(Exception e){
					Log.i(TAG,"handling notify url exception ==>> on create");
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().log(e.getMessage());
				}
				return null;
			}
	    }.execute(null, null, null);
	}
	/**
	 * Fetches the optional image, chooses the tap and swipe intents, then builds the notification
	 * and posts it under NOTIFICATION_NUM. The image download is synchronous, so posting waits
	 * until it finishes or fails.
	 */
	private void sendNotification(String msg){
		Bitmap bit = null;
        try{
        	if(image_url!=null){
	        	URL url = new URL(image_url);
	        	HttpURLConnection conn = (HttpURLConnection) url.openConnection();           
	        	conn.setDoInput(true);           
	        	conn.connect();           
	        	int response = conn.getResponseCode();
	    		// Only an HTTP 200 response is decoded. Any other status, or an IOException,
	    		// leaves bit null and the big-text style is used, and BitmapFactory also returns
	    		// null for data it cannot decode.
	    		if(response==HttpURLConnection.HTTP_OK){
	    			Log.i(TAG,"Proper url given");
	        	    InputStream is = conn.getInputStream();           
	        	    bit = BitmapFactory.decodeStream(is);
	        	    is.close();
	        	}else{
	        		Log.i(TAG,"Proper url not given");        		
	        		bit = null;
	        	}
        	}else{
        		Log.i(TAG,"Image url not provided");
        		bit = null;
        	}
        }catch(IOException e){
        	e.printStackTrace();
        }
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launchIntent=null;
		// Immutable PendingIntents: the extras and data set here cannot be changed by whoever
		// fires them.
		int pi_flags = PendingIntent.FLAG_IMMUTABLE;
		// Old-style links open MainActivity when isMECBuild returns "ralbetia" and the factory's
		// placeholder activity otherwise; every other link, and no link at all, goes to
		// DeepLinkActivity with the pn_* extras.
		if (landing_url != null && NativeUtil.isOldDeepLink(landing_url)) {
			if ("ralbetia".equals(AppSettings.isMECBuild())) {
				launchIntent = new Intent(context, MainActivity.class);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				launchIntent = new Intent(context, OnBoardingActivitiesFactory.onBoardingActivitiesFactory
						.getPlaceHolderActivity());
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
		} else {
			launchIntent = new Intent(context, DeepLinkActivity.class);
			launchIntent.putExtra("pn_campaign_info", campaignInfo);
			// pn_landing_url holds the link before campaign info is appended; the intent data set
			// below holds the appended form.
			launchIntent.putExtra("pn_landing_url", landing_url);
			launchIntent.putExtra("dl_source_of_invocation", "PN");
			launchIntent.putExtra("notification_id", NOTIFICATION_ID);
			launchIntent.putExtra("pn_category", category);
			launchIntent.putExtra("pn_priority", priority);
			launchIntent.putExtra("pn_override", override);
			launchIntent.putExtra("pn_product_type", NativeUtil.getProductNameForType(notificationFrom));
		}
		
			Intent deleteintent=new Intent(context, TrackNotification.class);
			deleteintent.setAction("apps.rummycircle.com.mobilerummy.SWIPED");
			// Without an id the broadcast carries no extras, and TrackNotification then ignores
			// the swipe.
			if (!TextUtils.isEmpty(NOTIFICATION_ID)) {
				Log.i("GCM","NOTIFICATION_ID in pending"+NOTIFICATION_ID);
				deleteintent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
				deleteintent.putExtra("pn_landing_url", landing_url);
				deleteintent.putExtra("NOTIFICATION_ANALYTICS_METADATA", getPushNotificationMetaData());
			}

			// A time-based request code, as for the content intent below: with a fixed one each swipe
			// would get the first notification's PendingIntent and its extras back.
			PendingIntent dpi=PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), deleteintent, pi_flags);
			PendingIntent pi = null;
			if(launchIntent!=null){
				// Exactly one of the "landing" extra or the "doNothing" flag is set.
				if(landing_url!=null && !landing_url.isEmpty()){
					Log.i(TAG,"we are setting landing url"+landing_url);
					launchIntent.putExtra("landing", landing_url);
				}
				else{
					launchIntent.putExtra("doNothing", "true");
				}
				if(NOTIFICATION_ID != ""){
					Log.i("NOTIFICATIOn", "NOTIFICATION PUT AS"+NOTIFICATION_ID);
					launchIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
				}
				if(landing_url!=null){
					// This rewrites the static landing_url itself, so every later read sees the
					// form with campaign info appended.
					landing_url = appendCampaignInfo(landing_url);
					launchIntent.setData(Uri.parse(landing_url));
				}
				else{
					launchIntent.setData(null);
				}
				launchIntent.setAction(Intent.ACTION_VIEW);
				launchIntent.putExtra("dl_source_of_invocation", "PN");
				// Old-style links reuse an existing instance of the activity, clearing what sits
				// above it; others start in a new task or bring an existing instance to the front.
				if (landing_url != null && NativeUtil.isOldDeepLink(landing_url)) {
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				pi= PendingIntent.getActivity(context, (int) System.currentTimeMillis(), launchIntent,pi_flags);
			}else{

				deleteintent.putExtra("eventType", "dismissedOnClick");
				pi = PendingIntent.getBroadcast(context, 0, deleteintent, pi_flags);
			}
		// No channel id is passed here; on Android O and later it is set from notificationFrom
		// just before posting.
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setColor(0xFF080808)
		        .setContentTitle(title)
		        .setContentText(msg)
		        .setAutoCancel(true)
				.setDeleteIntent(dpi)
				.setVibrate(getVibrationPattern())
		        .setWhen(System.currentTimeMillis());
			// Only a sound value of 1 sets a sound, and the new tone needs both the NativeUtil
			// flag and an RC-type message.
			if(sound==1){
				if (NativeUtil.IS_NEW_RC_PN_SOUND_ENABLED && notificationFrom == RC_NOTIFICATION){
					mBuilder.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.rc_new_pn_sound));
				}else {
					mBuilder.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.elegant));
				}
			}

	        	if(bit!=null){
					mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bit));
				} else{
					// message equals msg here, because sendNotification is called with that same
					// field.
					mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
				}
			// Type 2 gets the reverie icons and ticker; every other value, including unknown
			// numbers, gets the RC ones.
			if(notificationFrom==REVERIE_NOTIFICATION){
				mBuilder.setSmallIcon(R.drawable.reverie_logo_transparent);
				mBuilder.setTicker("Message from fantasyapp.example");
				if(AppSettings.isPlayStoreBuild())
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_reverie_ps_launcher));
				else
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_reverie_launcher));
			}
			else{
				mBuilder.setTicker("Message from cardgame.example");
				mBuilder.setSmallIcon(R.drawable.rc_logo_transparent);
				if(AppSettings.isPlayStoreBuild())
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_rc_ps_launcher));
				else
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
			}
				mBuilder.setContentIntent(pi);
				// Example: shown priorities {0:2, 1:5}, and a new message with priority 3 and
				// override 1 cancels id 0, keeps id 1, then posts as id 2 with priority 3.
				if(override == 1){
					 cancelLowerPriorityMsg(priority);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Channel id and visible name are the same string, giving one channel per app
					// type; creating an existing channel again does not reset the importance the
					// user chose.
					String CHANNEL_ID = REVERIE_NOTIFICATION==notificationFrom? "My11Circle":"RummyCircle";
					CharSequence name = REVERIE_NOTIFICATION==notificationFrom? "My11Circle":"RummyCircle";
					int importance = NotificationManager.IMPORTANCE_HIGH;

					NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
					// Create the channel with the manager
					mNotificationManager.createNotificationChannel(mChannel);
					mBuilder.setChannelId(CHANNEL_ID);
				}
				// The priority is recorded only after posting, so the cancel step above never
				// removes the notification being posted.
				mNotificationManager.notify(NOTIFICATION_NUM, mBuilder.build());
				notificationPriorities.put(NOTIFICATION_NUM, priority);
				NOTIFICATION_NUM++;
	}

	/**
	 * Reads a JSON array of millisecond durations from preferences; e.g. "[0,300,100,300]" means
	 * wait 0 ms, vibrate 300 ms, pause 100 ms, vibrate 300 ms.
	 */
	private long[] getVibrationPattern(){
		long[] pattern;
		JSONArray vibJsonArray;
		try {
			if ("ralbetia".equalsIgnoreCase(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
				vibJsonArray = new JSONArray(PreferenceManager.getInstance(AppSettings.getApplication()).getMy11cVibPattern());
			} else {
				vibJsonArray = new JSONArray(PreferenceManager.getInstance(AppSettings.getApplication()).getRCVibPattern());
			}
			pattern = new long[vibJsonArray.length()];
			for (int i = 0; i < vibJsonArray.length(); i++) {
				pattern[i] = vibJsonArray.getLong(i);
			}
		}catch (JSONException e){
			// A malformed stored value falls back to this pattern: no delay, 500 ms on, 50 ms off,
			// 2000 ms on.
			pattern = new long[]{0L, 500L, 50L, 2000L};
		}
		return pattern;
	}

	// Cancels shown notifications whose priority is not above the given one
	private void cancelLowerPriorityMsg(int priority) {
		// After each removal a new iterator is taken, so the scan restarts from the first entry
		// and every remaining entry is checked; keys and values are unboxed to int.
		Iterator it = notificationPriorities.entrySet().iterator();
	    while (it.hasNext()) {
	    Map.Entry pairs = (Map.Entry)it.next();
	    if((int)pairs.getValue() <= priority){
	    	mNotificationManager.cancel((int) pairs.getKey());
	    	notificationPriorities.remove(pairs.getKey());
	    	it = notificationPriorities.entrySet().iterator();
	    }
        System.out.print(pairs.getKey() + ": ");
        System.out.println(pairs.getValue());
	    }
	}


	public String appendCampaignInfo(String landingUrl){

		Uri landingUri = Uri.parse(Uri.decode(landingUrl));
		if(campaignInfo!=null)
		{


			Set<String> parameterNames  = landingUri.getQueryParameterNames();
			Uri.Builder deepLinkBuilder = new Uri.Builder();
			deepLinkBuilder
					.scheme(landingUri.getScheme())
					.authority(landingUri.getAuthority())
					.path(landingUri.getPath())
					.appendQueryParameter("campaign_info", campaignInfo);
			if(!parameterNames.isEmpty()){
				for(String parameterName:parameterNames)
					deepLinkBuilder.appendQueryParameter(parameterName, landingUri.getQueryParameter(parameterName));
			}


			landingUri  = deepLinkBuilder.build();
		}

		return landingUri.toString();
	}
}
