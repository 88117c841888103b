/*
 * Describes a payment-processing request whose constructor is private, so it is created only
 * through the nested Builder. Callers chain infix setters, each mutating and returning the same
 * Builder, then call build, which copies the current values positionally; any field left unset
 * reaches the request as null.
 */
package bralanor.payment.framework.phonepe.model

import bralanor.payment.framework.common.model.BaseProcessPaymentRequest

class JuspayProcessPaymentRequest private constructor(
    val orderId: String?,
    val type_id: String? = null,
    val userId: String?,
    val transactionId: Long?,
    val amount: Int? = null,
    val source: String? = null,
    val currency: String?,
    val isIntentSupported: Boolean = true
) : BaseProcessPaymentRequest() {

    data class Builder( var orderId: String? = null,
                   var typeId: String? = null,
                   var userId: String? = null,
                   var referenceId: String? = null,
                   var amount: Int? = null,
                   var transactionId: Long? = null,
                   var source: String? = null,
                   var currency: String? = null){

        /**
         * Setters take non-null values only, so chaining such as Builder() orderId "o1" amount 500
         * leaves every other field null.
         */
        infix fun orderId(orderId: String):Builder {
            this.orderId = orderId
            return this
        }

        infix fun typeId(typeId: String):Builder {
            this.typeId = typeId
            return this
        }

        infix fun userId(userId: String):Builder {
            this.userId = userId
            return this
        }

        infix fun transactionId(transactionId: Long):Builder {
            this.transactionId = transactionId
            return this
        }

        infix fun amount(orderAmount: Int):Builder {
            this.amount = orderAmount
            return this
        }

        infix fun currency(currency: String):Builder {
            this.currency = currency
            return this
        }

        infix fun source(source: String):Builder {
            this.source = source
            return this
        }


        /**
         * isIntentSupported is always true here, and typeId lands in type_id; the arguments are
         * positional, so their order must follow the constructor's.
         */
        fun build(): JuspayProcessPaymentRequest {
            return JuspayProcessPaymentRequest(orderId, typeId, userId, transactionId, amount, source, currency, true)
        }

    }


}
