/*
 * Wraps an OTP reply as a success flag, error details and a nested GetOtpDataEntity.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * errorCode is a Long here, and when absent it stays 0. data defaults to an empty entity.
 */
data class GetOtpResponseEntity(
        @SerializedName("success")
        var success: Boolean? = false,
        @SerializedName("data")
        var data: GetOtpDataEntity? = GetOtpDataEntity(),
        @SerializedName("ErrorCode")
        var errorCode: Long? = 0,
        @SerializedName("ErrorMessage")
        var errorMessage: String? = null)
