package com.bralanor.coregame.common.deeplink.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.bralanor.coregame.KrakenApplication

/**
 * App-level helpers of the onboarding module, most of them the app's own (bralanor.utils.NativeUtil).
 */
object NativeUtil {
    /**
     * Endpoints whose requests go without cookies; the app has none.
     */
    @JvmStatic
    val excludeList: List<String> = ArrayList()

    @JvmStatic
    val customUserAgent: String
        get() = bralanor.utils.NativeUtil.getCustomUserAgent()

    /**
     * Starts the onboarding again from its first screen, in a new task. The screen is named, not
     * referenced, as the onboarding is a module of its own.
     */
    @JvmStatic
    fun launchPlaceholderActivity(activity: Activity) {
        val intent = Intent().setClassName(activity, "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * The CPU architecture the app runs on, e.g. "aarch64".
     */
    @JvmStatic
    fun getDeviceArchitecture(): String = System.getProperty("os.arch") ?: ""

    @JvmStatic
    fun isRCLiteFlavour(): Boolean = bralanor.utils.NativeUtil.isRCLiteFlavour()

    /**
     * The package of the store that installed the app; null when unknown.
     */
    @JvmStatic
    fun getInstallerInfo(context: Context): String? {
        val packageManager = context.packageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            packageManager.getInstallerPackageName(context.packageName)
        }
    }

    @JvmStatic
    fun redirectUserToPlayStore(packageName: String) {
        bralanor.utils.NativeUtil.redirectUserToPlaystore(packageName)
    }

    @JvmStatic
    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?) {
        bralanor.utils.NativeUtil.trackEvents(KrakenApplication.applicationContext, eventName, eventId, eventUrl, metaData)
    }
}
