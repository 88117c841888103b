package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * status is the only field and stays null unless set.
 */
data class InviteCodeResponseData (
    @c_2("status") var status: String? = null,
)
