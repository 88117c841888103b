package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * Keys are lower camel case, unlike "ErrorCode" in GetTrueCallerResponseEntity.
 */
data class InviteCodeErrorResponseData (
    @c_2("errorCode") var errorCode: String? = null,
    @c_2("errorMessage") var errorMessage: String? = null
)
