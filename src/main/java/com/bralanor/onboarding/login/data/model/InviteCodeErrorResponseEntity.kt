/*
 * Models an invite-code error reply; success arrives as a String, not a Boolean.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class InviteCodeErrorResponseEntity (
    @SerializedName("success") var success: String? = null,
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("errorMessage") var errorMessage: String? = null,
    @SerializedName("data") var responseData: InviteCodeErrorResponseData? = null
)
