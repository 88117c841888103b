/*
 * Authentication reply read from JSON, with the login details nested in data.
 */
package com.example.example

import com.google.gson.annotations.SerializedName

/**
 * Fields start null except data, an empty AuthenticateData, and errorCode, 0; only the error keys
 * are capitalised in JSON.
 */
data class AuthenticateResponse(

   @SerializedName("success")
   var success: Boolean? =null,
   @SerializedName("responsePage")
   var responsePage: String? =null,
   @SerializedName("userId")
   var userId: Long? =null,
   @SerializedName("regProductType")
   var regProductType: Int? = null,
   @SerializedName("data")
   var data: AuthenticateData? = AuthenticateData(),
   @SerializedName("ErrorCode")
   var errorCode: Int? =0,
   @SerializedName("ErrorMessage")
   var errorMessage: String? =null,
   @SerializedName("challenge")
   var challenge: String? =null
)
