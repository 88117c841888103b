/*
 * Holds an optional integer user id, which is null when omitted.
 */
package bralanor.payment.framework.phonepe.model

data class User(val userId: Int? = null)
