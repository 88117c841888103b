/*
 * Wraps a GetOtpDataEntity with a success flag and an error code and message. Any key absent from
 * the JSON keeps its default value.
 */
package bralanor.domain.paj3

import com.google.gson.annotations.SerializedName

data class GetOtpResponseEntity(
        @SerializedName("success")
        var success: Boolean? = false,
        @SerializedName("data")
        var data: GetOtpDataEntity? = GetOtpDataEntity(),
        @SerializedName("ErrorCode")
        var errorCode: Long? = 0,
        @SerializedName("ErrorMessage")
        var errorMessage: String? = null
)
