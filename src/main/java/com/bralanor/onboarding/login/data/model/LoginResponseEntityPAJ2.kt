package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * Annotation strings "ErrorCode" and "ErrorMessage" are capitalized, unlike "success" and "data";
 * keep them exact.
 */
data class LoginResponseEntityPAJ2(
    @c_2("success")
    val success: Boolean=false,
    @c_2("data")
    var data: LoginResponseDataPAJ2?=null,
    @c_2("ErrorCode")
    var errorCode: Int = 0,
    @c_2("ErrorMessage")
    var errorMessage: String? = null

)
