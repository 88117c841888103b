package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * Here success is a String, and "data" nests a second error pair.
 */
data class InviteCodeErrorResponseEntity (
    @c_2("success") var success: String? = null,
    @c_2("errorCode") var errorCode: String? = null,
    @c_2("errorMessage") var errorMessage: String? = null,
    @c_2("data") var responseData: InviteCodeErrorResponseData? = null
)
