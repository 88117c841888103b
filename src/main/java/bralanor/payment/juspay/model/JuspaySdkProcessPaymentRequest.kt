/*
 * Holds the inputs for one Juspay SDK payment-processing call as a BaseProcessPaymentRequest
 * subtype. The constructor is private, so instances come only from Builder: callers set fields
 * with chained setters, then build() copies the current values across. Fields never set stay null,
 * and build() always fixes isIntentSupported to true.
 */
package bralanor.payment.juspay.model

import bralanor.payment.framework.common.model.BaseProcessPaymentRequest

class JuspaySdkProcessPaymentRequest private constructor(
        val orderId: String?,
        val type_id: String? = null,
        val userId: String?,
        val transactionId: Long?,
        val amount: Int? = null,
        val source: String? = null,
        val currency: String?,
        val isIntentSupported: Boolean = true): BaseProcessPaymentRequest() {

    /**
     * Each setter assigns one var and returns this builder via apply, so calls chain, e.g.
     * Builder().orderId("o1").amount(100).build(). Calling a setter twice keeps the last value.
     */
    data class Builder(
            var orderId: String? = null,
            var typeId: String? = null,
            var userId: String? = null,
            var referenceId: String? = null,
            var amount: Int? = null,
            var transactionId: Long? = null,
            var source: String? = null,
            var currency: String? = null) {

        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun typeId(typeId: String) = apply { this.typeId = typeId }
        fun userId(userId: String) = apply { this.userId = userId }
        fun transactionId(transactionId: Long) = apply { this.transactionId = transactionId }
        fun amount(orderAmount: Int) = apply { this.amount = orderAmount }
        fun currency(currency: String) = apply { this.currency = currency }
        fun source(source: String) = apply { this.source = source }

        /**
         * The builder's typeId is passed on as type_id.
         */
        fun build() = JuspaySdkProcessPaymentRequest(
                orderId = orderId,
                type_id = typeId,
                userId = userId,
                transactionId = transactionId,
                amount = amount,
                source = source,
                currency = currency,
                isIntentSupported = true
        )
    }
}
