/*
 * Gson envelope holding a success flag, the nested login data, and an error pair read from the
 * capitalized ErrorCode and ErrorMessage keys.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class LoginResponseEntityPAJ2(
    @SerializedName("success")
    val success: Boolean=false,
    @SerializedName("data")
    var data: LoginResponseDataPAJ2?=null,
    @SerializedName("ErrorCode")
    var errorCode: Int = 0,
    @SerializedName("ErrorMessage")
    var errorMessage: String? = null

)
