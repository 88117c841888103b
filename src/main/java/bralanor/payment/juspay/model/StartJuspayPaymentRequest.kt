/*
 * Carries the fields of a Juspay payment request as a Gson-mapped data class, and each annotated
 * property uses its own name as the JSON key. Every field except paymentData is nullable.
 */
package bralanor.payment.juspay.model

import com.google.gson.annotations.SerializedName

/**
 * The last three properties have no SerializedName and are vars, so Gson maps them by property
 * name and callers can set them after construction.
 */
data class StartJuspayPaymentRequest(
        @SerializedName("paymentMethod")
        val paymentMethod: String?,

        @SerializedName("action")
        val action: String?,

        @SerializedName("orderId")
        val orderId: String?,

        @SerializedName("clientAuthToken")
        val clientAuthToken: String?,

        @SerializedName("returnUrl")
        val returnUrl: String?,

        @SerializedName("endUrl")
        val endUrl: String?,

        @SerializedName("currency")
        val currency: String?,

        @SerializedName("cardNumber")
        val cardNumber: String?,

        @SerializedName("cardExpMonth")
        val cardExpMonth: Int?,

        @SerializedName("cardExpYear")
        val cardExpYear: Int?,

        @SerializedName("cardSecurityCode")
        val cardSecurityCode: String?,

        @SerializedName("transactionId")
        val transactionId: Int?,

        @SerializedName("paymentLink")
        val paymentLink: String?,

        @SerializedName("paymentData")
        val paymentData: PaymentData,

        var merchantId: String?,
        var clientId: String?,
        var env: String?)
