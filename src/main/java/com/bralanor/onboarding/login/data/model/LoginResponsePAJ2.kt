/*
 * Flat Gson login result in which some properties are renamed from their JSON keys, such as
 * success to isLoginSuccessful and responsePage to redirectPage.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class LoginResponsePAJ2(
    @SerializedName("success")
    var isLoginSuccessful: Boolean = false,
    @SerializedName("ErrorCode")
    var errorCode: Int = 0,
    @SerializedName("ErrorMessage")
    var errorMessage:String? = "",
    @SerializedName("challenge")
    var challenge: String? = "",
    @SerializedName("error")
    var loginError: LoginError? = LoginError(),
    @SerializedName("responsePage")
    var redirectPage: String? ="",

)
