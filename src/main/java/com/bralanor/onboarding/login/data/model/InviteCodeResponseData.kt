/*
 * Holds one status string parsed by Gson from an invite-code reply.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

data class InviteCodeResponseData (
    @SerializedName("status") var status: String? = null,
)
