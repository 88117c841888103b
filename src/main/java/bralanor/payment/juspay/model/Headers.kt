/*
 * Gson maps the two header-named JSON keys onto nullable string properties.
 */
package bralanor.payment.juspay.model

import com.google.gson.annotations.SerializedName

data class Headers(
    @SerializedName("X-FT-Initiation-Point") val initiationPoint: String?,
    @SerializedName("X-FT-Initiation-UUID") val initiationUUID: String?
)
