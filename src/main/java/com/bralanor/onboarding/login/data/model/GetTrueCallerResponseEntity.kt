package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * Built without arguments, success is false and errorCode 0, not null; isLogin is the only
 * non-nullable field.
 */
data class GetTrueCallerResponseEntity (
    @c_2("success") var success: Boolean? = false,
    @c_2("ErrorCode") var errorCode: Long? = 0,
    @c_2("ErrorMessage") var errorMessage: String? = null,
    @c_2("responsePage") var responsePage: String? = null,
    @c_2("register") var register: Boolean? = null,
    @c_2("pathCUserRef") var pathCUserRef: Boolean? = null,
    @c_2("userId") var userId: Long? = null,
    @c_2("loginId") var loginId: String? = null,
    @c_2("challenge") var challenge: String? = null,
    @c_2("isLogin") var isLogin: Boolean = false
)
