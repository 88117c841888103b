/*
 * A WorkManager worker that uploads locally stored analytics events grouped by product flavor and
 * deletes them once the server returns a response. doWork reads four event lists under a
 * class-wide lock, then sends them in a fixed order, returning early when the primary or reverie
 * upload fails. sendEventsForProduct cuts a list into chunks of the configured batch size.
 * canSendAndDeleteEvents posts a chunk through sendEvents and, on a non-null response, deletes
 * those rows and lowers the manager's counter by the deleted count. sendEvents picks the endpoint
 * from the flavor.
 */
package bralanor.PGAnalytics.backgroundTask;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGAnalytics.data.PGAnalyticsDB;
import bralanor.PGAnalytics.data.PGEventEntity;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes stored analytics events to the server in batches and removes the sent events
 */

public class SyncWorker extends Worker {

	private static final String TAG = "SyncWorker";

	public SyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() {
		FirebaseCrashlytics.getInstance().log("Synchronized Block, SyncWorker:: doWork started");
		// The class-wide lock stops overlapping runs in this process from reading the same rows
		// and sending them twice.
		synchronized (SyncWorker.class){
			// All lists are read before any sending, so events inserted during this run wait for
			// the next one.
			List<PGEventEntity> eventList = PGAnalyticsDB.getInstance(getApplicationContext())
					.getEventDAO().getEvents(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY);
			List<PGEventEntity> gameEventList = PGAnalyticsDB.getInstance(getApplicationContext())
					.getEventDAO().getEvents(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY);
			List<PGEventEntity> tpgEventList = PGAnalyticsDB.getInstance(getApplicationContext())
					.getEventDAO().getEvents("tpg");

			Log.d(TAG, "tpg size is " + tpgEventList.size());

			//bot events.
			List<PGEventEntity> botEventList = PGAnalyticsDB.getInstance(getApplicationContext())
					.getEventDAO().getEvents("bot_events");

			ListenableWorker.Result rcResult = sendEventsForProduct(eventList, AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY);

			// Compares by value with a fresh success result. Any retry stops the chain, and later
			// flavors wait for the next run.
			if(rcResult.equals(ListenableWorker.Result.success())){

				ListenableWorker.Result reverieResult = sendEventsForProduct(gameEventList, AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY);

				if(reverieResult.equals(ListenableWorker.Result.success())){

					Log.d(TAG, "Sending data for tpg");
					// The bot events result is only logged: a failed bot upload neither stops the
					// tpg upload nor changes the returned result, and its rows stay stored for a
					// later run.
					ListenableWorker.Result botEventsResult = sendEventsForProduct(botEventList, "bot_events");
					if(botEventsResult.equals(ListenableWorker.Result.success())){
						Log.d(TAG, "Sending data for Bot events");
					}
					FirebaseCrashlytics.getInstance().log("Synchronized Block, SyncWorker:: doWork ended");
					// The tpg upload result becomes the worker's result.
					return sendEventsForProduct(tpgEventList, "tpg");
				}
				FirebaseCrashlytics.getInstance().log("Synchronized Block, SyncWorker:: doWork ended");
				return reverieResult;
			}
			FirebaseCrashlytics.getInstance().log("Synchronized Block, SyncWorker:: doWork ended");
			return rcResult;
		}
	}

	/**
	 * Example with batchSize 5 and 12 events: indexes 0–4 go at i=4, 5–9 at i=9, and 10–11 after
	 * the loop. A failure returns retry, but chunks already sent stay deleted. An empty list
	 * returns success without any network call.
	 */
	private ListenableWorker.Result sendEventsForProduct(List<PGEventEntity> eventList, String productFlavor) {
		// Get maximum size limit of a batch data to be sent to server
		int batchSize = PGAnalyticsManager.getInstance().getConfiguration().batchSize;
		// Index in eventList of the first event in the chunk being built, used to pick the ids to
		// delete.
		int startEventPosition = 0;

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < eventList.size(); i++) {

			// Index i closes a chunk when i+1 is a multiple of batchSize, so batchSize must be
			// positive.
			if ((i + 1) % batchSize == 0) {
				try {
					// Event data that fails to parse is left out of the JSON but stays inside the
					// index range, so it is deleted with its chunk when the send succeeds.
					jsonArray.put(new JSONObject(eventList.get(i).getEventData()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				boolean isSendSuccess = canSendAndDeleteEvents(eventList, jsonArray, startEventPosition, i, productFlavor);
				if (isSendSuccess) {
					startEventPosition = i + 1;
					jsonArray = new JSONArray();
				} else {
					return ListenableWorker.Result.retry();
				}
			} else {
				try {
					jsonArray.put(new JSONObject(eventList.get(i).getEventData()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Sends the leftover events that did not fill a whole chunk.
		if (jsonArray.length() > 0) {
			boolean isSendSuccess = canSendAndDeleteEvents(eventList, jsonArray, startEventPosition,
					eventList.size() - 1, productFlavor);
			if (isSendSuccess) {
				return ListenableWorker.Result.success();
			} else {
				return ListenableWorker.Result.retry();
			}
		} else {
			Log.d(TAG, " doWork(): success from else " + Thread.currentThread());
			return ListenableWorker.Result.success();
		}
	}

	/**
	 * Any non-null response counts as success; its content is not inspected. The ids from
	 * startIndex to endIndex inclusive are deleted.
	 */
	private boolean canSendAndDeleteEvents(List<PGEventEntity> events, JSONArray jsonArray, int startIndex,
			int endIndex, String activeProduct) {
		String fetchConfigResponse = sendEvents(jsonArray, activeProduct);

		if (fetchConfigResponse == null)
			return false;
		List<Long> eventIds = new ArrayList<>();
		for (int j = startIndex; j <= endIndex; j++) {
			eventIds.add(Long.valueOf(events.get(j).getId()));
		}

		// deleteCount can be lower than the number of ids if rows are already gone, and the
		// counter is lowered by the actual count.
		int deleteCount = PGAnalyticsDB.getInstance(getApplicationContext()).getEventDAO()
				.deleteByIdList(eventIds);
		Log.d(TAG, "SyncWorker : { " + "Delete Count : " + deleteCount + " Remaining Events Count : "
				+ PGAnalyticsDB.getInstance(getApplicationContext()).getEventDAO().getCount() + " }");

		// Keeps the manager's in-memory counter in line with the rows left in the store.
		PGAnalyticsManager.getInstance().updateEventCount(-deleteCount);

		return true;
	}

	private String sendEvents(JSONArray jsonArray, String activeProduct) {
		try {
			if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_LITE_PRIMARY))
				activeProduct = AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_LITE_PRIMARY;
			JSONObject eventRequestBody = new JSONObject();
			eventRequestBody.put("batchEvents", jsonArray);
			// The stored timeout is in seconds, with a default of 10, and is converted to
			// milliseconds.
			int timeOut = (NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10)) * 1000;

			// Any flavor other than "tpg" and "bot_events" uses this default endpoint.
			String url = UrlUtil.newAnalyticsUrl;
			switch (activeProduct){
				// The URL comes from apiUrls.taxonomyAPIPoker in reverieConfig when that config
				// exists and parses. Otherwise it stays tpgAnalyticsUrl, because the JSON calls
				// throw before url is reassigned.
				case "tpg":
					url = UrlUtil.tpgAnalyticsUrl;
					try {
						if (NativeUtil.reverieConfig != null) {
							JSONObject reverieJson = new JSONObject(NativeUtil.reverieConfig);
							JSONObject jsonUrl = reverieJson.getJSONObject("apiUrls");
							url = jsonUrl.getString("taxonomyAPIPoker");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					activeProduct = AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY;
					break;
				case "bot_events":
					url = UrlUtil.botAnalyticsUrl;
					break;
			}

			// A null return is treated by canSendAndDeleteEvents as a failed send.
			return NetworkUtils.getInstance (getApplicationContext()).postDataForClickStream (
				url,
				"text/plain",
				eventRequestBody.toString(),
				true,
				timeOut
			);
	
		} catch (JSONException e) {
			// A failure to build the request body ends in null, so the chunk is kept and the
			// worker returns retry.
			Log.e(TAG, e.getMessage());
		}
		return null;
	}
}
