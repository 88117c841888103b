/*
 * Gson model for the resend-OTP reply; because the success flag is private, only transactionId can
 * be read from outside the class.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResendOtpResponseEntity(
    @SerializedName(value = "success")
    private val isSuccessful: Boolean=false,
    @SerializedName(value = "transactionId")
    var transactionId: String ? = null
)
