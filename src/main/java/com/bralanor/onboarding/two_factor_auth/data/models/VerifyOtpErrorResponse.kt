/*
 * Gson model for the error nested in VerifyOtpResponse.errorEntity; a missing key leaves the code
 * at 0 and the message empty.
 */
package com.bralanor.onboarding.two_factor_auth.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VerifyOtpErrorResponse(

    @SerializedName("errorCode")
    var errorCode:Int = 0,

    @SerializedName("errorMessage")
    var errorMessage:String = ""
)
