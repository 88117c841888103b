/*
 * Wraps an optional client auth token, null when not supplied.
 */
package bralanor.payment.framework.phonepe.model

data class CustomData(
    val client_auth_token: String? = null
)
