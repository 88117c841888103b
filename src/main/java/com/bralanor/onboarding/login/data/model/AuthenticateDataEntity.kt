/*
 * Carries the nested "data" object of an authenticate reply, mapped from JSON by Gson through the
 * @SerializedName keys.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor; keys absent from the JSON
 * then stay null.
 */
data class AuthenticateDataEntity(
        @SerializedName("register")
        var register: Boolean? = null,
        @SerializedName("pathCUserRef")
        var pathCUserRef: Boolean? = null,
        @SerializedName("userId")
        var userId: Long? = null,
        @SerializedName("loginId")
        var loginId: String? = null,
        @SerializedName("challenge")
        var challenge: String? = null)
