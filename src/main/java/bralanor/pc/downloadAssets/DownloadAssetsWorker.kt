/*
 * Downloads a game's asset files in a WorkManager background job, one after another, each into
 * that game's asset folder. The job reads from its input data a JSON download config (base URL,
 * asset paths, version), a JSON retry policy, a game id and an unzip flag. downloadableAssetsList
 * holds one (path, downloaded, attempts) entry per asset, and the download method retries failed
 * fetches under the policy. After the last asset is handled, doWork saves the paths with their
 * downloaded flags and the attempt count to preferences and posts the config on RxBus. The
 * isAnyErrorOccured and success flags, shared by both methods, decide whether the job succeeds.
 */
package bralanor.pc.downloadAssets

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadConfig
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadRetryPolicy
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import com.example.downlpoadzip.AssetPath
import com.example.downlpoadzip.GameAssetConfigModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import bralanor.data.RxBus
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class DownloadAssetsWorker(private val appContext: Context, val params: WorkerParameters) :
    Worker(appContext, params) {

    var currentAttempt = 0
    /**
     * Set when a download gives back null or throws; read once the last asset is handled to set
     * success.
     */
    var isAnyErrorOccured = false
    lateinit var unityAssetDownloadRetryPolicy: UnityAssetDownloadRetryPolicy
    /**
     * Entries follow asset_path order, so an index here is the same asset's index in the config;
     * downloadFileFromUri replaces the whole list on each change.
     */
    var downloadableAssetsList = arrayListOf<Triple<String, Boolean, Int>>()
    var success: Boolean = true
    /**
     * Read from preferences at the start of the job and written back before every download
     * attempt, retries included.
     */
    var initialAttempts = 0

    override fun doWork(): Result {
        runBlocking {
            withContext(Dispatchers.IO) {
                val assetFilesData = params.inputData.getString("asset_files_data")
                val retryPolicyData = params.inputData.getString("ASSET_RETRY_POLICY")
                val gameId = params.inputData.getString("GAME_ID")
                val toUnzip = params.inputData.getBoolean("TO_UNZIP", false)

                val unityAssetDownloadConfig = if (assetFilesData != null) {
                    Gson().fromJson(
                        assetFilesData,
                        UnityAssetDownloadConfig::class.java
                    )
                } else {
                    null
                }

                // The retry policy input is required: when it is absent, !! throws
                // NullPointerException before any download begins.
                unityAssetDownloadRetryPolicy = (if (retryPolicyData != null) {
                    Gson().fromJson(
                        retryPolicyData,
                        UnityAssetDownloadRetryPolicy::class.java
                    )
                } else {
                    null
                })!!

                initialAttempts = PreferenceManager.getInstance()
                    .getGameAssetsRetryMaxAttemptsVersion(gameId)

                // Every asset starts as not downloaded with zero attempts.
                unityAssetDownloadConfig?.asset_path?.forEach { asset ->
                    downloadableAssetsList.add(Triple(asset, false, 0))
                }

                val baseURL = unityAssetDownloadConfig?.base_url
                // In supervisorScope a failed child does not cancel the others, so a failed asset
                // does not stop the rest of the loop.
                supervisorScope {
                    unityAssetDownloadConfig?.asset_path?.forEachIndexed { index, path ->
                        try {
                            // Because the child is awaited at once, downloads run one at a time
                            // and in path order.
                            val networkCall = async {
                                val urlPath = baseURL + path
                                val downloadedFileUri = downloadFileFromUri(
                                    urlPath,
                                    DownloadUtility.getFileNameFromPath(path),
                                    index,
                                    toUnzip,
                                    gameId?.toInt() ?: 0
                                )
                                downloadedFileUri ?: run {
                                    isAnyErrorOccured = true
                                }
                            }
                            networkCall.await()
                            // Results are saved only on the last index; with three paths this runs
                            // when index is 2, after all three attempts. If that last await
                            // throws, nothing is saved.
                            if (index == unityAssetDownloadConfig.asset_path.lastIndex) {
                                success = !isAnyErrorOccured

                                val assetFiles = arrayListOf<AssetPath>()
                                downloadableAssetsList.forEach {
                                    assetFiles.add(AssetPath(it.first, it.second))
                                }
                                val assetFileConfig = GameAssetConfigModel(
                                    unityAssetDownloadConfig.asset_code_version,
                                    assetFiles,
                                    gameId
                                )
                                PreferenceManager.getInstance()
                                    .saveLocalGameAssetsConfig(
                                        Gson().toJson(
                                            assetFileConfig,
                                            GameAssetConfigModel::class.java
                                        ), gameId
                                    )
                                // Only the last asset's attempt count is stored as the game's
                                // retry value.
                                PreferenceManager.getInstance()
                                    .saveGameAssetsRetryMaxAttemptsVersion(
                                        downloadableAssetsList[index].third,
                                        gameId
                                    )
                                RxBus.getInstance().sendEvent(assetFileConfig)

                            }
                        } catch (e: Exception) {
                            // On any exception the loop logs it, marks the job failed and goes on
                            // to the next asset.
                            FirebaseCrashlytics.getInstance().log(e.message ?: e.toString())
                            isAnyErrorOccured = true
                            success = false
                            Result.retry()
                        }
                    }
                }

            }
        }
        // A single failed asset is enough to make the whole job report failure.
        return if (success) Result.success() else Result.failure()
    }

    /**
     * Downloads one asset and returns its file Uri, or null once the retry policy gives up;
     * retries call this method again and share the attempt counts in downloadableAssetsList.
     */
    private suspend fun downloadFileFromUri(
        fileUrl: String,
        filename: String?,
        pos: Int,
        toUnzip: Boolean,
        gameId: Int
    ): Uri? {
        PreferenceManager.getInstance()
            .saveGameAssetsRetryMaxAttemptsVersion(initialAttempts, gameId.toString())
        try {
            val myUrl = URL(fileUrl)
            val connection = myUrl.openConnection()
            connection.connect()
            val inputStream = myUrl.openStream()
            val inputStreamReader = BufferedInputStream(inputStream)
            val assetBundleDir = DownloadUtility.getFilePathForSavingAssetBundle(
                gameId,
                false
            )
            if (!assetBundleDir.exists()) {
                assetBundleDir.mkdirs()
            }
            // A null filename throws here, and the catch counts it as a failed attempt.
            val downloadedFile = File(assetBundleDir, filename!!)
            downloadedFile.createNewFile()
            val outputStream = FileOutputStream(downloadedFile)
            // Copies the stream to the file in 1024-byte chunks until read returns -1.
            val data = ByteArray(1024)
            var count: Int
            while (inputStreamReader.read(data).also { count = it } != -1) {
                outputStream.write(data, 0, count)
            }
            val retval = Uri.fromFile(downloadedFile)
            // On success the entry is marked downloaded and its attempt count goes up by one.
            downloadableAssetsList = downloadableAssetsList.mapIndexed { index, asset ->
                if (index == pos) {
                    asset.copy(
                        second = true,
                        third = downloadableAssetsList[pos].third + 1
                    )
                } else {
                    asset
                }
            } as ArrayList<Triple<String, Boolean, Int>>

            if (toUnzip) {
                // The archive is extracted into the same folder as the downloaded file.
                downloadedFile.unzip(assetBundleDir)
            }

            outputStream.flush()
            outputStream.close()
            inputStreamReader.close()

            return retval
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(e.message ?: e.toString())
            // A failed attempt raises the count but leaves the downloaded flag unchanged.
            downloadableAssetsList = downloadableAssetsList.mapIndexed { index, asset ->
                if (index == pos) {
                    asset.copy(third = downloadableAssetsList[pos].third + 1)
                } else {
                    asset
                }
            } as ArrayList<Triple<String, Boolean, Int>>
            // Retry at once while under the initial attempts, give up at the max attempts, otherwise retry after a delay
            if (downloadableAssetsList[pos].third < unityAssetDownloadRetryPolicy.initial_attempts) {
                // With initial_attempts 2 and max_attempts 4, the first failure (count 1) retries
                // at once, the second and third (counts 2 and 3) retry after the delay, and the
                // fourth (count 4) gives up and the method returns null.
                return downloadFileFromUri(fileUrl, filename, pos, toUnzip, gameId)
            } else if (downloadableAssetsList[pos].third >= unityAssetDownloadRetryPolicy.max_attempts) {
                // When attempts run out, the asset is marked not downloaded so that the saved
                // config shows it as missing.
                downloadableAssetsList = downloadableAssetsList.mapIndexed { index, asset ->
                    if (index == pos) {
                        asset.copy(second = false)
                    } else {
                        asset
                    }
                } as ArrayList<Triple<String, Boolean, Int>>
                e.printStackTrace()
            } else {
                val duration = unityAssetDownloadRetryPolicy.duration
                // The policy duration is passed to delay as milliseconds.
                delay(duration.toLong())
                return downloadFileFromUri(fileUrl, filename, pos, toUnzip, gameId)
            }


        }
        // Reached only from the max-attempts branch, which makes the caller count this asset as an
        // error.
        return null
    }
}
