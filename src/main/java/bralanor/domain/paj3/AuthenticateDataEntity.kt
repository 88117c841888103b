/*
 * Holds the authentication payload that AuthenticateResponseEntity carries in its data field; Gson
 * fills each property from its JSON key, leaving absent keys null.
 */
package bralanor.domain.paj3

import com.google.gson.annotations.SerializedName

data class AuthenticateDataEntity(
    @SerializedName("register")
    var register: Boolean? = null,
    @SerializedName("pathCUserRef")
    var pathCUserRef: Boolean? = null,
    @SerializedName("userId")
    var userId: Long? = null,
    @SerializedName("loginId")
    var loginId: String? = null,
    @SerializedName("challenge")
    var challenge: String? = null
)
