/*
 * Carries device-check settings: an on/off flag and message text for each check, separate flags
 * for practice games, an event limit, a bot-detection switch, a base screen size and a list of app
 * names.
 */
package apps.rummycircle.com.mobilerummy.security

/**
 * Because this is a data class, two instances compare equal when all fields match, with listOfApps
 * compared by its contents.
 */
data class BotConfigData(
        val isAccessibilityServiceCheckEnabled: Boolean,
        val isAccessibilityServiceCheckEnabledForPracticeGames: Boolean,
        val isAccessibilityServiceCheckMessage: String,
        val isDeveloperOptionCheckEnabled: Boolean,
        val isDeveloperOptionCheckEnabledForPracticeGames: Boolean,
        val isDeveloperOptionCheckMessage: String,
        val isDeviceRootedCheckEnabled: Boolean,
        val isRootedCheckMessage: String,
        val max_no_of_events: Int,
        val isBotDetectionEnabled: Boolean,

        val basicScreenResolutionX: Int,
        val basicScreenResolutionY: Int,
        val listOfApps: List<String>
)
