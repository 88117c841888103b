/*
 * Gson-mapped record whose properties fill from the JSON keys named in each SerializedName
 * annotation.
 */
package com.example.example

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON stays null and
 * the class gets a no-argument constructor.
 */
data class GetOtpData(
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
    var isLogin: Boolean? = null,
    @SerializedName("otpTransactionId")
    var otpTransactionId: Long? = null
)
