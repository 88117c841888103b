/*
 * Collects the shared module-response stream from construction onward. It picks out replies tagged
 * with this class's two metaData values and emits a reduced result into one of two shared flows.
 * Requests go out through sendPGEvent. The permission request waits until the flow has a
 * subscriber, while the download request is sent at once.
 */
package com.bralanor.onboarding.splash.data.update

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The upgrade dialog's requests to the app's modules: the storage permission and the download of
 * the new APK. Replies are routed by their metaData, as in the other data sources.
 */
class UpgradeDataSource(
    private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : BaseDataSource() {

    companion object {
        const val TAG = "UpgradeDS"
        private const val METADATA_STORAGE_PERMISSION = "METADATA_CHECK_STORAGE_PERMISSION"
        private const val METADATA_DOWNLOAD = "METADATA_DOWNLOAD_UPGRADE"
    }

    /** "SUCCESS" when the permission is granted, "ERROR" otherwise. */
    private val _permissionFlow = MutableSharedFlow<String>()

    /** The download module's reply, or "ERROR". */
    private val _downloadFlow = MutableSharedFlow<String>()

    init {
        // Each instance starts its own collector, which runs as long as coroutineScope does.
        coroutineScope.launch(coroutineDispatcher) {
            OnBoardingCommManager.getModuleResponseFlow().collect { checkResponseAndEmitData(it) }
        }
    }

    private fun checkResponseAndEmitData(response: String) {
        try {
            // A reply that is not JSON, or has no eventInfo (optString gives "", and
            // JSONObject("") throws), is logged by the catch and emits nothing, so a waiting
            // collector gets no value.
            val event = JSONObject(response)
            val payload = event.optString("payload")
            // Replies with any other metaData are ignored.
            when (JSONObject(event.optString("eventInfo")).optString("metaData")) {
                // Both checks must pass. A reply that passes the event check but fails the
                // permission check is emitted as "ERROR".
                METADATA_STORAGE_PERMISSION -> emit(
                    _permissionFlow,
                    if (PGEventResponseUtil.checkPgEventResponse(payload) && PGEventResponseUtil.checkPermissionEventResponse(payload)) "SUCCESS" else "ERROR"
                )
                METADATA_DOWNLOAD -> emit(_downloadFlow, if (PGEventResponseUtil.checkPgEventResponse(payload)) payload else "ERROR")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "checkResponseAndEmitData :: $e")
        }
    }

    private fun emit(flow: MutableSharedFlow<String>, value: String) {
        // Emitting in a new coroutine keeps the response collector from suspending. A
        // MutableSharedFlow made with default arguments has no replay, so a value emitted while
        // nobody collects is lost.
        coroutineScope.launch(coroutineDispatcher) { flow.emit(value) }
    }

    /** The request goes out once the caller collects, so a quick reply is not emitted before it listens. */
    fun sendCheckPermissionRequest(request: String): Flow<String> = _permissionFlow.onSubscription {
        sendPGEvent(
            "askPermission", "permission", null, "onboarding_module_response", "onboarding_native_callback",
            METADATA_STORAGE_PERMISSION, request
        )
    }

    fun sendDownloadRequest(request: String): Flow<String> {
        // The request goes out before the caller collects the returned flow, so a reply that
        // arrives first is dropped.
        sendPGEvent(
            "download", "download", null, "onboarding_module_response", "onboarding_native_callback",
            METADATA_DOWNLOAD, request
        )
        // Each call returns a view of the same flow, so a collector from an earlier call also
        // receives later download replies.
        return _downloadFlow.asSharedFlow()
    }
}
