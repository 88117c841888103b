/*
 * Schedules a background download of a native library file through WorkManager. downloadSOfile
 * forwards to enqueueWorker. That method builds the download URL and packs it into input Data with
 * the target directory, version, file name, code, library name and hash. It then enqueues a
 * one-time DownloadManagerWorker request that runs only while the device has a network connection.
 * The work is unique per fileCode under KEEP, so a call for a code whose work is still pending or
 * running is dropped.
 */
package apps.rummycircle.com.mobilerummy.services;

import android.content.Context;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import apps.rummycircle.com.mobilerummy.DownloadManagerWorker;
import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppSettings;

public class GamesWorkManager {
    public static void downloadSOfile(Context context, String filePath, String soFileVersion, String downloadFileName, String baseUrl, String filePathParams, String fileCode, String libraryName) {
        enqueueWorker(context, filePath, soFileVersion, downloadFileName, baseUrl, filePathParams, fileCode, libraryName);
    }

    private static void enqueueWorker(Context context, String filePath, String soFileVersion, String downloadFileName, String baseUrl, String filePathParams, String fileCode, String libraryName) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        String carromUnityLibHash;
        // The hash is read from resources and becomes the last path segment of the hash URL. It is
        // also passed to the worker as CARROM_UNITY_HASH_CODE.
        carromUnityLibHash = AppSettings.getApplication().getApplicationContext().getResources().getString(R.string.carrom_lib_hash);
        String carromUnityHashUrl;
        String awsUrlLabel;

        // The production prefix is used only when the server_setup resource string equals
        // "production" exactly; any other value selects the staging prefix.
        if (AppSettings.getApplication().getApplicationContext().getResources().getString(R.string.server_setup).equals("production")) {
            carromUnityHashUrl = "https://cdn.games.example/carrom/unity_lib/" + carromUnityLibHash;
        } else {
            carromUnityHashUrl = "https://stage-cdn.games.example/carrom/unity_lib/" + carromUnityLibHash;
        }
        // Only the code "cocos_lib" uses the caller's baseUrl and version. For example, baseUrl
        // "B/", version "3" and params "x.so" give "B/3/x.so". Every other code ignores both
        // values and gives the hash URL plus "/x.so". fileCode must be non-null, or this line
        // throws.
        if(fileCode.equals("cocos_lib")){
             awsUrlLabel= baseUrl + soFileVersion + "/" + filePathParams;
        }else{
             awsUrlLabel= carromUnityHashUrl + "/"  +filePathParams;
        }

        Log.d("SoDownload","SD- awsUrlLabel: "+awsUrlLabel);
        Data.Builder builder = new Data.Builder().putString("aws_url", awsUrlLabel)
                .putString("directory",(filePath))
                .putString("file_version",soFileVersion)
                .putString("file_name",downloadFileName)
                .putString("file_code",fileCode)
                .putString("LIBRARY_NAME",libraryName)
                .putString("CARROM_UNITY_HASH_CODE",carromUnityLibHash);

        // The tag and the unique-work name are both fileCode. Linear backoff delays the retries by
        // 10 s, 20 s, 30 s and so on, when the worker asks for a retry.
        OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(DownloadManagerWorker.class).
                setInputData(builder.build())
                .setConstraints(constraints)
                .addTag(fileCode)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build();
            WorkManager.getInstance(context).enqueueUniqueWork(fileCode,ExistingWorkPolicy.KEEP,downloadWorkRequest);
        NativeUtil.getInstance().logFirebaseEventForJobScheduler(context,"SO Download");
    }
}
