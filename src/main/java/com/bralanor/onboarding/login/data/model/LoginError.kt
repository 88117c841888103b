package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * errorCode and authType are non-null Ints defaulting to 0 and 2.
 */
data class LoginError (
    @c_2("ErrorCode") var errorCode: Int = 0,
    @c_2("reason") var reason: String? = "unknown error",
    @c_2("authType") var authType: Int = 2,
    @c_2("email") var emailId: String? = "",
    @c_2("mobile") var phNumber: String? = "",
    @c_2("helpline") var phoneSupport: String? = ""
)
