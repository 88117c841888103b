/*
 * Device-state flags serialized by Gson under upper-case keys such as IS_ROOTED, all false by
 * default; sendDeviceInfo sets at most one of them to true.
 */
package apps.rummycircle.com.mobilerummy.security

import com.google.gson.annotations.SerializedName

data class SecurityEventsModel(
    @SerializedName("IS_ROOTED")
    var rooted: Boolean = false,
    @SerializedName("DEVELOPER_OPTIONS_ENABLED")
    var developerOptionsEnabled: Boolean = false,
    @SerializedName("ACCESSIBILITY_SERVICE_ENABLED")
    var accessibilityServiceEnabled: Boolean = false
)
