package com.bralanor.coregame

import android.app.Activity
import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import org.cocos2dx.javascript.AppSettings
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * What the onboarding module needs of the app: its context (the app's Application is AppSettings),
 * the activity on screen, the event bus its modules share, and the runtime variables (config values
 * and flags, see KrakenCoreAppDataHelper.updateZKData).
 */
object KrakenApplication {
    @JvmStatic
    val eventBus = PGEventBus()

    private val runtimeVars = ConcurrentHashMap<String, Any>()
    private var currentActivity: WeakReference<Activity>? = null

    @JvmStatic
    val mAppContext: Context
        get() = AppSettings.getApplication()

    @JvmStatic
    val applicationContext: Context
        get() = AppSettings.getApplication().applicationContext

    @JvmStatic
    fun setCurrentActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    @JvmStatic
    fun updateRuntimeVar(key: String, value: Any) {
        runtimeVars[key] = value
    }

    @JvmStatic
    fun getRuntimeVars(): Map<String, Any> = runtimeVars
}
