/*
 * Models a JSON response read through Gson, with each nullable field bound to its exact key,
 * including the capitalized ErrorCode and ErrorMessage.
 */
package bralanor.domain.paj3

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so missing
 * success or ErrorCode keys read as false or 0.
 */
data class GetTrueCallerResponseEntity(
    @field:SerializedName("success")
    var success: Boolean? = false,
    @field:SerializedName("ErrorCode")
    var errorCode: Long? = 0,
    @field:SerializedName("ErrorMessage")
    var errorMessage: String? = null,
    @field:SerializedName("responsePage")
    var responsePage: String? = null,
    @field:SerializedName("register")
    var register: Boolean? = null,
    @field:SerializedName("pathCUserRef")
    var pathCUserRef: Boolean? = null,
    @field:SerializedName("userId")
    var userId: Long? = null,
    @field:SerializedName("loginId")
    var loginId: String? = null,
    @field:SerializedName("challenge")
    var challenge: String? = null,
    @field:SerializedName("isLogin")
    var isLogin: Boolean? = null
)
