/*
 * Holds the balance fields selected by the GetBalance query; Gson fills them by name.
 */
package bralanor.pokerWebView

data class GetBalance(
    val balanceApplicable: Double = 200.0,
    val message: Message?,
    val totalBalance: Double = 500.0,
    val userId: Int
)
