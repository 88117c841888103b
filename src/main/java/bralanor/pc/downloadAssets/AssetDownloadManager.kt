/*
 * Checks whether a game's Unity assets need downloading and, if they do, runs the download in the
 * background and reports each state change to the React Native layer. One manager exists per
 * GameTypeEnum. checkIfFileAlreadyContainsOrNot compares the newest remote asset version for the
 * bundled code version against the version stored in preferences. When the remote one is newer, it
 * enqueues a unique WorkManager job and subscribes to RxBus for the worker's GameAssetConfigModel
 * result. Every state change rewrites downloadStatusEnum and downloadAssetsCallbackModel first and
 * then sends that model as JSON, so both fields always hold the last reported state.
 */
package bralanor.pc.downloadAssets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadConfig
import apps.rummycircle.com.mobilerummy.model.UnityAssetDownloadRetryPolicy
import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import com.example.downlpoadzip.AssetPath
import com.example.downlpoadzip.GameAssetConfigModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel
import bralanor.data.RxBus
import bralanor.pc.downloadAssets.enums.DownloadStatusEnum
import bralanor.pc.downloadAssets.enums.GameTypeEnum
import bralanor.pc.models.DownloadAssetsCallbackModel
import bralanor.utils.NativeUtil

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.cocos2dx.javascript.AppSettings

class AssetDownloadManager private constructor() {

    companion object {

        /**
         * Holds one manager per game type; reads and writes happen only inside the companion's
         * synchronized block.
         */
        private val assetDownloadManagerInstanceMap =
            HashMap<GameTypeEnum, AssetDownloadManager>()
        /**
         * Creates the manager lazily under the companion lock, so concurrent callers asking for
         * the same game type share one instance.
         */
        fun getInstance(gameType: GameTypeEnum): AssetDownloadManager {
            FirebaseCrashlytics.getInstance()
                .log("Synchronized Block, AssetDownloadManager:: getInstance started")
            synchronized(this) {
                if (!assetDownloadManagerInstanceMap.containsKey(gameType)) {
                    assetDownloadManagerInstanceMap[gameType] = AssetDownloadManager()
                }
                FirebaseCrashlytics.getInstance()
                    .log("Synchronized Block, AssetDownloadManager:: getInstance ended")
                return assetDownloadManagerInstanceMap[gameType]!!
            }
        }
    }

    /**
     * Both lateinit fields are first assigned by checkIfFileAlreadyContainsOrNot; reading either
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var downloadStatusEnum: DownloadStatusEnum
    lateinit var downloadAssetsCallbackModel: DownloadAssetsCallbackModel
    /**
     * Stays 0 when no version is stored, so any positive remote version triggers a download; it
     * keeps the value from an earlier call on the same instance.
     */
    var currentAssetVersion: Float = 0.0F
    /**
     * Set on each check call and used in every React payload, in the unique work name and in
     * filtering bus events.
     */
    private var gameId = -1
    /**
     * Returns false only when the config is missing or has no entry for the bundled code version;
     * it returns true even when a download is merely queued, and the outcome arrives later through
     * the bus.
     */
    fun checkIfFileAlreadyContainsOrNot(
        context: Context,
        gameType: GameTypeEnum,
        gameId: Int
    ): Boolean {
        this.gameId = gameId
        // In-progress is reported first, so React sees that state before any final outcome from
        // the branches below.
        sendProgressStateToRN()
        // Play Store builds report success at once, without reading any config or stored version.
        if (AppSettings.isPlaystoreBuild) {
            sendFinalStateToRN(DownloadStatusEnum.DOWNLOAD_SUCCESS, null)
            return true
        }
        DownloadUtility.getCurrentCodeVersion(context, gameType)
        val codeVersion = DownloadUtility.getCurrentCodeVersion(context, gameType)
        val configModels = NativeUtil.unityAssetDownloadConfig
        if (configModels == null) {
            downloadAssetsCallbackModel =
                DownloadAssetsCallbackModel(
                    gameId,
                    "ERROR",
                    DownloadStatusEnum.DOWNLOAD_FAILED.downloadStatus
                )
            sendAssetsDownloadsEventRn()
            FirebaseCrashlytics.getInstance()
                .log("File Not Found Exception")
            return false
        }
        // Newest asset config matching the bundled code version
        val latestVersion =
            configModels[gameType.lookupName]?.filter { it.game_code_version.toInt() == codeVersion }?.maxByOrNull { it.asset_code_version }
        // Example: code version 3 with entries (game 3, asset 2), (game 3, asset 5) and (game 2,
        // asset 9) picks asset 5; with no game-3 entry the result is null and failure is reported.
        if (latestVersion == null) {
            sendFinalStateToRN(DownloadStatusEnum.DOWNLOAD_FAILED, "ERROR")
            return false
        }
        // An empty stored string means nothing has been downloaded yet; a non-numeric one makes
        // toFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(
                PreferenceManager.getInstance()
                    .getLocalGameAssetsVersion(
                        gameType.gameID.toString()
                    )
            )
        ) {
            currentAssetVersion =
                PreferenceManager.getInstance()
                    .getLocalGameAssetsVersion(gameType.gameID.toString()).toFloat()
        }
        // Example: stored "4" and remote 5 gives 5.0 > 4.0, so a download starts; stored "5" gives
        // success with no download.
        if ((latestVersion.asset_code_version).toFloat() > currentAssetVersion) {
            // Clears this game's existing non-empty asset folder so the new download starts from
            // an empty directory.
            DownloadUtility.getFilePathForSavingAssetBundle(this.gameId, true)
            // Runs on the main thread later, so this method has already returned true before the
            // work is enqueued and the bus subscription is made.
            Handler(Looper.getMainLooper()).post {
                startDownloadingAssets(latestVersion, gameType)
                observerAssetsDownloadingStatus(gameType)
                downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_IN_PROGRESS
                RxBus.getInstance().sendEvent(downloadStatusEnum)
                downloadAssetsCallbackModel =
                    DownloadAssetsCallbackModel(
                        gameId,
                        null,
                        DownloadStatusEnum.DOWNLOAD_IN_PROGRESS.downloadStatus
                    )
                sendAssetsDownloadsEventRn()
            }
        } else {
            downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_SUCCESS
            downloadAssetsCallbackModel =
                DownloadAssetsCallbackModel(
                    gameId,
                    null,
                    DownloadStatusEnum.DOWNLOAD_SUCCESS.downloadStatus
                )
            sendAssetsDownloadsEventRn()
        }
        return true
    }

    /** Reports a final status for gameId to React Native without a download. */
    private fun sendFinalStateToRN(status: DownloadStatusEnum, error: String?) {
        downloadStatusEnum = status
        downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, error, status.downloadStatus)
        sendAssetsDownloadsEventRn()
    }

    private fun sendProgressStateToRN() {
        downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_IN_PROGRESS
        downloadAssetsCallbackModel =
            DownloadAssetsCallbackModel(
                gameId,
                null,
                DownloadStatusEnum.DOWNLOAD_IN_PROGRESS.downloadStatus
            )
        sendAssetsDownloadsEventRn()
    }

    /**
     * Returns the last reported state; it throws if no state has been set yet.
     */
    fun getDownloadStatus(): DownloadAssetsCallbackModel {
        return downloadAssetsCallbackModel
    }

    /**
     * Serializes the current callback model as the payload under one fixed key, then sends the
     * same JSON to two React handlers.
     */
    private fun sendAssetsDownloadsEventRn() {
        val nativeToJSHandlerModel = NativeToJSHandlerModel()
        nativeToJSHandlerModel.key = "PC_UNITY_ASSETS_DOWNLOAD"
        nativeToJSHandlerModel.payload =
            Gson().toJson(downloadAssetsCallbackModel, DownloadAssetsCallbackModel::class.java)
        Log.d(
            Companion.javaClass.name,
            Gson().toJson(nativeToJSHandlerModel).toString()
        )
        NativeCommunicationModule.sendInformationToReactLayer(
            Gson().toJson(nativeToJSHandlerModel),
            "NativeToJSHandler"
        )
        NativeCommunicationModule.sendInformationToReactLayer(
            Gson().toJson(
                nativeToJSHandlerModel
            ), "NativeToJSHandlerPoker"
        )
    }


    /**
     * Sends the worker the chosen config as JSON, the retry policy as JSON, the game id as a
     * string and the unzip flag. The job runs only while the network is connected, and retries
     * back off linearly from 10 seconds (10 s, 20 s, 30 s…).
     */
    private fun startDownloadingAssets(
        latestVersion: UnityAssetDownloadConfig?,
        gameType: GameTypeEnum
    ) {
        val apiRetryPolicy: UnityAssetDownloadRetryPolicy = NativeUtil.unityAssetDownloadRetryPolicy
        val constraints = Constraints.Builder().setRequiredNetworkType((NetworkType.CONNECTED))
            .build()

        val dataBuilder = Data.Builder()
        dataBuilder.putString(
            "asset_files_data",
            latestVersion?.let {
                Gson().toJson(
                    it, UnityAssetDownloadConfig::class.java
                )
            })
        dataBuilder.putString(
            "ASSET_RETRY_POLICY",
            Gson().toJson(apiRetryPolicy, UnityAssetDownloadRetryPolicy::class.java)
        )
        dataBuilder.putString("GAME_ID", gameId.toString())
        dataBuilder.putBoolean("TO_UNZIP", gameType.unzipFile)
        val downloadAssetsWorker = OneTimeWorkRequest.Builder(DownloadAssetsWorker::class.java)
            .setConstraints(constraints).setInputData(dataBuilder.build())
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS).build()
        val config = Configuration.Builder().setExecutor(Executors.newFixedThreadPool(10)).build()
        val instance =
            WorkManager.getInstance((AppSettings.getApplication() as Context))
        // Example: gameId 7 gives the name "asset_downloading_manager7"; KEEP drops this request
        // if a job with that name is still pending or running.
        instance.enqueueUniqueWork(
            "asset_downloading_manager" + gameId,
            ExistingWorkPolicy.KEEP,
            downloadAssetsWorker
        )
    }

    /**
     * Only GameAssetConfigModel events for this manager's gameId are handled; every other bus
     * event is ignored.
     */
    private fun observerAssetsDownloadingStatus(gameType: GameTypeEnum) {
        RxBus.getInstance()
            .toObservable()
            .subscribe {
                if (it is GameAssetConfigModel && it.gameId == gameId.toString()) {
                    val gameAssetConfigModel: GameAssetConfigModel = it as GameAssetConfigModel
                    // Success needs every asset path marked downloaded; only then is the new asset
                    // version saved for the game type.
                    if (checkDownloadStatus(gameAssetConfigModel)) {
                        PreferenceManager.getInstance()
                            .saveLocalSnlAssetsVersion(
                                gameAssetConfigModel.assetCodeVersion.toString(),
                                gameType.gameID.toString()
                            )
                        downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_SUCCESS
                        gameType.unitySOChkRequired
                        downloadAssetsCallbackModel =
                            DownloadAssetsCallbackModel(
                                gameId,
                                null,
                                DownloadStatusEnum.DOWNLOAD_SUCCESS.downloadStatus
                            )
                    } else {
                        FirebaseCrashlytics.getInstance()
                            .log("Assets not downloaded")
                        downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_FAILED
                        downloadAssetsCallbackModel =
                            DownloadAssetsCallbackModel(
                                gameId,
                                "ERROR",
                                DownloadStatusEnum.DOWNLOAD_FAILED.downloadStatus
                            )
                    }
                    // For both outcomes the status is saved for gameId, broadcast on the bus and
                    // sent to React, in that order.
                    PreferenceManager.getInstance()
                        .saveLocalGameAssetsStatus(
                            DownloadStatusEnum.getDownloadingAssetsStatus(
                                downloadStatusEnum
                            ), gameId
                        )
                    RxBus.getInstance().sendEvent(downloadStatusEnum)
                    sendAssetsDownloadsEventRn()
                }
            }
    }

    /**
     * Stops at the first asset not downloaded; an empty asset list counts as success.
     */
    private fun checkDownloadStatus(gameAssetConfigModel: GameAssetConfigModel): Boolean {
        gameAssetConfigModel.assetPath.forEach { assetsPath: AssetPath ->
            if (!assetsPath.downloadStatus) {
                return false
            }
        }
        return true
    }
}
