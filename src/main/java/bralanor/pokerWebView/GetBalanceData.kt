/*
 * Top-level response body; data stays null when the reply carries no data object.
 */
package bralanor.pokerWebView

data class GetBalanceData(val data: Data?)
