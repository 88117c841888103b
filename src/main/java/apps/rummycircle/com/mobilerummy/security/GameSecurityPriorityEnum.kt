/*
 * Device conditions; GameSecurity matches config results against these constant names, not the
 * strings passed in.
 */
package apps.rummycircle.com.mobilerummy.security

enum class GameSecurityPriorityEnum(name: String) {
    ROOT_ENABLED("root"),
    OPEN_DEVELOPER_OPTIONS_SETTINGS("developer"),
    OPEN_ACCESSIBILITY_SETTINGS("accessibility"),
    NONE("none")
}
