/*
 * Carries the result of starting a payment as a data class extending BaseInitPayResponse, so
 * equality, hashing and copy() come from all its constructor properties. Most fields are nullable
 * with null defaults, but transactionId, requestParameter, checkSum, actionUrl and attempts have
 * no default and must be supplied at construction.
 */
package bralanor.payment.framework.phonepe.model

import bralanor.payment.framework.common.model.BaseInitPayResponse

data class PhonePeInitPayResponse constructor(
    val amount: Int? = null,
    val amount_paid: Int? = null,
    val notes: UserInfo? = null,
    val dummyEmail: String? = null,
    val orderId: String? = null,
    val created_at: Long? = null,
    val offer_id: String? = null,
    val merchantKey: String? = null,
    val transactionId: Long,
    val paymentType: String? = null,
    val callback: String? = null,
    val amount_due: Int? = null,
    val currency: String? = null,
    val receipt: String? = null,
    val typeId: String? = null,
    val additionalData: AdditionalData? = null,
    val entity: String? = null,
    val requestParameter: String,
    val checkSum: String,
    val actionUrl: String,
    val status: String? = null,
    val attempts: Int,
    val packageName: String? = null
) : BaseInitPayResponse()
