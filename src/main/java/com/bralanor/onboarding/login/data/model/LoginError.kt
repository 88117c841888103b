/*
 * Describes a failed login with support contacts; absent keys leave empty strings or the reason
 * unknown error.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class LoginError (
    @SerializedName("ErrorCode") var errorCode: Int = 0,
    @SerializedName("reason") var reason: String? = "unknown error",
    @SerializedName("authType") var authType: Int = 2,
    @SerializedName("email") var emailId: String? = "",
    @SerializedName("mobile") var phNumber: String? = "",
    @SerializedName("helpline") var phoneSupport: String? = ""
)
