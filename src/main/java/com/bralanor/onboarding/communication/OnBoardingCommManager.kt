/*
 * Works as a singleton bus module of type DYNAMIC_ON_BOARDING that passes DOBEvent responses to
 * listeners as JSON strings. initMainAppCommunicator registers it on the application bus and
 * starts KrakenOnBoardingBridge. Each response then goes to onModuleResponse and is emitted into
 * the bridge's shared flow, which getModuleResponseFlow exposes.
 */
package com.bralanor.onboarding.communication

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.dynamicModule.communicator.KrakenCoreAppDataHelper
import com.bralanor.coregame.common.communication.dynamicModule.interfaces.CoreAppDataHelper
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.event.DOBEvent
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface

import com.google.gson.Gson

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

object OnBoardingCommManager : PGModuleInterface {
    private val TAG = "MainAppCommunicator"
    private var isRegistered = false

    val TYPE = "DYNAMIC_ON_BOARDING"

    /**
     * A var, so the default KrakenCoreAppDataHelper can be replaced at runtime.
     */
    var coreAppDataHelper :CoreAppDataHelper = KrakenCoreAppDataHelper()

    /**
     * Copies incoming events into DOBEvent, the type that onModuleResponse receives.
     */
    override fun convert(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG,"convert")
        val event: PGEvent = DOBEvent()
        event.clone(pgEvent)
        return event
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    fun getModuleResponseFlow(): SharedFlow<String> {
        return KrakenOnBoardingBridge.getModuleResponseFlow()
    }

    override fun getType(): String {
        return TYPE
    }

    fun initMainAppCommunicator() {
        // re-register so the bus never holds this module twice
        KrakenApplication.eventBus.unregister(this)
        KrakenApplication.eventBus.register(this)
        KrakenOnBoardingBridge.initializeBridge()
    }

    @Subscribe
    fun onModuleResponse(dobEvent: DOBEvent) {
        Logger.d(TAG,"onModuleResponse :: sendDecideUserNavigationEvent ::"+Gson().toJson(dobEvent))
        // emit can suspend, so it runs in a coroutine on the default scope and the bus delivery
        // thread does not wait for slow collectors.
        CoroutineScopeProviders.defaultScope.launch {
            KrakenOnBoardingBridge.mModuleResponseFlow.emit(Gson().toJson(dobEvent))
        }
    }

}
