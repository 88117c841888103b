/*
 * Carries an optional order identifier, defaulting to null when absent.
 */
package bralanor.payment.framework.phonepe.model

data class AdditionalMetaData(
    val orderId: String? = null
)
