/*
 * Gson model for the verify-OTP reply: a success flag, a responsePage string and a nested
 * VerifyOtpErrorResponse that stays null when absent.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VerifyOtpResponse(

    @SerializedName("success")
    var success:Boolean = false,

    @SerializedName("responsePage")
    var responsePage:String = "",

    @SerializedName("errorEntity")
    var errorEntity:VerifyOtpErrorResponse? = null

)
