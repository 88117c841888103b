/*
 * Holds an optional integer user id, which is null when omitted.
 */
package bralanor.payment.framework.phonepe.model

data class UserInfo(val userId: Int? = null)
