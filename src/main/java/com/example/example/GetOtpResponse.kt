/*
 * Gson-mapped envelope pairing a success flag and a GetOtpData payload with an error code and
 * message.
 */
package com.example.example

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other fields, data defaults to an empty GetOtpData and errorCode to 0 rather than
 * null.
 */
data class GetOtpResponse(@SerializedName("success")
                          var success: Boolean? = null,
                          @SerializedName("data")
                          var data: GetOtpData? = GetOtpData(),
                          @SerializedName("ErrorCode")
                          var errorCode: Long? = 0,
                          @SerializedName("ErrorMessage")
                          var errorMessage : String? = null)
