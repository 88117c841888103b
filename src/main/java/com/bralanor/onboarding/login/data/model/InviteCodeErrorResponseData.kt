/*
 * Holds the errorCode and errorMessage pair read by Gson from a nested data object.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class InviteCodeErrorResponseData (
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("errorMessage") var errorMessage: String? = null
)
