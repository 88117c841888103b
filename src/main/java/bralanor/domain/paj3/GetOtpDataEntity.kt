/*
 * Holds the OTP payload that GetOtpResponseEntity nests under "data", which Gson fills from
 * matching JSON keys. The challenge string also appears in both authentication entities.
 */
package bralanor.domain.paj3

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable, and all default to null except isLogin, which is false. The numeric
 * fields are read as Long, so a JSON value with a fractional part or a value outside the Long
 * range fails to parse.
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
        var otpTransactionId: Long? = null
)
