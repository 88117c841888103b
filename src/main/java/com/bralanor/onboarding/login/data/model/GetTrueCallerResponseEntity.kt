/*
 * Carries a login or registration reply parsed by Gson; the ErrorCode and ErrorMessage keys are
 * capitalised and must match exactly.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so absent keys keep them, for example success false.
 */
data class GetTrueCallerResponseEntity (
    @SerializedName("success") var success: Boolean? = false,
    @SerializedName("ErrorCode") var errorCode: Long? = 0,
    @SerializedName("ErrorMessage") var errorMessage: String? = null,
    @SerializedName("responsePage") var responsePage: String? = null,
    @SerializedName("register") var register: Boolean? = null,
    @SerializedName("pathCUserRef") var pathCUserRef: Boolean? = null,
    @SerializedName("userId") var userId: Long? = null,
    @SerializedName("loginId") var loginId: String? = null,
    @SerializedName("challenge") var challenge: String? = null,
    @SerializedName("isLogin") var isLogin: Boolean = false
)
