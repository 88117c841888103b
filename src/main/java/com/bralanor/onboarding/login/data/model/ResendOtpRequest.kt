/*
 * Gson request body for resending an OTP, tied to a transactionId; when left unset, otpOnCall is
 * false and mobile is null.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class ResendOtpRequest(
    @SerializedName("otpOnCall")
    var otpOnCall: Boolean = false,
    @SerializedName("transactionId")
    var transactionId: Long = 0,
    @SerializedName("otpType")
    var otpType: Int = 0,
    @SerializedName("mobile")
    var mobile: String? = null,
)
