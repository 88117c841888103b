package com.bralanor.onboarding.login.data.model

import fl.c_2

data class ResendOtpRequest(
    @c_2("otpOnCall")
    var otpOnCall: Boolean = false,
    @c_2("transactionId")
    var transactionId: Long = 0,
    @c_2("otpType")
    var otpType: Int = 0,
    @c_2("mobile")
    var mobile: String? = null,
)
