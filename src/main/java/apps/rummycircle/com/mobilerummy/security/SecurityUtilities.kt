/*
 * Decides whether a game may go ahead by running device checks that a per-game bot configuration
 * switches on, and returns a pass flag paired with the name of the first failed check. Both
 * compute methods share one config lookup and one check order: root, then developer options, then
 * accessibility. Each helper queries one Android source: the battery service, system settings, the
 * accessibility manager, build tags or file paths.
 */
package apps.rummycircle.com.mobilerummy.security

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import bralanor.utils.NativeUtil
import java.io.File
import org.cocos2dx.javascript.AppSettings

object SecurityUtilities
{
    fun computeDataBasedOnConfig(gameId:String): kotlin.Pair<Boolean, String>
    {
        // A missing entry skips every check, so the fall-through at the end returns a pass with
        // NONE.
        val botConfigData : BotConfigData? = NativeUtil.botConfigDataHashMap[gameId]
        botConfigData?.let {
            if(!botConfigData.isBotDetectionEnabled) // Detection should be enabled else return true
                return Pair(true,GameSecurityPriorityEnum.NONE.name)
            // Checks run in a fixed order and the first hit returns, so a rooted device with
            // developer options on reports ROOT_ENABLED.
            if(botConfigData.isDeviceRootedCheckEnabled && isRooted(AppSettings.getApplication())) //if rooted return false
                return Pair(false,GameSecurityPriorityEnum.ROOT_ENABLED.name)
            if(botConfigData.isDeveloperOptionCheckEnabled && isdevOptionsEnabled(AppSettings.getApplication())) //if developer options are on return false
                return Pair(false,GameSecurityPriorityEnum.OPEN_DEVELOPER_OPTIONS_SETTINGS.name)
            if(botConfigData.isAccessibilityServiceCheckEnabled && isAccessibilitySettingsOn(AppSettings.getApplication())) //if accessibility service is enabled then return false else return true
                return Pair(false,GameSecurityPriorityEnum.OPEN_ACCESSIBILITY_SETTINGS.name)
        }
        return Pair(true,GameSecurityPriorityEnum.NONE.name)
    }

    // Same flow as the method above, except that the developer-option and accessibility checks
    // read the practice-game flags, while the root check shares the regular flag.
    fun computeDataBasedOnConfigPracticeGame(gameId:String): kotlin.Pair<Boolean, String>
    {
        val botConfigData : BotConfigData? = NativeUtil.botConfigDataHashMap[gameId]
        botConfigData?.let {
            if(!botConfigData.isBotDetectionEnabled) // Detection should be enabled else return true
                return Pair(true,GameSecurityPriorityEnum.NONE.name)
            if(botConfigData.isDeviceRootedCheckEnabled && isRooted(AppSettings.getApplication())) //if rooted return false
                return Pair(false,GameSecurityPriorityEnum.ROOT_ENABLED.name)
            if(botConfigData.isDeveloperOptionCheckEnabledForPracticeGames && isdevOptionsEnabled(AppSettings.getApplication())) //if developer options are on return false
                return Pair(false,GameSecurityPriorityEnum.OPEN_DEVELOPER_OPTIONS_SETTINGS.name)
            if(botConfigData.isAccessibilityServiceCheckEnabledForPracticeGames && isAccessibilitySettingsOn(AppSettings.getApplication())) //if accessibility service is enabled then return false else return true
                return Pair(false,GameSecurityPriorityEnum.OPEN_ACCESSIBILITY_SETTINGS.name)
        }
        return Pair(true,GameSecurityPriorityEnum.NONE.name)
    }

    fun chkBatteryPercentage(context: Context): Int {

        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // The capacity property is the remaining charge as a whole percentage, e.g. 73 for 73%.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    fun isdevOptionsEnabled(context: Context): Boolean {
        // A missing setting defaults to 0, which counts as disabled; any non-zero value counts as
        // enabled.
        return Settings.Secure.getInt(
            context.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
        ) != 0
    }

    fun isAccessibilitySettingsOn(mContext: Context): Boolean {
        val accessibilityManager =
            mContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // FEEDBACK_ALL_MASK matches services of every feedback type, so any single enabled service
        // makes the result true.
        val enabledServices =
            accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)

        var accessibilityEnabled = false
        
        val accessibilityServices = enabledServices.map { it.id }

        if (accessibilityServices.isNotEmpty()) {
            accessibilityEnabled = true
        }
        
        return accessibilityEnabled
    }

    //check device is rooted or not
    fun isRooted(context: Context): Boolean {
        // Test-keys build tags and the su binary are ignored on emulators, while Superuser.apk
        // alone flags root on any device.
        val isEmulator = isEmulator(context)
        return (!isEmulator && Build.TAGS.contains("test-keys"))
                || File("/system/app/Superuser.apk").exists()
                || (!isEmulator && File("/system/xbin/su").exists()) // Don't perform on emulator
    }

    fun isEmulator(context: Context): Boolean {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null ANDROID_ID is treated as an emulator, as are the product names sdk and
        // google_sdk.
        return (Build.PRODUCT == "sdk" || Build.PRODUCT == "google_sdk"
                || androidId == null)
    }
}
