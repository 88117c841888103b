/*
 * Carries card data that Gson maps to and from the JSON keys given in each SerializedName
 * annotation.
 */
package bralanor.payment.juspay.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so keys absent from the JSON read as null.
 */
data class Card(
    @SerializedName("C1") val c1: String?,
    @SerializedName("C2") val c2: String?,
    @SerializedName("C3") val c3: String?,
    @SerializedName("C4") val c4: String?,
    @SerializedName("month") val month: Int?,
    @SerializedName("year") val year: Int?,
    @SerializedName("cvv") val cvv: String?,
    @SerializedName("name") val name: String?
)
