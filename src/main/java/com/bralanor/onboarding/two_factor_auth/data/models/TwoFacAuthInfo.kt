/*
 * Gson model for a two-factor reply holding an error code and message, a reason, a numeric
 * authType and the mobile, email and helpline values.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing JSON key leaves errorCode and authType at 0 and
 * reason and helpline empty.
 */
@Keep
data class TwoFacAuthInfo(
    @SerializedName(value = "ErrorCode")
    var errorCode: Int = 0,

    @SerializedName(value = "ErrorMessage")
    var errorMessage: String? = null,

    @SerializedName(value = "reason")
    var reason: String? = "",

    @SerializedName(value = "authType")
    var authType: Int = 0,

    @SerializedName("mobile")
    var phNumber: String? = null,

    @SerializedName("email")
    var emailId: String? = null,

    @SerializedName("helpline")
    var phoneSupport: String? = ""
)
