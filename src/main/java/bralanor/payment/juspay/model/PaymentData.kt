/*
 * Describes a deposit payment payload that Gson maps to and from JSON. Each @SerializedName fixes
 * the JSON key for its property, whatever the Kotlin name is. The nested card and
 * initPaymentHttpRequestData objects are mapped the same way through their own types.
 */
package bralanor.payment.juspay.model

import com.google.gson.annotations.SerializedName

/**
 * Every property except amount is nullable, so absent keys read as null. Amount is a non-null Int,
 * and Gson fills fields without calling this constructor, so a missing amount key yields 0.
 */
data class PaymentData(
        @SerializedName("addCashSourceId") val addCashSourceId: String?,
        @SerializedName("addCashSource") val addCashSource: String?,
        @SerializedName("addCashToken") val addCashToken: String?,
        @SerializedName("tknflg") val tknflg: Boolean?,
        @SerializedName("addcashOrigin") val addcashOrigin: String?,
        @SerializedName("depositType") val depositType: Int?,
        @SerializedName("amount") val amount: Int,
        @SerializedName("requestType") val requestType: Int?,
        @SerializedName("gatewayName") val gatewayName: String?,
        @SerializedName("paymentOption") val paymentOption: String?,
        @SerializedName("paymentType") val paymentType: String?,
        @SerializedName("processorBankCode") val processorBankCode: String?,
        @SerializedName("card") val card: Card?,
        @SerializedName("promotionCode") val promotionCode: String?,
        @SerializedName("bonusAmount") val bonusAmount: Int?,
        @SerializedName("selected_card_network") val selected_card_network: String?,
        @SerializedName("selected_card_issuing_bank") val selected_card_issuing_bank: String?,
        @SerializedName("paj2AbPath") val paj2AbPath: Int?,
        @SerializedName("initPaymentHttpRequestData") val initPaymentHttpRequestData: InitPaymentHttpRequestData?
)
