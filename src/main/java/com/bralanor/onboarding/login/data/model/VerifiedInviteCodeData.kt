package com.bralanor.onboarding.login.data.model

import fl.c_2

data class VerifiedInviteCodeData(

    @c_2("data")
    var responseData: InviteCodeResponseData? = null
)
