package com.bralanor.onboarding.login.data.model

import fl.c_2

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class LoginResponseDataPAJ2(
    @c_2("reasonCode")
    var reasonCode: Int= 0,
    @c_2("authStatus")
    var authStatus: Int= 0,
    @c_2("userInput")
    var userInput: Int= 0,
    @c_2("transactionId")
    var transactionId: Long= 0,
    @c_2("challenge")
    var challenge: String? =null,
)
