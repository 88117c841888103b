/*
 * Holds the "data" part of an OTP request reply: the mobile number, transaction ids, status codes
 * and challenge that Gson reads from the annotated keys.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters default, so a no-arg constructor exists. Absent numbers stay null and isLogin
 * stays false. mobile and the ids are Long, so they hold only integral JSON values.
 */
data class GetOtpDataEntity(
        @SerializedName("mobile")
        var mobile: Long? = null,
        @SerializedName("uniqueIdentifier")
        var uniqueIdentifier: String? = null,
        @SerializedName("reasonCode")
        var reasonCode: Long? = null,
        @SerializedName("authStatus")
        var authStatus: Long? = null,
        @SerializedName("userInput")
        var userInput: Long? = null,
        @SerializedName("transactionId")
        var transactionId: Long? = null,
        @SerializedName("challenge")
        var challenge: String? = null,
        @SerializedName("isLogin")
        var isLogin: Boolean? = false,
        @SerializedName("otpTransactionId")
        var otpTransactionId: Long? = null)
