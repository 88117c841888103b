/*
 * Wraps Headers under the JSON key "headers", which is null when that key is absent.
 */
package bralanor.payment.juspay.model

import com.google.gson.annotations.SerializedName

data class InitPaymentHttpRequestData(
    @SerializedName("headers") val headers: Headers?
)
