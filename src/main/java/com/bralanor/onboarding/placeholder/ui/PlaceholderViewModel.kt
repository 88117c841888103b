/*
 * Drives the onboarding placeholder screen: onViewCreate hands the activity and setup calls to the
 * repository, then, if the repository reports a connection, starts two coroutines that collect
 * online-player strings and AB config strings. Each string is checked against the "ERROR" marker:
 * configs publish ERROR or SUCCESS on onCreateTaskStatusFlow and are saved on success, while
 * digit-only player counts are saved. With no connection, false is emitted on connectionStatusFlow
 * instead. Each job handle is cancelled before it is replaced, so repeated calls leave one
 * collector per stream.
 */
package com.bralanor.onboarding.placeholder.ui

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.placeholder.data.PlaceholderRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class PlaceholderViewModel(
    private val placeholderDataRepository: PlaceholderRepository,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : ViewModel() {

    /**
     * Kept so the next call can cancel the previous collector before launching another.
     */
    private var getABConfigsJob: Job? = null
    private var syncOnlinePlayersJob: Job? = null
    /**
     * Created with no replay, so an emission made while nothing collects is dropped; the screen
     * must already be collecting when results arrive.
     */
    internal val _onCreateTaskStatusFlow = MutableSharedFlow<String>()
    val onCreateTaskStatusFlow: SharedFlow<String> = _onCreateTaskStatusFlow
    internal val _connectionStatusFlow = MutableSharedFlow<Boolean>()
    val connectionStatusFlow: SharedFlow<Boolean> = _connectionStatusFlow

    internal fun emitConnectionStatus() {
        Logger.d(
            TAG,
            "emitConnectionStatus"
        )
        // Only false is ever sent here; the launch is needed because emit is a suspending call.
        viewModelScope.launch(coroutineDispatcher) { _connectionStatusFlow.emit(false) }
    }

    internal fun getABConfigs() {

        // Checked on every call, so a fetch starts only while the repository still reports a
        // connection.
        if (isConnected()) {
            getABConfigsJob?.cancel()
            getABConfigsJob = viewModelScope.launch(coroutineDispatcher) {
                Logger.d(
                    TAG,
                    "getABConfigs"
                )
                // Each string from the repository flow is handled in order; the job runs until
                // that flow completes or the job is cancelled.
                placeholderDataRepository.getABConfigs().collect {
                    processABConfigData(it)
                }
            }
        } else {
            emitConnectionStatus()
        }
    }

    internal fun isConnected() : Boolean {
        Logger.d(
            TAG,
            "isConnected"
        )
        return placeholderDataRepository.getConnectionStatus()
    }

    /**
     * Returns the status flow for the caller to collect; because it has no replay, a result
     * emitted before collection starts is lost.
     */
    fun onViewCreate(activity: Activity): SharedFlow<String> {
        placeholderDataRepository.setCurrentActivity(activity)
        placeholderDataRepository.setEnvironment()
        OnBoardingCommManager.initMainAppCommunicator()
        setSplashLaunchKey()
        if (isConnected()) {
            Logger.d(TAG, "connected=true")
            syncOnlinePlayers()
            getABConfigs()
        } else {
            emitConnectionStatus()
        }
        return onCreateTaskStatusFlow
    }

    fun onViewStart() {
        placeholderDataRepository.setUserAgent()
    }

    fun placeholderDSCancelModuleResponseFlowJob() {
        placeholderDataRepository.cancelModuleResponseFlowJob()
    }

    internal suspend fun processABConfigData(Data: String) {
        Logger.d(
            TAG,
            "processABConfigData :: Data is $Data"
        )
        // The literal "ERROR" is the failure marker, as in processOnlinePlayerData; any other
        // string, including an empty one, counts as success.
        if (Data == "ERROR") {
            Logger.d(
                TAG,
                "processABConfigData = $Data"
            )
            _onCreateTaskStatusFlow.emit("ERROR")
        } else {
            // The status is emitted before the save, so a collector can see SUCCESS before the
            // config is stored.
            _onCreateTaskStatusFlow.emit("SUCCESS")
            placeholderDataRepository.saveABConfigData(Data)
        }
    }

    /**
     * The result only says whether data differed from "ERROR"; it is true even when
     * saveOnlinePlayersData rejects the value, and syncOnlinePlayers ignores it.
     */
    internal fun processOnlinePlayerData(data: String): Boolean {
        return if (data == "ERROR") {
            Logger.d(
                TAG,
                "processOnlinePlayerData = $data"
            )
            false
        } else {
            saveOnlinePlayersData(data)
            true
        }
    }

    internal fun saveOnlinePlayersData(count: String) {
        Logger.d(
            TAG,
            "saveOnlinePlayersData"
        )
        // isDigitsOnly returns true for an empty string, hence the extra check; for example "1250"
        // is saved while "", "12a" and "-5" are not.
        if (count.isNotEmpty() && TextUtils.isDigitsOnly(count)) {
            placeholderDataRepository.saveOnlinePlayersCount(count)
        }
    }

    internal fun setSplashLaunchKey() {
        placeholderDataRepository.setSplashLaunchKey()
    }

    internal fun syncOnlinePlayers() {
        syncOnlinePlayersJob?.cancel()
        syncOnlinePlayersJob = viewModelScope.launch(coroutineDispatcher) {
            Logger.d(
                TAG,
                "syncOnlinePlayers"
            )
            placeholderDataRepository.fetchOnlinePlayers().collect {
                // Logs each raw value, error marker included, before it is processed.
                Logger.d(TAG, it)
                processOnlinePlayerData(it)
            }
        }
    }

    companion object {
        const val TAG = "PlaceholderVM"
    }
}
