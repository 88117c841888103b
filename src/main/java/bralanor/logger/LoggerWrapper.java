/*
 * Binds one ExtendedLogger to each log id and prepares its contents for upload. A wrapper is
 * created only while production logs are enabled; creation sizes the logger from the configured KB
 * limit and seeds the id and user metadata. sendLogsToServer turns the logger's metadata into a
 * string map and passes the files directory, the log bytes and an optional screenshot to
 * Utils.createZip. It then hands the request, serialized to JSON, to NativeUtil.createWorker as
 * WorkManager input data for NetworkWorker. destroyInstance removes both the wrapper and its
 * logger.
 */
package bralanor.logger;

import android.content.Context;

import androidx.work.Data;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import bralanor.network.uploader.RequestItem;
import bralanor.utils.NativeUtil;
import bralanor.utils.Utils;
import bralanor.utils.workers.NetworkWorker;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoggerWrapper {

    public static final String EXTENSION = "extension";

    private static final String FILE_PART_NAME = "log";
    private static final String LOG_TAG = LoggerWrapper.class.getSimpleName();
    private static final String UPLOAD_METHOD_NAME = "uploadData";

    public static final String METADATA_LOG_ID = "id";
    public static final String METADATA_USER_ID = "user_id";
    public static final String METADATA_AA_ID = "aa_id";
    public static final String METADATA_GAME_ID = "game_id";
    public static final String METADATA_TOURNAMENT_ID = "tournament_id";
    public static final String TIMESTAMP = "timestamp";

    private static final String LOGFILE_PREFIX = "LOG_FILE_%s_%s_%s_%s_%s_%s";
    private static final String LOGFILE_SUFFIX = "zip";

    private ExtendedLogger logger = null;
    private Context context = null;

    private static final Map<String, LoggerWrapper> instances = new HashMap<String, LoggerWrapper>();
    /**
     * Writes null fields and keeps only fields marked with Gson's Expose annotation; it is used
     * only for LoggerMetaData.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();

    private LoggerWrapper(Context c, String id) {
        context = c;
        logger = ExtendedLogger.getOrCreateInstanceForId(context, id);
        // Replaces the default 1 KB buffer; setMaximumSize rejects a limit of zero or less, which
        // leaves the 1 KB buffer in place.
        logger.setMaximumSize(UnityActivity.getUnityDataModel().getRapBridgeDataModel().getLoggerFileSizeLimitInKB(), Logger.SIZE_TYPE_KB);
        logger.addMetaData(METADATA_LOG_ID, id);
        logger.addMetaData(METADATA_USER_ID, UnityActivity.getUserId_2());
    }

    /**
     * Repeated calls for one id return the same wrapper; when production logs are disabled it
     * returns null and registers nothing.
     */
    public static synchronized LoggerWrapper getOrCreateInstance(Context c, String id) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, LoggerWrapper:: getOrCreateInstance started");
            if(UnityActivity.getUnityDataModel().getRapBridgeDataModel().isShouldEnableProductionLogs()) {
                LoggerWrapper wrapper = instances.get(id);
                if (null == wrapper) {
                    wrapper = new LoggerWrapper(c, id);
                    instances.put(id, wrapper);
                }
                return wrapper;
            }
            return null;
    }


    public static LoggerWrapper getInstance(String id) {
            return instances.get(id);
    }

    /**
     * Deleting the logger first clears its buffer, so code still holding the old wrapper can no
     * longer add data.
     */
    public static synchronized void destroyInstance(String id) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, LoggerWrapper:: destroyInstance started");
            ExtendedLogger.deleteInstanceForId(id);
            LoggerWrapper wrapper = instances.get(id);
            if (null != wrapper) {
                instances.remove(id);
            }

    }

    public ExtendedLogger getLogger() {
        return logger;
    }

    public void sendLogsToServer(byte[] byteArray) throws IOException {

            // The setting is read at send time as well as at creation; when it is off, nothing is
            // zipped or handed on.
            if (!UnityActivity.getUnityDataModel().getRapBridgeDataModel().isShouldEnableProductionLogs()) {
                return;
            }
            LoggerMetaData logMetaData = new LoggerMetaData(logger.getMetaData(METADATA_LOG_ID),
                    logger.getMetaData(METADATA_USER_ID),
                    logger.getMetaData(METADATA_AA_ID),
                    logger.getMetaData(METADATA_GAME_ID),
                    logger.getMetaData(METADATA_TOURNAMENT_ID),
                    logger.getMetaData(TIMESTAMP));
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Serializing and parsing back gives a string map of the exposed fields, which goes
            // into the request with the ".zip" extension added.
            HashMap<String, String> metaData = gson.fromJson(gson.toJson(logMetaData, LoggerMetaData.class), type);
            metaData.put(EXTENSION, "." + LOGFILE_SUFFIX);
            // Example: id r1, user u, aa_id a, game g, tournament t and timestamp ts give
            // LOG_FILE_r1_u_a_g_t_ts, so createZip receives LOG_FILE_r1_u_a_g_t_ts.zip with entry
            // names LOG_FILE_r1_u_a_g_t_ts.log and screenshot.jpeg.
            String logFileName = deriveLogfileName(logMetaData);
            String zipFileName = logFileName + "." + LOGFILE_SUFFIX;
            String screenshotFileName = "screenshot.jpeg";
            String logName = logFileName + ".log";
            // array() returns the whole oldest-first copy, sized to the used bytes, or to the full
            // buffer after a wrap.
            byte[] logData = logger.getAllData().array();
            Utils.createZip(context.getFilesDir(), zipFileName,
                    screenshotFileName,
                    logName,
                    byteArray,
                    logData);
            HashMap<String, String> fileData = new HashMap<String, String>();
            fileData.put(zipFileName, FILE_PART_NAME);
            RequestItem reqItem = new RequestItem(null, UPLOAD_METHOD_NAME, UnityActivity.getUnityDataModel().getRapBridgeDataModel().getRaplogPostURL(), metaData, fileData, true);
            Data.Builder inputData = new Data.Builder();
            // A plain Gson is used here, so every RequestItem field is serialized, not only the
            // annotated ones.
            String json = new Gson().toJson(reqItem);
            inputData.putString("request_item", json);
            // The request reaches the worker as the "request_item" string input.
            NativeUtil.createWorker(context, inputData, "sendRAPLogsToServer", NetworkWorker.class);

    }

    private static String deriveLogfileName(LoggerMetaData meta) {
        // A null metadata value appears as the text "null" in the name, because String.format
        // renders null arguments that way.
        return String.format(LOGFILE_PREFIX,
                meta.getId(),
                meta.getUserID(),
                meta.getAaID(),
                meta.getGameID(),
                meta.getTournamentID(),
                meta.getTimestamp());
    }
}
