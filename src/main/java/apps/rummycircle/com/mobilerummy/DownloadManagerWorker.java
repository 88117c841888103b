/*
 * Background job that streams one file from the given URL to a local path, then records it and
 * loads it. The path joins directory and file name as plain strings, so directory must end with a
 * separator. On any exception while opening or copying, the partial file is deleted and the job
 * returns retry, so WorkManager runs it again later. Only a complete copy reaches the preference
 * update and the library load.
 */
package apps.rummycircle.com.mobilerummy;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bralanor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.cocos2dx.javascript.ApplicationConstants;

/**
 * Downloads one native library enqueued by GamesWorkManager.downloadSOfile to directory + file
 * name, then records it under its file code (Utils.updatePreferencesWithLatestSOFileVersion) and
 * loads it. A failed download is retried with the request's backoff.
 */
public class DownloadManagerWorker extends Worker {

    private static final String TAG = "DownloadManagerWorker";

    public DownloadManagerWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String awsUrl = getInputData().getString(ApplicationConstants.FILE_AWS_URL_LABEL);
        String directory = getInputData().getString(ApplicationConstants.DOWNLOAD_FILE_DIRECTORY);
        String fileName = getInputData().getString(ApplicationConstants.DOWNLOAD_FILE_NAME);
        String fileVersion = getInputData().getString(ApplicationConstants.FILE_VERSION);
        String fileCode = getInputData().getString(ApplicationConstants.FILE_CODE);
        String libraryName = getInputData().getString(ApplicationConstants.LIBRARY_NAME);
        String hashCode = getInputData().getString(ApplicationConstants.CARROM_UNITY_HASH_CODE);
        // FileOutputStream truncates any file already at this path, so each attempt writes it from
        // the start.
        File file = new File(directory + fileName);
        try (InputStream in = new URL(awsUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.d(TAG, "SD- download failed: " + awsUrl, e);
            file.delete();
            return Result.retry();
        }
        // Runs outside the try, so an exception here or in loadNativeFile is not turned into a
        // retry.
        Utils.updatePreferencesWithLatestSOFileVersion(file.getPath(), fileVersion, fileCode, hashCode);
        Utils.loadNativeFile(getApplicationContext(), libraryName);
        return Result.success();
    }
}
