/*
 * Holds an optional order identifier, null unless one is given.
 */
package bralanor.payment.framework.phonepe.model

data class AdditionalData(
    val orderId: String? = null
)
