package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * Annotation strings differ from property names, e.g. success for isLoginSuccessful, responsePage
 * for redirectPage.
 */
data class LoginResponsePAJ2(
    @c_2("success")
    var isLoginSuccessful: Boolean = false,
    @c_2("ErrorCode")
    var errorCode: Int = 0,
    @c_2("ErrorMessage")
    var errorMessage:String? = "",
    @c_2("challenge")
    var challenge: String? = "",
    @c_2("error")
    var loginError: LoginError? = LoginError(),
    @c_2("responsePage")
    var redirectPage: String? ="",

)
