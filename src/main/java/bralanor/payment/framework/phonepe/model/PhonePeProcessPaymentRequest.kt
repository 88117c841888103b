/*
 * Models a PhonePe payment request that can only be created through its nested Builder, because
 * the constructor is private. Callers chain the setters, each of which returns the same Builder,
 * and then call build, which copies the collected values into a request of read-only properties
 * extending BaseProcessPaymentRequest.
 */
package bralanor.payment.framework.phonepe.model

import bralanor.payment.framework.common.model.BaseProcessPaymentRequest

class PhonePeProcessPaymentRequest private constructor(val orderId: String?,
                                   val type_id: String? = null,
                                   val userId: String?,
                                   val transactionId: Long?,
                                   val amount: Int? = null,
                                   val source: String? = null,
                                   val currency: String?,
                                   val isIntentSupported: Boolean = true) : BaseProcessPaymentRequest() {

    /**
     * Because Builder is a data class, two builders holding the same values compare equal, and
     * copy can fork one builder before further setters change it.
     */
    data class Builder(
            var orderId: String? = null,
            var typeId: String? = null,
            var userId: String? = null,
            var referenceId: String? = null,
            var amount: Int? = null,
            var transactionId: Long? = null,
            var source: String? = null,
            var currency: String? = null
    ) {
        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun typeId(typeId: String) = apply { this.typeId = typeId }
        fun userId(userId: String) = apply { this.userId = userId }
        fun transactionId(transactionId: Long) = apply { this.transactionId = transactionId }
        fun amount(orderAmount: Int) = apply { this.amount = orderAmount }
        fun currency(currency: String) = apply { this.currency = currency }
        fun source(source: String) = apply { this.source = source }
        /**
         * Any value never set stays null in the request, and isIntentSupported is always passed as
         * true, so a request built here never carries false.
         */
        fun build() = PhonePeProcessPaymentRequest(
                orderId = orderId, type_id = typeId,
                userId = userId, transactionId = transactionId,
                amount = amount, source = source,
                currency = currency, isIntentSupported = true)
    }
}
