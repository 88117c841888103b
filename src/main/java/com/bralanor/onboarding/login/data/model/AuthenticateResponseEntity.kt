/*
 * Top-level shape of an authenticate reply: a success flag, error code and message, and a nested
 * AuthenticateDataEntity, all filled by Gson from the annotated keys.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep the defaults: success false, errorCode 0 and an empty data object. An explicit
 * JSON null still gives null. The error keys are capitalised and must match exactly, and userId
 * and challenge here are separate from the ones inside data.
 */
data class AuthenticateResponseEntity(
        @SerializedName("success")
        var success: Boolean? = false,
        @SerializedName("responsePage")
        var responsePage: String? = null,
        @SerializedName("userId")
        var userId: Long? = null,
        @SerializedName("regProductType")
        var regProductType: Int? = null,
        @SerializedName("data")
        var data: AuthenticateDataEntity? = AuthenticateDataEntity(),
        @SerializedName("ErrorCode")
        var errorCode: Int? = 0,
        @SerializedName("ErrorMessage")
        var errorMessage: String? = null,
        @SerializedName("challenge")
        var challenge: String? = null)
