/*
 * Login details nested in an authentication response; every field is nullable and starts null, so
 * keys missing from JSON stay null.
 */
package com.example.example

import com.google.gson.annotations.SerializedName

data class AuthenticateData(
   @SerializedName("register")
   var register: Boolean? = null,
   @SerializedName("pathCUserRef")
   var pathCUserRef: Boolean? = null,
   @SerializedName("userId")
   var userId: Long?= null,
   @SerializedName("loginId")
   var loginId: String?= null,
   @SerializedName("challenge")
   var challenge: String? =null
)
