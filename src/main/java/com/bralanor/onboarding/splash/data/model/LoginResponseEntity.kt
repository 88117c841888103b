/*
 * Holds a login reply parsed by Gson, mapping JSON keys such as loggedIn, ssid and loginid onto
 * mutable fields.
 */
package com.bralanor.onboarding.splash.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep false, an empty string or
 * null.
 */
data class LoginResponseEntity(
    @SerializedName("loggedIn") var loggedIn: Boolean = false,
    @SerializedName("ssid") var ssid: String = "",
    @SerializedName("userId") var userID: String = "",
    @SerializedName("pathc_unique") var pathCUnique: String = "",

    @SerializedName("loginid") var loginId: String = "",

    @SerializedName("mobile") var mobile: String? = null,
    @SerializedName("isCashPlayer") var isCashPlayer:String? = null
)
