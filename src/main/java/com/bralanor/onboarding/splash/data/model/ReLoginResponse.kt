/*
 * Maps a relogin JSON reply's success, error and responsePage keys onto fields, defaulting to
 * false, an empty LoginError and an empty page.
 */
package com.bralanor.onboarding.splash.data.model

import com.bralanor.onboarding.login.data.model.LoginError

import com.google.gson.annotations.SerializedName

data class ReLoginResponse(
    @SerializedName("success") var isLoginSuccessful: Boolean = false,
    @SerializedName("error") var loginError: LoginError = LoginError(),
    @SerializedName("responsePage") var redirectPage: String = ""
)
