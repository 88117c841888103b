/*
 * Gson model for login response data; JSON keys missing from a reply leave fields at their
 * defaults, which are zero for the numbers and null for challenge.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class LoginResponseDataPAJ2(
    @SerializedName("reasonCode")
    var reasonCode: Int= 0,
    @SerializedName("authStatus")
    var authStatus: Int= 0,
    @SerializedName("userInput")
    var userInput: Int= 0,
    @SerializedName("transactionId")
    var transactionId: Long= 0,
    @SerializedName("challenge")
    var challenge: String? =null,
)
