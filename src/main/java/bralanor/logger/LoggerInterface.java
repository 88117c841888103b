/*
 * Static facade over LoggerWrapper that keys every operation by logger id. initialize must run
 * first so that createLogger has an application context to pass on. Logging and uploads are posted
 * to one background HandlerThread, so they run in posting order off the caller's thread, while
 * metadata calls and reads run directly on the caller's thread. Calls with an empty id, or for an
 * id that has no logger, return false, null or nothing instead of throwing.
 */
package bralanor.logger;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoggerInterface {

	private static Context applicationContext = null;

	private static final String LOG_TAG = LoggerInterface.class.getSimpleName();

	/**
	 * The thread is started in the static block before the handler below asks for its looper.
	 */
	private static final HandlerThread handlerThread = new HandlerThread("logger_worker");
	static {
		handlerThread.start();
	}
	private static final Handler handler = new Handler(handlerThread.getLooper());

	public static void initialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
	public static void createLogger(final String id){
		Log.d("RAPTest","creating logger Instance");
		if (TextUtils.isEmpty(id)) {
			return;
		}
		// When production logs are disabled, getOrCreateInstance returns null and creates no
		// logger, so later calls with this id find nothing.
		LoggerWrapper.getOrCreateInstance(applicationContext, id);
		FirebaseCrashlytics.getInstance().log("Synchronized Block, LoggerWrapper:: getOrCreateInstance ended");
	}
	public static ExtendedLogger getLogger(String id){
		if (TextUtils.isEmpty(id)){
			return null;
		}
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		return lInstance != null ? lInstance.getLogger() : null;
	}

	/**
	 * Whether production logs are enabled.
	 */
	public static boolean isLoggerAvailable(){
		return UnityActivity.getUnityDataModel().getRapBridgeDataModel().isShouldEnableProductionLogs();
	}
	
	public static boolean addMetaData(String id, Map<String, String> values) {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		ExtendedLogger logger = lInstance != null ? lInstance.getLogger() : null;
		if (logger != null) {
			logger.addMetaData(values);
		} else {
			Log.i(LOG_TAG, "Logger with this id " + id + " does not exist");
			return false;
		}
		return true;
	}

	public static boolean addMetaData(String id, String key, String value) {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		ExtendedLogger logger = lInstance != null ? lInstance.getLogger() : null;
		if (logger != null) {
			logger.addMetaData(key, value);
		} else {
			Log.i(LOG_TAG, "Logger with this id " + id + " does not exist");
			return false;
		}
		return true;
	}

	public static boolean addMetaData(String id, String[] values) {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		ExtendedLogger logger = lInstance != null ? lInstance.getLogger() : null;
		// Returns false when the logger is missing or the array is null or empty, without the log
		// line the other overloads write.
		if (logger != null && values != null && values.length > 0) {
			Map<String, String> m = new HashMap<String, String>();
			for (String v : values) {
				// Each entry must have the form "key=value"; "a=b=c" splits into three parts and
				// "a=" into one, so both are skipped.
				String[] split = v.split("=");
				if (split.length == 2) {
					m.put(split[0], split[1]);
				}
			}
			logger.addMetaData(m);
		} else {
			return false;
		}
		return true;
	}



	public static void addLogs(final String id, final String content) {
		// The id check runs on the worker thread, and the entry is timestamped when the worker
		// reaches it, not when addLogs is called.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(id)) {
					return;
				}
				LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
				if (null != lInstance) {
					ExtendedLogger logger = lInstance.getLogger();
					if (null != logger) {
						logger.addData(content);
					}
				}
			}
		});
	}

	/**
	 * Reads synchronously, so entries still queued by addLogs may be missing from the result.
	 */
	public static ByteBuffer getAllLogs(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		if (null != lInstance) {
			ExtendedLogger logger = lInstance.getLogger();
			if (null != logger) {
				return logger.getAllData();
			}
		}
		return null;
	}

	public static String[] getAllMetaDataAsStringArray(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		Map<String, String> meta = getAllMetaData(id);
		List<String> list = new ArrayList<String>();
		if (meta != null && meta.size() > 0) {
			Set<Map.Entry<String, String>> entrySet = meta.entrySet();
			for (Map.Entry<String, String> e : entrySet) {
				list.add(e.getKey() + "=" + e.getValue());
			}
		}
		// With no metadata, or no logger for the id, this returns an empty array; it returns null
		// only for an empty id.
		return list.toArray(new String[list.size()]);
	}

	public static Map<String, String> getAllMetaData(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		ExtendedLogger logger = lInstance != null ? lInstance.getLogger() : null;
		if (logger != null) {
			return logger.getAllMetaData();
		}
		return null;
	}

	public static String getMetaDataForKey(String id, String key) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		ExtendedLogger logger = lInstance != null ? lInstance.getLogger() : null;
		if (logger != null) {
			return logger.getMetaData(key);
		}
		return null;
	}

	public static void destroyLogger(String id){
		if (TextUtils.isEmpty(id)) {
			return;
		}
		// Removes the wrapper and its logger and drops the logger's buffer, so addLogs for this id
		// does nothing until createLogger runs again.
		LoggerWrapper.destroyInstance(id);
		FirebaseCrashlytics.getInstance().log("Synchronized Block, LoggerWrapper:: destroyInstance ended");
	}
	public static String rap_logger_id;

	public static void sendLogsToServer(final String id,final String time_Stamp,String aa_id,String game_Id,final String tournament_Id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		// The id is kept in a static field because rapTakeScreenshot finds the logger through it
		// rather than through a parameter.
		rap_logger_id =id;
		LoggerWrapper lInstance = LoggerWrapper.getInstance(id);
		if (null != lInstance) {
			ExtendedLogger loggerInstance = lInstance.getLogger();
			if(loggerInstance != null) {
				// These keys match the metadata names that LoggerWrapper reads when it builds the
				// upload.
				HashMap<String, String> appropriateMap = new  HashMap<String, String>();
				appropriateMap.put("aa_id", aa_id);
				appropriateMap.put("game_id", game_Id);
				appropriateMap.put("tournament_id", tournament_Id);
				appropriateMap.put("timestamp", time_Stamp);
				loggerInstance.addMetaData(appropriateMap);

				// A flag of exactly 1 attaches the current screenshot bytes; any other value
				// uploads without one.
				if(UnityActivity.getUnityDataModel().getRapBridgeDataModel().getRapScreenshotEnabled() == 1) {
					rapTakeScreenshot(UnityActivity.app.getScreenShotData());
				} else {
					rapTakeScreenshot(null);
				}
			}
		}
	}

	public static void rapTakeScreenshot(final byte[] byteArray) {
		LoggerWrapper lInstance = LoggerWrapper.getInstance(rap_logger_id);
		// The wrapper is looked up on the caller's thread, while zipping and handing off the
		// request run on the logger thread.
		handler.post(() -> {
			try {
				lInstance.sendLogsToServer(byteArray);
			} catch (IOException e) {
				e.printStackTrace();
				FirebaseCrashlytics.getInstance().log(e.getMessage());
			}
		});
	}
}
