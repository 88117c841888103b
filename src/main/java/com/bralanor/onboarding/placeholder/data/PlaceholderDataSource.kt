/*
 * Bridges onboarding module responses to two hot string streams, one for online-player data and
 * one for A/B config. Responses reach checkResponseAndEmitData from two paths: a collector started
 * in init on the module response flow, and onResponseFromModule. The eventInfo metaData value
 * picks which stream is fed. The send methods fire a request through the inherited
 * sendNetworkRequest and hand back the matching stream, so the reply arrives later on that stream
 * rather than as a return value. Because the streams keep no replay, a caller must already be
 * collecting when the reply is emitted.
 */
package com.bralanor.onboarding.placeholder.data

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.interfaces.ComBridge
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

// DS-Placeholder
class PlaceholderDataSource(
    private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
    coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : BaseDataSource(), ComBridge {

    companion object {
        const val TAG = "PlaceholderDS"
    }

    /**
     * Default MutableSharedFlow settings mean no replay and no buffer: emit waits for every
     * current collector, and a value emitted while nobody collects is lost.
     */
    internal val _onlinePlayerDataFlow = MutableSharedFlow<String>()
    internal val onlinePlayerDataFlow: SharedFlow<String> = _onlinePlayerDataFlow

    /**
     * Follows the same no-replay rules as the online-player stream and carries either an extracted
     * A/B config body or the literal ERROR.
     */
    internal val _abConfigDataFlow = MutableSharedFlow<String>()
    internal val abConfigDataFlow: SharedFlow<String> = _abConfigDataFlow

    private var moduleResponseFlowJob: Job? = null

    /**
     * Collection starts as soon as the object is built, on the given dispatcher, and runs until
     * cancelModuleResponseFlowJob cancels it or the scope ends.
     */
    init {
        moduleResponseFlowJob = coroutineScope.launch(coroutineDispatcher) {
            val sharedFlow = OnBoardingCommManager.getModuleResponseFlow()
            sharedFlow.collect { responseBody ->
                checkResponseAndEmitData(responseBody)
            }
        }
    }

    /**
     * After this only onResponseFromModule still feeds the streams; clearing the field makes a
     * second call do nothing beyond logging.
     */
    internal fun cancelModuleResponseFlowJob() {
        Logger.e("SplashDataSource", "Current context Job : ${moduleResponseFlowJob} active?: ${moduleResponseFlowJob?.isActive}")
        moduleResponseFlowJob?.cancel()
        Logger.e("TAG", "Current context Job : ${moduleResponseFlowJob} cancelled?: ${moduleResponseFlowJob?.isCancelled}")
        moduleResponseFlowJob = null
    }

    internal fun checkResponseAndEmitData(response: String) {
        try {
            Logger.d(TAG, "checkResponseAndEmitData:: $response")

            val jsonBody = JSONObject(response)
            // eventInfo is read as a string and parsed again as its own JSON object; if it is
            // missing or not an object string, the parse throws and the catch below drops the
            // response.
            val ev = JSONObject(jsonBody.optString("eventInfo"))
            Logger.d(TAG, "ev:: $ev")
            // Only the two names listed in getSupportedEvents are handled, and any other metaData
            // value emits nothing. Example: metaData getABConfigs with a payload that passes
            // checkPgEventResponse sends the extracted body to the A/B stream, while a failing
            // payload sends ERROR there instead.
            when(ev.optString("metaData")) {
                "syncOnlinePlayers" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jsonBody.optString("payload"))) {
                        emitWithOnlinePlayerDataFlow(
                            PGEventResponseUtil.extractBodyFromNetworkResponse(jsonBody.optString("payload"))
                        )
                    } else {
                        Logger.d(TAG, "Error In Online Player Fetch : ${jsonBody.optString("payload")}")
                        emitWithOnlinePlayerDataFlow("ERROR")
                    }
                }
                "getABConfigs" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jsonBody.optString("payload"))) {
                        emitWithABConfigDataFlow(
                            PGEventResponseUtil.extractBodyFromNetworkResponse(jsonBody.optString("payload"))
                        )
                    } else {
                        Logger.d(TAG, "Error In AB Config Fetch : ${jsonBody.optString("payload")}")
                        emitWithABConfigDataFlow("ERROR")
                    }
                }
            }

        } catch (e: Exception) {
            // Malformed input is only printed, so subscribers receive no value at all for it, not
            // even ERROR.
            e.printStackTrace()
        }
    }

    internal fun emitWithOnlinePlayerDataFlow(data: String) {
        // Emitting in a new coroutine keeps this non-suspending caller from waiting while the
        // unbuffered emit reaches collectors.
        coroutineScope.launch() {
            _onlinePlayerDataFlow.emit(data)
        }
    }

    internal fun emitWithABConfigDataFlow(data: String) {
        Logger.d(TAG, "emitWithABConfigDataFlow = $data")
        coroutineScope.launch() {
            _abConfigDataFlow.emit(data)
        }
    }

    /**
     * These names match the metaData branches in checkResponseAndEmitData; an event added here
     * without a branch there has its responses ignored.
     */
    override fun getSupportedEvents(): MutableList<String> {
        return mutableListOf(
            "syncOnlinePlayers",
            "getABConfigs"
        )
    }

    override fun onResponseFromModule(response: String) {
        Logger.d(TAG, "onResponseFromModule:: $response")

        checkResponseAndEmitData(response)
    }

    /**
     * Every call returns the same shared stream, so a collector also sees replies to other
     * online-player requests. Collection should begin before the reply can arrive. The metaData
     * passed here is what the response path later switches on.
     */
    fun sendFetchOnlinePlayersDataRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        requestBody: String? = null,
        jsonBody: JSONObject? = null,
        metaData: String? = null
    ): Flow<String> {
        sendNetworkRequest(
            requestType,
            contentType,
            url,
            requestBody,
            jsonBody,
            metaData
        )
        return onlinePlayerDataFlow
    }

    /**
     * Works like the online-player request, but the reply lands on the A/B config stream.
     */
    fun sendFetchABConfigRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        requestBody: String? = null,
        jsonBody: JSONObject? = null,
        metaData: String? = null
    ): Flow<String> {
        sendNetworkRequest(
            requestType,
            contentType,
            url,
            requestBody,
            jsonBody,
            metaData
        )
        return abConfigDataFlow
    }
}
