/*
 * Models the authentication reply as Gson reads it, with the nested details held in
 * AuthenticateDataEntity. The capitalised "ErrorCode" and "ErrorMessage" keys must match the JSON
 * exactly.
 */
package bralanor.domain.paj3

import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep the defaults: success false, errorCode 0 and an empty AuthenticateDataEntity,
 * so data starts non-null. A key sent as JSON null still sets its property to null.
 */
data class AuthenticateResponseEntity(
        @SerializedName("success")
        var success: Boolean? = false,
        @SerializedName("responsePage")
        var responsePage: String? = null,
        @SerializedName("userId")
        var userId: Long? = null,
        @SerializedName("regProductType")
        var regProductType: Int? = null,
        @SerializedName("data")
        var data: AuthenticateDataEntity? = AuthenticateDataEntity(),
        @SerializedName("ErrorCode")
        var errorCode: Int? = 0,
        @SerializedName("ErrorMessage")
        var errorMessage: String? = null,
        @SerializedName("challenge")
        var challenge: String? = null
)
