/*
 * Gson wrapper that reads the JSON data key into responseData, which stays null when that key is
 * absent.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class VerifiedInviteCodeData(

    @SerializedName("data")
    var responseData: InviteCodeResponseData? = null
)
